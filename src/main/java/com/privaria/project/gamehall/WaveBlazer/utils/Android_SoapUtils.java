/*
 * Sends SOAP 1.1 requests through ksoap2 to one of two HTTP endpoints and pulls a single value out
 * of each response. Every call builds a SoapObject from a method name and properties, posts it
 * with a 30-second timeout and the SOAP action namespace+method, then takes the text between the
 * first "=" and the first ";" of the response's string form. getCategory parses that text as an
 * int, encryptPassWord returns it as is, and both sendSoapReceiveData variants Base64-decode it;
 * the _1 variant uses the second endpoint. The endpoint addresses are static fields shared by all
 * callers and replaced by setServer. Failures become MyNetException carrying a message from
 * ExceptionMessage, except XML parse errors, which are printed and yield 0 or null.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 当没有网络或者出现服务器宕机等不能访问网络的情况下,需要捕获MyNetException抛出提示异常
 */
public class Android_SoapUtils {

	/**
	 * Also prefixes the method name to form the SOAP action, so changing it changes the action of
	 * every request to this endpoint.
	 */
	private static final String serviceNameSpace = "http://shop.example/api/androidclient.php"; // 服务器的命名空间
	/**
	 * Not final: setServer rewrites it, and getCategory, sendSoapReceiveData and encryptPassWord
	 * read it on each call.
	 */
	private static String serviceURL = "http://shop.example/api/androidclient.php"; // 服务器的地址
	/**
	 * Namespace and address read only by sendSoapReceiveData_1.
	 */
	private static final String serviceNameSpace_1 = "http://tvapi.example/api/phoneclient.php"; // 服务器的命名空间
	private static String serviceURL_1 = "http://tvapi.example/api/phoneclient.php"; // 服务器的地址
	/**
	 * 30 000 ms, given to every HttpTransportSE created here.
	 */
	private static final int TIMEOUT = 1000 * 30; // 设置超时时间
	private static final String TAG = "Android_SoapUtils";
	/**
	 * Passed to each LOG call in this class.
	 */
	private static final boolean DBG = true;

	/**
	 * Points both service addresses at the server of the "server" setting (e.g. http://127.0.0.1:18080);
	 * the namespaces stay as they are.
	 */
	public static void setServer(String server) {
		// The paths begin with "/", so server should have no trailing slash; being static, the
		// change affects every later call from any caller.
		serviceURL = server + "/api/androidclient.php";
		serviceURL_1 = server + "/api/phoneclient.php";
	}

	/**
	 * Returns 0 when the extracted value is empty or XML parsing fails; throws MyNetException with
	 * netError on I/O failure, and with unknownError for anything else, such as a non-numeric
	 * value, a response without ";" or a response body that is not a SoapObject.
	 */
	public static int getCategory(String methodName,
			Map<String, Object> propertyMap, Context context)
			throws MyNetException {
		try {
			// 指定调用方法Webservice命名空间+WebService的方法名字
			SoapObject soapObject = new SoapObject(serviceNameSpace, methodName);
			// soap服务器请求的基本数据
			if (propertyMap != null) {
				Iterator<Entry<String, Object>> it = propertyMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					// Properties go out in the map's iteration order, which a HashMap does not
					// fix.
					soapObject.addProperty(key, value);
				}
			}
			// soap实例化
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 请参数据结构传递给webService
			envelope.bodyOut = soapObject;
			// 注册对象
			new MarshalBase64().register(envelope);
			HttpTransportSE transport = new HttpTransportSE(serviceURL, TIMEOUT);
			transport.debug = true;
			String interfaceName = serviceNameSpace + methodName;
			// The action is the namespace followed directly by the method name, with no separator.
			transport.call(interfaceName, envelope);
			// 从Soap对象中获取返回值
			SoapObject result = (SoapObject) envelope.bodyIn;
			String data = result + "";
			// Example: for "r{return=42; }", "=" is at 8 so startIndex is 9, ";" is at 11, and
			// cutData is "42"; with no "=" startIndex becomes 0, and a value containing ";" is cut
			// short.
			int startIndex = data.indexOf("=") + 1;
			int endIndex = data.indexOf(";");
			String cutData = data.substring(startIndex, endIndex);
			// substring never returns null, so this only catches an empty value such as
			// "r{return=;}".
			if (cutData != null && !"".equals(cutData)) {
				return Integer.parseInt(cutData);
			} else {
				return 0;
			}
		} catch (IOException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.netError));
		} catch (XmlPullParserException e) {
			// Only printed; control falls through to return 0.
			e.printStackTrace();
		} catch (Exception e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.unknownError));
		}
		return 0;
	}

	/**
	 * Same flow as getCategory plus envelope.dotNet, and the value is Base64-decoded to text; an
	 * empty value throws with soapUtils, a malformed response with accountError, I/O failure with
	 * netError, and an XML parse error returns null.
	 */
	public static String sendSoapReceiveData(String methodName,
			Map<String, Object> propertyMap, Context context)
			throws MyNetException {
		try {
			// 指定调用方法Webservice命名空间+WebService的方法名字
			SoapObject soapObject = new SoapObject(serviceNameSpace, methodName);
			// soap服务器请求的基本数据
			if (propertyMap != null) {
				Iterator<Entry<String, Object>> it = propertyMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					soapObject.addProperty(key, value);
				}
			}
			// soap实例化
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 请参数据结构传递给webService
			envelope.bodyOut = soapObject;
			// 注册对象
			envelope.dotNet = true;
			// Unlike getCategory and encryptPassWord, this request sets dotNet just above, which
			// changes how ksoap2 writes it; MarshalBase64 lets byte[] property values be sent as
			// base64.
			new MarshalBase64().register(envelope);

			HttpTransportSE transport = new HttpTransportSE(serviceURL, TIMEOUT);
			transport.debug = true;

			String interfaceName = serviceNameSpace + methodName;
			transport.call(interfaceName, envelope);
			// 从Soap对象中获取返回值
			Object object = envelope.bodyIn;

			String data = object + "";
			int startIndex = data.indexOf("=") + 1;
			int endIndex = data.indexOf(";");
			String cutData = data.substring(startIndex, endIndex);

			if (cutData != null && !"".equals(cutData)) {
				// The decoded bytes are turned into a String with the platform default charset.
				return new String(Base64.decode(cutData));
			} else {
				throw new MyNetException(ExceptionMessage.getExceptionMsg(
						context, R.string.soapUtils));
			}
		} catch (MyNetException e) {
			// Rethrown unchanged so the soapUtils message thrown above is not replaced by the
			// generic unknownError handler below.
			throw e;
		} catch (IOException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.netError));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			// 服务器返回的数据格式不符合预期
			e.printStackTrace();
			// substring throws here when the response has no ";" or its first ";" comes before its
			// first "=".
			LOG.d(DBG, TAG, "请求服务器数据之后,服务器响应数据错误.");
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.accountError));
		} catch (ClassCastException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.unknownError));
		} catch (Exception e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.unknownError));
		}
		return null;
	}

	/**
	 * Sends pwd as property "password" to the "encrypt" method of the main endpoint and returns
	 * the extracted text without Base64 decoding.
	 */
	public static String encryptPassWord(String pwd, Context context) throws MyNetException {
		String data = null;
		try {
	        // 指定调用方法Webservice命名空间+WebService的方法名字
	        SoapObject soapObject = new SoapObject(serviceNameSpace, "encrypt");
	        soapObject.addProperty("password", pwd);
	        // soap实例化
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // 请参数据结构传递给webService
	        envelope.bodyOut = soapObject;
	        // 注册对象
	        new MarshalBase64().register(envelope);
	        HttpTransportSE transport = new HttpTransportSE(serviceURL, TIMEOUT);
	        transport.debug = true;
	        String interfaceName = serviceNameSpace + "encrypt";
	        transport.call(interfaceName, envelope);
			// 从Soap对象中获取返回值
			SoapObject result = (SoapObject) envelope.bodyIn;
			String str = result + "";
			int startIndex = str.indexOf("=") + 1;
			int endIndex = str.indexOf(";");
			String cut = str.substring(startIndex, endIndex);
			// Stored before the check, but an empty value throws below, so only non-empty text is
			// returned; after an XML parse error data is still null.
			data = cut;
			if(cut == null || "".equals(cut)){
				throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.soapUtils));
			}
		} catch (MyNetException e) {
			throw e;
		} catch (IOException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.netError));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context, R.string.unknownError));
		}
		return data;
    }

	/**
	 * 此为TV接口升级版 增加了服务器疑似异常处理的方法.
	 * 
	 * @param methodName
	 * @param propertyMap
	 * @param context
	 * @return
	 * @throws MyNetException
	 */
	public static String sendSoapReceiveData_1(String methodName,
			Map<String, Object> propertyMap, Context context)
			throws MyNetException {
		// Same flow and error mapping as sendSoapReceiveData, but against serviceNameSpace_1 and
		// serviceURL_1, with the raw and decoded responses logged.
		try {
			// 服务器的命名空间
			String namespace = serviceNameSpace_1;
			// 服务器的地址
			String url = serviceURL_1;
			// 指定调用方法Webservice命名空间+WebService的方法名字
			SoapObject soapObject = new SoapObject(namespace, methodName);
			// soap服务器请求的基本数据
			if (propertyMap != null) {
				Iterator<Entry<String, Object>> it = propertyMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					soapObject.addProperty(key, value);
				}
			}
			// soap实例化
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 请参数据结构传递给webService
			envelope.bodyOut = soapObject;
			// 注册对象
			envelope.dotNet = true;
			new MarshalBase64().register(envelope);

			HttpTransportSE transport = new HttpTransportSE(url, TIMEOUT);
			transport.debug = true;

			String interfaceName = namespace + methodName;
			transport.call(interfaceName, envelope);
			// 从Soap对象中获取返回值
			Object object = envelope.bodyIn;
			String data = object + "";
			// Logs the whole response text, value still encoded.
			LOG.e(DBG, TAG, "sendSoapReceiveData_1 method=" + methodName
					+ "data=" + data);
			int startIndex = data.indexOf("=") + 1;
			int endIndex = data.indexOf(";");
			String cutData = data.substring(startIndex, endIndex);
			if (cutData != null && !"".equals(cutData)) {
				data = new String(Base64.decode(cutData));
				LOG.e(DBG, TAG, "sendSoapReceiveData_1 data=" + data);
				return data;
			} else {
				throw new MyNetException(ExceptionMessage.getExceptionMsg(
						context, R.string.soapUtils));
			}
		} catch (MyNetException e) {
			throw e;
		} catch (IOException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.netError));
		} catch (XmlPullParserException e) {
			// Only printed; the method then returns null.
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			// 服务器返回的数据格式不符合预期
			e.printStackTrace();
			LOG.d(DBG, TAG, "请求服务器数据之后,服务器响应数据错误.");
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.accountError));
		} catch (ClassCastException e) {
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.unknownError));
		} catch (Exception e) {
			e.printStackTrace();
			throw new MyNetException(ExceptionMessage.getExceptionMsg(context,
					R.string.unknownError));
		}
		return null;
	}
	
}
