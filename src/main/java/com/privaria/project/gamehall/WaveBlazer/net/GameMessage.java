/*
 * Wraps the game-hall server requests for categories, game lists, purchases, goods details and
 * phone control templates. Each is a blocking method that builds a parameter map and sends it
 * through Android_SoapUtils under an operation name. It then pulls JSON or XML out of the reply
 * and maps it into beans. Signed requests add a "sign" parameter: the MD5 of request fields joined
 * with KEY, or with key1 from Configuration. Empty replies and parse failures are rethrown as
 * MyNetException, with a localized message looked up through the static context that each
 * constructor call replaces.
 */
package com.privaria.project.gamehall.WaveBlazer.net;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.CategorySumAndUpdateTime;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GoodsDetailBean;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.bean.PaidGameListBean;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ExceptionMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.MD5;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationJsonData;
import com.privaria.project.gamehall.WaveBlazer.utils.OrganizationXmlData;
import com.privaria.project.gamehall.WaveBlazer.utils.ThrowPublicException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameMessage {
	/**
	 * Logged-in user; getGamePaidList reads its sid and user name and refuses to run when it is
	 * null.
	 */
	private LoginBean bean;
	/**
	 * Static so the static parsers can build error messages; it is shared by all instances and
	 * overwritten by each new GameMessage.
	 */
	private static Context context;
	/**
	 * Appended to the plain-field signatures in getGameType, getGameList and checkPaidGoods before
	 * hashing.
	 */
	public static String KEY = "YOUR_SIGN_KEY";
	/**
	 * Sent as the "brand" parameter and prefixed to the category signatures.
	 */
	public static int BRAND = 16;

	public GameMessage(LoginBean bean, Context context) {
		this.bean = bean;
		GameMessage.context = context;
	}

	/**
	 * Holds the last error code read by getGoodsDetail; the other methods use local variables of
	 * the same name.
	 */
	private int code;
	/**
	 * Reloaded from Configuration on each getGamePaidList call, which fails when it is null.
	 */
	private String key1;

	 
	/**
	 * Returns a category's item count and last update time, or null when no JSON can be extracted;
	 * the first array element must carry "num" and "updatetime".
	 */
	public CategorySumAndUpdateTime getCategorysNum(int categoryId) throws MyNetException {
		CategorySumAndUpdateTime categorySumAndUpdateTime = null;

		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("categoryid", categoryId);
		requsetParams.put("brand", BRAND);

		String data = Android_SoapUtils.sendSoapReceiveData_1("getcategorysnum", requsetParams, context);
		if (data == null || "".equals(data)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
		}
		String jsonData = OrganizationJsonData.getJsonData(data);
		
		try {
			if (jsonData != null && !"".equals(jsonData)) {
				JSONArray array = new JSONArray(jsonData);
				JSONObject getObject = array.getJSONObject(0);
				categorySumAndUpdateTime = new CategorySumAndUpdateTime();

				String time = getObject.getString("updatetime");
				// The literal text "null" marks a category never updated and maps to 0 instead of
				// a parse error.
				if (time == null || "null".equals(time)) {
					categorySumAndUpdateTime.setUpdateTime(0);
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Parsed in the device's default time zone, so the stored epoch milliseconds
					// depend on that zone.
					Date date = simpleDateFormat.parse(time);
					categorySumAndUpdateTime.setUpdateTime(date.getTime());
				}
 
				int categorySum = getObject.getInt("num");
				categorySumAndUpdateTime.setCategorySum(categorySum);
			}

		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}catch (ParseException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserTimeError));
		}
		return categorySumAndUpdateTime;
	}
 

/**
 * 
 * @return
 * @throws MyNetException
 */
 public List<CategoryBean> getGameType() throws MyNetException {
		// 序列号
		String key = BRAND + KEY;
		// Signature is the MD5 of the brand number followed by KEY, e.g. "16" then KEY as one
		// string.
		String msg = MD5.getMD5(key);

		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("brand", BRAND);
		requsetParams.put("sign", msg);
		String data = Android_SoapUtils.sendSoapReceiveData_1("getcategorys",
				requsetParams, context);

		if (data == null || "".equals(data)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));

		}
		
		String jsonData = OrganizationJsonData.getJsonData(data);

		List<CategoryBean> getListData = null;
 
		if (jsonData != null && !"".equals(jsonData)) {
			try {
 				JSONArray array = new JSONArray(jsonData);
				JSONObject getObject = array.getJSONObject(0);
				int code = getObject.getInt("errorcode");

				// Only errorcode 100 yields a list; any other code returns null without an
				// exception.
				if (code == 100) {

					// Passes the whole JSON text, which the helper parses again to reach its
					// "data" field.
					getListData = getGameNameOrPicturePath(jsonData);
 				}
			} catch (JSONException e) {
				throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
			}

		}
 		return getListData;
	}

	/**
	 *  解析json分类列表数据
	 * @param jsonData
	 * @return
	 */
	private List<CategoryBean> getGameNameOrPicturePath(String jsonData) throws MyNetException  {
  		List<CategoryBean> getListData;
 		try {

			JSONArray array = new JSONArray(jsonData);
			JSONObject getObject = array.getJSONObject(0);
			// The category array is read as text from "data" and parsed as its own JSONArray.
			String data = getObject.getString("data");
 			getListData = new ArrayList<CategoryBean>();

			JSONArray dataArray = new JSONArray(data);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject myObject = dataArray.getJSONObject(i);
				long time = 0;

				String timeString = myObject.getString("updatetime");
				// An empty updatetime leaves time at 0; the text "null" is not special-cased here
				// and would fail with parserTimeError.
				if (timeString != null && !"".equals(timeString)) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = simpleDateFormat.parse(timeString);
					time = date.getTime();

				}
  
				// All four fields are required; a missing one raises JSONException and aborts the
				// whole list.
				CategoryBean bean = new CategoryBean(myObject.getInt("categoryid"),
						myObject.getString("categoryname"),
						myObject.getString("categoryimagex1"),
						myObject.getString("categoryimagex2"), time);
				getListData.add(bean);

			}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}catch(ParseException e){
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserTimeError));
		}
		return getListData;
	}


/**
 * 
 * @param categoryId
 * @param offset
 *            ---偏移量
 * @param length
 *            ---每次获取数量
 * @return
 * @throws MyNetException
 */
	public List<GameListBean> getGameList(int categoryId, int offset, int length)
			throws MyNetException {
		// 序列号
		String key = String.valueOf(BRAND) + categoryId + KEY;
		// The brand is turned into a String first so the joining is textual: brand 16 and category
		// 3 give "163" plus KEY, whereas 16 + 3 would sum to 19.
		String msg = MD5.getMD5(key);
		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("brand", BRAND);
		requsetParams.put("categoryid", categoryId);
		requsetParams.put("offset", offset);
		requsetParams.put("length", length);
		requsetParams.put("sign", msg);
		
		// The reply is reduced to its XML part rather than JSON, unlike the category requests.
		String data = Android_SoapUtils.sendSoapReceiveData_1("getgamelist", requsetParams, context);
		if (data == null || "".equals(data)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
 		}
		
		// 获取xml类型的数据
		String xmlData = OrganizationXmlData.getxmlData(data);
		
		List<GameListBean> getListData = null;
		if (xmlData != null && !"".equals(xmlData)) {
			getListData = getParserGameListXML(categoryId, offset, length,
					xmlData);
		}
		return getListData;
	}

	/**
	 * 
	 * @param categoryId
	 * @param offset
	 * @param length
	 * @param xmlData
	 * @return
	 * @throws MyNetException
	 */
	private static List<GameListBean> getParserGameListXML(int categoryId, int offset, int length,
			String xmlData) throws MyNetException {
	
		List<GameListBean> beans = null;

		try {
			// A payload with no "item" text at all returns null rather than an empty list.
			if (xmlData.indexOf("item") != -1) {
				GameListBean itemGamelist = null;
				beans = new ArrayList<GameListBean>();

				StringReader reader = new StringReader(xmlData);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(reader);
				int type = parser.getEventType();

				// Each item start tag opens a new bean, child start tags fill it via nextText, and
				// the item end tag appends it, so beans keep document order.
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {

					switch (type) {
					case XmlPullParser.START_TAG:

						if ("item".equals(parser.getName())) {
							itemGamelist = new GameListBean();
							// The item's first attribute, whatever its name, becomes the item id.
							String itemid = parser.getAttributeValue(0);
							itemGamelist.setItemid(itemid);

						} else if ("goodsid".equals(parser.getName())) {

							// Goods tags must sit inside an item, since itemGamelist is null
							// between items.
							itemGamelist.setGoodsid(parser.nextText());
						} else if ("goodsname".equals(parser.getName())) {

							itemGamelist.setGoodsname(parser.nextText());
						} else if ("goodsimagex1".equals(parser.getName())) {

							itemGamelist.setGoodsimagex1(parser.nextText());
						} else if ("goodsimagex2".equals(parser.getName())) {

							itemGamelist.setGoodsimagex2(parser.nextText());
						} else if ("goodsdetailurl".equals(parser.getName())) {

							itemGamelist.setGoodsdetailurl(parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:

						if ("item".equals(parser.getName())) {
							beans.add(itemGamelist);
							itemGamelist = null;
						}

						break;
					}
				}

			}
		} catch (XmlPullParserException e) {
			// Malformed XML and reader errors both map to the same parserXmlError message.
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserXmlError));
 		} catch (IOException e) {
 			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserXmlError));
  		}
 

		return beans;
	}

	/**
     * 
     * @return
     * @throws MyNetException
     */
 public List<PaidGameListBean> getGamePaidList() throws MyNetException {
		// Requires a logged-in user, because the signature is built from the session id.
		if (bean == null) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.noLogin));
		}
		String sid = bean.getSid();
		key1 = Configuration.getKey1(context);
		
		if(key1==null){
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.getConfig2empty));
		}
		
		String username = bean.getUserName();
		String temp = sid + key1;
		// Signature is the MD5 of sid followed by key1; neither BRAND nor KEY is involved.
		String msg = MD5.getMD5(temp);

		
		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("sid", sid);
		requsetParams.put("sign", msg);
		requsetParams.put("username", username);
 		
		
		// Uses sendSoapReceiveData rather than the _1 variant used by the other GameMessage
		// requests.
		String data = Android_SoapUtils.sendSoapReceiveData("getpaidlist", requsetParams, context);
 
		if (data == null || "".equals(data)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
		}
		
		//再取出中间数据，否则解析不出来
		List<PaidGameListBean> getListData = null;
		
		try {
			// A reply containing the text "errorcode" anywhere is treated as an error reply and
			// its code is handed to ThrowPublicException, returning null if that does not throw;
			// any other reply is parsed as an XML list.
			if (data.indexOf("errorcode") != -1) {
				String jsonData = OrganizationJsonData.getJsonData(data);
				
				if(jsonData!=null&&!"".equals(jsonData)){
					JSONArray array = new JSONArray(jsonData);
					JSONObject getObject = array.getJSONObject(0);
					int code = getObject.getInt("errorcode");
					ThrowPublicException.throwsException(code, context);
				}
	 
			}else{
				String xmlData = OrganizationXmlData.getxmlData(data);
				if(xmlData!=null&&!"".equals(xmlData)){
					 
					getListData = getParserGamePaidListXML(xmlData);
				}
			}
		} catch (JSONException e) {
 			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
        
		
		
		return getListData;
 	}

	/**
	 * 
	 * @return
	 * @throws MyNetException
	 */
	private List<PaidGameListBean> getParserGamePaidListXML(String xmlData) throws MyNetException {
		List<PaidGameListBean> beans = null;

		try {
			if (xmlData.indexOf("item") != -1) {
				PaidGameListBean itemGamelist = null;
				beans = new ArrayList<PaidGameListBean>();

				StringReader reader = new StringReader(xmlData);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(reader);
				int type = parser.getEventType();

				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {

					switch (type) {
					case XmlPullParser.START_TAG:

						if ("item".equals(parser.getName())) {
							itemGamelist = new PaidGameListBean();
							String itemid = parser.getAttributeValue(0);
							itemGamelist.setItemid(itemid);

						} else if ("goodsid".equals(parser.getName())) {

							itemGamelist.setGoodsid(parser.nextText());
						} else if ("goodsname".equals(parser.getName())) {

							itemGamelist.setGoodsname(parser.nextText());
						} else if ("goodsimagex1".equals(parser.getName())) {

							itemGamelist.setGoodsimagex1(parser.nextText());
						} else if ("goodsimagex2".equals(parser.getName())) {

							itemGamelist.setGoodsimagex2(parser.nextText());
						} else if ("goodsdetailurl".equals(parser.getName())) {

							itemGamelist.setGoodsdetailurl(parser.nextText());
						} else if ("goodspaytime".equals(parser.getName())) {
 
							// Same item parsing as the game list plus a pay time; a pay time not
							// in yyyy-MM-dd HH:mm:ss form aborts the whole list with
							// parserTimeError.
							String dateStr = parser.nextText();
	 
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date;
							date = simpleDateFormat.parse(dateStr);
							itemGamelist.setGoodspaytime(date);
							
						}
						break;

					case XmlPullParser.END_TAG:

						if ("item".equals(parser.getName())) {
							beans.add(itemGamelist);
							itemGamelist = null;
						}

						break;
					}
				}

			}
		} catch (XmlPullParserException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserXmlError));
		} catch (IOException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserXmlError));
		}catch(ParseException e){
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserTimeError));
		}
		return beans;
	}


	/**
     * 
     * @param goodsId
     * @param username
     * @return
     * @throws MyNetException 
     */
 public boolean checkPaidGoods(int goodsId, String username) throws MyNetException {
	
 		// A null user name fails early with user_name_error, read straight from resources.
 		if(username==null){
 			throw new MyNetException(context.getResources().getString(R.string.user_name_error));
 		}
  
		// 序列号
		String key = goodsId + username + KEY;
		// goodsId + username joins textually because username is a String, e.g. 42 and "u1" give
		// "42u1" followed by KEY.
		String msg = MD5.getMD5(key);
	 

		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("goodsid", goodsId);
		requsetParams.put("username", username);
		requsetParams.put("sign", msg);
		String data = Android_SoapUtils.sendSoapReceiveData_1("checkpaidgoods", requsetParams, context);
		if (data == null || "".equals(data)) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
		}
		boolean isPaid=false;
		String jsonData = OrganizationJsonData.getJsonData(data);
		try {
			if (jsonData != null && !"".equals(jsonData)) {
				JSONArray array = new JSONArray(jsonData);
				JSONObject getObject = array.getJSONObject(0);
				int code = getObject.getInt("errorcode");
				// 100 means paid and 200 means not paid; other codes go to ThrowPublicException;
				// an empty extracted payload leaves the result false.
				if (code == 100) {
					isPaid=true;
					
				}else if(code==200){
					isPaid=false;
				}else{
					ThrowPublicException.throwsException(code, context);
				}
			}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
		return isPaid;
	}

	/**
     * 
     * @param goodsId
     * @return
     * @throws MyNetException
     */
	public GoodsDetailBean getGoodsDetail(int goodsId) throws MyNetException {

		Map<String, Object> requsetParams = new HashMap<String, Object>();
		requsetParams.put("goodsid", goodsId);
		String data = Android_SoapUtils.sendSoapReceiveData_1("getgoodsdetail", requsetParams, context);
		if (data == null || "".equals(data)) {
 			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
 		}
		GoodsDetailBean getGoodsDetail = null;
		String jsonData = OrganizationJsonData.getJsonData(data);
		
		
		try {
			if (jsonData != null && !"".equals(jsonData)) {
				JSONArray array = new JSONArray(jsonData);
				JSONObject getObject = array.getJSONObject(0);
				// The code key may arrive lowercase or capitalized; the whole JSON text is
				// searched, so "errorcode" appearing anywhere selects the lowercase key.
				if(jsonData.indexOf("errorcode")!=-1){
				 	code = getObject.getInt("errorcode");
				}else{
					code = getObject.getInt("Errorcode");
				}
				
				// 100 parses the detail and 200 means the goods does not exist; any other code
				// returns null without an exception.
				if (code == 100) {
					getGoodsDetail = getparserGoodsDetail(jsonData);
 				}else if (code == 200) {
					throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.noGoods));
				}
			}
		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
		return getGoodsDetail;
	}

	/**
	 * 
	 * @param jsonData
	 * @return
	 * @throws MyNetException
	 */
	private static GoodsDetailBean getparserGoodsDetail(String jsonData) throws MyNetException {
		GoodsDetailBean getGoodsDetail;
		// 解析json
		try {
			JSONArray array = new JSONArray(jsonData);
			JSONObject getObject = array.getJSONObject(0);
			int price=0;
			try {
				// Showprice is optional: a missing or non-integer value falls back to 0 instead of
				// failing the whole detail.
				price = getObject.getInt("Showprice");
 			} catch (Exception e) {
				e.printStackTrace();
				price=0;
			}
			Log.d("---------------", "--------------");
			// The remaining fields are required, with configfile the only lowercase key; any
			// missing one becomes parserJsonError.
			getGoodsDetail = new GoodsDetailBean(
					getObject.getString("Goodsid"),
					getObject.getString("Goodsname"),
					getObject.getString("Goodsdetailurl"),
					getObject.getString("Goodsdetail"),
					getObject.getString("Goodsintroduce"),
					getObject.getString("configfile"),
					getObject.getString("Goodsimagex1"),
					getObject.getString("Goodsimagex2"),
					getObject.getString("Package"),
					getObject.getString("Activity"),
					getObject.getString("Downloadurl"),
					getObject.getInt("Tplconurlid"),
					getObject.getString("Tplconurl"), 
					price
				  );
			Log.d("+++++++++++++", "++++++++++++++++++");
 		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}
		return getGoodsDetail;
	}
	
	
	/**
     *  获取手机控制模板列表数据
     * @return
	 * @throws MyNetException 
     */
 	public List<MobileControlTPBean> getMobiletpllist() throws MyNetException {

 		// Sent with no parameters.
 		String data = Android_SoapUtils.sendSoapReceiveData_1("mobiletpllist",null, context);
	
 		List<MobileControlTPBean> getListData=null;
 		if(data==null||"".equals(data)){
 			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.soapDataEmpty));
 		}
 		
 		String jsonData;
 		try {
	 
 				// Cuts from the first '[' to the first ']' inclusive; if either is absent, indexOf
 				// gives -1, substring throws, and the call fails with jsonDataError.
 				jsonData = data.substring(data.indexOf("["), data.indexOf("]")+1);
 		} catch (Exception e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.jsonDataError));
 		}
 		
 		getListData=parserMobiletpllist(jsonData);
 		
		
		return getListData;
	 }

	/**
	 * 
	 * @param jsonData
	 * @return
	 * @throws MyNetException
	 */
	private static List<MobileControlTPBean> parserMobiletpllist(String jsonData) throws MyNetException  {
		List<MobileControlTPBean> getListData;
 		try {
				getListData=new ArrayList<MobileControlTPBean>();
				JSONArray jsonArray = new JSONArray(jsonData);
  				for (int i = 0; i < jsonArray.length(); i++) {
  					JSONObject myObject = jsonArray.getJSONObject(i);
  					long time = 0;
  					
 					// Each template carries its own errorcode; the update time is parsed before
 					// that check, so a malformed time in any element fails the whole list.
 					String timeString = myObject.getString("updatetime");
					if (timeString != null && !"".equals(timeString)) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = simpleDateFormat.parse(timeString);
						time = date.getTime();

					}
  					
					// Only elements with errorcode 100 are kept, so the result may be empty but is
					// not null.
					if(myObject.getInt("errorcode")==100){
	  					MobileControlTPBean bean = new MobileControlTPBean(myObject.getInt("mobiletplid"), myObject.getString("mobiletplname"), myObject.getString("mobiletplimg"),time);
	  					getListData.add(bean);
					}


   				}
 		} catch (JSONException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserJsonError));
		}catch (ParseException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,R.string.parserTimeError));
		}
		return getListData;
	}
}
