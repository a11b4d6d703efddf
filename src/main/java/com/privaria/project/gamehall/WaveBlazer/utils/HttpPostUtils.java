package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostUtils {

	private static SharedPreferences settings;
	private static String uuid;
	private static String imei;
	private static String tmsi;
	public static String GAMEID;
	private static String vesion;
	private static String phoneModel;
	private static String mobilenumber;
	private static String vendor;
	private static boolean isSuccess = false;
	private static boolean isHaveComment = false;
	private static String comment;
	private static boolean ISDEBUG = true;


	private static final String ALLSYSTEMSETTING_PREFERENCES = "systemsetting";

	private static String URL_START  		= "http://203.0.113.10/userstatnew/startcount.php";
	private static String URL_INSTALL 	= "http://203.0.113.10/userstatnew/installcount.php";
	private static String URL_COMMENT  	= "http://203.0.113.10/userstatnew/comments.php";

	/** Points the statistics addresses at the server of the "server" setting. */
	public static void setServer(String server) {
		URL_START = server + "/userstatnew/startcount.php";
		URL_INSTALL = server + "/userstatnew/installcount.php";
		URL_COMMENT = server + "/userstatnew/comments.php";
	}
	
	private static final String TAG = HttpPostUtils.class.getSimpleName();
	
	public static boolean startCounts(Context context,String comment) {

		if ((comment != null) && (!("".equals(comment.trim())))) {
			isHaveComment = true;
			HttpPostUtils.comment = comment;
		} else {
			isHaveComment = false;
		}

		if (settings == null) {
			settings = context.getSharedPreferences(
					ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		}

		phoneModel = android.os.Build.MODEL;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		
		vesion = getVerName(context.getApplicationContext());

		mobilenumber = tm.getLine1Number();
		tmsi = tm.getSubscriberId();
		uuid = settings.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			setUUID(uuid);
		}
		
		vendor = android.os.Build.MANUFACTURER;
		
		new Thread() {
			@Override
			public void run() {

				ArrayList<BasicNameValuePair> al = new ArrayList<BasicNameValuePair>();
				al.add(new BasicNameValuePair("uuid", uuid));
				al.add(new BasicNameValuePair("imei", imei));
				al.add(new BasicNameValuePair("tmsi", tmsi));
				al.add(new BasicNameValuePair("gameid", GAMEID));
				al.add(new BasicNameValuePair("clientversion", vesion));
				al.add(new BasicNameValuePair("mobilemodel", phoneModel));
				al.add(new BasicNameValuePair("mobilenumber", mobilenumber));
				al.add(new BasicNameValuePair("vendor", vendor));
				if (isHaveComment) {
					al.add(new BasicNameValuePair("comments", HttpPostUtils.comment));
				}
				
				if (ISDEBUG) {
					Log.i(TAG,
							uuid + "||" + imei + "||" + tmsi + "||" + GAMEID
									+ "||" + vesion + "||" + phoneModel + "||"
									+ mobilenumber + "||" + vendor);
				}

				try {
					if (isHaveComment) {
						isSuccess = myHttpPost(URL_COMMENT, al);
					}else {
						if (!isInstalled()) {
							isSuccess = myHttpPost(URL_INSTALL, al);
							if (isSuccess) {
								 setInstalled();
							}
							if (ISDEBUG) 
								Log.i(TAG,"install count send");
						}else {
							Log.i(TAG,"start count send");
							isSuccess = myHttpPost(URL_START, al);
						}
					}
					
				}catch( Exception e){
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}.start();

		return isSuccess;
	}

	private static boolean isInstalled() {
		return settings.getBoolean("isFirstRun", false);
	}

	private static void setInstalled() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstRun", true);
		editor.commit();
	}

	private static void setUUID(String uuid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}

	private static boolean myHttpPost(String uri, ArrayList<BasicNameValuePair> data) {
		boolean result = false;
		try {
			HttpEntity entity = new UrlEncodedFormEntity(data, "UTF-8");
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			if (ISDEBUG) 
				Log.i(TAG, "response Code:"+response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode()==200)  result = true;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return result;
	}

	private static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
}
