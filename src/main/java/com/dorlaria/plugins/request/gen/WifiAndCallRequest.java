/*
 * Runs two synchronous server calls, one for all wifi entries and one for all contacts, and
 * reports each result on the default EventBus. Each call has three public overloads that form one
 * path. The overload without what fills in the matching RequestEntryPoint code. The overload
 * taking parameterMap checks connectivity and builds the URL and JSON body. The overload taking
 * url and json runs RequestUtils.syncRest and hands a non-null reply to a private decoder, which
 * turns the named JSON array into a typed list with Gson and posts a RequestCompleteEvent. The
 * contacts decoder also queues its list for the local database first.
 */
package com.dorlaria.plugins.request.gen;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.plugin.beans.gen.MpTelContactsV;
import com.dorlaria.plugin.beans.gen.MpWifi;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiAndCallRequest {

	/**
	 * 同步 查询所有wifi信息 方法调用入口.
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 * @param parameterMap
	 * @throws JSONException
	 */public static void queryAllWifiInfo(int what, Object requestFlag, HashMap<String, Object> parameterMap) throws JSONException {
	Context ctx = BaseApp.getInstance().getApplicationContext();
	// Without a connection no request is made. The caller instead gets a RequestErrorEvent holding
	// a NoConnectionError and the message no network!, with its parameters field left unset.
	if (!NetworkUtils.checkNet(ctx)) {
		NoConnectionError e = new NoConnectionError();
		RequestErrorEvent event = new RequestErrorEvent();
		event.what = what;
		event.errMsg = "no network!";
		event.exception = e;
		event.requestFlag = requestFlag;
		EventBus.getDefault().post(event);
		return;
	}
	// Gives MP_HOST + "com.dorlaria.plugin.tool.svr.queryAllWifiInfo.biz.ext".
	String urlStr = UrlConstants.MP_HOST + "com.dorlaria.plugin.tool.svr.queryAllWifiInfo" + ".biz.ext";
	String url = urlStr;
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	// This call sends a null JSON body, so nothing from parameterMap reaches the server on this
	// path.
	queryAllWifiInfo(what, requestFlag, url, null);
}

	/**
	 * 同步 查询所有wifi信息 方法调用入口，使用默认的what值
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 * @param parameterMap
	 * @throws JSONException
	 */public static void queryAllWifiInfo(Object requestFlag, HashMap<String, Object> parameterMap) throws JSONException {
	 // Defaults what to 1241, the same code that entry dispatches on.
	 int what = com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO;
	 queryAllWifiInfo(what, requestFlag, parameterMap);
 }

	/**
	 * 同步 查询所有wifi信息
	 * @param what 由{@link RequestEntryPoint}中定义, 为每个请求方法分配一个唯一码，用于事件回调时识别是哪个请求的返回结果
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 */
	public static void queryAllWifiInfo(int what, Object requestFlag, String url, JSONObject json) throws JSONException{
		try {
			JSONObject result = RequestUtils.syncRest(url, json);
			// Only a non-null reply is decoded; when syncRest returns null, no completion event is
			// posted from here.
			if(null != result) {
				afterRequestqueryAllWifiInfo(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in syncRest or in decoding is passed with its what and requestFlag to
			// RequestUtils.handleException4Request. This includes a JSONException from
			// getJSONArray when the field is not an array.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

/**
* 后台请求的 取数回调方法
*/
private static void afterRequestqueryAllWifiInfo(int what, Object requestFlag, JSONObject result)
throws JSONException {
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	RequestCompleteEvent event = new RequestCompleteEvent();
	event.what = what;
	event.requestFlag = requestFlag;
	java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
	event.response = map;
	// A missing or JSON-null wifiInfo leaves the response map empty rather than failing, so
	// subscribers must handle an absent key.
	if(result.has("wifiInfo") && !result.isNull("wifiInfo") && result.get("wifiInfo") != null) {
		map.put("wifiInfo", gson.fromJson(result.getJSONArray("wifiInfo").toString(), new TypeToken<List<MpWifi>>() {}.getType()));
	}
	EventBus.getDefault().post(event);
}

	/**
	 * 同步 查询所有通讯录信息 方法调用入口.
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 * @param parameterMap
	 * @throws JSONException
	 */public static void queryAllTelContactsInfo(int what, Object requestFlag, HashMap<String, Object> parameterMap) throws JSONException {
	Context ctx = BaseApp.getInstance().getApplicationContext();
	if (!NetworkUtils.checkNet(ctx)) {
		NoConnectionError e = new NoConnectionError();
		RequestErrorEvent event = new RequestErrorEvent();
		event.what = what;
		event.errMsg = "no network!";
		event.exception = e;
		event.requestFlag = requestFlag;
		EventBus.getDefault().post(event);
		return;
	}
	String urlStr = UrlConstants.MP_HOST + "com.dorlaria.plugin.tool.svr.queryAllTelContactsInfo" + ".biz.ext";
	String url = urlStr;
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	// The body is parameterMap serialised by Gson and reparsed by org.json. A null map becomes the
	// text null, which JSONObject rejects with a JSONException that is not caught in this class;
	// when the call is dispatched through RequestEntryPoint.entry, that exception ends in entry's
	// catch.
	JSONObject json = new JSONObject(gson.toJson(parameterMap));
	queryAllTelContactsInfo(what, requestFlag, url, json);
}

	/**
	 * 同步 查询所有通讯录信息 方法调用入口，使用默认的what值
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 * @param parameterMap
	 * @throws JSONException
	 */public static void queryAllTelContactsInfo(Object requestFlag, HashMap<String, Object> parameterMap) throws JSONException {
	 int what = com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO;
	 queryAllTelContactsInfo(what, requestFlag, parameterMap);
 }

	/**
	 * 同步 查询所有通讯录信息
	 * @param what 由{@link RequestEntryPoint}中定义, 为每个请求方法分配一个唯一码，用于事件回调时识别是哪个请求的返回结果
	 * @param requestFlag 请求标识对象，事件回调时会返回该对象
	 */
	public static void queryAllTelContactsInfo(int what, Object requestFlag, String url, JSONObject json) throws JSONException{
		try {
			JSONObject result = RequestUtils.syncRest(url, json);
			if(null != result) {
				afterRequestqueryAllTelContactsInfo(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

/**
* 后台请求的 取数回调方法
*/
private static void afterRequestqueryAllTelContactsInfo(int what, Object requestFlag, JSONObject result)
throws JSONException {
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	RequestCompleteEvent event = new RequestCompleteEvent();
	event.what = what;
	event.requestFlag = requestFlag;
	java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
	event.response = map;
	if(result.has("contacts") && !result.isNull("contacts") && result.get("contacts") != null) {
		List<MpTelContactsV> contacts = gson.fromJson(result.getJSONArray("contacts").toString(), new TypeToken<List<MpTelContactsV>>() {}.getType());
		// The contacts are queued for the database with OP_DELETE_BEFORE_INSERT before the event
		// is posted. The queue receives the same list object that subscribers later find under
		// contacts.
		BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_DELETE_BEFORE_INSERT, contacts);
		map.put("contacts", contacts);
	}
	EventBus.getDefault().post(event);
}

}
