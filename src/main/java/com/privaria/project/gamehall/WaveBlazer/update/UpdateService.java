/*
 * Checks a server for a newer build when the service is created, if the network is available. A
 * background thread fetches JSON from Common.JSONDATAPATH and reads versioncode, apkurl,
 * versionname and introduce. If apkurl is non-empty and the server code is greater than the
 * installed versionCode, it broadcasts Common.DIALOGRECEIVER with these values in UpdateCommon
 * keys. stopSelf is called only after such a broadcast.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.NetWorkIsConnect;
import com.privaria.project.gamehall.WaveBlazer.utils.RequestServerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
	private static final String TAG = "JK_17StationGame_UpdateService";
	private static final boolean DBG = true;
	/**
	 * Static, so the last server version code read is shared by all instances.
	 */
	private static Integer versioncode;
	private String softname;
	private String apkurl;
	private String versionname;
	private String introduce;
	private int version;

	public UpdateService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (NetWorkIsConnect.theNetIsOK(this, true)) {
			// The HTTP request runs off the main thread; onCreate returns at once.
			new Thread() {
				public void run() {
					updateAPK();
				}
			}.start();
		}
	}

	/**
	 * 获取新版本信息，检测当前是否需要升级
	 */
	private void updateAPK() {
		String jsonContent = RequestServerUtil.getHttpResponse(Common.JSONDATAPATH);
		Log.e("jk", "jsonContent----" + jsonContent);
		LOG.i(DBG, TAG, "jsonContent---" + jsonContent);
		if (null != jsonContent) {
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; //获取当前版本号
				LOG.i(DBG, TAG, "当前版本号：" + version);
				// Wrapping the body in brackets lets it be read as element 0 of an array:
				// {"versioncode":12,...} becomes [{"versioncode":12,...}]. A body that is already
				// an array fails in getJSONObject.
				String tt = "[" + jsonContent + "]";// 把数据包装成一个json数据
				JSONArray jArray = new JSONArray(tt);
				JSONObject json = jArray.getJSONObject(0);
				if (json != null) {
					// A missing key throws JSONException, which is caught below, and no broadcast
					// is sent.
					versioncode = json.getInt("versioncode");
					apkurl = json.getString("apkurl");
					versionname = json.getString("versionname");
					introduce = json.getString("introduce");
					LOG.i(DBG, TAG, "versioncode：" + versioncode);
					if (apkurl != null && !"".equals(apkurl) ) {
						// The comparison is strict: installed 11 against server 12 sends the
						// prompt; equal codes do not.
						if(version < versioncode) { // 服务器版本号大于当前本地版本号 \ 即可更新
							// The file name is the URL's last path segment, so a URL ending in
							// /files/game.apk gives game.apk.
							softname = apkurl.substring(apkurl.lastIndexOf('/') + 1);

							Bundle bundle = new Bundle();
							bundle.putString(UpdateCommon.APKURL, apkurl);
							bundle.putString(UpdateCommon.VERSIONNAME, versionname);
							bundle.putString(UpdateCommon.INTRODUCE, introduce);
							bundle.putString(UpdateCommon.SOFTNAME, softname);
							bundle.putInt(UpdateCommon.VERSION, version);
							bundle.putInt(UpdateCommon.NEWVERSION, versioncode);

							// DialogReceiver opens the prompt that fits the update setting.
							Intent update_intent = new Intent(Common.DIALOGRECEIVER);
							update_intent.putExtras(bundle);
							sendBroadcast(update_intent);
							LOG.e(DBG, TAG,"send DIALOGRECEIVER");
							stopSelf();
						}
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
