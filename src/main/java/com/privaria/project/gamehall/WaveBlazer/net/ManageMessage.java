/*
 * Sends two management requests through sendSoapReceiveData: one fetches a server push message and
 * one checks a Bluetooth value against a signature. Both extract a JSON array from the reply and
 * read errorcode from its first object. Code 100 means success and 200 the empty or negative case;
 * other codes go to ThrowPublicException.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.ServerPushMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ExceptionMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.MD5;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationJsonData;
import com.privaria.project.gamehall.WaveBlazer.utils.ThrowPublicException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageMessage {
	/**
	 * Reloaded from Configuration on each checkBluetooth call.
	 */
	private String key1;
	private Context context;
	
	public ManageMessage(Context context){
		this.context=context;
	}
	/**
     * 拉去服务器推送消息
     * @return
	 * @throws MyNetException 
     */
	public ServerPushMessage getServerPushMessage() throws MyNetException {
 		String data = Android_SoapUtils.sendSoapReceiveData("getmessage",null,context);

		if(data==null||"".equals(data)){
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
		}
		
		ServerPushMessage serverPushMessage=null;
		
 		String jsonData = OrganizationJsonData.getJsonData(data);
 
		try {

			JSONArray array = new JSONArray(jsonData);
			JSONObject getObject = array.getJSONObject(0);
			// 200 means no message is waiting and is reported as an exception rather than a null
			// return; 100 builds the message from "id" and "message".
			int code = getObject.getInt("errorcode");
 			 
		  
				if(code==200){
					throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.serverMsgEmpty));
				}else if(code==100){
  					 serverPushMessage = new ServerPushMessage(getObject.getInt("id"), getObject.getString("message"));
 				}else{
 					ThrowPublicException.throwsException(code, context);
 				}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
        
		return serverPushMessage;
	}
	
	
	/**
	 * 验证蓝牙合法性
	 * @param key2
	 * @return
	 * @throws MyNetException
	 */
	public  boolean checkBluetooth(String key2) throws MyNetException  {
		 key1 =Configuration.getKey1(context);
		
		 if(key1==null){
				throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.getConfig2empty));
		  }
		
		//序列号
		String	key=key1+key2;
		// Signature is the MD5 of key1 followed by the Bluetooth value, which is also sent
		// unhashed.
		String msg = MD5.getMD5(key);
		
		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("bluetooth", key2);
		requsetParams.put("sign", msg);
		
 		
		String data = Android_SoapUtils.sendSoapReceiveData("checkbluetooth", requsetParams, context);
		
		// An empty reply gets its own bluetoothError message rather than soapDataEmpty.
		if(data==null||"".equals(data)){
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.bluetoothError));
		}
		boolean isNSA=false;
		
		String jsonData = OrganizationJsonData.getJsonData(data);
 
		try {

			JSONArray array = new JSONArray(jsonData);
			JSONObject getObject = array.getJSONObject(0);
			int code = getObject.getInt("errorcode");
			// 100 means valid and 200 invalid; other codes go to ThrowPublicException, and the
			// result stays false if that does not throw.
			if(code==100){
				isNSA=true;
			}else if(code==200){
				isNSA=false;
			}else{  
			  ThrowPublicException.throwsException(code, context);
			}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
		return isNSA;
	}
 	

}
