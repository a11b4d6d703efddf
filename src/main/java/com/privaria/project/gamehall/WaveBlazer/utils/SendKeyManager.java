package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;

import com.andlisoft.station.jni.KeyBoardParseJni;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.SendKeyInfoToBaseImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.SendKeyInfoToShareUidGameImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaces.ISendKeyInfo;

/**
 * 系统的按键消息管理类   按照 传递过来的参数  选择性的 创建对应的按键发送对象
 *
 */


public class SendKeyManager {
	
	private final static String TAG = "SendKeyManager";
	private ISendKeyInfo sendKeyInfo = null;
	private final static boolean DBG = true;


	/**
	 * SendKeyInfoToBaseImpl 或 SendKeyInfoToShareUidGameImpl 的回调方法  发送键值方法
	 * 参考说明   具体参照 具体的接口实现类的说明
	 * @param keycode
	 * @param action
	 * @param type
	 * @param device_id
	 * @param packageName
	 */
	public void sendKeyInfoMethod(int keycode,int action,int type,int device_id , String packageName){		
		if (sendKeyInfo != null) {
			sendKeyInfo.sendKeyInfoMethod(keycode,action,type,device_id, packageName);
		}
	} 
	
	
	/**
	 * 按照 type 选择按键发送实现
	 * @param type 
	 * true 表示 使用 SendKeyInfoToBaseImpl
	 * false 表示 使用 SendKeyInfoToShareUidGameImpl
	 * @param keyBoardParseJni 
	 *  JNI 的上下文对象
	 */
	public SendKeyManager(boolean type,KeyBoardParseJni keyBoardParseJni,Context context){
		
		LOG.d(DBG, TAG,"type "+type);
		
		if (type) {
			sendKeyInfo = new SendKeyInfoToBaseImpl(keyBoardParseJni);
			LOG.d(DBG, TAG,"创建  "+"SendKeyInfoToBaseImpl 对象成功!");
		}else {
			sendKeyInfo = new SendKeyInfoToShareUidGameImpl(context);
			LOG.d(DBG, TAG,"创建  "+"SendKeyInfoToShareUidGameImpl 对象成功!");
		}
	}
	
	
}
