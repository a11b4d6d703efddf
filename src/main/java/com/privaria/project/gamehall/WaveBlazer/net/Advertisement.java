/*
 * Fetches three kinds of advertisement data from a SOAP service and parses the JSON replies into
 * beans. Each get method calls Android_SoapUtils.sendSoapReceiveData_1 with a service method name
 * and no parameters. It throws MyNetException when the reply is null or empty, and otherwise
 * returns the reply after passing it through OrganizationJsonData.getJsonData. Callers hand that
 * string to the matching parser method, so each getX pairs with parserX. The Context given to the
 * constructor serves both the SOAP call and the error messages.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.GameDetailsAdsBean;
import com.privaria.project.gamehall.WaveBlazer.bean.InnerAdvertisementBean;
import com.privaria.project.gamehall.WaveBlazer.bean.RightAdvertisementBean;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ExceptionMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationJsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @注释: 网络返回的广告信息
 * 
 */
public class Advertisement {

	/**
	 * Passed to the SOAP helper and to ExceptionMessage, which builds error text from string
	 * resources.
	 */
	private Context context;

	public Advertisement(Context context) {

		this.context = context;
	}

	/**
	 * 获取为广告的相关消息
	 * 
	 * @return
	 * @throws MyNetException
	 */
	public String getInnerAdvertisementMessage() throws MyNetException {

		// Calls service method getandriodinnerad; an empty reply is treated as an error, not as
		// "no advertisement".
		String resultData = Android_SoapUtils.sendSoapReceiveData_1("getandriodinnerad", null, context);
		if (resultData == null || "".equals(resultData)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
		} else {
			resultData = OrganizationJsonData.getJsonData(resultData);
			return resultData;
		}
	}

	/**
	 * 解析为广告
	 * 
	 * @param jsonData
	 * @return
	 * @throws MyNetException
	 */
	public InnerAdvertisementBean parserInnerAdvertisement(String jsonData) throws MyNetException {

		// Only element 0 of the JSON array is read. For
		// [{"errorcode":100,"andriodinneradimg":"a.png","andriodinneradurl":"u"}] the bean gets
		// image a.png and url u. Any other errorcode returns null instead of throwing. Malformed
		// JSON, an empty array or a missing key becomes a MyNetException with the parserJsonError
		// message.
		InnerAdvertisementBean iab = null;
		try {
			JSONArray ja = new JSONArray(jsonData);
			JSONObject jo = ja.getJSONObject(0);

			int errorcode = jo.getInt("errorcode");
			if (errorcode == 100) {
				iab = new InnerAdvertisementBean(jo.getString("andriodinneradimg"), jo.getString("andriodinneradurl"));
			}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
		}
		return iab;
	}

	/**
	 * 返回右侧广告信息
	 * 
	 * @return
	 * @throws MyNetException
	 */
	public String getRightAdvertisementMesage() throws MyNetException {

		// Same flow as the inner advertisement, but against service method getandroidadmsg.
		String resultData = Android_SoapUtils.sendSoapReceiveData_1("getandroidadmsg", null, context);
		if (resultData == null || "".equals(resultData)) {

			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
		} else {
			resultData = OrganizationJsonData.getJsonData(resultData);
			return resultData;
		}
	}

	/**
	 * 解析右侧广告信息
	 * 
	 * @param jsonData
	 * @return
	 * @throws MyNetException
	 */
	public RightAdvertisementBean parserRightAdvertisement(String jsonData) throws MyNetException {

		// Passes adrcontent, url and adrimg to the constructor in that order. An errorcode other
		// than 100 yields null, and any JSON failure becomes a MyNetException.
		RightAdvertisementBean rab = null;
		try {
			JSONArray ja = new JSONArray(jsonData);
			JSONObject jo = ja.getJSONObject(0);
			int errorcode = jo.getInt("errorcode");
			if (errorcode == 100) {

				rab = new RightAdvertisementBean(jo.getString("adrcontent"), jo.getString("url"),
						jo.getString("adrimg"));
			}
		} catch (JSONException e) {

			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
		}
		return rab;
	}

	/**
	 * 游戏详情广告
	 * 
	 * @throws MyNetException
	 */
	public String getGameDetailsAds() throws MyNetException {

		// Calls service method getandriodinneradtwo; its reply is read by parserGameDetailsAds.
		String resultData = Android_SoapUtils.sendSoapReceiveData_1("getandriodinneradtwo", null, context);
		if (resultData == null || "".equals(resultData)) {

			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapDataEmpty));
		} else {
			resultData = OrganizationJsonData.getJsonData(resultData);
			return resultData;
		}
	}

	/**
	 * 解析：游戏详情广告
	 * 
	 * @param resultData
	 * @return
	 * @throws MyNetException
	 */
	public GameDetailsAdsBean parserGameDetailsAds(String resultData) throws MyNetException {

		// Parses the same way as parserInnerAdvertisement, using the same andriodinneradimg and
		// andriodinneradurl keys, but builds a GameDetailsAdsBean.
		GameDetailsAdsBean gdab = null;
		try {
			JSONArray ja = new JSONArray(resultData);
			JSONObject jo = ja.getJSONObject(0);
			int errorCode = jo.getInt("errorcode");
			if (errorCode == 100) {
				gdab = new GameDetailsAdsBean(jo.getString("andriodinneradimg"), jo.getString("andriodinneradurl"));

			}

		} catch (JSONException e) {

			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.parserJsonError));
		}

		return gdab;
	}
}
