/*
 * Shows the gamepad devices that ConnectManager reports, minus those in STATE_FAILED, and lets the
 * player connect, disconnect or remove each one. When that list is null or empty, the main layout
 * is shown instead, and its buttons switch the parent tab host to the selection tab. Between
 * onResume and onPause, handler is wrapped in a DevicesConnectionImpl stored in
 * Common.devicesConnectionImpl, guarded by Common.devicesConnectionImplLock. onResume also starts
 * Bluetooth connections for the devices left in Common.connectDevices, then rebuilds the list.
 * Each row's connect button and remove button act on ConnectManager through the address of that
 * row's device.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.BlueToothBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanBluetooth;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanWifi;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.connection.tcp.ConnectionWifi;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.DevicesConnectionImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 向玩家提供连接手柄功能, 该activity 为DevicesManagerMainActivity中 list 页面
 */
public class DevicesManagerListActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "DevicesManagerListActivity";
	private static final boolean DBG = true;
	
	private ListView devicesList;
	/**
	 * Replaced with a fresh ConnectManager list on every onResume and every handler message. The
	 * adapter keeps the list object it was built with, and the remove button clears and refills
	 * that object in place.
	 */
	private List<MobileJoysticksBean> connectList = null; // 最终连接的设备的列表集合
	/**
	 * Assigned only in onResume; the handler sets new adapters on the ListView without storing
	 * them here.
	 */
	private DevicesListViewAdapter adapter = null;
	// 添加设备按钮
	private ImageButton addDevice;
	private ImageButton handConnect;
	// whole
	private RelativeLayout devicesMainLayout;
	// list
	private RelativeLayout devicesListLayout;
	
	/**
	 * The enclosing tab host, taken from getParent(). The cast assumes this activity runs as a tab
	 * inside DevicesManagerMainActivity.
	 */
	private DevicesManagerMainActivity father;
	private Context mContext;
	
	/**
	 * Local copy of Common.connectDevices. Each value's getBtAdress() is the address passed to
	 * getRemoteDevice when connecting.
	 */
	private Map<String, BlueToothBean> connectDevices = new HashMap<String, BlueToothBean>();  // 用于暂时存放蓝牙连接设备, 在蓝牙连接页面连接蓝牙设备的时候, 进行设置
	
	private BluetoothAdapter mBtAdapter;  // 本地蓝牙设备
	
	
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity. handleMessage runs there and may touch the views.
	 */
	Handler handler = new Handler() // wifi 连接成功之后, 在此对UI进行改变
	{
		public void handleMessage(Message msg)
		{
	
			// The list is read again on every message, with the same argument used in onResume,
			// so both paths show the same set.
			connectList = ConnectManager.nowDevicesListNotWithState(ConnectSession.STATE_FAILED);
			// For a null message the list is still refreshed, but the views are left unchanged.
			if (msg != null)
			{
				// Static field of the connect page; a non-empty value routes to the branch for a
				// connection the player started.
				String ip = DevicesManagerConnectActivity.connectIp;

				if (ip != null && !"".equals(ip)) // 玩家点击连接按钮
				{
					// Whatever the ip and the wificonnectionstate flag hold, every branch ends the
					// same way: a non-empty list gets a new adapter and is shown, otherwise the
					// main layout is shown. Only the log lines differ.
					boolean connected = msg.getData().getBoolean("wificonnectionstate");

					if (connected)
					{
						if (connectList != null && connectList.size() > 0)
						{
							devicesList.setAdapter(new DevicesListViewAdapter(mContext, connectList));
							LOG.d(DBG, TAG, "在非自动连接的情况下进行setAdapter, ip为: " + ip);
							showOrHideView(true, false);
						} else
							showOrHideView(false, true);
					} else
					{
						if (connectList != null && connectList.size() > 0)
						{
							devicesList.setAdapter(new DevicesListViewAdapter(mContext, connectList));
							LOG.d(DBG, TAG, "在非自动连接的情况下进行setAdapter, ip为: " + ip);
							showOrHideView(true, false);
						} else
							showOrHideView(false, true);
					}

				} else
				// 自动连接的情况
				{
					if (connectList != null && connectList.size() > 0)
					{
						devicesList.setAdapter(new DevicesListViewAdapter(mContext, connectList));
						LOG.d(DBG, TAG, "在自动连接的情况下进行setAdapter");
						showOrHideView(true, false);
					} else
						showOrHideView(false, true);
				}
			}
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devices_list);
		// init must follow setContentView, because findViewById only finds views once the layout
		// is set.
		init();
		
	}
	
	
	private void init()
	{
		// The application context is used by the adapter's inflater and for string lookups.
		mContext = this.getApplicationContext();
		
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		father = (DevicesManagerMainActivity) getParent();

		devicesList = (ListView) this.findViewById(R.id.equipment_display_listView);
		devicesList.setItemsCanFocus(false);
		addDevice = (ImageButton) this.findViewById(R.id.addDevice);
		handConnect = (ImageButton) this.findViewById(R.id.equipment_hand);

		devicesMainLayout = (RelativeLayout) this.findViewById(R.id.main_equipment);
		devicesListLayout = (RelativeLayout) this.findViewById(R.id.equipment_display);

		addDevice.setOnClickListener(this);
		handConnect.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume()
	{
		
		if (handler != null)
		{
			// The same lock is taken in onPause, so installing and clearing the shared callback
			// cannot interleave with each other or with other holders of the lock.
			synchronized (Common.devicesConnectionImplLock)
			{
				Common.devicesConnectionImpl = new DevicesConnectionImpl(handler);
				LOG.d(DBG, TAG, "在 onResume中为wifiConnectionImpl 赋值");
			}
		}
		
		
		
		
		if (Common.connectDevices != null && Common.connectDevices.size() > 0)	//  在蓝牙连接页面如果玩家连接到蓝牙设备
		{
			// Cleared first so that devices copied on an earlier resume are not connected a second
			// time.
			if (connectDevices != null && connectDevices.size() > 0)	//  存在就清空
				connectDevices.clear();
			
			connectDevices.putAll(Common.connectDevices);
			if (connectDevices != null && connectDevices.size() > 0)	//  如果还存在数据则开始连接蓝牙设备
			{
				Set<String> keySet = connectDevices.keySet();
				// One connect call per entry, using the client UUID; every entry is skipped when
				// the device has no Bluetooth adapter.
				for (final String mac : keySet)
				{
					if (mBtAdapter != null)
						ConnectManager.addDeviceBluetooth(mBtAdapter.getRemoteDevice(connectDevices.get(mac).getBtAdress()), Common.BLUETOOTH_CONNECT_UUID_CLIENT);
				}
				
				try
				{
					// Emptying the shared map means the next onResume will not start these same
					// connections again; any exception is only printed.
					Common.connectDevices.clear();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		
		
		// Same query as the handler's, so both paths show the same set: failed devices never
		// appear.
		connectList = ConnectManager.nowDevicesListNotWithState(ConnectSession.STATE_FAILED);
		if (connectList == null || connectList.size() == 0)
		{
			showOrHideView(false, true);
			LOG.d(DBG, TAG, "自动连接无数据.");
		} else
		{
			LOG.d(DBG, TAG, "自动连接存在数据. 在onResume中进行setAdapter");
			adapter = new DevicesListViewAdapter(mContext, connectList);
			devicesList.setAdapter(adapter);
			showOrHideView(true, false);
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Clearing the callback stops the shared DevicesConnectionImpl from referring to this
		// page's handler once the page is paused.
		synchronized (Common.devicesConnectionImplLock)
		{
			if (Common.devicesConnectionImpl != null)
			{
				Common.devicesConnectionImpl = null;
				LOG.d(DBG, TAG, "在 onStop 中将 wifiConnectionImpl 设置为 null");
			}
		}
		super.onPause();		
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Both buttons lead to the selection tab, index STATE_SELECT (2) in the parent's tab
			// order.
			case R.id.equipment_hand:
			{
				father.setCurrentTab(father.STATE_SELECT);
			}
				break;
			case R.id.addDevice:
			{
				father.setCurrentTab(father.STATE_SELECT);
			}
				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * 隐藏和显示主界面以及当前列表
	 * 
	 * @param currentList
	 *            是否显示列表
	 * @param main
	 *            是否现实主界面
	 */
	public void showOrHideView(boolean currentList, boolean main)
	{
		// The two flags are independent, but every caller here passes opposite values, so exactly
		// one layout is visible.
		if (currentList)
			devicesListLayout.setVisibility(View.VISIBLE);
		else
			devicesListLayout.setVisibility(View.GONE);
		if (main)
			devicesMainLayout.setVisibility(View.VISIBLE);
		else
			devicesMainLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * Rows are built straight from the bean list. Every row is disabled as a list item, so all
	 * interaction goes through each row's connect and remove views.
	 */
	private class DevicesListViewAdapter extends BaseAdapter
	{
		List<MobileJoysticksBean> connectList;

		LayoutInflater inflater;

		public DevicesListViewAdapter(Context context, List<MobileJoysticksBean> connectList)
		{
			inflater = LayoutInflater.from(context);
			this.connectList = connectList;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}

		@Override
		public int getCount()
		{
			return connectList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return connectList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * A new row is inflated on every call, and convertView is ignored. The listeners capture
		 * position and read connectList.get(position) only when the event happens, so they act on
		 * whichever bean is at that index at that moment.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final MobileJoysticksBean joysticksBean = connectList.get(position);
			final int connectType = joysticksBean.getConnectType(); // 当前连接的类型
			final View childView = inflater.inflate(R.layout.equipmentmanage_success_child, null);
			TextView connectNum = (TextView) childView.findViewById(R.id.connectNum); // 左侧连接序列号
			TextView mobileMode = (TextView) childView.findViewById(R.id.phone_model); // 连接成功的手机类型
			TextView ipAddress = (TextView) childView.findViewById(R.id.ip_address); // 地址信息
			final ImageView connect = (ImageView) childView.findViewById(R.id.equipmentdisconnect); // 连接等按钮
			ImageView remove = (ImageView) childView.findViewById(R.id.equipmentremove); // remove设备按钮
			
			String device_address = null; // 设备ip或者 mac 地址
			
			// Only a Wi-Fi device fills the address and the "nP" label; position 0 shows "1P". Other
			// types leave the address null and keep the layout's label.
			switch (connectType)
			{
				case MobileJoysticksBean.DEVICE_WIFI: // wifi
					device_address = ((MobileJoysticksBeanWifi) joysticksBean).getIpAddress();
					// Labels are 1-based, so position 2 shows "3P".
					connectNum.setText((position + 1) + "P");
					connectNum.setBackgroundResource(R.drawable.devices_child_wifi);
					break;
				default:
					break;
			}
			String model = joysticksBean.getMobileModel();
			
			// A null or empty model is shown as the connectionFail string.
			if (model == null || "".equals(model))
				model = mContext.getString(R.string.connectionFail);

			int phoneState = joysticksBean.getPhoneState(); // 连接状态

			LOG.d(DBG, TAG, " 添加到listView中的第 " + position + "个 item " + "的 phoneState为: " + phoneState + "  ip为: " + device_address);
			
			// Stays -1 when phoneState matches none of the cases below.
			int showState = -1;
			
			// Disconnected, failed and abnormal share the connect image. Connecting also disables the
			// button. Connected shows the disconnect image.
			switch (phoneState)
			{
				case ConnectSession.STATE_DISCONNECT:
				{
					showState = R.drawable.equipment_connect;		
				}
				break;
				case ConnectSession.STATE_CONNECTING:	//  连接中
				{
					showState = R.drawable.equipment_connecting;
					connect.setEnabled(false);
				}
					break;
				case ConnectSession.STATE_CONNECTED:		//  连接上
				{
					showState = R.drawable.equipment_disconnect;
				}
					break;
				case ConnectSession.STATE_FAILED:
				{
					showState = R.drawable.equipment_connect;
				}
				break;
				case ConnectSession.STATE_ABNORMAL:
				{
					showState = R.drawable.equipment_connect;
				}
					break;
				default:
					break;
			}
			
			connect.setBackgroundResource(showState);
			mobileMode.setText(model); // 手机型号
			ipAddress.setText(device_address); // 显示ip 地址

			// 点击状态改变大小,抬起时判断是否连接，
			connect.setOnTouchListener(new View.OnTouchListener()
			{
				// Returns true for every event, so the view consumes its touches. DOWN only
				// changes the pressed image; the connect or disconnect work happens on UP.
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// 获取当前view 的phone ip地址
					MobileJoysticksBean joysticksBean = connectList.get(position);
					int itemPhoneState = joysticksBean.getPhoneState();	//	连接状态
					int itemConnectType = joysticksBean.getConnectType();
					String clickIp = null;
					int ipPort = -1;
					String uuid = null;
					// clickIp holds an IP for Wi-Fi or a MAC for Bluetooth. The same string
					// identifies the device in ConnectManager's connect and disconnect calls.
					// Wi-Fi uses ConnectionWifi.DEFAULT_PORT, Bluetooth the client UUID.
					switch (itemConnectType)
					{
						case MobileJoysticksBean.DEVICE_WIFI: // wifi
							ipPort = ConnectionWifi.DEFAULT_PORT;
							clickIp = ((MobileJoysticksBeanWifi) joysticksBean).getIpAddress();
							break;
						case MobileJoysticksBean.DEVICE_BLUETOOTH: // 蓝牙
							uuid = Common.BLUETOOTH_CONNECT_UUID_CLIENT;
							clickIp = ((MobileJoysticksBeanBluetooth) joysticksBean).getBluetoothMac();
							break;
						default:
							break;
					}
					
					LOG.d(DBG, TAG, "点击的item为: " + position);
					LOG.d(DBG, TAG, "被点击item的phoneState为 : " + itemPhoneState);
					
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							LOG.d(DBG, TAG, "ACTION_DOWN");
							if (itemPhoneState == ConnectSession.STATE_CONNECTED)
							{
								connect.setBackgroundResource(R.drawable.equipment_disconnect);
								connect.setPressed(true);
							} else
							{
								connect.setBackgroundResource(R.drawable.equipment_connect);
								connect.setPressed(true);
							}
							break;
						case MotionEvent.ACTION_UP:
							LOG.d(DBG, TAG, "ACTION_UP");
							// Connected, so releasing the button disconnects. Any other state
							// starts a connect attempt for the item's type.
							if (itemPhoneState == ConnectSession.STATE_CONNECTED)
							{
								// Only the button image changes here. The rows themselves are
								// rebuilt on the next handler message or the next onResume.
								if (ConnectManager.diconnectDevice(clickIp))
								{	
									connect.setBackgroundResource(R.drawable.equipment_connect);
									LOG.d(DBG, TAG, "断开成功 : ip 为 : " + clickIp);
								}
							} else
							{
								LOG.d(DBG, TAG, "Action_up 非连接的状态");
								connect.setBackgroundResource(R.drawable.equipment_connecting);
								
								// Stays -1 for a type that is neither Wi-Fi nor Bluetooth.
								int connectState = -1;     // 默认为连接失败
								switch (itemConnectType)
								{
									case MobileJoysticksBean.DEVICE_WIFI: // wifi
										connectState = ConnectManager.addDeviceWifi(clickIp, ipPort, ConnectManager.REQUESTSRC.UI);
										break;
									case MobileJoysticksBean.DEVICE_BLUETOOTH: // 蓝牙
										connectState = ConnectManager.addDeviceBluetooth(mBtAdapter.getRemoteDevice(clickIp), uuid);
										break;
									default:
										break;
								}
								
								// A result of 1 counts as connected. Any other result, including
								// the -1 above, disables the button until the row is rebuilt.
								if (connectState == 1)
								{
									connect.setBackgroundResource(R.drawable.equipment_disconnect);
									LOG.d(DBG, TAG, "连接设备成功 ip: " + clickIp);
								}
								else
								{
									connect.setEnabled(false);
								}
							}
							break;
						default:
							break;
					}
					return true;
				}
			});

			// 点击 remove 按钮进行删除, 并且刷新界面
			remove.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Uses the same key as the connect button: IP for Wi-Fi, MAC for Bluetooth.
					MobileJoysticksBean joysticksBean = connectList.get(position);
					String removeIp = null;
					int ipConnectType = joysticksBean.getConnectType();
					switch (ipConnectType)
					{
						case MobileJoysticksBean.DEVICE_WIFI: // wifi
							removeIp = ((MobileJoysticksBeanWifi) joysticksBean).getIpAddress();
							break;
						case MobileJoysticksBean.DEVICE_BLUETOOTH: // 蓝牙
							removeIp = ((MobileJoysticksBeanBluetooth) joysticksBean).getBluetoothMac();
							break;
						default:
							break;
					}
					
					ConnectManager.removeDevice(removeIp);

					// 设备删除后, 获取最新的设备列表, 然后 notifyDataSetChanged
					List<MobileJoysticksBean> list = ConnectManager.nowDevicesListNotWithState(ConnectSession.STATE_FAILED);
					// The contents are replaced in place so the adapter keeps the same list
					// reference. When nothing is left, the old items stay in the adapter's list,
					// but the list layout is hidden and the main layout shown.
					if (list != null && list.size() > 0)
					{
						connectList.clear();
						connectList.addAll(list);
					} else
						showOrHideView(false, true);
					notifyDataSetChanged();
				}
			});
			LOG.d(DBG, TAG, "连接的手机型号 : " + model + " ip: " + device_address);
			return childView;
		}
	}


}
