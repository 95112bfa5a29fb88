/*
 * Sends lucky-money operations to the server and hands the results to listeners over the default
 * EventBus, matched by what and requestFlag. Each operation follows one chain. The map overload
 * checks connectivity and posts a RequestErrorEvent when offline; otherwise it builds the URL from
 * MP_HOST plus a service path and turns the map into JSON. The two-argument overload adds a fixed
 * what code. The URL overload calls RequestUtils.syncRest and passes a non-null reply to a private
 * afterRequest method. That method copies chosen keys into a HashMap, sometimes queues beans on
 * DBSyncHandler, and posts a RequestCompleteEvent.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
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

/**
 * Holds only static methods and no fields, so no state carries over between requests. Each call
 * depends only on its arguments and the shared EventBus, DBSyncHandler and network helpers.
 */
public class LuckyMoneyRequest {

	/**
	 * Entry point that takes request fields as a map. It either posts an error event and returns,
	 * or runs the whole request on the calling thread, because nothing here switches threads.
	 */
	public static void queryMySendLuckyMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// When checkNet reports no connection, the server is not contacted. Listeners still get a
		// RequestErrorEvent carrying the same what and requestFlag, so they can tell which request
		// failed.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			// The return right after posting means no URL is built and syncRest is not called, so
			// at most one event comes from an offline call.
			EventBus.getDefault().post(errorEvent);
			return;
		}

		// The endpoint is MP_HOST followed by the fully qualified service path ending in
		// ".biz.ext". Each operation in this class differs only in the method name inside that
		// path.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.queryMySendLuckyMoney.biz.ext";
		// Any Date values in the map are written as text in the "yyyy-MM-dd HH:mm:ss" pattern. The
		// same pattern is used when Date fields in the reply beans are read back.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// This step sits outside any try, so a JSONException here reaches the caller instead of
		// becoming an event. A null map is one such case: Gson writes it as "null", which
		// JSONObject rejects because it is not an object.
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		queryMySendLuckyMoney(what, requestFlag, url, jsonParam);
	}

	/**
	 * Shortcut that fixes what to 294. Listeners for the sent-money query can filter events on
	 * that code.
	 */
	public static void queryMySendLuckyMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		queryMySendLuckyMoney(294, requestFlag, param);
	}

	/**
	 * Overload that takes a ready URL and JSON body, so a caller can aim the same reply parsing at
	 * another endpoint. It skips the connectivity check.
	 */
	public static void queryMySendLuckyMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			// If syncRest returns null, this method posts neither a complete nor an error event,
			// so a listener waiting on this what receives nothing.
			if(response != null){
				afterRequestqueryMySendLuckyMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the listener-facing result for the sent-money query: "page" as a Page bean,
	 * "luckyMoney" as a list, "totalCount" as a Long and "totalAmount" as a Double.
	 */
	private static void afterRequestqueryMySendLuckyMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		// The map is attached to the event before it is filled, and it is filled in place. When
		// the reply has none of the keys, listeners get an empty map rather than null.
		completeEvent.response = result; 
		// A key that is missing or holds JSON null is left out of the result map entirely, so
		// listeners must test for each key before casting.
		if(response.has("page") && !response.isNull("page") && response.get("page") != null){
			result.put("page", gson.fromJson(response.getJSONObject("page").toString(), com.dorlaria.beans.Page.class));
		}
		if(response.has("luckyMoney") && !response.isNull("luckyMoney") && response.get("luckyMoney") != null){
			// The TypeToken keeps the List element type at runtime. Without it, Gson would build
			// generic map objects instead of MpLuckyMoney instances.
			result.put("luckyMoney", gson.fromJson(response.getJSONArray("luckyMoney").toString(), new TypeToken<List<MpLuckyMoney>>(){}.getType()));
		}
		if(response.has("totalCount") && !response.isNull("totalCount") && response.get("totalCount") != null){
			// getLong throws JSONException if the value cannot be read as a number, and that
			// exception is caught by the calling overload.
			result.put("totalCount", response.getLong("totalCount"));
		}
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null){
			result.put("totalAmount", response.getDouble("totalAmount"));
		}

		// Posting happens only after every key has been read. An exception on any key means no
		// complete event is posted for this reply.
		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Same request chain as the other operations, aimed at the createSingleLuckyMoney service.
	 */
	public static void createSingleLuckyMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.createSingleLuckyMoney.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		createSingleLuckyMoney(what, requestFlag, url, jsonParam);
	}

	public static void createSingleLuckyMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 291 for single lucky-money creation.
		createSingleLuckyMoney(291, requestFlag, param);
	}

	public static void createSingleLuckyMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequestcreateSingleLuckyMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Parses the creation reply. The server's errCode and errMsg are copied as strings, and the
	 * created lucky money and its message are decoded into beans.
	 */
	private static void afterRequestcreateSingleLuckyMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		// An error reported in the body still arrives as a RequestCompleteEvent, not a
		// RequestErrorEvent. Listeners must check errCode themselves.
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null){
			result.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null){
			result.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("luckyMoney") && !response.isNull("luckyMoney") && response.get("luckyMoney") != null){
			// Here "luckyMoney" is read as a single object, unlike the array read by the query
			// methods.
			MpLuckyMoney socketObj = gson.fromJson(response.getJSONObject("luckyMoney").toString(), MpLuckyMoney.class);
			// The bean is queued with OP_CREATE_OR_UPDATE before the event is posted. If a later
			// key fails to parse, this bean has already been queued even though no complete event
			// follows.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("luckyMoney", socketObj);
		}
		if(response.has("msg") && !response.isNull("msg") && response.get("msg") != null){
			// The message part is decoded as MpMsgHis. The group creation reply below uses
			// MpGroupMsgHis for the same "msg" key.
			com.dorlaria.beans.gen.MpMsgHis socketObj = gson.fromJson(response.getJSONObject("msg").toString(), com.dorlaria.beans.gen.MpMsgHis.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("msg", socketObj);
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Fetches one lucky money together with its receive records and paging, using the same offline
	 * check and JSON conversion as the other entry points.
	 */
	public static void getLuckyMoneyDetails(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.getLuckyMoneyDetails.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		getLuckyMoneyDetails(what, requestFlag, url, jsonParam);
	}

	public static void getLuckyMoneyDetails(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 292 for the details request.
		getLuckyMoneyDetails(292, requestFlag, param);
	}

	public static void getLuckyMoneyDetails(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequestgetLuckyMoneyDetails(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the details result. Nothing from this reply is queued on DBSyncHandler; the three
	 * beans go only to listeners.
	 */
	private static void afterRequestgetLuckyMoneyDetails(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("luckyMoney") && !response.isNull("luckyMoney") && response.get("luckyMoney") != null){
			// "luckyMoney" is a single MpLuckyMoney object in this reply.
			result.put("luckyMoney", gson.fromJson(response.getJSONObject("luckyMoney").toString(), MpLuckyMoney.class));
		}
		if(response.has("receives") && !response.isNull("receives") && response.get("receives") != null){
			// "receives" is decoded into a typed list of MpLuckyMoneyReceive through the
			// TypeToken.
			result.put("receives", gson.fromJson(response.getJSONArray("receives").toString(), new TypeToken<List<MpLuckyMoneyReceive>>(){}.getType()));
		}
		if(response.has("page") && !response.isNull("page") && response.get("page") != null){
			result.put("page", gson.fromJson(response.getJSONObject("page").toString(), com.dorlaria.beans.Page.class));
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Queries the lucky money the user has received, with the same error and offline behaviour as
	 * the sent-money query.
	 */
	public static void queryMyReceiveLuckyMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.queryMyReceiveLuckyMoney.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		queryMyReceiveLuckyMoney(what, requestFlag, url, jsonParam);
	}

	public static void queryMyReceiveLuckyMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 293 for the received-money query.
		queryMyReceiveLuckyMoney(293, requestFlag, param);
	}

	public static void queryMyReceiveLuckyMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequestqueryMyReceiveLuckyMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	private static void afterRequestqueryMyReceiveLuckyMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("luckyMoney") && !response.isNull("luckyMoney") && response.get("luckyMoney") != null){
			// Under the same "luckyMoney" key as the sent-money query, this reply holds a list of
			// MpLuckyMoneyReceive, not MpLuckyMoney. Listeners must cast according to the what
			// code.
			result.put("luckyMoney", gson.fromJson(response.getJSONArray("luckyMoney").toString(), new TypeToken<List<MpLuckyMoneyReceive>>(){}.getType()));
		}
		if(response.has("page") && !response.isNull("page") && response.get("page") != null){
			result.put("page", gson.fromJson(response.getJSONObject("page").toString(), com.dorlaria.beans.Page.class));
		}
		if(response.has("totalCount") && !response.isNull("totalCount") && response.get("totalCount") != null){
			result.put("totalCount", response.getLong("totalCount"));
		}
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null){
			result.put("totalAmount", response.getDouble("totalAmount"));
		}
		if(response.has("goodLuckyCount") && !response.isNull("goodLuckyCount") && response.get("goodLuckyCount") != null){
			// "goodLuckyCount" appears only in this reply and is stored as a Long, like
			// "totalCount".
			result.put("goodLuckyCount", response.getLong("goodLuckyCount"));
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Sends a take request for group lucky money. Its reply is parsed the same way as the single
	 * take below.
	 */
	public static void takeGroupMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.takeGroupMoney.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		takeGroupMoney(what, requestFlag, url, jsonParam);
	}

	public static void takeGroupMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 295 for taking group money.
		takeGroupMoney(295, requestFlag, param);
	}

	public static void takeGroupMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequesttakeGroupMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Stores the decoded receive record and the numeric "takeResult". The meaning of each
	 * takeResult value is defined by the server, not here.
	 */
	private static void afterRequesttakeGroupMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("receive") && !response.isNull("receive") && response.get("receive") != null){
			MpLuckyMoneyReceive socketObj = gson.fromJson(response.getJSONObject("receive").toString(), MpLuckyMoneyReceive.class);
			// The receive record is queued with OP_CREATE_OR_UPDATE before being placed in the
			// map.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("receive", socketObj);
		}
		if(response.has("takeResult") && !response.isNull("takeResult") && response.get("takeResult") != null){
			// takeResult is read with getLong, so a non-numeric value raises JSONException and is
			// reported through handleException4Request.
			result.put("takeResult", response.getLong("takeResult"));
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Sends a take request for single lucky money. The reply has the same keys and handling as the
	 * group take.
	 */
	public static void takeSingleMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.takeSingleMoney.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		takeSingleMoney(what, requestFlag, url, jsonParam);
	}

	public static void takeSingleMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 296 for taking single money.
		takeSingleMoney(296, requestFlag, param);
	}

	public static void takeSingleMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequesttakeSingleMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Same parsing and queueing as afterRequesttakeGroupMoney, keyed on "receive" and
	 * "takeResult".
	 */
	private static void afterRequesttakeSingleMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("receive") && !response.isNull("receive") && response.get("receive") != null){
			MpLuckyMoneyReceive socketObj = gson.fromJson(response.getJSONObject("receive").toString(), MpLuckyMoneyReceive.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("receive", socketObj);
		}
		if(response.has("takeResult") && !response.isNull("takeResult") && response.get("takeResult") != null){
			result.put("takeResult", response.getLong("takeResult"));
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Creates group lucky money. Its flow matches createSingleLuckyMoney apart from the service
	 * path and the message type in the reply.
	 */
	public static void createGroupLuckyMoney(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.createGroupLuckyMoney.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		createGroupLuckyMoney(what, requestFlag, url, jsonParam);
	}

	public static void createGroupLuckyMoney(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 290 for group lucky-money creation.
		createGroupLuckyMoney(290, requestFlag, param);
	}

	public static void createGroupLuckyMoney(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequestcreateGroupLuckyMoney(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Like the single creation parser, it copies errCode and errMsg, then decodes and queues the
	 * lucky money and its message.
	 */
	private static void afterRequestcreateGroupLuckyMoney(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null){
			result.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null){
			result.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("luckyMoney") && !response.isNull("luckyMoney") && response.get("luckyMoney") != null){
			MpLuckyMoney socketObj = gson.fromJson(response.getJSONObject("luckyMoney").toString(), MpLuckyMoney.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("luckyMoney", socketObj);
		}
		if(response.has("msg") && !response.isNull("msg") && response.get("msg") != null){
			// The group reply's "msg" is decoded as MpGroupMsgHis and queued on DBSyncHandler like
			// the other beans.
			com.dorlaria.beans.gen.MpGroupMsgHis socketObj = gson.fromJson(response.getJSONObject("msg").toString(), com.dorlaria.beans.gen.MpGroupMsgHis.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, socketObj);
			result.put("msg", socketObj);
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * Sends an update for receive messages, using the usual offline check and JSON conversion.
	 */
	public static void updateReceiveMessage(int what, Object requestFlag, HashMap<String,Object> param) throws JSONException{
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { //no network
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent errorEvent = new RequestErrorEvent();
			errorEvent.what = what;
			errorEvent.errMsg = "no network!";
			errorEvent.exception = noConnectionError;
			errorEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errorEvent);
			return;
		}

		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.luckymoney.svr.updateReceiveMessage.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonParam = new JSONObject(gson.toJson(param));
		updateReceiveMessage(what, requestFlag, url, jsonParam);
	}

	public static void updateReceiveMessage(Object requestFlag, HashMap<String,Object> param) throws JSONException{
		// Fixed what code 297 for the receive-message update.
		updateReceiveMessage(297, requestFlag, param);
	}

	public static void updateReceiveMessage(int what, Object requestFlag, String url, JSONObject param) throws JSONException{
		try {
			JSONObject response = RequestUtils.syncRest(url, param);
			if(response != null){
				afterRequestupdateReceiveMessage(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Only errCode and errMsg are read, so a reply without them yields a complete event with an
	 * empty map.
	 */
	private static void afterRequestupdateReceiveMessage(int what, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		completeEvent.response = result; 
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null){
			result.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null){
			result.put("errMsg", response.getString("errMsg"));
		}

		// Posted even when errCode is present, so success and server-side failure share this event
		// type.
		EventBus.getDefault().post(completeEvent);
	}

}
