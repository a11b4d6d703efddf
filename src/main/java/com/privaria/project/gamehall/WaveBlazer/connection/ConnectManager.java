/*
 * Keeps one process-wide registry of controller sessions, keyed by a Bluetooth MAC address or a
 * Wi-Fi IP string, and each session wraps a joystick bean that carries the phone's connection
 * state. The add methods create a session the first time a key is seen and ask it to connect. They
 * ask again when an existing session is neither connecting nor connected. Remove, disconnect,
 * start and exit calls go from the map out to each session's request methods. Every read or change
 * of the map happens while session_lock is held, and the list and map getters return copies built
 * under that lock.
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

import android.bluetooth.BluetoothDevice;

import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanBluetooth;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanWifi;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectManager {
	public static enum REQUESTSRC {
		UI, SSDP
	};

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_ConnectManager";

	/**
	 * Keyed by MAC address for Bluetooth entries and by IP for Wi-Fi entries; it is a plain
	 * HashMap, so each access in this class is made while holding session_lock.
	 */
	private static Map<String, ConnectSession> cntSessions = null;
	/**
	 * Public, so code elsewhere can synchronize on the same monitor; the nested calls here
	 * (removeAllDevices into removeDevice, diconnectDevices into diconnectDevice) take it again,
	 * which Java's reentrant monitors allow.
	 */
	public static Object session_lock = null;

	static {
		cntSessions = new HashMap<String, ConnectSession>();
		session_lock = new Object();
	}

	/**
	 * 添加蓝牙连接设备
	 */
	public static int addDeviceBluetooth(BluetoothDevice device, String uuid) {
		// Returns 2 for bad input or a session without a bean, 1 if the phone is connected, and 0
		// otherwise. Any state other than connecting or connected sends a fresh connect request.
		if (device == null || uuid == null || uuid.length() < 1) {
			return 2;
		} else {
			synchronized (session_lock) {
				// The MAC address is the map key, so a device added twice maps to the same
				// session.
				String mac = device.getAddress();
				ConnectSession cms = cntSessions.get(mac);
				if (cms == null) {
					MobileJoysticksBean bean = new MobileJoysticksBeanBluetooth(device, uuid);
					// A new bean starts disconnected, so adding it again before the state changes
					// requests another connect instead of returning early.
					bean.setPhoneState(ConnectSession.STATE_DISCONNECT);
					cms = new ConnectSession(bean);
					// The connect request and the insert both happen inside the lock, so no other
					// caller of this class sees the session before it has been asked to connect.
					cms.reqConnect();
					cntSessions.put(mac, cms);
				} else {
					MobileJoysticksBean bean = cms.getJoysticks();
					if (bean != null) {
						switch (bean.getPhoneState()) {
						case ConnectSession.STATE_CONNECTING:
							return 0;
						case ConnectSession.STATE_CONNECTED:
							return 1;
						default:
							cms.reqConnect();
						}
					} else {
						LOG.e(DBG, TAG, "U should never come here, may be it is a BUG");
						return 2;
					}
				}
			}
			return 0;
		}
	}

	/**
	 * IP 添加可连接设备
	 */
	public static int addDeviceWifi(String ip, int port, REQUESTSRC src) {
		// Same return codes as addDeviceBluetooth: 2 for bad input or a session without a bean, 1
		// if already connected, 0 otherwise; src only appears in the log lines.
		LOG.d(DBG, TAG, String.format("add device request : IP = %s, PORT = %d, RESQUESTSRC = %s", ip == null ? "null" : ip, port, src.name()));
		// A port of 0 passes this check; only negative ports are rejected.
		if (ip == null || ip.length() < 1 || port < 0) {
			LOG.e(DBG, TAG, String.format("invalid ip or port : IP = %s, PORT = %d, RESQUESTSRC = %s", ip == null ? "null" : ip, port, src.name()));
			return 2;
		}
		synchronized (session_lock) {
			ConnectSession cms = cntSessions.get(ip);
			if (cms == null) {
				// Wi-Fi beans also get the fixed UDP port from Common alongside the caller's port.
				MobileJoysticksBean bean = new MobileJoysticksBeanWifi(ip, port, Common.UDPPORT);
				bean.setPhoneState(ConnectSession.STATE_DISCONNECT);
				cms = new ConnectSession(bean);
				cms.reqConnect();
				cntSessions.put(ip, cms);
			} else {
				MobileJoysticksBean bean = cms.getJoysticks();
				if (bean == null) {
					LOG.e(DBG, TAG, "U should never come here, may be it is a BUG");
					return 2;
				}
				switch (bean.getPhoneState()) {
				case ConnectSession.STATE_CONNECTING:
					return 0;
				case ConnectSession.STATE_CONNECTED:
					return 1;
				default:
					cms.reqConnect();
				}
			}
		}
		return 0;
	}

	/**
	 * 移除设备
	 */
	public static boolean removeDevice(String ip) {
		LOG.d(DBG, TAG, String.format("remove device request : IP = %s", ip == null ? "null" : ip));
		synchronized (session_lock) {
			// The key may also be a MAC address, since Bluetooth sessions live in the same map.
			if (cntSessions == null || cntSessions.size() < 1 || ip == null || ip.length() < 1) {
				LOG.d(DBG, TAG, "removeDevice fail,because ip is error");
				return false;
			}
			ConnectSession session = cntSessions.get(ip);
			if (session == null) {
				LOG.e(DBG, TAG, "device is not in the connect list\uff1a device = " + ip);
				// An unknown key still counts as removed and returns true; only bad input or an
				// empty map gives false.
				return true;
			}
			// The session is asked to disconnect before its entry leaves the map; unlike
			// diconnectDevice, the session is then forgotten.
			session.reqDisconnect(true);
			cntSessions.remove(ip);
		}
		return true;
	}

	/**
	 * 移除所有设备
	 *
	 * @return 移除的设备数
	 */
	public static int removeAllDevices() {
		int success = 0;
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				return 0;
			} else {
				// removeDevice modifies cntSessions, so iterate over a copy of the keys
				Set<String> set = cntSessions.keySet();
				Iterator<String> iterator = new ArrayList<String>(set).iterator();
				while (iterator.hasNext()) {
					String ipaddr = iterator.next();
					removeDevice(ipaddr);
					// Counts every key tried, which equals the number removed because each key is
					// present and removeDevice returns true for it.
					success++;
				}
			}
		}
		return success;
	}

	/**
	 * 开始游戏
	 *
	 * @return 开始游戏的设备数
	 */
	public static int startGame(String filepath, int typeid, String YYYYMMDDhhmmssZZZ) {
		// An empty path, a negative type id, or a timestamp whose length differs from
		// Common.SEND_YYYYMMDDhhmmssZZZ each returns 0 without touching any session.
		if (filepath == null || filepath.length() < 1) {
			LOG.e(DBG, TAG, String.format("invalid file path : %s", filepath == null ? "NULL" : filepath));
			return 0;
		} else if (typeid < 0) {
			LOG.e(DBG, TAG, String.format("invalid game type id : %d", typeid));
			return 0;
		} else if (YYYYMMDDhhmmssZZZ == null || YYYYMMDDhhmmssZZZ.length() != Common.SEND_YYYYMMDDhhmmssZZZ.length()) {
			LOG.e(DBG, TAG, String.format("invalid game type's update time: %s", YYYYMMDDhhmmssZZZ == null ? "NULL" : YYYYMMDDhhmmssZZZ));
			return 0;
		} else {
			int startcount = 0;
			synchronized (session_lock) {
				if (cntSessions == null || cntSessions.size() < 1) {
					return 0;
				} else {
					Set<String> set = cntSessions.keySet();
					Iterator<String> iterator = set.iterator();
					while (iterator.hasNext()) {
						String ipaddr = iterator.next();
						// Walking the live key set works here because the per-session call does
						// not change the map.
						boolean ret = startGame(ipaddr, filepath, typeid, YYYYMMDDhhmmssZZZ);
						// Only sessions whose reqStartGame returns true add to the count; for
						// example, three sessions with one refusal give 2.
						startcount += ret ? 1 : 0;
					}
				}
			}
			return startcount;
		}
	}

	/**
	 * Reads cntSessions without taking the lock itself, so it depends on the public startGame
	 * holding session_lock around it.
	 */
	private static boolean startGame(String ip, String filepath, int typeid, String YYYYMMDDhhmmssZZZ) {
		if (filepath == null || filepath.length() < 1 || ip == null || ip.length() < 1) {
			LOG.d(DBG, TAG, "changeUIConfig fail,because the ipAddress or filePath is error");
			return false;
		}
		ConnectSession session = cntSessions.get(ip);
		if (session == null) {
			LOG.d(DBG, TAG, "removeDevice fail,because Common.cntSessions.get(*) is error");
			return false;
		} else {
			return session.reqStartGame(filepath, typeid, YYYYMMDDhhmmssZZZ);
		}
	}

	/**
	 * 断开设备
	 */
	public static boolean diconnectDevice(String ip) {
		// Unlike removeDevice, the session stays in the map, so a later add call for the same key
		// finds it and acts on its phone state.
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1 || ip == null || ip.length() < 1) {
				LOG.d(DBG, TAG, "diconnect fail,because ip is error");
			} else {
				ConnectSession session = cntSessions.get(ip);
				if (session != null) {
					return session.reqDisconnect(true);
				}
			}
			// False covers bad input, an empty map and an unknown key alike.
			return false;
		}
	}

	/**
	 * 断开设备
	 */
	public static void diconnectDevices() {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
			} else {
				Set<String> set = cntSessions.keySet();
				Iterator<String> iterator = set.iterator();
				while (iterator.hasNext()) {
					String ipaddr = iterator.next();
					// The per-device result is dropped.
					diconnectDevice(ipaddr);
				}
			}
		}
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				return;
			} else {
				Set<String> set = cntSessions.keySet();
				Iterator<String> iterator = set.iterator();
				while (iterator.hasNext()) {
					String ipaddr = iterator.next();
					// Every key has a non-null session, since the add methods only put newly built
					// sessions.
					ConnectSession session = cntSessions.get(ipaddr);
					session.reqExitGame();
				}
			}
		}
	}

	/**
	 * 获取之前手机连接列表
	 */
	public static Map<String, MobileJoysticksBean> nowDevicesMap() {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				// Returns null, not an empty map, when there are no sessions, so callers must
				// check for it.
				return null;
			}
			Map<String, MobileJoysticksBean> map = new HashMap<String, MobileJoysticksBean>();
			Set<String> keys = cntSessions.keySet();
			for (String ip : keys) {
				if (ip == null || ip.length() < 1) {
					continue;
				}
				ConnectSession session = cntSessions.get(ip);
				// Sessions whose bean is null are left out of the copy.
				MobileJoysticksBean bean = session.getJoysticks();
				if (bean != null) {
					map.put(ip, bean);
				}
			}
			return map;
		}
	}

	/**
	 * 获取之前手机连接列表
	 */
	public static List<MobileJoysticksBean> nowDevicesList() {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				return null;
			}
			List<MobileJoysticksBean> list = new ArrayList<MobileJoysticksBean>();
			Set<String> keys = cntSessions.keySet();
			for (String ip : keys) {
				if (ip == null || ip.length() < 1) {
					continue;
				}
				ConnectSession session = cntSessions.get(ip);
				MobileJoysticksBean bean = session.getJoysticks();
				if (bean != null) {
					list.add(bean);
				}
			}
			return list;
		}
	}

	/**
	 * 获取之前手机连接列表
	 */
	public static List<MobileJoysticksBean> nowDevicesListWithState(int state) {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				return null;
			}
			List<MobileJoysticksBean> list = new ArrayList<MobileJoysticksBean>();
			Set<String> keys = cntSessions.keySet();
			for (String ip : keys) {
				if (ip == null || ip.length() < 1) {
					continue;
				}
				ConnectSession session = cntSessions.get(ip);
				MobileJoysticksBean bean = session.getJoysticks();
				// An empty list means sessions exist but none are in the given state; null still
				// means there are no sessions at all.
				if (bean != null && bean.getPhoneState() == state) {
					list.add(bean);
				}
			}
			return list;
		}
	}

	/**
	 * 获取之前手机连接列表
	 */
	public static List<MobileJoysticksBean> nowDevicesListNotWithState(int state) {
		synchronized (session_lock) {
			if (cntSessions == null || cntSessions.size() < 1) {
				return null;
			}
			List<MobileJoysticksBean> list = new ArrayList<MobileJoysticksBean>();
			Set<String> keys = cntSessions.keySet();
			for (String ip : keys) {
				if (ip == null || ip.length() < 1) {
					continue;
				}
				ConnectSession session = cntSessions.get(ip);
				MobileJoysticksBean bean = session.getJoysticks();
				// Together with nowDevicesListWithState this splits the non-null beans by state;
				// both return null on an empty map.
				if (bean != null && bean.getPhoneState() != state) {
					list.add(bean);
				}
			}
			return list;
		}
	}
}
