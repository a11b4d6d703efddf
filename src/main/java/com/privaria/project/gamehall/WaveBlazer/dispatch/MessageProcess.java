/*
 * Turns raw bytes from a connected client into input events. process parses the bytes into a
 * Message.CommandCommon; command Type 106 disconnects the sender through ConnectManager, and any
 * other Type goes to dispatchEvent. dispatchEvent classifies the command with whatEvent and hands
 * it to one dispose method. Each dispose method holds its own lock from Common, reads the handler
 * registered there, builds a ButtonEvent, MouseEvent or MultiTouchEvent from the command's
 * argument fields and passes it on. When no handler is registered, the event is logged and
 * dropped.
 */
package com.privaria.project.gamehall.WaveBlazer.dispatch;

import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.bean.ButtonEvent;
import com.privaria.project.gamehall.WaveBlazer.bean.MouseEvent;
import com.privaria.project.gamehall.WaveBlazer.bean.MultiTouchEvent;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.ButtonEventImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MouseEventImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MultiTouchImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;

/** @category 消息的分发处理 */
public class MessageProcess {

	private static final String TAG = MessageProcess.class.getName();
	private static final boolean DBG = true;
	/**
	 * Classification codes returned by whatEvent. dispatchEvent routes every one of them to a
	 * handler except UNKNOWNEVENT, which is only logged.
	 */
	private static final int UNKNOWNEVENT = -1;
	private static final int BUTTONEVENT = 1;
	private static final int CLICKEVENT = 2;
	private static final int MOTIONEVENT = 3;
	private static final int MOTIONEVENTDIRECT = 4;

	// 多点触控事件
	public static final int MULTITOUCHDOWN = 5;
	public static final int MULTITOUCHUP = 6;
	public static final int MULTITOUCHMOVE = 7;

	/**
	 * 判断接收到的消息是什么类型
	 */
	public static int whatEvent(Message.CommandCommon cmd) {
		int result = UNKNOWNEVENT;
		// Types 0 and 1 share a branch. With Arguments1 of 1 or 2 they are clicks; any other
		// Arguments1 makes them buttons. For example, Type 0 with Arguments1 5 gives BUTTONEVENT,
		// and Type 1 with Arguments1 2 gives CLICKEVENT. Types outside 0 to 6 stay UNKNOWNEVENT.
		switch (cmd.Type) {
			case 0 :
			case 1 :
				if (cmd.Arguments1 == 1) {
					result = CLICKEVENT;
				} else if (cmd.Arguments1 == 2) {
					result = CLICKEVENT;
				} else {
					result = BUTTONEVENT;
				}
				break;
			case 2 :
				result = MOTIONEVENT;
				break;
			case 3 :
				result = MOTIONEVENTDIRECT;
				break;
			case 4 :
				result = MULTITOUCHDOWN;
				break;
			case 5 :
				result = MULTITOUCHUP;
				break;
			case 6 :
				result = MULTITOUCHMOVE;
				break;
			default :
				break;
		}

		return result;
	}

	/**
	 * 分发事件
	 * 
	 * @param cmd
	 *            (客户端发过来的消息)
	 */
	public static boolean dispatchEvent(Message.CommandCommon cmd) {
		// 先判断是哪种事件
		int what = whatEvent(cmd);
		// Returns true for handled events, for events dropped because no handler is set, and for
		// unknown types alike. The dispose methods' own results are ignored.
		switch (what) {
			case BUTTONEVENT :
				disposeButtonEvent(cmd);
				break;

			case CLICKEVENT :
				disposeClickEvent(cmd);
				break;

			case MOTIONEVENT :
				disposeMouseEvent(cmd);
				break;

			// Types 2 and 3 both become mouse events. The raw Type is copied into MouseEvent.type,
			// so the handler can tell the two apart.
			case MOTIONEVENTDIRECT :
				disposeMouseEvent(cmd);
				break;

			case MULTITOUCHDOWN :
				disposeMultiTouchEvent(cmd);
				break;
			case MULTITOUCHUP :
				disposeMultiTouchEvent(cmd);
				break;
			case MULTITOUCHMOVE :
				disposeMultiTouchEvent(cmd);
				break;

			default :
				LOG.e(DBG, TAG, "unkown event type" + what);
		}

		return true;
	}

	/**
	 * 分发多点触控事件
	 * 
	 * @return false 如果多点触控对象为空,否则为true
	 */
	private static boolean disposeMultiTouchEvent(Message.CommandCommon cmd) {
		boolean result = true;
		// Holding the lock keeps Common.multiTouchImpl from being swapped while the event is
		// delivered.
		synchronized (Common.MultiTouchImplLock) {
			MultiTouchImpl multiTouchImpl = Common.multiTouchImpl;
			if (multiTouchImpl == null) {
				LOG.w(DBG, TAG, "multiTouchImpl is null");
				result = false;
			} else {
				MultiTouchEvent event = new MultiTouchEvent();
				// action receives the raw Type, so a down command arrives as 4 even though
				// whatEvent reported MULTITOUCHDOWN (5).
				event.action = cmd.Type;
				event.pointerCount = cmd.Arguments1;
				event.x = cmd.Arguments2;
				event.y = cmd.ExArguments1;
				multiTouchImpl.onMultiTouch(event);
			}
		}
		return result;
	}

	/**
	 * 分发物理(脉冲)按钮事件
	 * 
	 * @return true 发送成功 false 发送失败
	 */
	public static boolean disposeButtonEvent(Message.CommandCommon cmd) {
		boolean result = false;

		synchronized (Common.buttonEventImplLock) {
			ButtonEventImpl buttonEventImpl = Common.buttonEventImpl;

			if (buttonEventImpl == null) {
				LOG.w(DBG, TAG, "ButtonEventImpl is null");
			} else {
				ButtonEvent event = new ButtonEvent();

				// The button id is Arguments1 as a decimal string. For example, Type 0 with
				// Arguments1 5 yields buttonId "5" and action 1.
				event.buttonId = Integer.toString(cmd.Arguments1);

				// The mapping is inverted: Type 0 becomes action 1 and Type 1 becomes action 0.
				switch (cmd.Type) {
					case 0 :
						event.action = 1;
						break;
					case 1 :
						event.action = 0;
						break;
					default :
						LOG.e(DBG, TAG, "unknown key action" + cmd.Type);
						// Returning here releases the lock and gives false. Through dispatchEvent
						// this cannot happen, since only Types 0 and 1 are routed here; it is
						// reachable only by a direct call.
						return result;
				}
				buttonEventImpl.onButtonEvent(event);
				result = true;
			}
		}

		return result;
	}

	/**
	 * 分发键盘点击事件
	 * 
	 * @return true 发送成功 false 发送失败
	 */
	public static boolean disposeClickEvent(Message.CommandCommon cmd) {
		boolean result = true;

		synchronized (Common.MouseEventImplLock) {
			MouseEventImpl mouseImpl = Common.mouseEventImpl;

			if (mouseImpl == null) {
				LOG.w(DBG, TAG, "MouseEventImpl is null");
				result = false;
			} else {
				LOG.e(DBG, TAG, "disposeClickEvent: " + System.currentTimeMillis());
				MouseEvent event = new MouseEvent();
				// mouseType is 1 or 2 when the call comes through dispatchEvent; x and y are left
				// unset for clicks.
				event.type = cmd.Type;
				event.mouseType = cmd.Arguments1;
				mouseImpl.onMouseEvent(event);
			}
		}
		return result;
	}

	/**
	 * 分发鼠标移动的包
	 */
	public static boolean disposeMouseEvent(Message.CommandCommon cmd) {
		boolean result = true;

		synchronized (Common.MouseEventImplLock) {
			MouseEventImpl mouseImpl = Common.mouseEventImpl;

			if (mouseImpl == null) {
				LOG.w(DBG, TAG, "MouseEventImpl is null");
				result = false;
			} else {
				LOG.e(DBG, TAG, "disposeMouseEvent: " + System.currentTimeMillis());
				MouseEvent event = new MouseEvent();
				event.type = cmd.Type;
				// Arguments1 and Arguments2 are taken as the pointer coordinates.
				event.x = cmd.Arguments1;
				event.y = cmd.Arguments2;

				mouseImpl.onMouseEvent(event);
			}
		}
		return result;
	}

	/**
	 * 处理从客户端发送过来的消息
	 * 
	 * @param receiveData
	 *            接收到的数据
	 */
	public static boolean process(String from, byte[] receiveData, boolean writelog) {
		boolean result = false;
		Message.CommandCommon cmd = null;

		// Null or empty data, or a null sender, yields false without parsing anything.
		if (receiveData == null || receiveData.length < 1 || from == null) {
			return result;
		}

		// 解析数据，并依据协议类型分发出去进行处理
		try {
			cmd = (Message.CommandCommon) Message.parseMessage(receiveData, writelog);
			if (cmd == null) {
				LOG.e(DBG, TAG, "receive null data");
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		// 106: 手机端断开连接
		if (cmd.Type == 106) {
			LOG.d(DBG, TAG, "I Recive a phone named '" + from + "' has exit.");
			ConnectManager.diconnectDevice(from);
		} else {
			dispatchEvent(cmd);
			LOG.e(DBG, TAG, "dispatchEvent: " + System.currentTimeMillis());
		}
		// Returns true once a command has parsed, whether or not any handler accepted the event.
		result = true;
		return result;
	}
}
