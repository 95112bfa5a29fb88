/*
 * Wraps each remote service of the app-management backend as a family of static calls that report
 * back through the default EventBus instead of return values. Each operation follows the same
 * path. A three-argument entry checks connectivity, turns the parameter map into an org.json body
 * and appends a service name to UrlConstants.MP_HOST. A four-argument overload runs
 * RequestUtils.syncRest and passes a non-null reply to a private afterRequest handler. That
 * handler copies selected keys into a response map, may queue entities for the local database, and
 * posts a RequestCompleteEvent tagged with the caller's what code and requestFlag. Two-argument
 * overloads fill in a fixed default what code.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppUnreadMsgCount;
import com.dorlaria.appshop.AppWebEnvCfg;
import com.dorlaria.appshop.SetupAppMgr;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpAppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpLookupCodes;
import com.dorlaria.beans.gen.MpShopCover;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so calls share nothing of their own.
 * The only common state they touch is the global EventBus, the BaseApp singleton and the database
 * queues that some handlers push to. Each endpoint repeats the same template, so a change to
 * shared behaviour, such as the date pattern, must be repeated in every copy.
 */
public class AppShopRequest {
	/**
	 * When the device is offline this method posts a RequestErrorEvent and returns at once, before
	 * any URL or body is built. An offline caller therefore never reaches syncRest and never gets
	 * a completion event for this what code.
	 */
	public static void checkAppAccessGrant(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			// The Volley NoConnectionError goes into event.exception. Subscribers can then tell an
			// offline failure from server or parse failures by its type, while errMsg carries the
			// fixed text "no network!".
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			// requestFlag is copied unchanged into every event this endpoint posts. A screen can
			// use it to match replies to its own calls when several requests with the same what
			// code are in flight.
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Only the trailing service name differs between endpoints. The host prefix and the
		// .biz.ext suffix are the same in every URL this class builds.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.checkAppAccessGrant.biz.ext";
        // Any java.util.Date in the parameter map is written as text in the year-month-day
        // hour:minute:second pattern instead of Gson's default, so the server receives one fixed
        // layout. Handlers parse replies with the same pattern.
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		// The map goes through Gson and then back into an org.json JSONObject because syncRest
		// takes the org.json type. Nested maps and lists become nested objects and arrays. A null
		// map serializes to the text null, which the JSONObject constructor rejects with a
		// JSONException thrown to the caller, because this step is outside any try block.
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		checkAppAccessGrant(what, requestFlag, requestUrl, jsonObject);
	}

	/**
	 * Tags the request with the fixed code 21. A subscriber filtering on what must test for the
	 * same number; callers needing another code use the three-argument form.
	 */
	public static void checkAppAccessGrant(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		checkAppAccessGrant(21, requestFlag, parameters);
	}

	/**
	 * This public overload takes a ready URL and body, so calling it directly skips the
	 * connectivity check. Any exception from the request or from parsing in the after-handler is
	 * caught here and handed, with what and requestFlag, to RequestUtils.handleException4Request.
	 * A failed call therefore never yields a RequestCompleteEvent.
	 */
	public static void checkAppAccessGrant(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			// A null reply from syncRest produces neither a completion event nor a call to the
			// exception handler, so a subscriber waiting on this what code receives nothing at
			// all.
			if(jsonObject != null) {
				afterRequestcheckAppAccessGrant(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    /**
     * Converts the reply into a completion event. A reply without allowAccess, or with it set to
     * JSON null, still produces an event, but with an empty response map.
     */
    private static void afterRequestcheckAppAccessGrant(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	// The map is attached before it is filled. The event holds the same reference, so the puts
       	// below are visible to subscribers once the event is posted.
       	event.response = response;
       	// The three-part guard skips a key that is absent (has is false) or explicitly null
       	// (isNull sees JSONObject.NULL). The final get cannot throw here because has already
       	// succeeded. Consumers should test containsKey rather than expect a null entry.
       	if(json.has("allowAccess") && !json.isNull("allowAccess") && json.get("allowAccess") != null) {
       		// The value is read with getString, so subscribers find allowAccess in the map as a
       		// String, not a Boolean.
       		response.put("allowAccess", json.getString("allowAccess"));
       	}
        EventBus.getDefault().post(event); 
    }

	/**
	 * Same offline short-circuit and body conversion as the other entries, aimed at the commentApp
	 * service.
	 */
	public static void commentApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.commentApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		commentApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void commentApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 22 is the value a subscriber must match for comment results sent
		// through this overload.
		commentApp(22, requestFlag, parameters);
	}

	/**
	 * The database push in the after-handler also runs inside this try. A failure there is
	 * reported through handleException4Request exactly like a network failure, and no completion
	 * event is posted.
	 */
	public static void commentApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestcommentApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestcommentApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	// The comment is parsed only when the reply carries a non-null comment object.
       	// getJSONObject throws if the value is not an object, and the catch in the caller turns
       	// that into an error report.
       	if(json.has("comment") && !json.isNull("comment") && json.get("comment") != null) {
       		// Date fields in the reply must match the same date pattern, or Gson throws and the
       		// whole call is reported as failed.
       		MpAppCommentsV comment = gson.fromJson(json.getJSONObject("comment").toString(), MpAppCommentsV.class); 
       		// The comment is queued for create-or-update through the DbHandlerQueue owned by the
       		// BaseApp singleton before the event is posted. The same instance is then stored in
       		// the response, so the queue and subscribers hold one object.
       		BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, comment);
       		response.put("comment", comment);
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryShopCoverList(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches shop cover entries; the results go only into the event and nothing is written to
		// the database.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryShopCoverList.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryShopCoverList(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryShopCoverList(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 26.
		queryShopCoverList(26, requestFlag, parameters);
	}

	public static void queryShopCoverList(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryShopCoverList(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryShopCoverList(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("covers") && !json.isNull("covers") && json.get("covers") != null) {
       		// The anonymous TypeToken subclass keeps List<MpShopCover> at run time despite
       		// erasure, so Gson builds MpShopCover instances instead of generic maps. The cast to
       		// List is unchecked and only restates that type.
       		response.put("covers", (List<MpShopCover>)gson.fromJson(json.getJSONArray("covers").toString(), new TypeToken<List<MpShopCover>>(){}.getType())); 
       	}
       	if(json.has("coverType") && !json.isNull("coverType") && json.get("coverType") != null) {
       		// coverType travels as a String alongside the list; either key may be missing
       		// independently of the other.
       		response.put("coverType", json.getString("coverType"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void unsubscribeApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Unsubscribes from an app through the appmgr.svr service; the handler only relays the
		// status fields.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.unsubscribeApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		unsubscribeApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void unsubscribeApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 76.
		unsubscribeApp(76, requestFlag, parameters);
	}

	public static void unsubscribeApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestunsubscribeApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestunsubscribeApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	// errCode and errMsg are copied as Strings without being inspected. Deciding whether the
       	// unsubscribe succeeded is left to subscribers, and a completion event is posted even when
       	// the server reports an error.
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void initDefaultApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Requests the default app set; its handler is one of those that write results to the
		// local database.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.initDefaultApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		initDefaultApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void initDefaultApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 103.
		initDefaultApp(103, requestFlag, parameters);
	}

	public static void initDefaultApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestinitDefaultApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestinitDefaultApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
       		// Gson turns the apps array into MpAppHisV objects using the shared date pattern.
       		List<MpAppHisV> apps = (List<MpAppHisV>)gson.fromJson(json.getJSONArray("apps").toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
       		// The list goes to the static DBSyncHandler.push for create-or-update before being
       		// exposed in the response, so the database write is queued before any subscriber sees
       		// the apps.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, apps);
       		response.put("apps", apps); 
       	}
       	if(json.has("moduleType") && !json.isNull("moduleType") && json.get("moduleType") != null) {
       		response.put("moduleType", json.getString("moduleType"));
       	}
       	if(json.has("cfgs") && !json.isNull("cfgs") && json.get("cfgs") != null) {
       		// The cfgs list is persisted but never put in the response map, so subscribers can
       		// reach these configs only through the database.
       		List<MpAppConfig> cfgs = (List<MpAppConfig>)gson.fromJson(json.getJSONArray("cfgs").toString(), new TypeToken<List<MpAppConfig>>(){}.getType());
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cfgs);
       		
       	}
       	// stamp is kept as a String; this handler passes it on without reading it.
       	if(json.has("stamp") && !json.isNull("stamp") && json.get("stamp") != null) {
       		response.put("stamp", json.getString("stamp"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void saveBehavior(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Posts to the report.behavior namespace rather than appmgr.svr; the host prefix is the
		// same.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.report.behavior.saveBehavior.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		saveBehavior(what, requestFlag, requestUrl, jsonObject);
	}

	public static void saveBehavior(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 450.
		saveBehavior(450, requestFlag, parameters);
	}

	/**
	 * Only a thrown exception reaches a handler here, through handleException4Request. A
	 * successful call leaves nothing for subscribers to observe.
	 */
	public static void saveBehavior(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsaveBehavior(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    // The response is ignored and no completion event is posted.
    private static void afterRequestsaveBehavior(int what, Object requestFlag, JSONObject json) throws JSONException {
    }

	public static void saveBehaviorEx(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// The Ex variant targets the saveBehaviorEx service and is otherwise built the same way as
		// saveBehavior.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.report.behavior.saveBehaviorEx.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		saveBehaviorEx(what, requestFlag, requestUrl, jsonObject);
	}

	public static void saveBehaviorEx(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 451.
		saveBehaviorEx(451, requestFlag, parameters);
	}

	/**
	 * As with saveBehavior, only the failure path can be observed by callers.
	 */
	public static void saveBehaviorEx(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsaveBehaviorEx(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    // The response is ignored and no completion event is posted.
    private static void afterRequestsaveBehaviorEx(int what, Object requestFlag, JSONObject json) throws JSONException {
    }

	public static void queryAppTags(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Requests app tag definitions; the reply is relayed without persistence.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppTags.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryAppTags(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryAppTags(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 24.
		queryAppTags(24, requestFlag, parameters);
	}

	public static void queryAppTags(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryAppTags(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryAppTags(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("tags") && !json.isNull("tags") && json.get("tags") != null) {
       		// Tags are parsed as MpAppTypes objects and handed only to subscribers; nothing is
       		// queued for the database.
       		response.put("tags", (List<MpAppTypes>)gson.fromJson(json.getJSONArray("tags").toString(), new TypeToken<List<MpAppTypes>>(){}.getType())); 
       	}
       	if(json.has("moduleType") && !json.isNull("moduleType") && json.get("moduleType") != null) {
       		// moduleType is copied as a String, in the same way as in initDefaultApp's reply.
       		response.put("moduleType", json.getString("moduleType"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void uninstallApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Sends the uninstall request to the server; this class does not remove local database
		// rows for the app.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.uninstallApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		uninstallApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void uninstallApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 78.
		uninstallApp(78, requestFlag, parameters);
	}

	public static void uninstallApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestuninstallApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestuninstallApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	// Same errCode and errMsg shape as the unsubscribe reply. Both are passed on unchecked, so
       	// an error reply still arrives as a completion event.
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryCommandAndSummary(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches comments together with aggregate counts for an app.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryCommandAndSummary.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryCommandAndSummary(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryCommandAndSummary(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 141.
		queryCommandAndSummary(141, requestFlag, parameters);
	}

	public static void queryCommandAndSummary(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryCommandAndSummary(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryCommandAndSummary(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
       		// Comments are parsed into MpAppCommentsV objects for display only; unlike commentApp,
       		// nothing here is pushed to the database.
       		response.put("comments", (List<MpAppCommentsV>)gson.fromJson(json.getJSONArray("comments").toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType())); 
       	}
       	if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
       		// page is parsed into the shared Page bean, so subscribers receive a typed object
       		// rather than raw JSON.
       		response.put("page", gson.fromJson(json.getJSONObject("page").toString(), Page.class)); 
       	}
       	if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
       		// Counts are read with getLong and autoboxed, so subscribers must cast them to Long; a
       		// cast to Integer fails at run time.
       		response.put("praiseCount", json.getLong("praiseCount"));
       	}
       	if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
       		response.put("gagCount", json.getLong("gagCount"));
       	}
       	if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
       		response.put("commentCount", json.getLong("commentCount"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void saveIssue(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Files an issue through the sysmgr.issue namespace rather than appmgr.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.issue.saveIssue.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		saveIssue(what, requestFlag, requestUrl, jsonObject);
	}

	public static void saveIssue(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 143.
		saveIssue(143, requestFlag, parameters);
	}

	public static void saveIssue(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsaveIssue(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestsaveIssue(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	// errCode and errMsg are the only keys this handler puts into the response.
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
       	if(json.has("issue") && !json.isNull("issue") && json.get("issue") != null) {
       	}
        EventBus.getDefault().post(event); 
    }

	public static void genAppCookieAndHeader(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches the web environment configuration used by genAppCookieAndHeader's caller; the
		// reply holds a single cfg object.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.genAppCookieAndHeader.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		genAppCookieAndHeader(what, requestFlag, requestUrl, jsonObject);
	}

	public static void genAppCookieAndHeader(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 403.
		genAppCookieAndHeader(403, requestFlag, parameters);
	}

	public static void genAppCookieAndHeader(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgenAppCookieAndHeader(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestgenAppCookieAndHeader(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
       		// Here cfg becomes an AppWebEnvCfg. The same key holds a String in the getAppDetail
       		// replies and an MpAppConfig in the getAppConfig replies, so subscribers must cast cfg
       		// according to the what code.
       		response.put("cfg", gson.fromJson(json.getJSONObject("cfg").toString(), AppWebEnvCfg.class)); 
       	}
        EventBus.getDefault().post(event); 
    }

	public static void getAppDetail(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Loads full detail for one app; the handler fills up to seven response keys.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppDetail.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		getAppDetail(what, requestFlag, requestUrl, jsonObject);
	}

	public static void getAppDetail(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 23.
		getAppDetail(23, requestFlag, parameters);
	}

	public static void getAppDetail(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgetAppDetail(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestgetAppDetail(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
       		// The app record is parsed as MpAppHisV and only placed in the response; nothing is
       		// persisted here.
       		response.put("app", gson.fromJson(json.getJSONObject("app").toString(), MpAppHisV.class)); 
       	}
       	if(json.has("imgs") && !json.isNull("imgs") && json.get("imgs") != null) {
       		// Screenshot or image entries are parsed as a list of MpAppImages in the same way as
       		// the comments below.
       		response.put("imgs", (List<MpAppImages>)gson.fromJson(json.getJSONArray("imgs").toString(), new TypeToken<List<MpAppImages>>(){}.getType())); 
       	}
       	if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
       		response.put("comments", (List<MpAppCommentsV>)gson.fromJson(json.getJSONArray("comments").toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType())); 
       	}
       	if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
       		// The three counts use getLong, so each appears in the map as a Long.
       		response.put("praiseCount", json.getLong("praiseCount"));
       	}
       	if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
       		response.put("gagCount", json.getLong("gagCount"));
       	}
       	if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
       		response.put("commentCount", json.getLong("commentCount"));
       	}
       	if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
       		// Unlike the getAppConfig handlers, this handler keeps cfg as raw text read with
       		// getString rather than parsing it into a bean.
       		response.put("cfg", json.getString("cfg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void subscribeApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Subscribes the user to an app and receives back the resulting app record under the key
		// contact.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.subscribeApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		subscribeApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void subscribeApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 27.
		subscribeApp(27, requestFlag, parameters);
	}

	public static void subscribeApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsubscribeApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestsubscribeApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
       		// The contact object is parsed as MpAppHisV, the same type the app lists use.
       		MpAppHisV contact = gson.fromJson(json.getJSONObject("contact").toString(), MpAppHisV.class); 
       		// This path queues through BaseApp's DbHandlerQueue. installApp and subscribeSvr
       		// instead use the static DBSyncHandler.push with the same create-or-update operation,
       		// so a change to persistence must cover both routes.
       		BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, contact);
       		response.put("contact", contact);
       	}
        EventBus.getDefault().post(event); 
    }

	public static void syncAppHisInfo(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Synchronises the locally known app history with the server; its handler writes to local
		// storage through three separate routes.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.syncAppHisInfo.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		syncAppHisInfo(what, requestFlag, requestUrl, jsonObject);
	}

	public static void syncAppHisInfo(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 101.
		syncAppHisInfo(101, requestFlag, parameters);
	}

	public static void syncAppHisInfo(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsyncAppHisInfo(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestsyncAppHisInfo(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
       		List<MpAppHisV> apps = (List<MpAppHisV>)gson.fromJson(json.getJSONArray("apps").toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
       		// SetupAppMgr.saveAppVersions receives the app list before the event is posted, so the
       		// saved versions are already handed off by the time subscribers run.
       		SetupAppMgr.saveAppVersions(apps);
       		response.put("apps", apps); 
       	}
       	if(json.has("module") && !json.isNull("module") && json.get("module") != null) {
       		response.put("module", json.getString("module"));
       	}
       	if(json.has("defaultApps") && !json.isNull("defaultApps") && json.get("defaultApps") != null) {
       		List<MpAppHisV> defaultApps = (List<MpAppHisV>)gson.fromJson(json.getJSONArray("defaultApps").toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
       		// Default apps go through DBSyncHandler.push rather than SetupAppMgr, and they also
       		// appear in the response under their own key.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, defaultApps);
       		response.put("defaultApps", defaultApps); 
       	}
       	if(json.has("cfgs") && !json.isNull("cfgs") && json.get("cfgs") != null) {
       		List<MpAppConfig> cfgs = (List<MpAppConfig>)gson.fromJson(json.getJSONArray("cfgs").toString(), new TypeToken<List<MpAppConfig>>(){}.getType());
       		// As in initDefaultApp, the configs are persisted but kept out of the response map.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cfgs);
       	}
       	if(json.has("sync") && !json.isNull("sync") && json.get("sync") != null) {
       		// sync is read as a long, so it reaches subscribers as a Long, unlike the String stamp
       		// values of other replies.
       		response.put("sync", json.getLong("sync"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void syncAppMsg(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches unread message counts per app.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.syncAppMsg.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		syncAppMsg(what, requestFlag, requestUrl, jsonObject);
	}

	public static void syncAppMsg(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 102.
		syncAppMsg(102, requestFlag, parameters);
	}

	public static void syncAppMsg(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsyncAppMsg(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestsyncAppMsg(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("counts") && !json.isNull("counts") && json.get("counts") != null) {
       		// Counts arrive as a list of AppUnreadMsgCount objects; this handler does not sum or
       		// store them.
       		response.put("counts", (List<AppUnreadMsgCount>)gson.fromJson(json.getJSONArray("counts").toString(), new TypeToken<List<AppUnreadMsgCount>>(){}.getType())); 
       	}
       	if(json.has("module") && !json.isNull("module") && json.get("module") != null) {
       		// module is relayed as a String beside the counts.
       		response.put("module", json.getString("module"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryAppFeedbackCauses(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches the lookup list of feedback causes.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppFeedbackCauses.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryAppFeedbackCauses(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryAppFeedbackCauses(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 142.
		queryAppFeedbackCauses(142, requestFlag, parameters);
	}

	public static void queryAppFeedbackCauses(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryAppFeedbackCauses(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryAppFeedbackCauses(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("causes") && !json.isNull("causes") && json.get("causes") != null) {
       		// Causes are parsed as MpLookupCodes entries and handed only to subscribers.
       		response.put("causes", (List<MpLookupCodes>)gson.fromJson(json.getJSONArray("causes").toString(), new TypeToken<List<MpLookupCodes>>(){}.getType())); 
       	}
        EventBus.getDefault().post(event); 
    }

	public static void getAppConfigByHisId(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			// This is the only error event in the class that carries the original parameter map,
			// so its handlers can tell which request failed from the map as well as from
			// requestFlag.
			event.parameters = parameters;
			EventBus.getDefault().post(event);
			return;
		}
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppConfigByHisId.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		// The map is passed on to the five-argument overload so the exception path can report it
		// as well.
		getAppConfigByHisId(what, requestFlag, requestUrl, jsonObject, parameters);
	}

	public static void getAppConfigByHisId(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 201.
		getAppConfigByHisId(201, requestFlag, parameters);
	}

	/**
	 * The extra parameters argument is used only on failure; the success path does not need it.
	 */
	public static void getAppConfigByHisId(int what, Object requestFlag, String url, JSONObject json, HashMap<String, Object> parameters) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgetAppConfigByHisId(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Unlike every other catch in the class, this one passes the request map to
			// handleException4Request instead of null.
			RequestUtils.handleException4Request(what, requestFlag,parameters, e);
		}
	}

    private static void afterRequestgetAppConfigByHisId(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
       		MpAppConfig cfg = gson.fromJson(json.getJSONObject("cfg").toString(), MpAppConfig.class); 
       		// The config is queued through DBSyncHandler before the event is posted, and the same
       		// instance is placed in the response.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cfg);
       		response.put("cfg", cfg);
       	}
       	if(json.has("appHisId") && !json.isNull("appHisId") && json.get("appHisId") != null) {
       		// appHisId is read with getLong and boxed, so it is stored in the map as a Long.
       		response.put("appHisId", json.getLong("appHisId"));
       	}
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
       	if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
       		// The app record is parsed but not persisted, unlike cfg just above.
       		response.put("app", gson.fromJson(json.getJSONObject("app").toString(), MpAppHisV.class)); 
       	}
        EventBus.getDefault().post(event); 
    }

	public static void getAppLastHisByPackage(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Looks up the latest history record for an app by its package; the reply's record is
		// under the key his.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppLastHisByPackage.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		getAppLastHisByPackage(what, requestFlag, requestUrl, jsonObject);
	}

	public static void getAppLastHisByPackage(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 340.
		getAppLastHisByPackage(340, requestFlag, parameters);
	}

	public static void getAppLastHisByPackage(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgetAppLastHisByPackage(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestgetAppLastHisByPackage(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("his") && !json.isNull("his") && json.get("his") != null) {
       		// his is parsed as MpAppHisV and stored only in the response.
       		response.put("his", gson.fromJson(json.getJSONObject("his").toString(), MpAppHisV.class)); 
       	}
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryAppComments(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Pages through comments for an app; the handler mirrors queryCommandAndSummary without
		// the count fields.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppComments.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryAppComments(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryAppComments(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 121.
		queryAppComments(121, requestFlag, parameters);
	}

	public static void queryAppComments(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryAppComments(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryAppComments(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
       		// Comments and page are parsed independently, so a reply may carry either one without
       		// the other.
       		response.put("comments", (List<MpAppCommentsV>)gson.fromJson(json.getJSONArray("comments").toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType())); 
       	}
       	if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
       		response.put("page", gson.fromJson(json.getJSONObject("page").toString(), Page.class)); 
       	}
        EventBus.getDefault().post(event); 
    }

	public static void unsubscribeSvr(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Uses the appmgr.publicnosvr namespace, as subscribeSvr does, rather than appmgr.svr.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.unsubscribeSvr.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		unsubscribeSvr(what, requestFlag, requestUrl, jsonObject);
	}

	public static void unsubscribeSvr(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 223.
		unsubscribeSvr(223, requestFlag, parameters);
	}

	public static void unsubscribeSvr(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestunsubscribeSvr(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestunsubscribeSvr(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	// Only the status strings are relayed; nothing is removed from the local database here.
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryShopAppList(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Lists apps in the shop with paging; the results are display data only.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryShopAppList.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryShopAppList(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryShopAppList(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 25.
		queryShopAppList(25, requestFlag, parameters);
	}

	public static void queryShopAppList(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryShopAppList(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryShopAppList(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
       		// Unlike initDefaultApp and syncAppHisInfo, these apps are not pushed to the database.
       		response.put("apps", (List<MpAppHisV>)gson.fromJson(json.getJSONArray("apps").toString(), new TypeToken<List<MpAppHisV>>(){}.getType())); 
       	}
       	if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
       		response.put("page", gson.fromJson(json.getJSONObject("page").toString(), Page.class)); 
       	}
       	if(json.has("stamp") && !json.isNull("stamp") && json.get("stamp") != null) {
       		// stamp is kept as a String, as in initDefaultApp.
       		response.put("stamp", json.getString("stamp"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void installApp(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Sends the install request; the reply's contact record is stored locally.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.installApp.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		installApp(what, requestFlag, requestUrl, jsonObject);
	}

	public static void installApp(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 77.
		installApp(77, requestFlag, parameters);
	}

	public static void installApp(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestinstallApp(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestinstallApp(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
       		MpAppHisV contact = gson.fromJson(json.getJSONObject("contact").toString(), MpAppHisV.class); 
       		// Uses the static DBSyncHandler.push, unlike subscribeApp's push through BaseApp's
       		// queue.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, contact);
       		response.put("contact", contact);
       	}
        EventBus.getDefault().post(event); 
    }

	public static void getAppDetailById(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Detail lookup keyed by id. Its reply handling matches getAppDetail key for key, so a
		// change to one handler likely needs the same change in the other.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppDetailById.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		getAppDetailById(what, requestFlag, requestUrl, jsonObject);
	}

	public static void getAppDetailById(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 181.
		getAppDetailById(181, requestFlag, parameters);
	}

	public static void getAppDetailById(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgetAppDetailById(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestgetAppDetailById(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
       		// The app record is relayed without persistence.
       		response.put("app", gson.fromJson(json.getJSONObject("app").toString(), MpAppHisV.class)); 
       	}
       	if(json.has("imgs") && !json.isNull("imgs") && json.get("imgs") != null) {
       		response.put("imgs", (List<MpAppImages>)gson.fromJson(json.getJSONArray("imgs").toString(), new TypeToken<List<MpAppImages>>(){}.getType())); 
       	}
       	if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
       		response.put("comments", (List<MpAppCommentsV>)gson.fromJson(json.getJSONArray("comments").toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType())); 
       	}
       	if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
       		response.put("praiseCount", json.getLong("praiseCount"));
       	}
       	if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
       		response.put("gagCount", json.getLong("gagCount"));
       	}
       	if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
       		response.put("commentCount", json.getLong("commentCount"));
       	}
       	if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
       		// cfg stays raw text here, in the same way as in getAppDetail.
       		response.put("cfg", json.getString("cfg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void getAppConfigByAppId(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Fetches an app configuration by app id. Unlike the his-id variant, its failures carry no
		// parameter map, and its reply has no appHisId or app keys.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppConfigByAppId.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		getAppConfigByAppId(what, requestFlag, requestUrl, jsonObject);
	}

	public static void getAppConfigByAppId(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 202.
		getAppConfigByAppId(202, requestFlag, parameters);
	}

	public static void getAppConfigByAppId(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestgetAppConfigByAppId(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestgetAppConfigByAppId(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
       		MpAppConfig cfg = gson.fromJson(json.getJSONObject("cfg").toString(), MpAppConfig.class); 
       		// The config is persisted before the event is posted, matching getAppConfigByHisId.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cfg);
       		response.put("cfg", cfg);
       	}
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void subscribeSvr(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Subscribes through the appmgr.publicnosvr namespace, as unsubscribeSvr does.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.subscribeSvr.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		subscribeSvr(what, requestFlag, requestUrl, jsonObject);
	}

	public static void subscribeSvr(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 222.
		subscribeSvr(222, requestFlag, parameters);
	}

	public static void subscribeSvr(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestsubscribeSvr(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestsubscribeSvr(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
       		MpAppHisV contact = gson.fromJson(json.getJSONObject("contact").toString(), MpAppHisV.class); 
       		// The contact record is persisted through the static DBSyncHandler, in the same way as
       		// installApp.
       		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, contact);
       		response.put("contact", contact);
       	}
        EventBus.getDefault().post(event); 
    }

	/**
	 * Calls the queryAppTodoList service under the com.dorlaria.sie.app path. queryAppTodoList below
	 * calls the service of the same name under com.dorlaria.sie.hy.app, with a different default
	 * code.
	 */
	public static void querySieAppTodoList(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// The URL differs from queryAppTodoList's only in the package segment, sie.app versus
		// sie.hy.app.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.sie.app.queryAppTodoList.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		querySieAppTodoList(what, requestFlag, requestUrl, jsonObject);
	}

	public static void querySieAppTodoList(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 803, against 721 for queryAppTodoList, so the two results can be told
		// apart by what alone.
		querySieAppTodoList(803, requestFlag, parameters);
	}

	public static void querySieAppTodoList(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestquerySieAppTodoList(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestquerySieAppTodoList(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("list") && !json.isNull("list") && json.get("list") != null) {
       		// The list is parsed as MpAppHisV and only relayed; unlike queryAppTodoList this reply
       		// carries no errCode or errMsg keys.
       		List<MpAppHisV> list = (List<MpAppHisV>)gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
       		response.put("list", list);
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryAppTodoList(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Targets the sie.hy.app namespace.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.sie.hy.app.queryAppTodoList.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryAppTodoList(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryAppTodoList(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 721.
		queryAppTodoList(721, requestFlag, parameters);
	}

	public static void queryAppTodoList(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryAppTodoList(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryAppTodoList(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("list") && !json.isNull("list") && json.get("list") != null) {
       		// The list comes with errCode and errMsg, so subscribers can read a server-reported
       		// failure even when the call itself succeeded.
       		response.put("list", (List<MpAppHisV>)gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<MpAppHisV>>(){}.getType())); 
       	}
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		response.put("errCode", json.getString("errCode"));
       	}
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
        EventBus.getDefault().post(event); 
    }

	public static void queryHomePageNews(int what, Object requestFlag, HashMap<String, Object> parameters) throws JSONException {
		boolean isConn = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if (!isConn) {
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg="no network!";
			event.exception = error;
			event.requestFlag = requestFlag; 
			EventBus.getDefault().post(event);
			return;
		}
		// Loads paged news items for the home page.
		String requestUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryHomePageNews.biz.ext";
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject();
		String jsonParams = json.toJson(parameters);
		jsonObject = new JSONObject(jsonParams);
		queryHomePageNews(what, requestFlag, requestUrl, jsonObject);
	}

	public static void queryHomePageNews(Object requestFlag, HashMap<String, Object> parameters) throws JSONException  {
		// Default what code 54001.
		queryHomePageNews(54001, requestFlag, parameters);
	}

	public static void queryHomePageNews(int what, Object requestFlag, String url, JSONObject json) throws JSONException {
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, json);
			if(jsonObject != null) {
				afterRequestqueryHomePageNews(what, requestFlag, jsonObject);
			}
		} catch(Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag,null, e);
		}
	}

    private static void afterRequestqueryHomePageNews(int what, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       	RequestCompleteEvent event = new RequestCompleteEvent();
       	event.what = what;
       	event.requestFlag = requestFlag;
       	HashMap<String, Object> response = new HashMap<String, Object>();
       	event.response = response;
       	if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
       		response.put("errMsg", json.getString("errMsg"));
       	}
       	// materialType is copied as a String; this handler does not use it to choose how news
       	// items are parsed.
       	if(json.has("materialType") && !json.isNull("materialType") && json.get("materialType") != null) {
       		response.put("materialType", json.getString("materialType"));
       	}
       	if(json.has("news") && !json.isNull("news") && json.get("news") != null) {
       		// News entries are copied one by one as raw org.json values, such as JSONObject,
       		// String, Number or JSONObject.NULL, instead of being mapped by Gson. Subscribers
       		// receive a List<Object> and must check each element's type. For example, an array of
       		// two objects yields two JSONObject elements.
       		JSONArray newsArr = json.getJSONArray("news");
       		List<Object> news = new ArrayList<Object>();
       		for (int i = 0; i < newsArr.length(); i++) {
       			news.add(newsArr.get(i));
       		}
       		response.put("news", news);
       	}
       	if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
       		// page is parsed into the shared Page bean, just as the comment and shop list handlers
       		// do.
       		response.put("page", gson.fromJson(json.getJSONObject("page").toString(), Page.class)); 
       	}
       	if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
       		// errCode is copied last. Key order does not matter here, because every key is looked
       		// up by name.
       		response.put("errCode", json.getString("errCode"));
       	}
        EventBus.getDefault().post(event); 
    }

}
