/*
 * Obtains a configuration value through two chained SOAP calls. getconfig1 is sent SECRETKEY1 as
 * its key parameter and returns a key. That key, with SECRETKEY2 appended, is sent to getconfig2,
 * and getKey1 returns the key1 field of the reply. Empty replies or empty keys at either step
 * raise MyNetException.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ExceptionMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationJsonData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
	private static final String SECRETKEY1 = "YOUR_SECRET_KEY_1";
	private static final String SECRETKEY2 = "YOUR_SECRET_KEY_2";

	/**
	 * A JSON parse error here is only printed and returns null. getKey1 then reports it with the
	 * getConfig1empty message, not as a parse error.
	 */
	private static String getKey(Context context) throws MyNetException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", SECRETKEY1);
		String resultData = Android_SoapUtils.sendSoapReceiveData("getconfig1", params, context);
		if (resultData == null || "".equals(resultData)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.getConfig1empty));
		} else {

			resultData = OrganizationJsonData.getJsonData(resultData);
			String resultKey = null;
			try {
				JSONArray jay = new JSONArray(resultData);
				JSONObject jo = jay.getJSONObject(0);
				resultKey = jo.getString("key");
			} catch (JSONException e) {

				e.printStackTrace();
			}

			return resultKey;

		}
	}

	public static String getKey1(Context context) throws MyNetException {

		String key = getKey(context);
		if (key == null || "".equals(key)) {

			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.getConfig1empty));
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
			// The concatenation order matters: a returned key k is sent to getconfig2 as k
			// followed by SECRETKEY2.
			key += SECRETKEY2;
			params.put("key", key);
			String resultData = Android_SoapUtils.sendSoapReceiveData("getconfig2", params, context);
			if (resultData == null || "".equals(resultData)) {

				throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
			} else {

				resultData = OrganizationJsonData.getJsonData(resultData);
				String key1 = null;
				// Unlike getKey, a parse failure here throws MyNetException with parserJsonError.
				// A missing key1 field therefore fails loudly rather than returning null.
				try {
					JSONArray ja = new JSONArray(resultData);
					JSONObject jo = ja.getJSONObject(0);
					key1 = jo.getString("key1");

				} catch (JSONException e) {
					throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
				}

				return key1;
			}

		}

	}
}
