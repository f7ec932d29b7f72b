/*
 * Builds JSON request envelopes carrying device and network details, sends them over HTTP GET or
 * POST with a client from HttpClientFactory, and returns response objects holding an error code
 * and message instead of throwing. Each request that is actually sent goes through
 * sendHttpResponse, which checks connectivity, executes the request and maps HTTP statuses and
 * exceptions to integer codes, where zero means success. JSON calls then hand the body to
 * parseReplyResponse or parseDirectResponse according to the static version, while the form,
 * stream and XML calls read the entity directly. appId and version are static state shared by all
 * callers, so initAppid should run before any header is built or the header is built with a null
 * appId.
 */
package com.landania.firefly.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cmbc.mbank.security.CmbcSecurity;

import com.landania.firefly.util.AndroidUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without an instance and its two fields are shared
 * across the whole process.
 */
public class NetClient {

	/**
	 * Written only by initAppid and copied into the "appId" entry of every header that getHeader
	 * builds.
	 */
	private static String appId = null;
	/**
	 * Private and assigned only here, so the switch in getJsonFromTeslaWeb(Context,
	 * HttpRequestBase) always takes the parseDirectResponse branch.
	 */
	private static int version = NetClient.VERSION_FIT_DIRECT_SELL;

	/**
	 * Server result code that marks success; both parsers compare the "code" value against it.
	 */
	public static final String JSON_SUC = "AAAAAA";

	public static final int VERSION_DRAFT = 1;// 草稿版本
	public static final int VERSION_FIT_DIRECT_SELL = 2;// 适用于直销银行版本

	public static int getVersion(){
		return version;
	}

	/**
	 * Expects {"reply":{"returnCode":{"code":...},"response":...}} and returns error code 0 only
	 * when code equals JSON_SUC. A missing reply, missing returnCode, missing code or other code
	 * falls through to DEFAULT_ERROR_CODE; for {"reply":{"returnCode":{"code":"X"}}} the result
	 * keeps jsonResult and errorCodeStr "X" with DEFAULT_ERROR_CODE. A value of the wrong JSON
	 * type gives JSON_EXCEPTION.
	 */
	private static TeslaResponseWithJson parseReplyResponse(Context context, JSONObject jsonobj) {
		TeslaResponseWithJson tesresp = new TeslaResponseWithJson();
		tesresp.setErrorCode(0);
		tesresp.setErrorMsg(null);
		if ((jsonobj != null) && (jsonobj.has("reply"))) {
			try {
				JSONObject jsonObjReply = jsonobj.getJSONObject("reply");
				if (jsonObjReply.has("returnCode")) {
					JSONObject returnCode = jsonObjReply.getJSONObject("returnCode");
					tesresp.setJsonResult(jsonObjReply);
					tesresp.setJsonStr(jsonObjReply.toString());
					if (returnCode.has("code")) {
						String errorCode = returnCode.getString("code");
						tesresp.setErrorCodeStr(errorCode);
						if (errorCode.equals(JSON_SUC)) {
							tesresp.setErrorCode(0);
							tesresp.setErrorMsg(null);
							if (jsonObjReply.has("response"))
							{
								tesresp.setOutput(jsonObjReply.getString("response"));
							}
							return tesresp;
						}
					}
				}
			} catch (JSONException e) {
				tesresp.setErrorCode(NetError.JSON_EXCEPTION);
				tesresp.setErrorMsg(NetError.getErrorMsg(context, NetError.JSON_EXCEPTION));
			}
		}
		// A zero code here means no failure was recorded yet the success return was not reached,
		// so the reply is reported as a generic failure.
		if (tesresp.getErrorCode() == 0) {
			tesresp.setErrorCode(NetError.DEFAULT_ERROR_CODE);
		}
		return tesresp;
	}

	/**
	 * Expects a flat object with "code", "msg" and "response". The server's msg becomes errorMsg
	 * whether or not the code matched, and a null input returns error code 0 with no other field
	 * set.
	 */
	private static TeslaResponseWithJson parseDirectResponse(Context context, JSONObject jsonobj) {
		TeslaResponseWithJson tesresp = new TeslaResponseWithJson();
		tesresp.setErrorCode(0);
		tesresp.setErrorMsg(null);
		if (jsonobj != null) {
			try {
				// opt returns the raw value, so this matches only when "code" is a string equal to
				// JSON_SUC; a numeric code counts as failure.
				if (JSON_SUC.equals(jsonobj.opt("code"))) {
					tesresp.setErrorCode(0);
				} else {
					tesresp.setErrorCode(NetError.DEFAULT_ERROR_CODE);
				}
				tesresp.setErrorCodeStr(jsonobj.optString("code"));
				tesresp.setErrorMsg(jsonobj.optString("msg"));
				tesresp.setJsonResult(jsonobj);
				tesresp.setJsonStr(jsonobj.toString());
				// getString needs a "response" entry; without one the catch below replaces the
				// code with JSON_EXCEPTION while the fields already set stay in place.
				tesresp.setOutput(jsonobj.getString("response"));
				return tesresp;
			} catch (JSONException e) {
				tesresp.setErrorCode(NetError.JSON_EXCEPTION);
				tesresp.setErrorMsg(NetError.getErrorMsg(context, NetError.JSON_EXCEPTION));
			}
		}
		return tesresp;
	}

	public static TeslaResponseWithJson doGet(Context context, String url, String transId) {
		// The empty body string makes genParamaters leave the "body" key out.
		JSONObject json = genParamaters(context, transId, "");
		return getJsonFromTeslaWeb(context, url, json, HttpType.HTTP_GET);
	}

	public static TeslaResponseWithJson doPost(Context context, String url, String transId, String body)
	{
		// The body string is stored as a JSON string value, so JSON text passed here arrives
		// escaped rather than nested as an object.
		JSONObject json = genParamaters(context, transId, body);
		return getJsonFromTeslaWeb(context, url, json, HttpType.HTTP_POST);
	}

	/**
	 * Produces {"request":{"header":...,"body":...}}. Any exception gives null, and
	 * getJsonFromTeslaWeb then sends a POST with no entity.
	 */
	public static JSONObject genParamaters(Context context, String transId, String body)
	{
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			json.put("header", getHeader(context, transId));
			if (!TextUtils.isEmpty(body)) {
				json.put("body", body);
			}
			params.put("request", json);
		}
		catch (JSONException e)
		{
			Log.e("NetClient", e.getMessage(), e);
			params = null;
		}
		catch (Exception e)
		{
			Log.e("NetClient", e.getMessage(), e);
			params = null;
		}
		return params;
	}

	/**
	 * Nests the body as an object rather than a string. Only JSONException is caught here, so
	 * other exceptions from getHeader reach the caller, unlike the String overload.
	 */
	public static JSONObject genParamaters(Context context, String transId, JSONObject body)
	{
		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try
		{
			JSONObject header = getHeader(context, transId);
			request.put("header", header);
			request.put("body", body);
			params.put("request", request);
		}
		catch (JSONException e)
		{
			Log.e("NetClient", e.getMessage(), e);
			params = null;
		}
		return params;
	}

	public static void initAppid(String appid){
		appId = appid;
	}

	/**
	 * Gathers app, network and device values from AndroidUtil into nested "net" and "device"
	 * objects, storing numeric values such as lac and cid as strings. Returns null if a put throws
	 * JSONException; exceptions thrown by AndroidUtil are not caught here.
	 */
	public static JSONObject getHeader(Context context, String transId){
		JSONObject header = new JSONObject();
		JSONObject net = new JSONObject();
		JSONObject device = new JSONObject();

		try {
			header.put("appId", appId);
			header.put("appVersion", AndroidUtil.getAppVersion(context));
			header.put("transId", transId);
			net.put("ip", AndroidUtil.getIp(context));
			net.put("netType", AndroidUtil.getNetworkTypeName(context));
			net.put("isp", AndroidUtil.getOperateName(context));
			net.put("ssid", AndroidUtil.getSSID(context));
			net.put("lac", Integer.toString(AndroidUtil.getLac(context)));
			net.put("cid", Integer.toString(AndroidUtil.getCid(context)));
			header.put("net", net);

			device.put("osType", "02");
			device.put("osVersion", AndroidUtil.getOsVersion());
			device.put("brand", AndroidUtil.getDeviceBrand());
			device.put("model", AndroidUtil.getDeviceModel());
			device.put("uuid", AndroidUtil.getUUID(context));
			device.put("imei", AndroidUtil.getDeviceId(context));
			device.put("mac", AndroidUtil.getMAC(context));
			// Boolean checks are encoded as the strings "1" or "0".
			device.put("nfc", Integer.toString((isNFCAvailable(context) == true) ? 1 : 0));
			device.put("isRoot", Integer.toString((CmbcSecurity.isRootSystem() == true) ? 1 : 0));
			device.put("imsi", AndroidUtil.getSimSerialNumber(context));
			header.put("device", device);

			return header;
		} catch (JSONException err) {
			Log.e("NetClient", err.getMessage(), err);
		}

		return null;
	}

	public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, String url, HttpType type)
	{
		return getJsonFromTeslaWeb(context, url, null, type);
	}


	/**
	 * An empty url returns URL_IS_EMPTY before any network access. A null type is treated as GET,
	 * and the GET branch does not attach json; POST sends json.toString() as an application/json
	 * entity. UnsupportedEncodingException becomes UNSUPPORTED_ENCODING_EXCEPTION on the result.
	 */
	public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, String url, JSONObject json, HttpType type)
	{
		TeslaResponseWithJson resp = new TeslaResponseWithJson();
		if (TextUtils.isEmpty(url)) {
			resp.setErrorCode(NetError.URL_IS_EMPTY);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.URL_IS_EMPTY));
			Log.e("NetClient", "url is empty");
			return resp;
		}

		try {
			HttpRequestBase httpReq = null;
			if ((type == null) || (HttpType.HTTP_GET.equals(type))) {
				httpReq = new HttpGet(url);
				resp = getJsonFromTeslaWeb(context, httpReq);

			} else {
				httpReq = new HttpPost(url);
				if (json != null) {
					StringEntity stringEntity = null;
					stringEntity = new StringEntity(json.toString());

					stringEntity.setContentEncoding(HTTP.UTF_8);
					stringEntity.setContentType("application/json");
					((HttpPost) httpReq).setEntity(stringEntity);
				}

				Log.d("NetClient", "json is " + json);

				resp = getJsonFromTeslaWeb(context, httpReq);
			}


		} catch (UnsupportedEncodingException e) {
			resp.setErrorCode(NetError.UNSUPPORTED_ENCODING_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.UNSUPPORTED_ENCODING_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
	 * A transport failure returns the code and message from sendHttpResponse. On success the
	 * parser builds a new object that replaces resp, so the transport fields set above are
	 * dropped, and cookies are attached only when parsing finished without an exception.
	 */
	public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, HttpRequestBase httpRequestBase)
	{
		TeslaResponseWithJson resp = new TeslaResponseWithJson();
		HttpResult2 result = sendHttpResponse(context, httpRequestBase);
		resp.setErrorCode(result.errorCode);
		resp.setErrorMsg(result.errorMsg);
		if (result.errorCode == 0)
		{
			try
			{
				HttpEntity entity = result.response.getEntity();
				String respStr = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.d("NetClient", "entity is " + respStr);

				// The default branch keeps the transport result, which has code 0 at this point.
				switch(getVersion()){

				case VERSION_DRAFT:
					resp = parseReplyResponse(context, new JSONObject(respStr));
					break;

				case VERSION_FIT_DIRECT_SELL:
					resp = parseDirectResponse(context, new JSONObject(respStr));
					break;

					default:
						break;
				}
				resp.setCookies(result.cookies);
			}
			catch (IOException e)
			{
				resp.setErrorCode(NetError.IO_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.IO_EXCEPTION));
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (ParseException e)
			{
				resp.setErrorCode(NetError.PARSE_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.PARSE_EXCEPTION));
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (JSONException e)
			{
				// Reached when the body is not a JSON object, such as an HTML page served with
				// status 200.
				resp.setErrorCode(NetError.JSON_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.JSON_EXCEPTION));
			}
		}
		return resp;
	}

	/**
	 * Performs the normal JSON call and passes its result and key to the TeslaResponseWithJsonAes
	 * constructor; nothing is decrypted in this method.
	 */
	public static TeslaResponseWithJsonAes getJsonFromTeslaWebByAes(Context context, String url, JSONObject json, HttpType type, String key){
		TeslaResponseWithJson teslaresp = getJsonFromTeslaWeb(context, url, json, type);
		return new TeslaResponseWithJsonAes(teslaresp,key);
	}

	/**
	 * getDefaultAdapter(Context) is called only from GINGERBREAD_MR1 upward, and any Throwable
	 * from it is reported as no NFC.
	 */
	public static boolean isNFCAvailable(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			try{
				return (NfcAdapter.getDefaultAdapter(context) != null);
			}
			catch(Throwable th)
			{
				return false;
			}

		} else {
			return false;
		}
	}

	public static CMBCResponseWithJson getJsonFromWeb(Context context, String url, HttpType type)
	{
		return getJsonFromWeb(context, url, null, type);
	}

	/**
	 * Form-encodes param as UTF-8 for POST; the GET branch ignores param. No body parser runs, so
	 * the whole JSON reply is kept as it arrives.
	 */
	public static CMBCResponseWithJson getJsonFromWeb(Context context, String url, ArrayList<NameValuePair> param,
			HttpType type)
	{
		CMBCResponseWithJson resp = new CMBCResponseWithJson();
		HttpRequestBase httpReq = null;

		if (TextUtils.isEmpty(url)) {
			resp.setErrorCode(NetError.URL_IS_EMPTY);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.URL_IS_EMPTY));
			Log.e("NetClient", "url is empty");
			return resp;
		}

		try {
			if ((type == null) || (HttpType.HTTP_GET.equals(type))) {
				httpReq = new HttpGet(url);
				resp = getJsonFromWeb(context, httpReq);

			} else {
				httpReq = new HttpPost(url);
				if (param != null) {
					((HttpPost) httpReq).setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
				}

				resp = getJsonFromWeb(context, httpReq);
			}


		} catch (UnsupportedEncodingException e) {
			resp.setErrorCode(NetError.UNSUPPORTED_ENCODING_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.UNSUPPORTED_ENCODING_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
     * 通过发送HTTP请求获得CMBCResponseWithJson
     */
	public static CMBCResponseWithJson getJsonFromWeb(Context context, HttpRequestBase httpRequestBase)
	{
		// Unlike the getJsonFromTeslaWeb path, no code field in the body is checked: success means
		// status 200 or 206 and a body that parses as a JSON object. Cookies are not copied.
		CMBCResponseWithJson resp = new CMBCResponseWithJson();
		HttpResult2 result = sendHttpResponse(context, httpRequestBase);
		resp.setErrorCode(result.errorCode);
		resp.setErrorMsg(result.errorMsg);

		if (result.errorCode == 0)
		{
			try
			{
				HttpEntity entity = result.response.getEntity();
				String jsonText = EntityUtils.toString(entity, HTTP.UTF_8);
				JSONObject json = new JSONObject(jsonText);
				resp.setJsonResult(json);
				// This stores the response text read from the entity.
				resp.setJsonStr(jsonText);
			}
			catch (IOException e)
			{
				resp.setErrorCode(NetError.IO_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.IO_EXCEPTION));
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (ParseException e)
			{
				resp.setErrorCode(NetError.PARSE_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.PARSE_EXCEPTION));
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (JSONException e)
			{
				resp.setErrorCode(NetError.JSON_EXCEPTION);
				resp.setErrorMsg(NetError.getErrorMsg(context, NetError.JSON_EXCEPTION));
			}
		}
		return resp;
	}

    /**
     * 通过发送HTTP请求获得CMBCResponseWithStream
     * @param offset 文件已下载的部分字节数
     */
	public static CMBCResponseWithStream getStreamFromWeb(Context context, String url, HttpType type, long offset)
	{
		return getStreamFromWeb(context, url, null, type, offset);
	}

	/**
	 * A positive offset adds a Range header to resume a download; offset 1024 gives "bytes=1024-",
	 * asking for byte 1024 to the end, and sendHttpResponse accepts the resulting 206. Zero or
	 * negative offsets send no Range.
	 */
	public static CMBCResponseWithStream getStreamFromWeb(Context context, String url,
			ArrayList<NameValuePair> param, HttpType type, long offset)
	{
		CMBCResponseWithStream resp = new CMBCResponseWithStream();
		HttpRequestBase httpReq = null;

		if (TextUtils.isEmpty(url)) {
			resp.setErrorCode(NetError.URL_IS_EMPTY);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.URL_IS_EMPTY));
			Log.e("NetClient", "url is empty");
			return resp;
		}

		try {
			if ((type == null) || (HttpType.HTTP_GET.equals(type))) {
				httpReq = new HttpGet(url);
				if (offset > 0) {
					String range = "bytes=" + offset + "-";
					httpReq.setHeader("RANGE", range);
				}
				resp = getStreamFromWeb(context, httpReq);
			} else {
				httpReq = new HttpPost(url);

				if (offset > 0) {
					String range = "bytes=" + offset + "-";
					httpReq.setHeader("RANGE", range);
				}

				if (param != null) {
					((HttpPost) httpReq).setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
				}

				resp = getStreamFromWeb(context, httpReq);
			}

		} catch (UnsupportedEncodingException e) {
			resp.setErrorCode(NetError.UNSUPPORTED_ENCODING_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.UNSUPPORTED_ENCODING_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
     * 通过发送HTTP请求获得CMBCResponseWithStream
     */
	public static CMBCResponseWithStream getStreamFromWeb(Context context, HttpRequestBase httpRequestBase)
	{
		// Hands back the open content stream without reading or closing it, so the caller owns it.
		// streamSize is the entity's content length, which is negative when the server gives none.
		CMBCResponseWithStream resp = new CMBCResponseWithStream();
		HttpResult2 result = sendHttpResponse(context, httpRequestBase);
		resp.setErrorCode(result.errorCode);
		resp.setErrorMsg(result.errorMsg);

		try
		{
			if (result.errorCode == 0)
			{
				HttpEntity entity = result.response.getEntity();

				resp.setStream(entity.getContent());
				resp.setStreamSize(entity.getContentLength());
			}
		}
		catch (IOException e)
		{
			resp.setErrorCode(NetError.IO_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.IO_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		catch (IllegalStateException e)
		{
			resp.setErrorCode(NetError.ILLEGAL_STATE_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.ILLEGAL_STATE_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
     * 通过发送HTTP请求获得CMBCResponseWithXML
     */
	public static CMBCResponseWithXML getXMLFromWeb(Context context, String url, HttpType type)
	{
		return getXMLFromWeb(context, url, null, type);
	}

	public static CMBCResponseWithXML getXMLFromWeb(Context context, String url,
			ArrayList<NameValuePair> param, HttpType type)
	{
		CMBCResponseWithXML resp = new CMBCResponseWithXML();
		HttpRequestBase httpReq = null;

		if (TextUtils.isEmpty(url)) {
			resp.setErrorCode(NetError.URL_IS_EMPTY);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.URL_IS_EMPTY));
			Log.e("NetClient", "url is empty");
			return resp;
		}

		try {
			if ((type == null) || (HttpType.HTTP_GET.equals(type))) {
				httpReq = new HttpGet(url);
				resp = getXMLFromWeb(context, httpReq);
			} else {
				httpReq = new HttpPost(url);
				if (param != null) {
					((HttpPost) httpReq).setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
				}

				resp = getXMLFromWeb(context, httpReq);
			}

		} catch (UnsupportedEncodingException e) {
			resp.setErrorCode(NetError.UNSUPPORTED_ENCODING_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.UNSUPPORTED_ENCODING_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
     * 通过发送HTTP请求获得CMBCResponseWithXML
     */
	public static CMBCResponseWithXML getXMLFromWeb(Context context, HttpRequestBase httpRequestBase)
	{
		// Reads the body line by line, decoded with the platform default charset, and rejoins the
		// lines with "\n" after a leading newline, so "a\r\nb" becomes "\na\nb\n".
		CMBCResponseWithXML resp = new CMBCResponseWithXML();
		HttpResult2 result = sendHttpResponse(context, httpRequestBase);
		resp.setErrorCode(result.errorCode);
		resp.setErrorMsg(result.errorMsg);

		try
		{
			if (result.errorCode == 0)
			{
				StringBuffer sb = null;
				sb = new StringBuffer("\n");

				InputStream is = result.response.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is));
				String data = "";
				while ((data = in.readLine()) != null)
				{
					sb.append(data);
					sb.append("\n");
				}

				resp.setXmlStr(sb.toString());
			}
		}
		catch (IOException e)
		{
			resp.setErrorCode(NetError.IO_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.IO_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		catch (IllegalStateException e)
		{
			resp.setErrorCode(NetError.ILLEGAL_STATE_EXCEPTION);
			resp.setErrorMsg(NetError.getErrorMsg(context, NetError.ILLEGAL_STATE_EXCEPTION));
			Log.e("NetClient", e.getMessage(), e);
		}
		return resp;
	}

	/**
	 * Checks connectivity, executes the request, and turns the outcome into an HttpResult2. A null
	 * context or a null active network skips the check and the request is attempted anyway. A
	 * status other than 200 or 206 becomes the error code itself, so a 404 yields errorCode 404
	 * and HTTP statuses share the integer space with the NetError codes.
	 */
	public static HttpResult2 sendHttpResponse(Context context, HttpRequestBase httpReqBase)
	{
		HttpResult2 result = new HttpResult2();
		// treated as available unless the active network reports otherwise
		boolean bRet = true;

		if (context != null) {
			ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			// getActiveNetworkInfo returns null when there is no default network; bRet then stays
			// true.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null)
				bRet = networkInfo.isAvailable();
		}
		else {
			bRet = true;
		}

		if (bRet == true) {
			try
			{
				HttpClient httpClient = HttpClientFactory.makeHttpClient();
				result.response = httpClient.execute(httpReqBase);
				// The cast requires the factory's client to extend AbstractHttpClient; the cookies
				// are read from that client's store after the request.
				result.cookies=((AbstractHttpClient) httpClient).getCookieStore().getCookies();
				if (result.response == null)
				{
					result.errorCode = NetError.RESPONSE_IS_NULL;
				}

				int statueCode = result.response.getStatusLine().getStatusCode();
				// 206 is accepted for the ranged downloads built by getStreamFromWeb.
				if (200 != statueCode && 206 != statueCode) {
					result.errorCode = statueCode;
				}
			}
			catch (NullPointerException e)
			{
				result.errorCode = NetError.NULL_POINTER_EXCEPTION;
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (SocketTimeoutException e)
			{
				result.errorCode = NetError.SOCKET_TIMEOUT_EXCEPTION;
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (ClientProtocolException e)
			{
				result.errorCode = NetError.CLIENT_PROTOCOL_EXCEPTION;
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (SocketException e)
			{
				result.errorCode = NetError.SOCKET_EXCEPTION;
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (IllegalStateException e)
			{
				result.errorCode = NetError.ILLEGAL_STATE_EXCEPTION;
				Log.e("NetClient", e.getMessage(), e);
			}
			catch (SSLPeerUnverifiedException e)
	        {
	            result.errorCode = NetError.SSL_PEER_UNVERIFIED_EXCEPTION;
	            Log.e("NetClient", e.getMessage(), e);
	        }
	        catch (SSLException e)
	        {
	            result.errorCode = NetError.SSL_EXCEPTION;
	            Log.e("NetClient", e.getMessage(), e);
	        }
	        catch (IOException e)
	        {
	            result.errorCode = NetError.IO_EXCEPTION;
	            Log.e("NetClient", e.getMessage(), e);
	        }
		}
		else{
			result.errorCode = NetError.NET_NOT_AVALIBLE;
		}

		// The message is looked up only on failure, so a successful result keeps errorMsg null.
		if (result.errorCode != 0)
		{
			result.errorMsg = NetError.getErrorMsg(context, result.errorCode);
		}
		return result;
	}

	/**
	 * Carries the outcome from sendHttpResponse to the getJsonFromTeslaWeb, getJsonFromWeb,
	 * getStreamFromWeb and getXMLFromWeb methods; errorCode 0 means response holds a 200 or 206
	 * reply.
	 */
	static final class HttpResult2
    {
        public int errorCode = 0;

        public String errorMsg = null;

        public HttpResponse response = null;

		/**
		 * Stays null unless execute returned without throwing.
		 */
		public List<Cookie> cookies;
    }

	/**
	 * Each of the four url-based request builders treats a null HttpType as HTTP_GET.
	 */
	public enum HttpType
    {
		/** Get请求类型 **/
		HTTP_GET,
		/** Post请求类型 **/
		HTTP_POST
    }

}
