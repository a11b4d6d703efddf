/*
 * Wraps three SOAP calls (login, logout and an online-status query) so that each one builds a
 * parameter map carrying an MD5 "sign", sends it through Android_SoapUtils, unwraps the reply with
 * OrganizationJsonData and reads "errorcode" from the first object of the returned JSON array.
 * Code 100 means success in each call; other codes become MyNetException, either directly or
 * through ThrowPublicException. The fields key1 and bean carry state from one call to the next, so
 * getUserOnlineStatus depends on login or logout having run first on the same instance.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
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

public class UserInfo {

    private Context context;
    
    /**
     * Refreshed from Configuration by login and logout; getUserOnlineStatus reuses whatever value
     * is left here instead of reading it again.
     */
    private String key1 = null;
    
    /**
     * Set by login on success and by logout from Common.USERBEAN; getUserOnlineStatus reads the
     * user id and sid from it.
     */
    private LoginBean bean = null;
    
    public UserInfo(Context context){
        super();
        this.context = context;
    }
    
    /**
     * Returns the LoginBean for errorcode 100 and also keeps it in the bean field, without writing
     * Common.USERBEAN. An empty key1 or an empty password fails before any network call is made.
     */
    public LoginBean login(String userName, String pwd) throws MyNetException{
        
        key1 = Configuration.getKey1(context);
        if (key1 == null || "".equals(key1)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.getConfig2empty));
        }
        
        if (pwd == null || "".equals(pwd)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.encryptError));
        }
        
        // The signature hashes a plain concatenation with no separator: for user "amy" and
        // password "p1", the hashed text is "amyp1" followed by key1.
        String sign = MD5.getMD5(userName+pwd+key1);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("username", userName);
        params.put("password", pwd);
        params.put("sign", sign);
        
        String data = Android_SoapUtils.sendSoapReceiveData("login", params, context);
        if (data == null || "".equals(data)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
        }
        
        String jsonData = OrganizationJsonData.getJsonData(data);
        
        try {
            JSONArray array = new JSONArray(jsonData);
            // An empty array or a missing key makes the org.json getters throw JSONException,
            // which is reported below as parserJsonError.
            JSONObject object = array.getJSONObject(0);
            int errorcode = object.getInt("errorcode");
            
            if (errorcode == 100){
                bean = new LoginBean(object.getInt("errorcode"), 
                        object.getString("userid"), 
                        object.getString("username"), 
                        object.getInt("userpoint"),
                        object.getString("sid"));
                return bean;
            }else if (errorcode == 201){                    //201 没有此用户
                throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.loginErrorUserName));
            }else if (errorcode == 202){                    //202  密码错误
                throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.loginErrorPwd));
            }else {
                // If this call returns instead of throwing, control leaves the if chain and the
                // method returns null.
                ThrowPublicException.throwsException(errorcode, context);
            }
            
        } catch (JSONException e) {
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
        }
        
        return null;
    }
    
    /**
     * Signs with the sid of the global Common.USERBEAN and key1. Returns true only for errorcode
     * 100, and throws for 200 and for an empty reply.
     */
    public boolean logout() throws MyNetException{
        
        key1 = Configuration.getKey1(context);
        bean = Common.USERBEAN;
        if (key1 == null || "".equals(key1)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.getConfig2empty));
        }
        
        if (bean == null){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.noLogin));
        }
        
        boolean result = false;
        String sid = bean.getSid();
        String sign = MD5.getMD5(sid+key1);
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("sid", sid);
        map.put("sign", sign);
        
        // The global user is cleared before the request is sent, so it stays cleared even when the
        // call below throws.
        Common.USERBEAN = null;
        
        String data = Android_SoapUtils.sendSoapReceiveData("logout", map, context);
        if (data == null || "".equals(data)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
        }
        
        String jsonData = OrganizationJsonData.getJsonData(data);
        try {
            JSONArray array = new JSONArray(jsonData);
            JSONObject object = array.getJSONObject(0);
            int responcode = object.getInt("errorcode");
             
            if (responcode == 100){
               result = true; 
            }else if (responcode == 200){
                throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.logoutError));
            }  else {
                ThrowPublicException.throwsException(responcode, context);
            }
        
        } catch (JSONException e) {
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
        }
        return result;
        
    }
    
    /**
     * Reuses the bean and key1 fields, so bean must have been set by an earlier login or logout on
     * this instance. Errorcode 100 gives true and 200 gives false.
     */
    public boolean getUserOnlineStatus() throws MyNetException{
        boolean result = false;
        
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // number.
        int userId = Integer.parseInt(bean.getUserId());
        String sid = bean.getSid();
        // userId is an int, so + writes out its decimal text: id 42 with sid "ab" hashes "42ab"
        // followed by key1.
        String sign = MD5.getMD5(userId + sid + key1);
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("userid", userId);
        map.put("sid", sid);
        map.put("sign", sign);
        
        String data = Android_SoapUtils.sendSoapReceiveData("getonlinestatus", map, context);
        if (data == null || "".equals(data)){
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
        }
        
        String jsonData = OrganizationJsonData.getJsonData(data);
        try {
            JSONArray array = new JSONArray(jsonData);
            JSONObject object = array.getJSONObject(0);
            
            int errorcode = object.getInt("errorcode");
            if (errorcode == 100){
                result = true;
            }else if (errorcode == 200){
                result = false;
            }else if (errorcode == 201){                    //201  没有登录信息
                throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.noLoginName));
            }else {
                // If ThrowPublicException returns without throwing, the result stays false.
                result = false;
                ThrowPublicException.throwsException(errorcode, context);
            }
        } catch (JSONException e) {
            throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
        }
        return result;
    }
    
    
}
