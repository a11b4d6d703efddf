/*
 * Maps input events to game-specific command sequences for whichever app is in the foreground.
 * init() starts a HandlerThread whose MyHandler receives every event through sendMessageMethod:
 * key reports pulled from the native keyboard library by DisposeKeyEvent, gesture types recognised
 * from the accelerometer, and string button ids (flag 2) from any other caller. GetRunActivityName
 * polls the top package every 500 ms, tells ConnectManager when a game starts or ends, and loads
 * that package's XML into xmlMap; the handler reads xmlMap under the shared lock. The handler runs
 * the matching commands, or passes the raw key to SendKeyManager when none match. onDestroy clears
 * threadFlag to end all polling loops.
 */
package com.privaria.project.gamehall.WaveBlazer.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.andlisoft.station.jni.ActionParseJni;
import com.andlisoft.station.jni.KeyBoardParseJni;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.command.GsensorCommand;
import com.privaria.project.gamehall.WaveBlazer.command.KeyCommand;
import com.privaria.project.gamehall.WaveBlazer.command.SuperCommand;
import com.privaria.project.gamehall.WaveBlazer.command.TouchCommand;
import com.privaria.project.gamehall.WaveBlazer.command.WaitCommand;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.ButtonEventImpl;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.model.MobileControlTPModel;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SendKeyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("HandlerLeak")
public class GameMappingService extends Service
{
	/**
	 * Passed as the first argument to every LOG.d call in this class.
	 */
	private static final boolean DBG = false;
	private static final String TAG = "LY_17StationGame_" + GameMappingService.class.getSimpleName();
	/**
	 * Bundle keys written by sendMessageMethod and read back by MyHandler.handleMessage; both
	 * sides must use the same constants.
	 */
	public static final String ACTION = "action";
	public static final String DEVICE_ID = "device_id";
	public static final String KEYCOADE = "keyCode";
	public static final String TYPE = "type";
	public static final String BUTTON = "button";
	public static final String FLAG = "flag";
	/**
	 * Only events with this type are looked up in the XML mapping; accelerometer gestures are
	 * always posted with it.
	 */
	public static final int TYPENUM = 1;
	public static final int DEVICE_ID_NUM = 0;
	public static final int ImitateGsensorUp = 1;
	public static final int ImitateGsensorDown = 0;
	public static final int ImitateGsensorMove = 3;
	/**
	 * Flag for events whose button id arrives as a string; these are looked up under controller
	 * type "0" rather than "1".
	 */
	public static final int FROMPHONEFLAG = 2;
	public static final int FROMPHONEGSENSORFLAG = 3;
	
	/**
	 * Poll interval in milliseconds of the foreground-package thread.
	 */
	private static final long SLEEP = 500L;
	/**
	 * Action values 1 and 2 both resolve to the "Down" state and 0 to "Up"; any other value leaves
	 * the state null.
	 */
	private static final int KEYDOWNNUM = 1;
	private static final int KEYDOWNNUM2 = 2;
	private static final int KEYUPNUM = 0;
	/**
	 * Values of the XML action attribute that parserXml turns into KeyCommand or WaitCommand.
	 */
	private static final String KEYDOWN = "KeyDown";
	private static final String KEYUP = "KeyUp";
	private static final String WAIT = "Wait";
	/**
	 * Every posted message uses this code, so onDestroy can drop all pending ones with a single
	 * removeMessages call.
	 */
	private static final int WHAT = 0;
	private static final String HANDLERTHREAD = "handlerThread";
	private static final int KEYBOARDFLAG  = 0;
	private static final int GSENSORFLAG = 1;
	
	/**
	 * Mapping for the current foreground package, keyed by the ControllerType type attribute. The
	 * poller replaces it and the handler reads it, both under lock; it is null while a package is
	 * loading or when no XML was found.
	 */
	private HashMap<String, DevicesType> xmlMap;
	public Looper myLooper = null;
	private MyHandler myHandler;
	private DisposeKeyEvent disposeKeyEventThread;
	private SendHeartbeatSignal heartbeatThread;
	private GetRunActivityName runActivityName;
	
	/**    jni调用的相关参数    **/
	private KeyBoardParseJni keyBoardParseJni;
	public static boolean keyboardLibLoaded = false;
	/**
	 * Set true in onStart and false in onDestroy.
	 */
	public static boolean checkServiceState = false;
	
	private ActivityManager activityManager;
	/**
	 * Written by the poller thread and read by the handler thread without the lock.
	 */
	private String packageName;
	/**
	 * True once startGame has returned for the current package, so the next package change calls
	 * exitGame first.
	 */
	private boolean sendZipState = false;
	/**
	 * Volatile so that the three polling loops see the false value written by onDestroy on the
	 * main thread.
	 */
	private volatile boolean threadFlag = true;
	private static final Object lock = new Object();
	
	private SendKeyManager sendKeyManager; 
	
	//----Gsensor 调用相关参数----
	private SensorManager sensorManager;
	private Sensor mSensor_Accelerometer;//加速度传感器
	/**
	 * Last nonzero gesture type; it only decides whether a change is logged.
	 */
	private int gsensorType = -1;
	private Context mContext;
	
	// 键盘事件的 扫描码和400开头的码的映射
	Map<Integer, String> keyboardMap = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(105, "400010");				// 左按键
			put(106, "400011");				// 右按键
			put(103, "400008");				// 上按键
			put(108, "400009");				// 下按键
			put(28, "400001");				// 回车键
			put(125, "400002");				// Windows按键
		}
	};
	
	// Gsensor 事件 对应的 动作类型和400开头的码的映射
	Map<Integer, String> gsensorMap = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(0, "toBeDefine");				// 未定义
			put(1, "400012");
			put(2, "400013");
			put(3, "400014");
			put(4, "400015");
			put(5, "400016");
			put(6, "400017");
			put(7, "400018");
			put(8, "400019");
			put(9, "400020");
			put(10, "400021");
			put(11, "400022");
			put(12, "400023");
			put(13, "400024");
			put(14, "400025");
		}
	};
	
	
	// GsensorListener 
	SensorEventListener sensorEventListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// Passes x, y and z to the native recogniser. A nonzero result is posted as a key-down
		// with GSENSORFLAG, so gestures only ever look up the "Down" state. If the native call
		// throws, type stays 0 and the reading is dropped.
		public void onSensorChanged(SensorEvent event)
		{
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				int type = 0;
				try {
					type = ActionParseJni.actionRecognition(x, y, z);
				} catch (Exception e) {
					e.printStackTrace();
					LOG.d(DBG, TAG, "call GsensroLibrary native actionRecognition() method error!");
				}
				if(type != 0)
				{
					// 判断Gsensor类型 
					if(gsensorType != type)
					{
						LOG.d(DBG, TAG, "Gsensor type : "+type);
						gsensorType = type;
					}
					sendMessageMethod(type, KEYDOWNNUM, null, TYPENUM, DEVICE_ID_NUM, GSENSORFLAG);
				}
			}
		}
	};
	
	@Override
	public void onCreate()
	{
		init();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		checkServiceState = true ;
	}

	/**
	 * The order matters. The handler must exist before ButtonEventImpl receives it and before any
	 * thread calls sendMessageMethod. The heartbeat and key threads start only when the keyboard
	 * library loaded and getProperty() returned 0. The accelerometer listener is registered only
	 * when startJavaCom() returned true.
	 */
	@SuppressLint("NewApi")
	private void init()
	{
		mContext = this.getApplicationContext();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		HandlerThread handlerThread = new HandlerThread(HANDLERTHREAD);
		handlerThread.start();
		
		// getLooper() waits until the started thread has prepared its looper, so the handler is
		// bound to that thread.
		myLooper = handlerThread.getLooper();

		myHandler = new MyHandler(myLooper);

		if (myHandler != null)
		{
			synchronized (Common.buttonEventImplLock)
			{
				Common.buttonEventImpl = new ButtonEventImpl(myHandler);
			}
		}
		
		runActivityName = new GetRunActivityName();
		runActivityName.start();
		
		keyBoardParseJni = new KeyBoardParseJni();
		keyboardLibLoaded = KeyBoardParseJni.loadLibState;
		sendKeyManager = new SendKeyManager(keyboardLibLoaded, keyBoardParseJni,mContext);
		
		if(keyboardLibLoaded)
		{
			LOG.d(DBG, TAG, "loadLibrary success");
			int value = keyBoardParseJni.getProperty();
			LOG.d(DBG, TAG, "return getProperty(): " + value);
			
			if(value == 0)
			{
				heartbeatThread = new SendHeartbeatSignal();
				// 开启心跳线程
				heartbeatThread.start();
				disposeKeyEventThread = new DisposeKeyEvent();
				disposeKeyEventThread.start();
			}
		}

		boolean initSensorState = false;
		try {
			initSensorState = ActionParseJni.startJavaCom();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.d(DBG, TAG, "call GsensroLibrary native startJavaCom() method error!");
		}
		if(initSensorState)
		{
			LOG.d(DBG, TAG, "初始化Gsensor的so文件成功");
			// get Sensorinstance
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensor_Accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorEventListener, mSensor_Accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}else{
			LOG.d(DBG, TAG, "初始化Gsensor的so文件失败");
		}
	}

	
	/**
	 *  监听发送的指令，通过Message发送到消息队列进行分析接下来执行的动作
	 *  INPUT： int keycode ---- 扫描码或者其他码
	 *  	   int action  ---- 事件动作，1、2 为按下，0 为抬起
	 *  	   String button  ---- 手机端发送的事件
	 *  		int type   ---- 事件类型，只有为1时才按xml映射处理
	 *  		int device_id ---- 代表传递的代码的设备的ID
	 *  		int flag   ---- 事件来源：0 键盘，1 Gsensor，2 手机端
	 *  */
	public void sendMessageMethod(int keycode, int action, String button, int type, int device_id, int flag)
	{

		// Packs all arguments into one Bundle. Callers on any thread can post this way, and the
		// handler processes messages one at a time in arrival order. button is null for keyboard
		// and accelerometer events.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(KEYCOADE, keycode);							//传键值
		bundle.putInt(ACTION, action);								//传action
		bundle.putString(BUTTON, button);
		bundle.putInt(TYPE, type);
		bundle.putInt(DEVICE_ID, device_id);
		bundle.putInt(FLAG, flag);
		
		message.setData(bundle);
		message.what = WHAT;
		myHandler.sendMessage(message);
	}

	/**
	 * Runs on the handler thread. Its fields persist between messages.
	 */
	private class MyHandler extends Handler
	{
		HashMap<String, DevicesType> mapChild;
		/**
		 * "1" for keyboard and accelerometer events, "0" for phone events. It keeps its previous
		 * value when a message carries an unrecognised flag.
		 */
		String controllerType;
		boolean moveDownOrUp;
		float gsensorMx,gsensorMy;
		
		public MyHandler(Looper myLooper)
		{
			super(myLooper);
			mapChild = null;
			controllerType = null;
			moveDownOrUp = false;
			gsensorMx = 0.0f;
			gsensorMy = 0.0f;
		}
		
		/**
		 * Decodes the Bundle, turns the action into a state name, picks the button id and
		 * controller type from the flag, then walks the snapshot map to a command list. Any lookup
		 * failure falls back to forwarding the raw key, except for gestures, which are dropped.
		 */
		public void handleMessage(Message msg)
		{
			int keycode = 0;
			int action = 0;
			String fromPhoneButtonId = null;
			
			if (msg != null)
			{
				Bundle bundle = msg.getData(); // 获取
				keycode = bundle.getInt(KEYCOADE);
				action = bundle.getInt(ACTION);
				fromPhoneButtonId = bundle.getString(BUTTON);
				int type = bundle.getInt(TYPE);				// 判断是键盘按键 还是其他
				int device_id = bundle.getInt(DEVICE_ID);
				int flag = bundle.getInt(FLAG);// 判断是键盘按键 还是GSensor
				// Stays null for actions other than 0, 1 and 2. The state lookup then finds
				// nothing, the chained access throws, and the catch block forwards the key.
				String downOrUp = null;
				// 解析按键事件是 按下 还是 抬起事件
				if (action == KEYDOWNNUM || action == KEYDOWNNUM2)
				{
					downOrUp = "Down";
				}
				if (action == KEYUPNUM)
				{
					downOrUp = "Up";
				}

				// Takes a snapshot under the lock so the whole lookup for this event sees one
				// mapping, even if the poller swaps xmlMap meanwhile.
				synchronized (lock)
				{
					mapChild = xmlMap;
				}

				String buttonId = null;
				// 判断是键盘事件
				if(flag == KEYBOARDFLAG)
				{
					buttonId = keyboardMap.get(keycode);
					// 获取是  手机还是   手柄
					controllerType = "1";
				}
				// 判断是 GSensor事件
				if(flag == GSENSORFLAG)
				{
					buttonId = gsensorMap.get(keycode);
					// 获取是  手机还是   手柄
					controllerType = "1";
				}
				// 判断是 手机发送的事件
				if(flag == FROMPHONEFLAG && fromPhoneButtonId != null && !"".equals(fromPhoneButtonId))
				{
					buttonId = fromPhoneButtonId;
					// 获取是  手机还是   手柄
					controllerType = "0";
				}
				if (buttonId != null && !"".equals(buttonId) && mapChild != null && mapChild.size() > 0 && type == TYPENUM)
				{
					try{
						// Every level may be missing, and then the chain throws
						// NullPointerException. Example: scan code 28 gives "400001". If type "1"
						// has no Button with id 400001, map.get returns null, .controllerTypes
						// throws, and the catch sends code 28 down unchanged.
						List<SuperCommand> listCmds = mapChild.get(controllerType).map.get(buttonId).controllerTypes.get(downOrUp).cmds;
						if (listCmds != null && listCmds.size() > 0)
						{
							LOG.d(DBG, TAG, "--------------------------------开始处理一个button事件 -----------------------");
							for (SuperCommand cmd : listCmds)
							{
								// Commands run synchronously and in list order on the handler
								// thread, so later events wait until the whole list finishes. An
								// exception from execute also reaches the catch, so the raw key
								// can be sent after some commands have already run.
								cmd.execute(device_id, packageName);
							}
							LOG.d(DBG, TAG, "------------------------------处理完成一个button的事件----------------------------");
						}
					}catch(Exception e){
						if(flag == GSENSORFLAG)
						{
							LOG.d(DBG, TAG, "Gsensor 动作不存在. 忽略此事件");
						}else{
							// A negative keycode is neither mapped nor forwarded.
							if(keycode>=0){
								LOG.d(DBG, TAG, "该应用程序在xml文件中不对应buttonid,向下发送原有的键盘事件  keycode为: " + keycode + "  action为: " + action);
								sendKeyManager.sendKeyInfoMethod(keycode, action, type, device_id, packageName);
							}
						}
					}
				}
				else
				{
					// Reached when no button id was found, no mapping is loaded, the mapping is
					// empty, or type is not 1.
					if(flag == GSENSORFLAG)
					{
						LOG.d(DBG, TAG, "该应用程序不支持Gsensor事件,忽略此事件");
					}else{
						if(keycode>=0){
							LOG.d(DBG, TAG, "该应用程序不需要键盘事件的解析,向下发送原有的键盘事件  keycode为: " + keycode + "  action为: " + action);
							sendKeyManager.sendKeyInfoMethod(keycode, action, type, device_id, packageName);
						}
					}
				}
			}
			else
			{
				LOG.d(DBG, TAG, "处理键盘事件的消息队列为空");
			}
		}
	}
	
	/**
	 * Calls the native heartbeat every 2 seconds while threadFlag is set. An interrupt during
	 * sleep only ends that sleep early, and the loop then rechecks threadFlag.
	 */
	private class SendHeartbeatSignal extends Thread
	{
		/**
		 * Starts at 0, so the first logged interval is the whole epoch-millisecond time.
		 */
		public long lastTime = 0;
		@Override
		public void run()
		{
			while(threadFlag)
			{
				long startTime = System.currentTimeMillis();
				LOG.d(DBG, TAG, "向底层发送心跳信号的间隔为: " + (startTime - lastTime) + " 毫秒");
				lastTime =startTime;
				int sendState = keyBoardParseJni.sendHeartBeat();
				long endTime = System.currentTimeMillis();
				if (sendState == 0)
				{
					LOG.d(DBG, TAG, "向底层发送心跳信号成功,耗时 : " + (endTime - startTime) + " 毫秒");
				} else
				{
					LOG.d(DBG, TAG, "向底层发送心跳信号不成功");
				}
				try
				{
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Repeatedly calls recvKeyInfo() and posts each non-null result with KEYBOARDFLAG. There is no
	 * sleep, so recvKeyInfo sets the pace of the loop.
	 */
	private class DisposeKeyEvent extends Thread
	{
		@Override
		public void run()
		{
			while(threadFlag)
			{
					LOG.d(DBG, TAG, "进入了获取键盘信息的线程");
					KeyBoardParseJni.KeyInfo keyInfo = keyBoardParseJni.recvKeyInfo();
					LOG.d(DBG, TAG, "获取键盘信息完成,得到keyInfo.");
					if (keyInfo != null)
					{
						sendMessageMethod(keyInfo.scancode, keyInfo.action, null, keyInfo.type, keyInfo.device_id, KEYBOARDFLAG);
						LOG.d(DBG, TAG, "从底层获取到的keyInfo不为空,keycode为: " + keyInfo.scancode + "  action为: "+ keyInfo.action + " type: " + keyInfo.type + " device_id: " + keyInfo.device_id);
					}
					else
					{
						LOG.d(DBG, TAG, "底层返回的键盘信息为空");
					}
			}
		}
	}

	/**
	 * Reacts only when the top package changes: it clears the mapping, ends any running game
	 * session, starts a new one if the package is in the game list, and then loads the package's
	 * XML.
	 */
	private class GetRunActivityName extends Thread
	{
		private long updateTime;
		String packageNameState = null;
		@Override
		public void run()
		{
			while(threadFlag)
			{
				// Reads the top task only; get(0) expects at least one task to be returned.
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
				packageName = runningTaskInfos.get(0).topActivity.getPackageName();
				if (packageNameState == null || !packageName.equals(packageNameState))
				{
					LOG.d(DBG, TAG, "当前运行的应用包名为:  " + packageName);
					// The mapping is cleared before reloading, so events that arrive during the
					// reload take the raw-forwarding path.
					synchronized (lock)
					{
						xmlMap = null;
					}
					packageNameState = packageName;
					
					if (sendZipState)
					{
						ConnectManager.exitGame();
						Intent it = new Intent();
						it.setAction("com.privaria.project.gamehall.WaveBlazer.connect");
						it.putExtra("isStart", false);
						sendBroadcast(it);
						LOG.d(DBG, TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>Game out<<<<<<<<<<<<<<<<<<<<<<<<<<<");
						sendZipState = false;
					}

					// Only packages found in the game list start a session; for other packages
					// only the XML mapping is loaded.
					GameListBeanAll info = GameListModel.getAllMyGameListByPackageName(packageName, mContext);
					if (info != null)
					{
						int operationType = info.getOperationtype();
						MobileControlTPBean mBean = MobileControlTPModel.getEntityByID(mContext, operationType);
						
						if(mBean!=null){
							updateTime = mBean.getUpdatetime();
						}else{
							LOG.d(DBG, TAG, "id为: " + operationType + " 的手机操作内容不存在");
							// Zero turns into the epoch date in the stamp below, so a missing
							// entry still produces a 17-digit stamp.
							updateTime = 0;
						}
						
						try
						{
							Date date = new Date(updateTime);
							// Gives a 17-digit string: 4 year, 2 month, 2 day, 2 hour (24-hour
							// clock), 2 minute, 2 second, 3 millisecond.
							SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmssSSS");
							String updateStamp = formater.format(date);
							// 发送zip包数据
							ConnectManager.startGame(Common.SAVEZIP_ROOT_PATH + operationType + ".zip", operationType, updateStamp);

							LOG.d(DBG, TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>发送zip包数据到手机端<<<<<<<<<<<<<<<<<<<<<<<<<<<");

							// Reached only when formatting and startGame did not throw, so
							// exitGame is called only for sessions that started.
							sendZipState = true;

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					// Looks for SAVEXML_ROOT_PATH + package + ".xml" first and falls back to
					// assets/xml/<package>.xml only on FileNotFoundException. If neither exists,
					// xmlMap stays null.
					File file = new File(Common.SAVEXML_ROOT_PATH + packageName + ".xml");
					try (FileInputStream inputStream = new FileInputStream(file))
					{
						if (inputStream != null)
						{
							// parserXml returns null on any parse error, which leaves no mapping
							// for this package.
							HashMap<String, DevicesType> mapChild = parserXml(inputStream);
							synchronized (lock)
							{
								xmlMap = mapChild;
								LOG.d(DBG, TAG, "文件在SDCard目录下,解析好了xml" + " 大小: " + (xmlMap != null ? xmlMap.size() : 0));
							}
						}
					} catch (FileNotFoundException e)
					{
						LOG.d(DBG, TAG, "当前运行的应用包名为: " + packageName + " ,该程序在sd卡目录下不对应xml文件");

						try (InputStream inputStream = getAssets().open("xml/" + packageName + ".xml"))
						{
							if (inputStream != null)
							{
								HashMap<String, DevicesType> mapChild = parserXml(inputStream);
								synchronized (lock)
								{
									xmlMap = mapChild;
									LOG.d(DBG, TAG, "文件在assets目录下,解析好了xml" + " 大小: " + (xmlMap != null ? xmlMap.size() : 0));
								}
							}
						} catch (IOException e1)
						{
							e1.printStackTrace();
							LOG.d(DBG, TAG, "当前运行的应用包名为: " + packageName + " ,该程序在assets目录下不对应xml文件.并且 xmlMap 的信息清空了");
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					Thread.sleep(SLEEP);

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so clients cannot bind; the service is used only as a started service.
		return null;
	}

	/**
	 * Builds a three-level map from the XML: ControllerType type attribute, then Button id
	 * attribute, then the tag name of each element child of Button (matching the handler's
	 * "Down"/"Up"), ending in an ordered command list. Any exception discards the whole result and
	 * returns null.
	 */
	public HashMap<String, DevicesType> parserXml(InputStream xmlInputStream)
	{
		HashMap<String, DevicesType> map = null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try
			{
				// Turns off external entity resolution. A parser that rejects these features keeps
				// its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e)
			{
				// 解析器不支持这些特性时沿用默认设置
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlInputStream);

			// getElementsByTagName matches at any depth, and the nested Button search below does
			// too.
			NodeList devicesTypeList = doc.getElementsByTagName("ControllerType");
			map = new HashMap<String, DevicesType>();
			for (int i = 0; i < devicesTypeList.getLength(); i++)
			{
				Log.i("nie", devicesTypeList.getLength() + "");
				Element devicesTypes = (Element) devicesTypeList.item(i);
				NodeList child_btns = devicesTypes.getElementsByTagName("Button");
				HashMap<String, Button> buttons = new HashMap<String, Button>();
				for (int j = 0; j < child_btns.getLength(); j++)
				{
					Element child_btn = (Element) child_btns.item(j);
					NodeList child_downOrUps = child_btn.getChildNodes();
					HashMap<String, ControllerType> controllerTypes = new HashMap<String, ControllerType>();
					for (int x = 0; x < child_downOrUps.getLength(); x++)
					{
						// Text nodes are skipped. Any other non-element child, such as a comment,
						// fails the Element cast further down and makes the whole parse return
						// null.
						if (child_downOrUps.item(x).getNodeType() == Node.TEXT_NODE)
							continue;

						NodeList child_commands = child_downOrUps.item(x).getChildNodes();
						ArrayList<SuperCommand> commands = new ArrayList<SuperCommand>();
						for (int y = 0; y < child_commands.getLength(); y++)
						{
							if (child_commands.item(y).getNodeType() == Node.TEXT_NODE)
								continue;

							Element command = (Element) child_commands.item(y);
							// An action that matches none of the branches is silently skipped, so
							// that step is left out of the list.
							String action = command.getAttribute("action");
							if (KEYDOWN.equals(action) || KEYUP.equals(action))
							{
								KeyCommand keyCommand = new KeyCommand(mContext, sendKeyManager);
								keyCommand.action = action;
								keyCommand.extend = command.getAttribute("extend");
								keyCommand.key = command.getAttribute("key");
								commands.add(keyCommand);
							}
							else if ("GsDown".equals(action) || 
									 "GsMove".equals(action) || 
									 "GsUp".equals(action))
							{
								GsensorCommand gCommand = new GsensorCommand();
								gCommand.action = action;
								gCommand.gx = command.getAttribute("gx");
								gCommand.gy = command.getAttribute("gy");
								commands.add(gCommand);
							}
							else if (WAIT.equals(action))
							{
								WaitCommand waitCommand = new WaitCommand();
								waitCommand.time = command.getAttribute("time");
								commands.add(waitCommand);
							}
							else if ("TouchDown".equals(action) || 
									 "TouchUp".equals(action))
							{
								TouchCommand commandTouch = new TouchCommand();
								commandTouch.action = action;
								commandTouch.gx = command.getAttribute("gx");
								commandTouch.gy = command.getAttribute("gy");
								commands.add(commandTouch);
							}
						}
						Log.i("Xpath2Activity", child_downOrUps.item(x).getNodeName() + "commands:" + commands.size());
						ControllerType controllerType = new ControllerType(commands);
						// Duplicate state tags under one Button overwrite each other; the last one
						// wins. The same holds for duplicate button ids and type attributes.
						controllerTypes.put(child_downOrUps.item(x).getNodeName(), controllerType);
					}
					Log.i("Xpath2Activity", "controllerType:" + controllerTypes.size());
					Button button = new Button(controllerTypes);
					buttons.put(child_btn.getAttribute("id"), button);

				}
				Log.i("Xpath2Activity", "button:" + buttons.size());
				DevicesType devicesType = new DevicesType(buttons);

				// A missing type attribute makes getAttribute return "", so that entry is stored
				// under the empty key.
				map.put(devicesTypes.getAttribute("type"), devicesType);

			}

		} catch (Exception e)
		{
			map = null;
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Button id to Button for one controller type.
	 */
	public class DevicesType
	{
		public HashMap<String, Button> map;

		public DevicesType(HashMap<String, Button> map)
		{
			this.map = map;
		}
	}

	/**
	 * State name (such as Down or Up) to its command list.
	 */
	public class Button
	{
		public HashMap<String, ControllerType> controllerTypes;

		public Button(HashMap<String, ControllerType> controllerTypes)
		{
			this.controllerTypes = controllerTypes;
		}
	}

	/**
	 * Ordered commands run for one button state.
	 */
	public class ControllerType
	{
		public ArrayList<SuperCommand> cmds;

		public ControllerType(ArrayList<SuperCommand> cmds)
		{
			this.cmds = cmds;
		}
	}
	
	/**
	 * Stops the loops, drops queued events, quits the looper, and then releases the sensor and the
	 * native recogniser.
	 */
	@Override
	public void onDestroy()
	{
		LOG.d(DBG, TAG, "onDestroy");
		ConnectManager.diconnectDevices();
		checkServiceState = false;
		// Cleared before the interrupts, so each loop that wakes early rechecks the flag and
		// exits.
		threadFlag = false;
		// 键盘库未加载或 getProperty() 非0 时这两个线程不会创建
		if (disposeKeyEventThread != null)
		{
			disposeKeyEventThread.interrupt();
		}
		if (heartbeatThread != null)
		{
			heartbeatThread.interrupt();
		}
		runActivityName.interrupt();
		// Drops events not yet handled; quit() then ends the handler thread once its current
		// message is done.
		myHandler.removeMessages(WHAT);
		myHandler.getLooper().quit();
		
		// Gsensor 初始化失败时 sensorManager 为空
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(sensorEventListener);
		}
		boolean state = false;
		try {
			// Called even if startJavaCom failed during init.
			state = ActionParseJni.endJavaCom();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.d(DBG, TAG, "call GsensroLibrary native endJavaCom() method error!");
		}
		if(state)
		{
			LOG.d(DBG, TAG, "释放Gsensor的链接库成功");
		}else{
			LOG.d(DBG, TAG, "释放Gsensor的链接库失败");
		}
		
		super.onDestroy();
	}
}
