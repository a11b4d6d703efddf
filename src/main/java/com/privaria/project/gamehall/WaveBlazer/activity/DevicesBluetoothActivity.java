/*
 * Searches for nearby Bluetooth phones and lets the user connect them either automatically or by
 * ticking them in a list, as one tab page inside DevicesManagerMainActivity. A mode button sets
 * change_state, empties the result collections, lists bonded phones at once and starts discovery;
 * the broadcast receiver then adds each newly found unbonded phone, once per address, to the list
 * of the current mode. When discovery ends, the receiver dismisses the spinner, in auto mode
 * passes every queued address to ConnectManager.addDeviceBluetooth, and re-enables the buttons.
 * While resumed, a DevicesConnectionImpl built on handler is published in Common under its lock,
 * and onPause withdraws it. Hand-mode ticks are kept in Common.connectDevices, which the hand next
 * button requires to be non-empty.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.BlueToothBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanBluetooth;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.DevicesConnectionImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @buff 蓝牙连接页面， 我的设备里面某一个标签页
 */
public class DevicesBluetoothActivity extends Activity implements
		View.OnClickListener {
	private final static String TAG = "LY_17StationGame_DevicesBluetoothActivity";
	private final static boolean DBG = true;
	/**
	 * Values of change_state; the handler, the receiver and every getView call branch on them.
	 */
	private final static int AUTOCONNECT = 0x00;
	private final static int HANDCONNECT = 0x01;
	private DevicesManagerMainActivity father;
	private Context mContext;
	/**
	 * Auto-mode results; bonded phones are also added here in hand mode, so the cancel and next
	 * buttons clear it in both modes.
	 */
	private List<BlueToothBean> btSearchList = null;// 搜索结果存放
	private List<BlueToothBean> handSearchList = null;// 存放手动的结果
	/**
	 * Addresses queued in auto mode and handed to ConnectManager only when the discovery-finished
	 * broadcast arrives.
	 */
	private List<String> autoConnectDevices = null;// 存放自动情况下需要连接的设备
	/**
	 * Key and value are both the address; only whether a key is present matters, to skip repeat
	 * ACTION_FOUND reports.
	 */
	private Map<String, String> btAdressMap = null;// 去重
	private ListView autoConnect_listView = null;// 自动情况下设备的展示
	private ListView handeConnect_listView = null;// 手动情况下设备的展示
	private RelativeLayout autoConnect_layout;// 自动连接情况下布局
	private LinearLayout handConnect_layout;// 手动连接情况下布局
	private ImageButton auto_next, auto_cancel, hand_next, hand_cancel;// 自动下一步，自动取消，手动下一步，手动取消
	private ProgressDialog searchDeviceDialog;// 正在搜索的提示框
	private BluetoothAdapter mBtAdapter;
	/**
	 * Read at draw time by the adapter, so a row's layout follows the current mode rather than the
	 * list the adapter was built with.
	 */
	private int change_state = AUTOCONNECT;// 用来标志状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devices_bt_select);
		mContext = this.getApplicationContext();
		init();
	}

	/**
	 * @buff 初始化各种控件，注册广播等
	 */
	private void init() {
		// 主管理类
		father = (DevicesManagerMainActivity) this.getParent();
		// father is used by onClick to switch tabs, so this activity has to be hosted by a
		// DevicesManagerMainActivity.
		btSearchList = new ArrayList<BlueToothBean>();
		handSearchList = new ArrayList<BlueToothBean>();
		btAdressMap = new HashMap<String, String>();
		autoConnectDevices = new ArrayList<String>();
		// 几个布局的下一步关闭取消
		auto_next = (ImageButton) this.findViewById(R.id.bluetooth_auto_next);
		auto_cancel = (ImageButton) this
				.findViewById(R.id.bluetooth_auto_cancel);
		hand_next = (ImageButton) this.findViewById(R.id.bluetooth_hand_next);
		hand_cancel = (ImageButton) this
				.findViewById(R.id.bluetooth_hand_cancel);
		// 读取情况
		autoConnect_listView = (ListView) this
				.findViewById(R.id.devices_bt_autoConnect_listView);
		handeConnect_listView = (ListView) this
				.findViewById(R.id.devices_bt_handConnect_listView);
		// 自动跟手动布局
		autoConnect_layout = (RelativeLayout) this
				.findViewById(R.id.bt_autoConnect_layout);
		handConnect_layout = (LinearLayout) this
				.findViewById(R.id.bt_handConnect_layout);
		// Starts in the auto layout, which matches the AUTOCONNECT default of change_state.
		showView(true, false);
		// 事件监听
		auto_cancel.setOnClickListener(this);
		hand_cancel.setOnClickListener(this);
		auto_next.setOnClickListener(this);
		hand_next.setOnClickListener(this);
		/*
		 * 注册广播, 分别为扫描到设备发送的广播，和设备扫描完毕发送的广播
		 */
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth; onResume and
		// discoveryDevices test for that, but the receiver is registered either way, which lets
		// onDestroy unregister it unconditionally.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(mReceiver, filter);
		IntentFilter filter1 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// One receiver serves both actions; onReceive tells them apart by the intent action.
		this.registerReceiver(mReceiver, filter1);
	}

	/**
	 * @buff 蓝牙没有打开情况
	 */
	private void setEnableFalse() {
		// Only auto next is disabled, and cancel stays enabled, so the user can still leave the
		// page.
		auto_next.setEnabled(false);
		auto_next.setBackgroundResource(R.drawable.next_gray);
		auto_cancel.setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 如果主板不支持蓝牙情况下
		if (mBtAdapter == null) {
			Toast.makeText(mContext,
					mContext.getString(R.string.nosuchBluetoothDevice),
					Toast.LENGTH_LONG).show();
			setEnableFalse();
		} else {
			// 蓝牙没有打开情况下
			if (!mBtAdapter.isEnabled()) {
				// With Bluetooth off the method returns here, before the connection callback is
				// published and before the list adapter is rebuilt.
				if (mBtAdapter.getState() != BluetoothAdapter.STATE_ON) {
					Toast.makeText(mContext,
							mContext.getString(R.string.BluetoothDeviceNotON),
							Toast.LENGTH_LONG).show();
					setEnableFalse();
					return;
				} else {
					Intent btIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(btIntent);
				}
			}
			// The lock pairs with onPause, which clears the same shared field, so publish and
			// withdrawal do not interleave.
			if (handler != null) {
				synchronized (Common.devicesConnectionImplLock) {
					Common.devicesConnectionImpl = new DevicesConnectionImpl(
							handler);
				}
			}
			// The adapter is rebuilt on resume so the visible list shows the current results of
			// its mode.
			if (change_state == AUTOCONNECT) {
				autoConnect_listView.setAdapter(new BluetoothListViewAdapter(
						mContext, btSearchList));
			} else if (change_state == HANDCONNECT) {
				handeConnect_listView.setAdapter(new BluetoothListViewAdapter(
						mContext, handSearchList));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Withdraws the callback built on this activity's handler so it is not kept while the page
		// is not in the foreground.
		synchronized (Common.devicesConnectionImplLock) {
			if (Common.devicesConnectionImpl != null) {
				Common.devicesConnectionImpl = null;
			}

		}
		super.onPause();
	}

	/**
	 * The message's contents are ignored; any non-null message in auto mode rebuilds the list from
	 * ConnectManager.nowDevicesList(), and in hand mode messages change nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (change_state == AUTOCONNECT) {
					List<MobileJoysticksBean> connectList = ConnectManager
							.nowDevicesList();
					// Built fresh for each message and holding only Bluetooth entries, each
					// carrying the live phone state, so rows can show connecting, connected or
					// failed instead of the disconnected state set at discovery.
					List<BlueToothBean> bluetoothConnectList = new ArrayList<BlueToothBean>();
					if (connectList != null && connectList.size() > 0) {
						for (MobileJoysticksBean mobileJoysticksBean : connectList) {
							// Only DEVICE_BLUETOOTH beans are MobileJoysticksBeanBluetooth, so the
							// cast is safe; other types are skipped.
							switch (mobileJoysticksBean.getConnectType()) {
							case MobileJoysticksBean.DEVICE_BLUETOOTH:// 蓝牙连接的设备
								BlueToothBean bean = new BlueToothBean();
								bean.setBtName(mobileJoysticksBean
										.getMobileModel());
								bean.setBtAdress(((MobileJoysticksBeanBluetooth) mobileJoysticksBean)
										.getBluetoothMac());
								bean.setBtConnect(mobileJoysticksBean
										.getPhoneState());
								bean.setDeviceType(((MobileJoysticksBeanBluetooth) mobileJoysticksBean)
										.getBlueType());
								bluetoothConnectList.add(bean);
								// The adapter is replaced after each added bean; if the manager
								// reports no Bluetooth entries, setAdapter is never reached and
								// the list keeps what it showed before.
								if (bluetoothConnectList != null
										&& bluetoothConnectList.size() > 0) {
									autoConnect_listView
											.setAdapter(new BluetoothListViewAdapter(
													mContext,
													bluetoothConnectList));
								}
								break;

							default:
								break;
							}
						}

					}
				}
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each mode button sets the mode, starts a search and disables all four buttons until the
		// discovery-finished broadcast enables them again.
		switch (v.getId()) {
		case R.id.autoconnect:
			showView(true, false);
			// change_state must be set before discoveryDevices, which reads it to decide where
			// bonded phones go and whether they are queued for connection.
			change_state = AUTOCONNECT;
			discoveryDevices();
			changeButtonState(false);
			break;
		case R.id.handsearch:
			showView(false, true);
			change_state = HANDCONNECT;
			discoveryDevices();
			changeButtonState(false);
			break;
		case R.id.bluetooth_auto_cancel:
			btSearchList.clear();
			// Cancel drops the scan results and returns the parent to the list tab.
			father.setCurrentTab(father.STATE_LISTPAGE);
			break;
		// Auto next does not connect anything itself; queued devices were already handed to
		// ConnectManager when discovery finished.
		case R.id.bluetooth_auto_next:
			if (btSearchList != null && btSearchList.size() > 0) {
				btSearchList.clear();
			}
			father.setCurrentTab(father.STATE_LISTPAGE);
			break;
		case R.id.bluetooth_hand_cancel:
			btSearchList.clear();
			father.setCurrentTab(father.STATE_LISTPAGE);
			break;
		// Hand next leaves the page only if at least one device is ticked in
		// Common.connectDevices; otherwise it shows a toast and stays.
		case R.id.bluetooth_hand_next:
			if (btSearchList != null && btSearchList.size() > 0) {
				btSearchList.clear();
			}
			if (Common.connectDevices != null
					&& Common.connectDevices.size() > 0) {
				father.setCurrentTab(father.STATE_LISTPAGE);
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.unSelectDevices),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @buff 按钮的启动与禁用
	 */
	private void changeButtonState(boolean buttonState) {
		// All four buttons are switched together; onClick passes false when a search starts and
		// the receiver passes true when it ends.
		if (buttonState) {
			auto_next.setEnabled(true);
			hand_next.setEnabled(true);
			auto_cancel.setEnabled(true);
			hand_cancel.setEnabled(true);
		} else {
			auto_next.setEnabled(false);
			hand_next.setEnabled(false);
			auto_cancel.setEnabled(false);
			hand_cancel.setEnabled(false);
		}
	}

	/**
	 * @buff 搜索蓝牙设备
	 */
	@SuppressWarnings("deprecation")
	private void discoveryDevices() {
		// Emptying the address map lets a device found in an earlier search be reported again;
		// emptying the lists and the queue stops results of an older search from mixing into the
		// new one.
		if (btAdressMap != null && btAdressMap.size() > 0) {
			btAdressMap.clear();
		}
		if (btSearchList != null && btSearchList.size() > 0) {
			btSearchList.clear();
		}
		if (handSearchList != null && handSearchList.size() > 0) {
			handSearchList.clear();
		}
		if (autoConnectDevices != null && autoConnectDevices.size() > 0) {
			autoConnectDevices.clear();
		}
		if (mBtAdapter != null) {
			// A scan still running is cancelled first so the new one starts from the beginning.
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
				LOG.d(DBG, TAG, "停止正在发现");
			}
			mBtAdapter.startDiscovery();
			// The dialog takes the parent's static context rather than the application context in
			// mContext, since a dialog needs a window to attach to; it cannot be cancelled by the
			// user and is closed only by the discovery-finished broadcast.
			searchDeviceDialog = new ProgressDialog(
					DevicesManagerMainActivity.mContext);
			searchDeviceDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			searchDeviceDialog.setMessage(this.getResources().getString(
					R.string.searching));
			searchDeviceDialog.setCancelable(false);
			if (searchDeviceDialog != null && !searchDeviceDialog.isShowing()) {
				searchDeviceDialog.show();
			}
			// Bonded phones show up at once, before any broadcast, as disconnected. They go
			// into both lists whatever the mode, but into autoConnectDevices only in auto mode.
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			// Only bonded devices whose major class is PHONE are listed; other bonded devices are
			// ignored.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (BluetoothClass.Device.Major.PHONE == device
							.getBluetoothClass().getMajorDeviceClass()) {
						BlueToothBean blueToothBean = new BlueToothBean();
						blueToothBean.setBtName(device.getName());
						blueToothBean.setBtAdress(device.getAddress());
						blueToothBean.setBtConnect(ConnectSession.STATE_DISCONNECT);
						blueToothBean
								.setDeviceType(device.getBluetoothClass()
										.getMajorDeviceClass());
						btSearchList.add(blueToothBean);
						handSearchList.add(blueToothBean);
						// Example: in auto mode with two bonded phones, both are listed and both
						// addresses are queued, so they are connected at the end of the search
						// even if the scan finds nothing new.
						if (change_state == AUTOCONNECT) {
							if (btSearchList != null && btSearchList.size() > 0) {
								autoConnect_listView
										.setAdapter(new BluetoothListViewAdapter(
												mContext, btSearchList));
								autoConnectDevices.add(device.getAddress());
							}
						} else if (change_state == HANDCONNECT) {
							if (btSearchList != null && btSearchList.size() > 0) {
								handeConnect_listView
										.setAdapter(new BluetoothListViewAdapter(
												mContext, handSearchList));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @buff 自动手动连接方式的UI变化
	 * @param autoConnect
	 * @param handConnect
	 */
	private void showView(boolean autoConnect, boolean handConnect) {
		// The two flags are independent; callers always pass exactly one as true so that one
		// layout is shown.
		if (autoConnect) {
			autoConnect_layout.setVisibility(View.VISIBLE);
		} else {
			autoConnect_layout.setVisibility(View.GONE);
		}
		if (handConnect) {
			handConnect_layout.setVisibility(View.VISIBLE);
		} else {
			handConnect_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * @buff ListView列表初始化设置器
	 */
	private class BluetoothListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		/**
		 * Holds a reference to the caller's list rather than a copy, which is why callers call
		 * setAdapter again after each add to redraw.
		 */
		List<BlueToothBean> btDeviceList;
		/**
		 * Scratch field for the row being built; every getView call inflates a new row and ignores
		 * convertView.
		 */
		View childView = null;

		public BluetoothListViewAdapter(Context context,
				List<BlueToothBean> btSearchList) {
			inflater = LayoutInflater.from(context);
			btDeviceList = btSearchList;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return btDeviceList.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return btDeviceList.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The row id is its position.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 手动连接情况
			if (change_state == HANDCONNECT) {
				// The row layout is picked from change_state when the row is drawn: a check box in
				// hand mode, a status line otherwise.
				childView = inflater.inflate(R.layout.devices_bthandconnect_child,
						null);
				CheckBox checkBox = (CheckBox) childView
						.findViewById(R.id.bt_handConnect_checkBox);
				TextView btName = (TextView) childView
						.findViewById(R.id.bt_handConnect_name);
				TextView btAdress = (TextView) childView
						.findViewById(R.id.bt_handConnect_adress);
				ImageView deviceType = (ImageView) childView
						.findViewById(R.id.bthand_deviceType);
				// A position outside the list leaves the inflated row blank instead of throwing.
				if (position >= 0 && position <= btDeviceList.size() - 1) {
					final BlueToothBean bean = btDeviceList.get(position);
					btName.setText(bean.getBtName());
					btAdress.setText(bean.getBtAdress());
					// deviceType holds a major device class; COMPUTER_UNCATEGORIZED has the same
					// value as the COMPUTER major class (0x100), so computers get the computer
					// icon, phones the phone icon and anything else the unknown icon.
					switch (bean.getDeviceType()) {
					case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
						deviceType.setImageResource(R.drawable.computer);
						break;
					case BluetoothClass.Device.Major.PHONE:
						deviceType.setImageResource(R.drawable.phone);
						break;
					default:
						deviceType
								.setImageResource(R.drawable.unknown_device);
						break;
					}
					// The box is set from the bean before the listener is attached, so restoring a
					// ticked state on a new row does not fire the callback and touch
					// connectDevices.
					if (bean.isChecked()) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
					LOG.d(DBG, TAG, "connectDevices  大小: "
							+ Common.connectDevices.size());

					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// connectDevices is keyed by address: ticking the same device again
							// replaces its entry, and unticking removes it.
							if (isChecked) {
								LOG.d(DBG, TAG, "checkbox -> true");
								bean.setChecked(true);
								Common.connectDevices.put(bean.getBtAdress(),
										bean);
							} else {
								LOG.d(DBG, TAG, "checkbox -> false");
								bean.setChecked(false);
								Common.connectDevices.remove(bean.getBtAdress());
							}
						}
					});
				}
			} else {
				childView = inflater.inflate(
						R.layout.devices_btautoconnect_child, null);
				TextView btName = (TextView) childView
						.findViewById(R.id.bt_autoConnect_name);
				TextView btAdress = (TextView) childView
						.findViewById(R.id.bt_autoConnect_adress);
				TextView btConnectState = (TextView) childView
						.findViewById(R.id.bt_autoConnect_state);
				ImageView deviceType = (ImageView) childView
						.findViewById(R.id.btauto_deviceType);
				if (position >= 0 && position <= btDeviceList.size() - 1) {
					final BlueToothBean bean = btDeviceList.get(position);
					// Maps the ConnectSession state to a label; the default text is btError.
					int connectState = bean.getBtConnect();
					String showState = mContext.getString(R.string.btError);
					// Any other state, abnormal included, keeps the btError text.
					switch (connectState) {
					case ConnectSession.STATE_DISCONNECT:
						showState = mContext.getString(R.string.btDisconnect);
						break;
					case ConnectSession.STATE_CONNECTING:
						showState = mContext.getString(R.string.btConnecting);
						break;
					case ConnectSession.STATE_CONNECTED:
						showState = mContext.getString(R.string.btConnected);
						break;
					case ConnectSession.STATE_FAILED:
						showState = mContext.getString(R.string.btFailed);
						break;
					default:
						break;
					}
					// A null or empty name shows the connectionFail text in place of the device
					// name.
					btName.setText((bean.getBtName() != null && !""
							.equals((bean.getBtName()))) ? bean.getBtName()
							: mContext.getString(R.string.connectionFail));
					btAdress.setText(bean.getBtAdress());
					btConnectState.setText(showState);
					switch (bean.getDeviceType()) {
					case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
						deviceType.setImageResource(R.drawable.computer);
						break;
					case BluetoothClass.Device.Major.PHONE:
						deviceType.setImageResource(R.drawable.phone);
						break;
					default:
						deviceType
								.setImageResource(R.drawable.unknown_device);
						break;
					}
				}
			}
			return childView;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.d(DBG, TAG, "onDestroy");
		// Stops any scan still running once the page is gone; a single unregister covers both
		// filters because they share one receiver.
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		this.unregisterReceiver(mReceiver);
	}

	// 搜索蓝牙设备
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 获取蓝牙设备实例
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 通过实例得到蓝牙设备的各种属性
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (BluetoothClass.Device.Major.PHONE == device
							.getBluetoothClass().getMajorDeviceClass()) {
						if (change_state == AUTOCONNECT) {
							LOG.d(DBG, TAG, "搜索到...");
							// Example: if the same phone is reported twice in one scan, the first
							// report stores its address and the second finds it in btAdressMap and
							// is dropped.
							if (btAdressMap.get(device.getAddress()) == null) {
								btAdressMap.put(device.getAddress(),
										device.getAddress());
								BlueToothBean blueToothBean = new BlueToothBean();
								blueToothBean.setBtName(device.getName());
								blueToothBean.setBtAdress(device.getAddress());
								blueToothBean.setBtConnect(ConnectSession.STATE_DISCONNECT);
								blueToothBean.setDeviceType(device
										.getBluetoothClass()
										.getMajorDeviceClass());
								btSearchList.add(blueToothBean);
								if (btSearchList != null
										&& btSearchList.size() > 0) {
									autoConnect_listView
											.setAdapter(new BluetoothListViewAdapter(
													mContext, btSearchList));
									// Newly found phones in auto mode join the connect queue
									// alongside the bonded phones added in discoveryDevices.
									autoConnectDevices.add(device.getAddress());
								}
							}
						} else if (change_state == HANDCONNECT) {
							// Hand mode uses the same address map, so repeat reports are dropped
							// here too; nothing is queued, since hand mode connects only what the
							// user ticks.
							if (btAdressMap.get(device.getAddress()) == null) {
								btAdressMap.put(device.getAddress(),
										device.getAddress());
								BlueToothBean blueToothBean = new BlueToothBean();
								blueToothBean.setBtName(device.getName());
								blueToothBean.setBtAdress(device.getAddress());
								blueToothBean
										.setDeviceType(device
												.getBluetoothClass()
												.getMajorDeviceClass());
								handSearchList.add(blueToothBean);
								if (handSearchList != null
										&& handSearchList.size() > 0) {
									handeConnect_listView
											.setAdapter(new BluetoothListViewAdapter(
													mContext, handSearchList));
								}
							}
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				LOG.d(DBG, TAG, "搜索完成");
				// Closes the spinner opened by discoveryDevices.
				if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
					searchDeviceDialog.dismiss();
				}
				if (change_state == AUTOCONNECT) {
					// Each queued address is turned into a remote device and passed with the
					// client UUID; for example two bonded phones and one found phone give three
					// addDeviceBluetooth calls.
					if (autoConnectDevices.size() > 0 && autoConnectDevices != null) {
						for (String blueToothMac : autoConnectDevices) {
							ConnectManager.addDeviceBluetooth(mBtAdapter
									.getRemoteDevice(blueToothMac),
									Common.BLUETOOTH_CONNECT_UUID_CLIENT);
							LOG.e(DBG, TAG, "autoConnect device -> mac : "
									+ blueToothMac);
						}
					}
					// The toast says whether the auto list holds any phones, bonded ones included.
					if (btSearchList != null && btSearchList.size() != 0) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.btSearchEnd),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.unBtConnect),
								Toast.LENGTH_LONG).show();
					}
				}
				if (change_state == HANDCONNECT) {
					if (handSearchList != null && handSearchList.size() != 0) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.btSearchEnd),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.unBtConnect),
								Toast.LENGTH_LONG).show();
					}
				}
				// Re-enables the buttons that onClick disabled when the search began.
				changeButtonState(true);
			}
		}
	};
}
