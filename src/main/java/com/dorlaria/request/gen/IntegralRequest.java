/*
 * Wraps server calls for recharges, withdrawals, balances, transaction history, gifts, account
 * binding and charge rates, and reports each outcome as an EventBus event rather than a return
 * value. Every endpoint follows one chain: a public entry checks connectivity and turns a
 * parameter map into JSON, a four-argument overload sends it and catches failures, and a private
 * afterRequest method copies chosen reply fields into a HashMap carried by a RequestCompleteEvent.
 * Subscribers match replies by the what code and the caller's requestFlag, both passed through
 * untouched. Three replies also queue a parsed record for a local database write before the event
 * is posted.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.beans.gen.MpTransactions;
import com.dorlaria.beans.gen.MpWithdrawHis;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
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
 * Holds no state: every method is static and each call builds its own Gson and event objects, so
 * calls to different endpoints share nothing but the EventBus default instance and the helpers
 * they call.
 */
public class IntegralRequest {
	/**
	 * Entry point for the recharge history query: on a connected device it serialises hashMap,
	 * appends the service name to UrlConstants.MP_HOST and hands both to the four-argument
	 * overload; otherwise it only posts an error event.
	 */
	public static void queryRechargeHis(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// The offline branch never touches hashMap or the server: it posts a RequestErrorEvent
		// carrying a new Volley NoConnectionError instead.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			// The message is fixed text for every endpoint, so subscribers can tell which call
			// went offline only through what and requestFlag.
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			// Returning here means no RequestCompleteEvent follows, so a subscriber keyed on this
			// what gets exactly one error event for the call.
			return;
		}
		// The endpoint is the host constant plus a dotted service name ending in .biz.ext; only
		// the service part differs between the endpoints in this class.
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.recharge.queryRechargeHis.biz.ext";
		// The date pattern matters only for java.util.Date values in hashMap, which Gson writes as
		// strings in this pattern, down to the second.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		// Gson turns beans and dates in hashMap into plain JSON, which is then parsed into the
		// JSONObject the request helper takes; an empty map gives {}. A null map makes Gson write
		// null, which the JSONObject constructor rejects, and that JSONException reaches the
		// caller because this step sits outside any try.
		params = new JSONObject(gson.toJson(hashMap));
		// Sending is left to the four-argument overload, which callers holding a ready URL and
		// parameters can also use directly.
		queryRechargeHis(what, requestFlag, url, params);
	}

	/**
	 * Convenience overload that fixes what to 483; each such overload in this class uses a
	 * different code, so a subscriber can tell which endpoint replied without looking inside the
	 * map.
	 */
	public static void queryRechargeHis(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		int whatTemp = 483;
		queryRechargeHis(whatTemp, requestFlag, hashMap);
	}

	/**
	 * Lower-level overload for callers that already hold a URL and parameters; it skips the
	 * connectivity check that the map-based overload does.
	 */
	public static void queryRechargeHis(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			// The returned reply JSON is handled in this same call; no callback or listener is
			// involved.
			JSONObject response = RequestUtils.syncRest(url, params);
			// A null reply ends the call with no event of either kind, so a subscriber keyed on
			// this what receives nothing for it.
			if(response != null){
				afterRequestqueryRechargeHis(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// what and requestFlag are passed along so whatever this helper reports carries the
			// same identifiers a success event would; the third argument is passed as null.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the success event for the recharge history: each listed reply field, when present and
	 * not JSON null, is converted and stored under the same key, and the event is posted once
	 * every field is copied.
	 */
	private static void afterRequestqueryRechargeHis(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		// The map is attached before it is filled; because posting happens last, subscribers
		// receive the filled map, but absent fields leave no key, so they should test containsKey
		// rather than expect null values.
		event.response = res;
		// has together with !isNull skips both a missing key and an explicit JSON null: a reply of
		// {"page": null} leaves no page entry at all, while an object under page is parsed.
		if(response.has("page") && !response.isNull("page") && response.get("page") != null)
		{
			// The nested object goes to a string and back through Gson so it fills the Page bean
			// by field name; server fields Page does not declare are ignored.
			Page page = gson.fromJson(response.getJSONObject("page").toString(), Page.class);
			res.put("page", page);
		}
		if(response.has("his") && !response.isNull("his") && response.get("his") != null)
		{
			// The anonymous TypeToken subclass carries the generic element type, so Gson builds
			// MpRechargeHis objects rather than plain maps; an empty array yields an empty list,
			// which is still stored.
			List<MpRechargeHis> his = gson.fromJson(response.getJSONArray("his").toString(), new TypeToken<List<MpRechargeHis>>(){}.getType());
			res.put("his", his);
		}
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null)
		{
			// getDouble also accepts a numeric string, so a reply of "12.5" or 12.5 both store the
			// Double 12.5; a non-numeric value throws JSONException and sends the call to the
			// catch block of the four-argument overload.
			res.put("totalAmount", response.getDouble("totalAmount"));
		}
		if(response.has("pendingAmount") && !response.isNull("pendingAmount") && response.get("pendingAmount") != null)
		{
			res.put("pendingAmount", response.getDouble("pendingAmount"));
		}
		if(response.has("failAmount") && !response.isNull("failAmount") && response.get("failAmount") != null)
		{
			res.put("failAmount", response.getDouble("failAmount"));
		}
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			// errCode is read through getString, so subscribers get it as a String.
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		// Posting last keeps the map complete; every endpoint posts the same RequestCompleteEvent
		// type, so subscribers must filter on what and requestFlag.
		EventBus.getDefault().post(event);
	}
	/**
	 * Creates a recharge order with the same connectivity check and map serialisation as the
	 * history entry; only the service name and the reply fields differ.
	 */
	public static void createRechargeOrder(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.recharge.createRechargeOrder.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		createRechargeOrder(what, requestFlag, url, params);
	}

	public static void createRechargeOrder(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 484 for order creation replies.
		int whatTemp = 484;
		createRechargeOrder(whatTemp, requestFlag, hashMap);
	}

	/**
	 * Same send-and-catch step as the history query; an exception from the local queue push in the
	 * reply handler also lands in this catch.
	 */
	public static void createRechargeOrder(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestcreateRechargeOrder(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies errCode, errMsg, the created recharge record and an opaque data value into the event
	 * map.
	 */
	private static void afterRequestcreateRechargeOrder(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("recharge") && !response.isNull("recharge") && response.get("recharge") != null)
		{
			// The recharge record is parsed once, queued for a local create-or-update through
			// DBSyncHandler, and then placed in the map; the push happens before the event is
			// posted, in the same call.
			MpRechargeHis recharge = gson.fromJson(response.getJSONObject("recharge").toString(), MpRechargeHis.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE,recharge);
			res.put("recharge", recharge);
		}
		if(response.has("data") && !response.isNull("data") && response.get("data") != null)
		{
			// data is stored as the raw org.json value, so it may be a JSONObject, JSONArray,
			// String, Number or Boolean; subscribers must check its type before casting.
			res.put("data", response.get("data"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Asks for recharge totals only; its reply handler reads the same three amounts as the history
	 * query but no page or list.
	 */
	public static void sumRechargeAmount(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.recharge.sumRechargeAmount.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		sumRechargeAmount(what, requestFlag, url, params);
	}

	public static void sumRechargeAmount(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 485.
		int whatTemp = 485;
		sumRechargeAmount(whatTemp, requestFlag, hashMap);
	}

	public static void sumRechargeAmount(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestsumRechargeAmount(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Stores errCode, errMsg and the total, failed and pending amounts as Doubles; an absent
	 * amount leaves no key, so a subscriber should not read a missing total as zero.
	 */
	private static void afterRequestsumRechargeAmount(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null)
		{
			res.put("totalAmount", response.getDouble("totalAmount"));
		}
		if(response.has("failAmount") && !response.isNull("failAmount") && response.get("failAmount") != null)
		{
			res.put("failAmount", response.getDouble("failAmount"));
		}
		if(response.has("pendingAmount") && !response.isNull("pendingAmount") && response.get("pendingAmount") != null)
		{
			res.put("pendingAmount", response.getDouble("pendingAmount"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Requests a direct withdrawal; the service name sits under the withdraw group rather than the
	 * recharge one.
	 */
	public static void wChatDirectWithdraw(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.withdraw.wChatDirectWithdraw.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		wChatDirectWithdraw(what, requestFlag, url, params);
	}

	public static void wChatDirectWithdraw(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 488.
		int whatTemp = 488;
		wChatDirectWithdraw(whatTemp, requestFlag, hashMap);
	}

	public static void wChatDirectWithdraw(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestwChatDirectWithdraw(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Unlike the recharge handlers, the parsed withdrawal record is only put in the map under
	 * withdraw; nothing is queued for the local database here.
	 */
	private static void afterRequestwChatDirectWithdraw(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("withdraw") && !response.isNull("withdraw") && response.get("withdraw") != null)
		{
			MpWithdrawHis withdraw = gson.fromJson(response.getJSONObject("withdraw").toString(), MpWithdrawHis.class);
			res.put("withdraw", withdraw);
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Cancels a withdrawal; its reply handler forwards only errCode and errMsg.
	 */
	public static void cancelWithdraw(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.withdraw.cancelWithdraw.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		cancelWithdraw(what, requestFlag, url, params);
	}

	public static void cancelWithdraw(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 490.
		int whatTemp = 490;
		cancelWithdraw(whatTemp, requestFlag, hashMap);
	}

	public static void cancelWithdraw(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestcancelWithdraw(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * With neither field in the reply the event still posts, carrying an empty map.
	 */
	private static void afterRequestcancelWithdraw(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Fetches the user's balance figures; its reply handler copies errCode but not errMsg, unlike
	 * most handlers here.
	 */
	public static void getUserBalance(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.transaction.getUserBalance.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		getUserBalance(what, requestFlag, url, params);
	}

	public static void getUserBalance(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 492.
		int whatTemp = 492;
		getUserBalance(whatTemp, requestFlag, hashMap);
	}

	public static void getUserBalance(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestgetUserBalance(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies seven amount fields as Doubles plus errCode; an errMsg in the reply is not carried
	 * over.
	 */
	private static void afterRequestgetUserBalance(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		// Each amount is independent: a reply holding only availableAmount of 30 yields a map with
		// just availableAmount=30.0, and the other totals are absent rather than zero.
		if(response.has("totalIncoming") && !response.isNull("totalIncoming") && response.get("totalIncoming") != null)
		{
			res.put("totalIncoming", response.getDouble("totalIncoming"));
		}
		if(response.has("totalExpend") && !response.isNull("totalExpend") && response.get("totalExpend") != null)
		{
			res.put("totalExpend", response.getDouble("totalExpend"));
		}
		if(response.has("availableAmount") && !response.isNull("availableAmount") && response.get("availableAmount") != null)
		{
			res.put("availableAmount", response.getDouble("availableAmount"));
		}
		if(response.has("pendingIncoming") && !response.isNull("pendingIncoming") && response.get("pendingIncoming") != null)
		{
			res.put("pendingIncoming", response.getDouble("pendingIncoming"));
		}
		if(response.has("pendingExpend") && !response.isNull("pendingExpend") && response.get("pendingExpend") != null)
		{
			res.put("pendingExpend", response.getDouble("pendingExpend"));
		}
		if(response.has("totalWithdraw") && !response.isNull("totalWithdraw") && response.get("totalWithdraw") != null)
		{
			res.put("totalWithdraw", response.getDouble("totalWithdraw"));
		}
		if(response.has("totalRecharge") && !response.isNull("totalRecharge") && response.get("totalRecharge") != null)
		{
			res.put("totalRecharge", response.getDouble("totalRecharge"));
		}
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Lists transactions together with the same seven balance totals that the balance call
	 * returns, plus the page and history list.
	 */
	public static void queryTransactionHis(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.transaction.queryTransactionHis.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		queryTransactionHis(what, requestFlag, url, params);
	}

	public static void queryTransactionHis(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 493.
		int whatTemp = 493;
		queryTransactionHis(whatTemp, requestFlag, hashMap);
	}

	public static void queryTransactionHis(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestqueryTransactionHis(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Reads no errCode or errMsg from the reply, so subscribers of this code get only page,
	 * history and totals.
	 */
	private static void afterRequestqueryTransactionHis(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("page") && !response.isNull("page") && response.get("page") != null)
		{
			// Here page is stored as the raw JSON value, normally a JSONObject, not as a Page bean
			// as in the recharge and withdrawal history handlers, so the same key needs a
			// different cast depending on what.
			res.put("page", response.get("page"));
		}
		if(response.has("his") && !response.isNull("his") && response.get("his") != null)
		{
			// Each list element becomes an MpTransactions through the TypeToken, as in the other
			// history handlers.
			List<MpTransactions> his = gson.fromJson(response.getJSONArray("his").toString(), new TypeToken<List<MpTransactions>>(){}.getType());
			res.put("his", his);
		}
		if(response.has("totalIncoming") && !response.isNull("totalIncoming") && response.get("totalIncoming") != null)
		{
			res.put("totalIncoming", response.getDouble("totalIncoming"));
		}
		if(response.has("totalExpend") && !response.isNull("totalExpend") && response.get("totalExpend") != null)
		{
			res.put("totalExpend", response.getDouble("totalExpend"));
		}
		if(response.has("availableAmount") && !response.isNull("availableAmount") && response.get("availableAmount") != null)
		{
			res.put("availableAmount", response.getDouble("availableAmount"));
		}
		if(response.has("pendingIncoming") && !response.isNull("pendingIncoming") && response.get("pendingIncoming") != null)
		{
			res.put("pendingIncoming", response.getDouble("pendingIncoming"));
		}
		if(response.has("pendingExpend") && !response.isNull("pendingExpend") && response.get("pendingExpend") != null)
		{
			res.put("pendingExpend", response.getDouble("pendingExpend"));
		}
		if(response.has("totalWithdraw") && !response.isNull("totalWithdraw") && response.get("totalWithdraw") != null)
		{
			res.put("totalWithdraw", response.getDouble("totalWithdraw"));
		}
		if(response.has("totalRecharge") && !response.isNull("totalRecharge") && response.get("totalRecharge") != null)
		{
			res.put("totalRecharge", response.getDouble("totalRecharge"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Lists withdrawal history; its reply handler mirrors the recharge history one, with
	 * MpWithdrawHis elements.
	 */
	public static void queryWithdrawHis(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.withdraw.queryWithdrawHis.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		queryWithdrawHis(what, requestFlag, url, params);
	}

	public static void queryWithdrawHis(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 487.
		int whatTemp = 487;
		queryWithdrawHis(whatTemp, requestFlag, hashMap);
	}

	public static void queryWithdrawHis(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestqueryWithdrawHis(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	private static void afterRequestqueryWithdrawHis(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("page") && !response.isNull("page") && response.get("page") != null)
		{
			// page is parsed into a Page bean here, matching the recharge history handler.
			Page page = gson.fromJson(response.getJSONObject("page").toString(), Page.class);
			res.put("page", page);
		}
		if(response.has("his") && !response.isNull("his") && response.get("his") != null)
		{
			List<MpWithdrawHis> his = gson.fromJson(response.getJSONArray("his").toString(), new TypeToken<List<MpWithdrawHis>>(){}.getType());
			res.put("his", his);
		}
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null)
		{
			res.put("totalAmount", response.getDouble("totalAmount"));
		}
		if(response.has("pendingAmount") && !response.isNull("pendingAmount") && response.get("pendingAmount") != null)
		{
			res.put("pendingAmount", response.getDouble("pendingAmount"));
		}
		if(response.has("failAmount") && !response.isNull("failAmount") && response.get("failAmount") != null)
		{
			res.put("failAmount", response.getDouble("failAmount"));
		}
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Lists gifts. The gifts list, errCode and errMsg reach the response map.
	 */
	public static void queryGifts(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.gift.queryGifts.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		queryGifts(what, requestFlag, url, params);
	}

	public static void queryGifts(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 521, outside the 483 to 493 range the recharge, withdrawal and balance
		// calls use.
		int whatTemp = 521;
		queryGifts(whatTemp, requestFlag, hashMap);
	}

	public static void queryGifts(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestqueryGifts(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * The errCode and errMsg tests below drop the get != null clause the other handlers carry; has
	 * and !isNull already exclude missing keys and JSON null, so the stored values match.
	 */
	private static void afterRequestqueryGifts(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("gifts") && !response.isNull("gifts") && response.get("gifts") != null)
		{
			// The TypeToken keeps MpGifts as the element type; without gifts in the reply the map
			// has no gifts key.
			List<MpGifts> gifts = gson.fromJson(response.getJSONArray("gifts").toString(), new TypeToken<List<MpGifts>>(){}.getType());
			res.put("gifts", gifts);
		}
		// errCode and errMsg are passed on in the response
		if(response.has("errCode") && !response.isNull("errCode"))
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg"))
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Sends a gift; the reply may carry the resulting send record under his.
	 */
	public static void sendGift(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.gift.sendGift.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		sendGift(what, requestFlag, url, params);
	}

	public static void sendGift(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 522.
		int whatTemp = 522;
		sendGift(whatTemp, requestFlag, hashMap);
	}

	public static void sendGift(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestsendGift(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	private static void afterRequestsendGift(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("his") && !response.isNull("his") && response.get("his") != null)
		{
			// The send record is queued with OP_ADD, not the OP_CREATE_OR_UPDATE used for recharge
			// records, through the DBHandlerQueue that BaseApp returns rather than through
			// DBSyncHandler.
			MpGiftsSendHis his = gson.fromJson(response.getJSONObject("his").toString(), MpGiftsSendHis.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_ADD,his);
			res.put("his", his);
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Updates a recharge order's status; the server's updated record comes back under his.
	 */
	public static void setRechargeOrderStatus(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.recharge.setRechargeOrderStatus.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		setRechargeOrderStatus(what, requestFlag, url, params);
	}

	public static void setRechargeOrderStatus(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 486.
		int whatTemp = 486;
		setRechargeOrderStatus(whatTemp, requestFlag, hashMap);
	}

	public static void setRechargeOrderStatus(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestsetRechargeOrderStatus(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	private static void afterRequestsetRechargeOrderStatus(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		if(response.has("his") && !response.isNull("his") && response.get("his") != null)
		{
			MpRechargeHis his = gson.fromJson(response.getJSONObject("his").toString(), MpRechargeHis.class);
			// Queued as create-or-update through BaseApp's queue, while createRechargeOrder pushes
			// the same bean type through DBSyncHandler, so a change to how recharge records are
			// stored locally has to cover both paths.
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE,his);
			res.put("his", his);
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Requests withdrawal totals only, the withdrawal counterpart of sumRechargeAmount.
	 */
	public static void sumWithdraw(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.withdraw.sumWithdraw.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		sumWithdraw(what, requestFlag, url, params);
	}

	public static void sumWithdraw(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 491.
		int whatTemp = 491;
		sumWithdraw(whatTemp, requestFlag, hashMap);
	}

	public static void sumWithdraw(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestsumWithdraw(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Amounts are read before the error fields here, but key order in a HashMap has no meaning, so
	 * this order does not affect subscribers.
	 */
	private static void afterRequestsumWithdraw(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("totalAmount") && !response.isNull("totalAmount") && response.get("totalAmount") != null)
		{
			res.put("totalAmount", response.getDouble("totalAmount"));
		}
		if(response.has("failAmount") && !response.isNull("failAmount") && response.get("failAmount") != null)
		{
			res.put("failAmount", response.getDouble("failAmount"));
		}
		if(response.has("pendingAmount") && !response.isNull("pendingAmount") && response.get("pendingAmount") != null)
		{
			res.put("pendingAmount", response.getDouble("pendingAmount"));
		}
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Binds the account on the server side; its reply handler forwards only errCode and errMsg.
	 */
	public static void accountBindWchat(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.account.accountBindWchat.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		accountBindWchat(what, requestFlag, url, params);
	}

	public static void accountBindWchat(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 841.
		int whatTemp = 841;
		accountBindWchat(whatTemp, requestFlag, hashMap);
	}

	public static void accountBindWchat(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestaccountBindWchat(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * An empty map in the posted event means the reply held neither error field.
	 */
	private static void afterRequestaccountBindWchat(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)
		{
			res.put("errCode", response.getString("errCode"));
		}
		if(response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)
		{
			res.put("errMsg", response.getString("errMsg"));
		}
		EventBus.getDefault().post(event);
	}
	/**
	 * Fetches charge rates; its reply handler keeps only the data value.
	 */
	public static void queryChargeRate(int what,Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST +"com.dorlaria.integral.chargerate.queryChargeRate.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject params = new JSONObject();
		params = new JSONObject(gson.toJson(hashMap));
		queryChargeRate(what, requestFlag, url, params);
	}

	public static void queryChargeRate(Object requestFlag,HashMap<String, Object> hashMap) throws JSONException {
		// Default code 781.
		int whatTemp = 781;
		queryChargeRate(whatTemp, requestFlag, hashMap);
	}

	public static void queryChargeRate(int what,Object requestFlag,String url,JSONObject params) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(url, params);
			if(response != null){
				afterRequestqueryChargeRate(what,requestFlag,response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Only data is copied, as the raw org.json value; errCode and errMsg in the reply are not
	 * forwarded, and a reply without data posts an empty map.
	 */
	private static void afterRequestqueryChargeRate(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> res = new HashMap<String, Object>();
		event.response = res;
		if(response.has("data") && !response.isNull("data") && response.get("data") != null)
		{
			res.put("data", response.get("data"));
		}
		EventBus.getDefault().post(event);
	}
}
