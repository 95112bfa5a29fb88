/*
 * Wraps remote mail operations as static calls that report their outcome through the default
 * EventBus instead of returning values. Each operation follows the same four-step chain. A
 * two-argument overload fills in a fixed request code. A three-argument overload checks
 * connectivity and turns the parameter map into a JSON body. A four-argument overload sends it
 * through RequestUtils.syncRest, and a private afterRequest method copies selected response fields
 * into a map and posts a RequestCompleteEvent. Failures become a RequestErrorEvent, posted
 * directly when there is no network or handed to RequestUtils.handleException4Request when the
 * call or parsing throws, and listeners match either event to its request by what and requestFlag.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpMailBind;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and each call builds its own Gson, event and result map,
 * so separate calls share no data.
 */
public class GDMailRequest{
	

	/**
    * 查询邮件服务器中一个文件夹下的邮件列表
	 */
	public static void searchEmails(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Connectivity is checked before anything else, so with no network the server is never
		// contacted. Listeners instead get a RequestErrorEvent carrying a NoConnectionError
		// together with the caller's code and flag, and the method returns normally without
		// throwing.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			// The error event carries the same what and requestFlag that a success would, so one
			// subscriber can tell which request failed without extra bookkeeping.
			EventBus.getDefault().post(eve);
			return;
		}

		// The endpoint is the shared host prefix plus a fixed operation path, so changing
		// UrlConstants.MP_HOST moves every operation in this class at once.
		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.searchEmails.biz.ext";

		// The date format only matters when the parameter map holds java.util.Date values: Gson
		// then writes each one as text in the pattern year-month-day hour:minute:second.
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		// Going through Gson lets nested maps, lists and beans inside the parameter map become
		// nested JSON, and an empty map gives an empty JSON object. A null map serializes to the
		// text null, which the JSONObject constructor rejects with a JSONException. That exception
		// reaches the caller because this step sits outside any try block.
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		searchEmails(requestCode, requestFlag, url, jsonParam);
	}
	
	/**
	 * Uses 921 as the request code, so a listener for this call must compare eve.what against 921
	 * unless the caller picks its own code through the three-argument form.
	 */
	public static void searchEmails(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		int REQUEST_METHOD_CODE = 921;
		searchEmails(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	/**
	 * Nothing here hands work to another thread, so syncRest and the response parsing run on
	 * whichever thread calls this method. Any exception from the request or from
	 * afterRequestsearchEmails is caught, printed and passed to handleException4Request, so a
	 * malformed field ends in the error path and the complete event is never posted. If syncRest
	 * returns null, neither a complete nor an error event is posted from here.
	 */
	public static void searchEmails(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestsearchEmails(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * Builds the map that listeners read as eve.response; only total and list are copied into it.
	 * Each key is taken only when has is true and isNull is false, so a missing key and an
	 * explicit JSON null both leave the map without that entry.
	 */
	private static void afterRequestsearchEmails(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		// This Gson instance is needed only for converting list below.
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		// The event holds a reference to this same map, so entries added in the checks below are
		// what subscribers see once the event is posted.
		eve.response = map;
		 	if (response.has("total") && !response.isNull("total")) {
				// getLong coerces numeric text, so "total": "12" is stored as the Long 12. A value
				// that cannot be read as a number throws JSONException, which the four-argument
				// searchEmails turns into an error event.
				map.put("total", response.getLong("total"));
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("list") && !response.isNull("list")) {
				// Round-tripping through Gson with Object.class turns org.json values into plain
				// Java collections: a JSON array becomes a List, each object a Map, and numbers
				// Doubles. For example, [{"id":3}] arrives as a one-element list whose map holds
				// id as 3.0.
				map.put("list", gson.fromJson(response.get("list").toString(), Object.class));
			}
		// Posting comes last, after every field has been read, so subscribers never receive a
		// half-filled map, and a parse failure above prevents the post entirely.
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 设置为标记邮件为未读状态
	 */
	public static void markAsUnRead(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Same connectivity guard, endpoint building and body conversion as searchEmails; only the
		// operation path and the request code differ.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.markAsUnRead.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		markAsUnRead(requestCode, requestFlag, url, jsonParam);
	}
	
	/**
	 * Default request code 946 for marking mail as unread.
	 */
	public static void markAsUnRead(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		int REQUEST_METHOD_CODE = 946;
		markAsUnRead(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	/**
	 * The catch covers both the request and afterRequestmarkAsUnRead, exactly as in searchEmails.
	 */
	public static void markAsUnRead(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestmarkAsUnRead(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * No entry is ever put into the map, so listeners receive an empty response map. The event's
	 * arrival with what set to the request code is the only information they get, and reaching
	 * this method already means syncRest returned a non-null object.
	 */
	private static void afterRequestmarkAsUnRead(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errCode") && !response.isNull("errCode")) {
					
				String errCode = null;
				if (response.get("errCode") != null) {
					errCode = response.getString("errCode");
				}
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
					
				String bindStatus = null;
				if (response.get("bindStatus") != null) {
					bindStatus = response.getString("bindStatus");
				}
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
					
				String errMsg = null;
				if (response.get("errMsg") != null) {
					errMsg = response.getString("errMsg");
				}
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 文本方式转发一封邮件
	 */
	public static void forwardTextMail(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		// Only the operation path differs from the other three-argument entries; the parameter map
		// is sent as the request body unchanged apart from JSON conversion.
		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.forwardTextMail.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		forwardTextMail(requestCode, requestFlag, url, jsonParam);
	}
	
	/**
	 * Default request code 941 for forwarding a mail as text.
	 */
	public static void forwardTextMail(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		int REQUEST_METHOD_CODE = 941;
		forwardTextMail(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void forwardTextMail(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestforwardTextMail(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The posted map stays empty here as well, so subscribers learn only that a non-null response
	 * came back.
	 */
	private static void afterRequestforwardTextMail(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 文本方式对一封邮件进行回复
	 */
	public static void replyTextMail(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.replyTextMail.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		replyTextMail(requestCode, requestFlag, url, jsonParam);
	}
	
	/**
	 * Default request code 942 for a text reply.
	 */
	public static void replyTextMail(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		int REQUEST_METHOD_CODE = 942;
		replyTextMail(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void replyTextMail(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestreplyTextMail(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * Nothing is copied into the map, so the posted response is empty.
	 */
	private static void afterRequestreplyTextMail(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
					
				String bindStatus = null;
				if (response.get("bindStatus") != null) {
					bindStatus = response.getString("bindStatus");
				}
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 绑定邮甲
	 */
	public static void bind(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.bind.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		bind(requestCode, requestFlag, url, jsonParam);
	}
	
	/**
	 * Default request code 861 for binding the mailbox.
	 */
	public static void bind(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		int REQUEST_METHOD_CODE = 861;
		bind(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	/**
	 * The try block matters more for bind than for most operations, because afterRequestbind calls
	 * getJSONObject, which can throw on an unexpected response shape.
	 */
	public static void bind(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestbind(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * Copies only bind into the map, as an MpMailBind bean rather than a raw JSON value.
	 */
	private static void afterRequestbind(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("bind") && !response.isNull("bind")) {
					
				MpMailBind bind = null;
				if (response.get("bind") != null) {
					// getJSONObject requires the value to be a JSON object. If the server sends
					// bind as text or an array, it throws JSONException and the failure is
					// reported through handleException4Request instead of a complete event.
					// Otherwise Gson fills an MpMailBind from the object's keys.
					bind = gson.fromJson(response.getJSONObject("bind").toString(), MpMailBind.class);
					map.put("bind", bind);
				}
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 删除一封邮件
	 */
	public static void deleteItem(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.deleteItem.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		deleteItem(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void deleteItem(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 944 for deleting a mail.
		int REQUEST_METHOD_CODE = 944;
		deleteItem(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void deleteItem(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestdeleteItem(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The map posted for a delete stays empty.
	 */
	private static void afterRequestdeleteItem(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
					
				String bindStatus = null;
				if (response.get("bindStatus") != null) {
					bindStatus = response.getString("bindStatus");
				}
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 设置为标记邮件为已读状态
	 */
	public static void markAsRead(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.markAsRead.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		markAsRead(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void markAsRead(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 945 for marking mail as read.
		int REQUEST_METHOD_CODE = 945;
		markAsRead(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void markAsRead(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestmarkAsRead(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The map posted for read marking stays empty.
	 */
	private static void afterRequestmarkAsRead(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 获取邮件详情
	 */
	public static void getEmailDetail(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.getEmailDetail.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		getEmailDetail(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void getEmailDetail(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 947 for fetching one mail's detail.
		int REQUEST_METHOD_CODE = 947;
		getEmailDetail(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	/**
	 * afterRequestgetEmailDetail only calls get on keys already confirmed by has, so failures
	 * caught here come mainly from syncRest itself.
	 */
	public static void getEmailDetail(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestgetEmailDetail(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * Copies mail and attachments into the map, each only when present and not JSON null.
	 */
	private static void afterRequestgetEmailDetail(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("mail") && !response.isNull("mail")) {
					
				Object mail = null;
				if (response.get("mail") != null) {
					// Unlike list in the search results, mail is stored exactly as org.json
					// returned it. Listeners therefore receive a JSONObject, JSONArray, String or
					// number wrapper and must handle org.json types themselves.
					mail = response.get("mail");
					map.put("mail", mail);
				}
			}
			 	if (response.has("attachments") && !response.isNull("attachments")) {
					
				Object attachments = null;
				if (response.get("attachments") != null) {
					// attachments is also passed through raw, so a JSON array stays a JSONArray
					// rather than becoming a List.
					attachments = response.get("attachments");
					map.put("attachments", attachments);
				}
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 以文本方式回复一封邮件的所有邮件归属人
	 */
	public static void replyAllTextMail(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.replyAllTextMail.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		replyAllTextMail(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void replyAllTextMail(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 943 for replying to all recipients.
		int REQUEST_METHOD_CODE = 943;
		replyAllTextMail(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void replyAllTextMail(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestreplyAllTextMail(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The posted map stays empty for reply-all.
	 */
	private static void afterRequestreplyAllTextMail(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 解绑邮甲
	 */
	public static void unbind(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.unbind.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		unbind(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void unbind(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 862 for unbinding the mailbox.
		int REQUEST_METHOD_CODE = 862;
		unbind(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void unbind(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestunbind(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The map posted for unbinding stays empty.
	 */
	private static void afterRequestunbind(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 查询联系人列表
	 */
	public static void searchMailContacts(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.searchMailContacts.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		searchMailContacts(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void searchMailContacts(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 881 for searching contacts.
		int REQUEST_METHOD_CODE = 881;
		searchMailContacts(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	/**
	 * Here the catch also covers getLong and getString in afterRequestsearchMailContacts, so a
	 * total that is not numeric ends in the error path.
	 */
	public static void searchMailContacts(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestsearchMailContacts(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * Copies total, list, errMsg and errCode, so subscribers to this request can read the server's
	 * error fields from the map, unlike most other operations in this class.
	 */
	private static void afterRequestsearchMailContacts(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("total") && !response.isNull("total")) {
					
				Long total = null;
				if (response.get("total") != null) {
					total = response.getLong("total");
					// Stored as a boxed Long, so listeners must cast to Long rather than Integer.
					map.put("total", total);
				}
			}
			 	if (response.has("list") && !response.isNull("list")) {
					
				Object list = null;
				if (response.get("list") != null) {
					// Uses the same Gson conversion as searchEmails, so list arrives as a List of
					// Maps with Double numbers.
					list = gson.fromJson(response.get("list").toString(), Object.class);
					map.put("list", list);
				}
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
					
				String errMsg = null;
				if (response.get("errMsg") != null) {
					errMsg = response.getString("errMsg");
					map.put("errMsg", errMsg);
				}
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
					
				String errCode = null;
				if (response.get("errCode") != null) {
					// getString turns any non-null value into text, so an errCode sent as the
					// number 500 is stored as the string "500" and listeners should compare it as
					// a string.
					errCode = response.getString("errCode");
					map.put("errCode", errCode);
				}
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 获取未读邮件个数
	 */
	public static void countUnRead(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.countUnRead.biz.ext";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		countUnRead(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void countUnRead(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 961 for counting unread mail.
		int REQUEST_METHOD_CODE = 961;
		countUnRead(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void countUnRead(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestcountUnRead(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The posted map stays empty; none of the checked keys is put into it.
	 */
	private static void afterRequestcountUnRead(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("total") && !response.isNull("total")) {
				response.get("total");
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
			 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
		EventBus.getDefault().post(eve);
	}
	

	/**
    * 文本方式发送邮件
	 */
	public static void sendTextMail(int requestCode, final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent eve = new RequestErrorEvent();
			eve.what = requestCode;
			eve.errMsg = "no network!";
			eve.exception = e;
			eve.requestFlag = requestFlag;
			EventBus.getDefault().post(eve);
			return;
		}

		final String url =  UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.sendTextMail";

		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
		String paramStr = gson.toJson(param);
		JSONObject jsonParam = new JSONObject(paramStr);
		sendTextMail(requestCode, requestFlag, url, jsonParam);
	}
	
	public static void sendTextMail(final Object requestFlag,HashMap<String, Object> param) throws JSONException{
		// Default request code 901 for sending a text mail.
		int REQUEST_METHOD_CODE = 901;
		sendTextMail(REQUEST_METHOD_CODE, requestFlag, param);
	}
	
	public static void sendTextMail(final int requestCode, final Object requestFlag, final String url, JSONObject jsonParam) throws JSONException {
		try{
			JSONObject jsonResponse = RequestUtils.syncRest(url, jsonParam);
			if(jsonResponse != null) {
				afterRequestsendTextMail(requestCode, requestFlag, jsonResponse);
			}
		}catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(requestCode, requestFlag, null, e);
		}
	}

	/**
	 * The posted map stays empty for sending, so a RequestCompleteEvent here only confirms that a
	 * non-null response came back.
	 */
	private static void afterRequestsendTextMail(int requestCode, Object requestFlag, JSONObject response) throws JSONException{
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

		RequestCompleteEvent eve = new RequestCompleteEvent();
	    eve.what = requestCode;
	    eve.requestFlag = requestFlag;
	    HashMap<String, Object> map = new HashMap<String, Object>();
		eve.response = map;
		 	if (response.has("bindStatus") && !response.isNull("bindStatus")) {
				response.get("bindStatus");
			}
			 	if (response.has("errCode") && !response.isNull("errCode")) {
				response.get("errCode");
			}
			 	if (response.has("errMsg") && !response.isNull("errMsg")) {
				response.get("errMsg");
			}
		EventBus.getDefault().post(eve);
	}
	
}
