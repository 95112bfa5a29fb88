/*
 * Sends two work-circle requests to the server and reports each outcome to subscribers on the
 * default EventBus. Each request runs through three overloads in order: the map overload checks
 * connectivity, builds the URL and converts the parameters to JSON; the URL overload calls
 * RequestUtils.syncRest; and the private afterRequest method turns a non-null result into a
 * RequestCompleteEvent. When there is no network, a RequestErrorEvent is posted at once and no
 * request is made. Exceptions from the call or from reading the result go to
 * RequestUtils.handleException4Request, and a null result posts nothing here.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCircleRequest  {
	public WorkCircleRequest() {

	}

	/**
	 * 'com.dorlaria.msg.circle.changeCover.biz.ext'
	 *
	 */
	
	private static void afterRequestchangeCover(int what, Object requestFlag,
			JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();

		RequestCompleteEvent e = new RequestCompleteEvent();
		e.what = what;
		e.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		e.response = response;

		// Each key is copied only when it exists and is not JSON null, so subscribers see a
		// missing key rather than a null value; getString also returns non-string values such as a
		// numeric errCode as text.
		if (result.has("errCode") && !result.isNull("errCode")
		&& result.get("errCode") != null) {
			String dVal = result.getString("errCode");
			response.put("errCode", dVal);
		}
		if (result.has("errMsg") && !result.isNull("errMsg")
		&& result.get("errMsg") != null) {
			String dVal = result.getString("errMsg");
			response.put("errMsg", dVal);
		}
		// The event is posted even when the response map is empty, so a subscriber waiting on this
		// what code always gets a completion for any non-null result.
		EventBus.getDefault().post(e);
	}
	public static void changeCover(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// The network check comes first, so an offline call posts only the error event and never
		// builds the URL or touches the parameters.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent e = new RequestErrorEvent();
			e.what = what;
			e.errMsg = "no network!";
			e.exception = noConnectionError;
			e.requestFlag = requestFlag;
			EventBus.getDefault().post(e);
			return;
		}

		String url = "";
		url = UrlConstants.MP_HOST + "com.dorlaria.msg.circle.changeCover.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		JSONObject jsonParams = new JSONObject();

		// The map goes through Gson and is then parsed back, so Date values become strings in the
		// yyyy-MM-dd HH:mm:ss pattern before being sent.
		jsonParams = new org.json.JSONObject(gson.toJson(params));

		changeCover(what, requestFlag, url, jsonParams);
	}

	public static void changeCover(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// 443 is the default what code, which lets subscribers tell this call's events apart from
		// other requests.
		changeCover(443, requestFlag, params);
	}

	public static void changeCover(int what, Object requestFlag, String url,
			JSONObject params) throws JSONException {
		try {
			JSONObject result = RequestUtils.syncRest(url, params);
			// A null result ends the call silently, with neither a complete event nor an error
			// event.
			if (result != null)
				afterRequestchangeCover(what, requestFlag, result);
		} catch (Exception e) {
			e.printStackTrace();
			// The null argument and the caught exception, which includes JSONException thrown
			// while reading the result, are passed on with the same what and requestFlag as a
			// successful call would use.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * 'com.dorlaria.chat.circle.deleteWorkcircle.biz.ext'
	 *
	 */
	private static void afterRequestdeleteWorkcircle(int what,
			Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();

		RequestCompleteEvent e = new RequestCompleteEvent();
		e.what = what;
		e.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		e.response = response;

		if (result.has("errCode") && !result.isNull("errCode")
		&& result.get("errCode") != null) {
			String dVal = result.getString("errCode");
			response.put("errCode", dVal);
		}
		if (result.has("errMsg") && !result.isNull("errMsg")
		&& result.get("errMsg") != null) {
			String dVal = result.getString("errMsg");
			response.put("errMsg", dVal);
		}
		if (result.has("circleMsg") && !result.isNull("circleMsg")
		&& result.get("circleMsg") != null) {
			// The returned circleMsg object is parsed into MpCircleMsgHis, queued for a
			// create-or-update in the local database, and the same instance is placed in the
			// response.
			MpCircleMsgHis dVal = gson.fromJson(result.getJSONObject("circleMsg").toString(), MpCircleMsgHis.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, dVal);
			response.put("circleMsg", dVal);
		}
		EventBus.getDefault().post(e);
	}
	public static void deleteWorkcircle(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noConnectionError = new NoConnectionError();
			RequestErrorEvent e = new RequestErrorEvent();
			e.what = what;
			e.errMsg = "no network!";
			e.exception = noConnectionError;
			e.requestFlag = requestFlag;
			EventBus.getDefault().post(e);
			return;
		}

		String url = "";
		url = UrlConstants.MP_HOST + "com.dorlaria.chat.circle.deleteWorkcircle.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		JSONObject jsonParams = new JSONObject();

		jsonParams = new org.json.JSONObject(gson.toJson(params));

		deleteWorkcircle(what, requestFlag, url, jsonParams);
	}

	public static void deleteWorkcircle(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// 452 is this request's default what code, separate from the cover-change default of 443.
		deleteWorkcircle(452, requestFlag, params);
	}

	public static void deleteWorkcircle(int what, Object requestFlag, String url,
			JSONObject params) throws JSONException {
		try {
			JSONObject result = RequestUtils.syncRest(url, params);
			if (result != null)
				afterRequestdeleteWorkcircle(what, requestFlag, result);
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

}
