/*
 * Client calls to a game hall's account and payment server. Each public call builds a parameter
 * map and signs it with an MD5 of selected values concatenated in a fixed order and followed by
 * KEY. It sends the map through Android_SoapUtils under a named operation, unwraps the reply with
 * OrganizationJsonData and reads a JSON array whose first object may carry an errorcode, where 100
 * means success. TVLogin must run first: it identifies the device by brand, model, product and MAC
 * address and stores the resulting LoginBean in Common.USERBEAN, which the user-scoped calls read
 * and refuse to proceed without. Empty replies, parse errors and non-success codes surface as
 * MyNetException.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.BuyList;
import com.privaria.project.gamehall.WaveBlazer.bean.ExchangeList;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.bean.RechargeBean;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.ExceptionMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MD5;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationJsonData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo  {
	/**
	 * Passed as the first argument to each LOG call in this class.
	 */
	private static final boolean DBG = true;
	private final static String TAG = PayInfo.class.getSimpleName();
	/**
	 * Static, so each new PayInfo replaces the context held for the whole class.
	 */
	private static Context mContext;
	public PayInfo(Context context){
		mContext = context;
	}
	/**
	 * Appended last to every string hashed into a sign parameter, so changing this public,
	 * non-final value changes every signature the class sends.
	 */
	public static String KEY="YOUR_SIGN_KEY";
	/**
	 * Action of the intent sent after refreshBalance reads a balance; the amount travels as a
	 * double extra under the BALANCE key.
	 */
	public static final String BALANCE_CHANGE_BROADCAST = "com.privaria.project.gamehall.WaveBlazer.net.balance.change";
	public static final String BALANCE = "balance";
	
	/**
	 * Key of the server result code read by checkError, gameChange, buyGame and the order and
	 * callback calls; 100 means success.
	 */
	private static final String ERROR_CODE = "errorcode";
	/**
	 * Values sent as call_back to Getcallbackurl, picked by getRechargetSuccessNotifyUrl and
	 * getRechargetNotifyUrl respectively.
	 */
	private static final String RECHARGE_SUC_CALL_BACK_TYPE="game";
	private static final String RECHARGE_CALL_BACK_TYPE = "alipay";

	/**
	 * Takes tvuserinfo from the first reply object as the user name and publishes the new
	 * LoginBean through Common.USERBEAN; a reply without that key becomes a parserJsonError
	 * MyNetException.
	 */
	public static LoginBean TVLogin(Context con) throws MyNetException{
		try {
			JSONObject obj = TVLoginGetJson(con);
			String userName = obj.getString("tvuserinfo");
			LoginBean lb = new LoginBean(userName);
			// Shared login state; every user-scoped method below checks it before contacting the
			// server.
			Common.USERBEAN = lb;
			return lb;
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Collects device identity, signs it and calls TVuserlog, returning the first reply object
	 * once checkError accepts it.
	 */
	public static JSONObject TVLoginGetJson(Context con) throws MyNetException {
		String tvmanufactory = android.os.Build.BRAND;
		String tvmodel = android.os.Build.MODEL;
		String tvmac = getHardwareAddress();
		String tvproduct = android.os.Build.PRODUCT;
		// A device whose PRODUCT equals this build value reports the fixed manufacturer string
		// instead of its BRAND, and the replacement also enters the signature.
		if(tvproduct!=null&&"dexin_vortex".equals(tvproduct)){
			tvmanufactory="station";
		}
		// Any null or empty identifier aborts before a request is sent; this includes a device
		// where all three MAC lookups in getHardwareAddress came back empty.
		if(tvmanufactory==null||tvmodel==null||tvmac==null||tvproduct==null
				||tvmanufactory.length()<1||tvmodel.length()<1||tvmac.length()<1||tvproduct.length()<1){
			LOG.e(DBG, TAG, "TVLogin --->tvmanufactory="+tvmanufactory+"tvmodel="+tvmodel+"tvmac="+tvmac+"tvproduct="+tvproduct);
			throw new MyNetException("设备数据异常");
		}
		// Only the manufacturer is lowercased, and before signing, so the sign and the
		// tvmanufactory parameter carry identical text.
		tvmanufactory=tvmanufactory.toLowerCase();
		// Hash order is manufacturer, model, product, MAC, then KEY, which differs from the order
		// the parameters are inserted; the MAC is hashed exactly as getHardwareAddress returned
		// it.
		String sign = MD5.getMD5(tvmanufactory + tvmodel + tvproduct+tvmac+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tvmanufactory", tvmanufactory);
		params.put("tvmodel", tvmodel);
		params.put("tvproduct", tvproduct);
		params.put("tvmac", tvmac);
		params.put("sign", sign);

		String data = Android_SoapUtils.sendSoapReceiveData_1("TVuserlog", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		// An empty unwrapped payload is reported as an account error, not a parse error.
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		try {
			JSONArray ja = new JSONArray(jsonData);
			// A non-100 errorcode throws from checkError, so reaching the return means success.
			if (checkError(con, ja)) {
				return ja.getJSONObject(0);
			}
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
		return null;
	}
	public static void rechargeByAlipay(final Context con,double money){
		
	}
	/**
	 * Fetches the signed-in user's balance from Balance, stores it with setUserPoint and
	 * broadcasts it, so listeners and Common.USERBEAN agree. Example: a reply [{"money":12.5}]
	 * returns 12.5 and sends an intent carrying 12.5 under balance.
	 */
	public static double refreshBalance(Context con) throws MyNetException{
		LoginBean loginUser = Common.USERBEAN;
		// Same test as checkLogin, but it throws a user_no_login message instead of returning
		// false.
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String userName = loginUser.getUserName();
		
		
		// The balance and list calls sign only the user name: the MD5 of the name immediately
		// followed by KEY.
		String sign = MD5.getMD5(userName+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("sign", sign);
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("Balance", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		double balance;
		try {
			JSONArray array = new JSONArray(jsonData);
			// The return value is not needed, because checkError either returns true or throws, so
			// a non-100 code never reaches the money read.
			checkError(con,array);
			JSONObject obj = array.getJSONObject(0);
			balance = obj.getDouble("money");
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
		// The user is updated only after the reply has parsed completely, so a failed call leaves
		// the old point value in place.
		loginUser.setUserPoint(balance);
		refreshBalance(con,balance);
		return balance;
	}
	
	/**
	 * Broadcast through the caller's Context, so receivers registered for BALANCE_CHANGE_BROADCAST
	 * get the new value as a double extra.
	 */
	private static void refreshBalance(Context con, double balance) {
		Intent it = new Intent(BALANCE_CHANGE_BROADCAST);
		it.putExtra(BALANCE, balance);
		con.sendBroadcast(it);
	}
	/**
	 * Builds one RechargeBean per array element from chongzhi_log. Every key read is required, so
	 * one element missing user_id, user_money, change_time or change_desc fails the whole call
	 * with parserJsonError; change_time and change_desc fill the recharge time and description.
	 */
	public static ArrayList<RechargeBean> getRecharge_Log(Context con) throws MyNetException{
		
		LoginBean loginUser = Common.USERBEAN;
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String username = loginUser.getUserName();
		
		
		String sign = MD5.getMD5(username+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("sign", sign);
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("chongzhi_log", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		try {
			ArrayList<RechargeBean> recharge_logs = new ArrayList<RechargeBean>();
			JSONArray array = new JSONArray(jsonData);
			// checkError inspects only element 0; when that element has no errorcode, the array is
			// taken as records, starting with that same element.
			if(checkError(con,array)){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					RechargeBean recharge_log = new RechargeBean();
					recharge_log.setUser_id(obj.getString("user_id"));
					recharge_log.setUser_money(obj.getDouble("user_money"));
					recharge_log.setRecharge_time(obj.getString("change_time"));
					recharge_log.setRecharge_desc(obj.getString("change_desc"));
					recharge_logs.add(recharge_log);
				}
			}
			return recharge_logs;
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Same flow as getRecharge_Log against buy_list, filling the BuyList fields directly, with
	 * order_amount read as a double and is_paid as an int.
	 */
	public static ArrayList<BuyList> getBuyList(Context con) throws MyNetException{
		LoginBean loginUser = Common.USERBEAN;
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String username = loginUser.getUserName();
		
		
		String sign = MD5.getMD5(username+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("sign", sign);
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("buy_list", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		ArrayList<BuyList> buy_lists = new ArrayList<BuyList>();
		try {
			JSONArray array = new JSONArray(jsonData);
			if(checkError(con,array)){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					BuyList buy_list = new BuyList();
					buy_list.log_id = obj.getString("log_id");
					buy_list.order_id = obj.getString("order_id");
					buy_list.order_amount = obj.getDouble("order_amount");
					buy_list.order_type=obj.getString("order_type");
					buy_list.is_paid=obj.getInt("is_paid");
					buy_lists.add(buy_list);
				}
			}
			return buy_lists;
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Decides success from the first array element only. A missing errorcode or errorcode 100
	 * gives true, and any other code throws with the text error: followed by the code, e.g.
	 * error:101. An empty array or a non-object first element is reported as parserJsonError, so
	 * the method never returns false.
	 */
	private static boolean checkError(Context con, JSONArray jsonData) throws MyNetException{
		boolean res = false;
		try {
			JSONObject obj = jsonData.getJSONObject(0);
			if(obj.has(ERROR_CODE)){
				int errorcode = obj.getInt(ERROR_CODE);
				switch (errorcode) {
				// 成功
				case 100:
					res = true;
					break;
	
				default:
					throw new MyNetException("error:"+errorcode);
				}
			}else{
				res = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
		return res;
	}
	/**
	 * Like the other list calls, against Exchange_list, except that game_paid is optional and set
	 * only when present; user_id, user_money, change_time and change_desc remain required.
	 */
	public static ArrayList<ExchangeList> getExchangeList(Context con) throws MyNetException{
		LoginBean loginUser = Common.USERBEAN;
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String username = loginUser.getUserName();
		
		
		String sign = MD5.getMD5(username+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("sign", sign);
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("Exchange_list", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		try {
			JSONArray array = new JSONArray(jsonData);
			if(!checkError(con,array)){
				throw new MyNetException(
						ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
			}
			ArrayList<ExchangeList> exchange_lists = new ArrayList<ExchangeList>();
			
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					ExchangeList exchange_list = new ExchangeList();
					exchange_list.setUser_id(obj.getString("user_id"));
					exchange_list.setUser_money(obj.getDouble("user_money"));
					exchange_list.setChange_time(obj.getString("change_time"));
					exchange_list.setChange_desc(obj.getString("change_desc"));
					if(obj.has("game_paid")){
						exchange_list.setGame_paid(obj.getInt("game_paid"));
					}
					exchange_lists.add(exchange_list);
				}
		
			return exchange_lists;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	//返回服务器的errorcode, 100 成功
	public static int gameChange(Context con,int gameid,double gameirmb) throws MyNetException{
		// Returns the server's errorcode without calling checkError, so non-100 codes come back to
		// the caller instead of being thrown; only a missing errorcode or an empty array becomes
		// parserJsonError.
		LoginBean loginUser = Common.USERBEAN;
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String username = loginUser.getUserName();
		
		
		// Numbers are concatenated as Java renders them: user tom, gameid 12 and gameirmb 5 hash
		// tom125.0 followed by KEY, and gameirmb is sent as the same 5.0 text.
		String sign = MD5.getMD5(username+gameid+gameirmb+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("sign", sign);
		params.put("gameid", gameid);
		params.put("gameirmb", gameirmb+"");
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("game_exchange", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		try {
			JSONArray array = new JSONArray(jsonData);
			JSONObject obj = array.getJSONObject(0);
			int resultcode = obj.getInt(ERROR_CODE);
			return resultcode;
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Records a purchase through buy_log, hashing username, gameid, irmb, type and KEY in that
	 * order. A non-100 code throws from checkError and a reply without errorcode fails at getInt,
	 * so the call ends in true or a MyNetException.
	 */
	public static boolean buyGame(Context con,String gameid,double irmb,int type) throws MyNetException  {
		LoginBean loginUser = Common.USERBEAN;
		if(loginUser==null||loginUser.getUserName()==null||loginUser.getUserName().length()<1){
			throw new MyNetException(con.getString(R.string.user_no_login));
		}
		String username = loginUser.getUserName();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("gameid", gameid);
		params.put("irmb", irmb+"");
		params.put("type", type);
		String sign = MD5.getMD5(username+gameid+irmb+type+KEY);
		params.put("sign", sign);
		

		String data = Android_SoapUtils.sendSoapReceiveData_1("buy_log", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if(jsonData==null||jsonData.length()<1){
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.accountError));
		}
		try {
			JSONArray array = new JSONArray(jsonData);
			checkError(con,array);
			JSONObject obj = array.getJSONObject(0);
			return obj.getInt(ERROR_CODE) == 100;
			
		} catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Asks getorderid for an order id for a recharge of money by the given name, which is taken
	 * from the argument rather than Common.USERBEAN. Unlike checkError, this requires errorcode to
	 * be present and exactly 100, otherwise the message is error:errorcode= followed by the code.
	 */
	public static String getRechargetOutTradeNo(Context con,double money,String userName) throws MyNetException {
		if(userName==null||userName.length()<1){
			throw new MyNetException(
					con.getString(R.string.user_name_error));
		}
		String sign = MD5.getMD5(userName+money+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("irmb", money+"");
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData_1("getorderid", params, con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if(jsonData==null||jsonData.length()<1){
				throw new MyNetException(
						ExceptionMessage.getExceptionMsg(con, R.string.accountError));
			}
			JSONArray array = new JSONArray(jsonData);
			JSONObject obj = array.getJSONObject(0);
			int resultcode = obj.getInt(ERROR_CODE);
			if(resultcode!=100){
				throw new MyNetException(
						"error:errorcode="+resultcode);
			}
			String orderid = obj.getString("orderid");
			return orderid;
		} catch (MyNetException e) {
			throw e;
		}catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Sends a source string to Getsgin and returns the aliapaysign field from the reply; the
	 * request itself is signed with the MD5 of sourcestring followed by KEY, and errors are
	 * handled as in getRechargetOutTradeNo.
	 */
	public static String getRechargetAlipaySign(Context con,
			String sourcestring) throws MyNetException {
		String sign = MD5.getMD5(sourcestring+KEY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sourcestring", sourcestring);
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData_1("Getsgin", params, con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if(jsonData==null||jsonData.length()<1){
				throw new MyNetException(
						ExceptionMessage.getExceptionMsg(con, R.string.accountError));
			}
			JSONArray array = new JSONArray(jsonData);
			JSONObject obj = array.getJSONObject(0);
			int resultcode = obj.getInt(ERROR_CODE);
			if(resultcode!=100){
				throw new MyNetException(
						"error:errorcode="+resultcode);
			}
			String aliapaysign = obj.getString("aliapaysign");
			return aliapaysign;
		} catch (MyNetException e) {
			throw e;
		}catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * Non-throwing form of the login guard: true only when Common.USERBEAN holds a non-empty user
	 * name.
	 */
	public static boolean checkLogin() {
		LoginBean loginUser = Common.USERBEAN;
		return loginUser!=null&&loginUser.getUserName()!=null&&loginUser.getUserName().length()>=1;
	}
	/**
	 * Uses callback type alipay; the private overload performs the request.
	 */
	public static String getRechargetNotifyUrl(Context con,
			String orderid, double iRMB) throws MyNetException {
		return getRechargetNotifyUrl(con, orderid, iRMB, RECHARGE_CALL_BACK_TYPE);
	}
	/**
	 * Same request with callback type game.
	 */
	public static String getRechargetSuccessNotifyUrl(Context con,String orderid, double iRMB) throws MyNetException{
		return getRechargetNotifyUrl(con, orderid, iRMB, RECHARGE_SUC_CALL_BACK_TYPE);
	}
	/**
	 * Reads callbackurl from Getcallbackurl for an order and amount; the sign hashes orderid, the
	 * amount text, the call type and KEY, e.g. order A1, 10.0 and alipay hash A110.0alipay
	 * followed by KEY. Errors are handled as in getRechargetOutTradeNo.
	 */
	private static String getRechargetNotifyUrl(Context con,String orderid, double iRMB,String calltype) throws MyNetException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderid);
		params.put("iRMB", iRMB+"");
		params.put("call_back", calltype);
		String sign = MD5.getMD5(orderid+iRMB+calltype+KEY);
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData_1("Getcallbackurl", params, con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if(jsonData==null||jsonData.length()<1){
				throw new MyNetException(
						ExceptionMessage.getExceptionMsg(con, R.string.accountError));
			}
			JSONArray array = new JSONArray(jsonData);
			JSONObject obj = array.getJSONObject(0);
			int resultcode = obj.getInt(ERROR_CODE);
			if(resultcode!=100){
				throw new MyNetException(
						"error:errorcode="+resultcode);
			}
			String callbackurl = obj.getString("callbackurl");
			return callbackurl;
		} catch (MyNetException e) {
			throw e;
		}catch (JSONException e) {
			throw new MyNetException(
					ExceptionMessage.getExceptionMsg(con, R.string.parserJsonError));
		}
	}
	/**
	 * 本函数用来通过WifiManager获取当前系统的mac地址.
	 */
	private static String getLocalMacAddress(Context con) {
		// Returns null when the Wi-Fi service or its connection info is unavailable, otherwise
		// whatever MAC text WifiInfo reports.
		WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		if(wifi!=null){
			WifiInfo info = wifi.getConnectionInfo();
			if(info!=null){
				return info.getMacAddress();
			}
		}
		return null;
	}
	/**
	 * 获取mac地址.
	 * 当ETH有数据的时候返回ETH的. 否则返回 WLAN的.
	 * 当两个都没数据的时候. 通过网络接口读取eth0的.
	 */
	private static String getHardwareAddress(){
		// Both sysfs reads run before choosing, so both values get logged. eth0 wins whenever it
		// is non-empty, then wlan0, then the NetworkInterface scan, whose null makes
		// TVLoginGetJson reject the device.
		String mac_eth0 = getMacAddress(true);
		String mac_wlan0 = getMacAddress(false);
		LOG.d(DBG, TAG, "THE ETH MAC ADDRESS IS :"+mac_eth0+";  And THE WLAN MAC ADDRESS IS :"+mac_wlan0);
		if(mac_eth0!=null&&mac_eth0.length()>0){
			return mac_eth0;
		}else if(mac_wlan0!=null&&mac_wlan0.length()>0){
			return mac_wlan0;
		}else{
			LOG.e(DBG, TAG, "I CAN NOT GET MAC ADDRESS BY READ THE PATH OF SYSTEM");
			// 当两个都没有数据的时候. 用getMacAddress1去获取.
			return getMacAddress1();
		}
		}
	/**
	 * Scans network interfaces for one named eth0 in any letter case and formats its hardware
	 * address. It returns null when none is found, when the address is empty, or when the scan
	 * throws anything, Errors included.
	 */
	private static String getMacAddress1(){
		String getHardwareAddressName = null;
		String macAddress = null;
		try {
 
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();
				getHardwareAddressName = nif.getName();
				if (getHardwareAddressName != null && getHardwareAddressName.compareToIgnoreCase("eth0") == 0) {
					// 获取mac地址  
					byte[] bMacAddress = nif.getHardwareAddress();
					StringBuffer macAddressBuffer = new StringBuffer();
					if (bMacAddress != null && bMacAddress.length != 0) {
						for (int i = 0; i < bMacAddress.length; i++) {
							// Each byte becomes two uppercase hex digits, with a colon before
							// every byte after the first; negative bytes print as unsigned, so
							// bytes 0x0a and -1 give 0A:FF.
							macAddressBuffer.append((i == 0 ? "" : ":")
									+ String.format("%02X", bMacAddress[i]));
						}
						macAddress = macAddressBuffer.toString();
						LOG.i(DBG,TAG, "getHardwareAddress ethname=" + getHardwareAddressName
								+ "  MAC = " + macAddress);
						return macAddress;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return macAddress;
		}catch(Error error){
			error.printStackTrace();
			return macAddress;
		}
		LOG.i(DBG, TAG, "can't get eth0's mac address.");
		return macAddress;
		

	}
	

	 /**
	  * 获得mac地址 <br/>
	  * true 读取eth0的MAC地址,否则读取wlan0的
	  */
	private static String getMacAddress(boolean ETH) {
		// Reads and trims the first line of the sysfs address file for eth0 or wlan0. A missing or
		// unreadable file or an I/O failure only logs and yields null, which lets
		// getHardwareAddress fall through to its next source.
		String path;
		String result = null;
		if (ETH) {
			path = "/sys/class/net/eth0/address";
		} else
			path = "/sys/class/net/wlan0/address";
		File adressFile = new File(path);
		if (adressFile.exists()) {
			if (adressFile.canRead()) {
				BufferedReader reader;
				try {
					reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(adressFile)));
					String tmp = reader.readLine();
					reader.close();
					result = tmp.trim();
				} catch (FileNotFoundException e) {
					LOG.e(DBG, TAG, "FileNotFoundException : " + e);
					e.printStackTrace();
				} catch (IOException e) {
					LOG.e(DBG, TAG, "IOException : " + e);
					e.printStackTrace();
				}
			} else {
				LOG.e(DBG, TAG, "FILE CANT NOT READ");
			}
		} else {
			LOG.e(DBG, TAG, "FILE IS EXISTS");
		}
		return result;
	}

}
