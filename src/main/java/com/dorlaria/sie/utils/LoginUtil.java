/*
 * Builds login requests from typed or stored credentials plus device details, and turns the
 * server's answer into local session state. With isOpenVSessionid on, sendLoginRequest posts the
 * user as JSON through Volley, stores the vexpire and vsessionid response headers in shared
 * preferences, and reports the result on EventBus as a RequestCompleteEvent or RequestErrorEvent
 * tagged with the caller's code. Otherwise the app's generic request entry points are used.
 * loginSuccess accepts a map shaped like the one onResponse builds and, when errCode is "S",
 * passes the user, employee and org data to initLoginData.
 */
package com.dorlaria.sie.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

	/**
	 * This is static and mutable; changing it switches the path taken by both autoLogin and login.
	 */
	public static boolean isOpenVSessionid = true;//是否开启vsessionid功能

	/**
	 * Returns false when no password is stored or decryption fails. A true result means only that
	 * a request was sent, not that the login succeeded.
	 */
	public static boolean autoLogin() {
		String password = SharedPreferencesUtils.getString("userPwd", "");
        if (StringUtils.isNullOrEmpty(password)) {
        	return false;
        }
		MpUsers user = new MpUsers();
		// The account falls back to an empty string when LAST_USER_ACCOUNT is absent.
		user.userCode = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
		try{
			user.password = EncryptUtils.getInstance().decrypt(password);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		user.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
		user.phoneModel = Build.MODEL;
		//phoneVendor
		user.phoneVendor = Build.MANUFACTURER;
		user.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
		user.osVersion = Build.VERSION.RELEASE;
		user.osName = "android";
		user.pushChannelId = SharedPreferencesUtils.getString("pushClientId","");

		if(isOpenVSessionid){
			// The 542 becomes the event's what code, which separates this auto login from the
			// manual login's 2.
			sendLoginRequest(user,542);
		}else {
			BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, new Object[]{"user", user});
		}
    	return true;
	}

	/**
	 * Takes the password as given; unlike autoLogin, nothing is decrypted.
	 */
	public static void login(String userCode, String password) {
        MpUsers user = new MpUsers();
        user.userCode = userCode;
        user.password = password;
		user.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
		user.phoneModel = Build.MODEL;
		//phoneVendor
		user.phoneVendor = Build.MANUFACTURER;
		user.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
		user.osVersion = Build.VERSION.RELEASE;
		user.osName = "android";
		user.pushChannelId = SharedPreferencesUtils.getString("pushClientId","");
		if(isOpenVSessionid){
			sendLoginRequest(user,2);
		}else {
			BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, new Object[]{"user", user});
		}
    }

    /**
     * Succeeds only when errCode's string form equals "S", ignoring case; a missing errCode
     * becomes "null" and fails. On success, clientIdPrefix must be present and numeric, otherwise
     * Long.valueOf or toString throws.
     */
    public static boolean loginSuccess(HashMap<String, Object> responseData) {
    	if(responseData!=null && responseData.size()>0){
			String errCode = String.valueOf(responseData.get("errCode"));
    		if(!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)){
    			MpUsers user = (MpUsers)responseData.get("user");
				List<MpEmployeeUserV> emps = (List<MpEmployeeUserV>) responseData.get("emp");
				List<MpOrgs> orgs = (List<MpOrgs>)responseData.get("orgs");
				long prefixid = Long.valueOf(responseData.get("clientIdPrefix").toString());
         		initLoginData(user, emps, orgs, prefixid);
				return true;
           	}
    	}
		return false;
    }

    public static void initLoginData(MpUsers user, List<MpEmployeeUserV> emps, List<MpOrgs> orgs, long prefixid){
		// A null user does nothing.
		if(user == null){
			return;
		}
		// When a different user is already current, VLoginUtil.logout runs before the new user's
		// data is initialised.
		if(BaseApp.getInstance().getCurrentUser() != null && (BaseApp.getCurrentUserId() != user.userId)){
			VLoginUtil.logout();
		}

		VLoginUtil.initLoginData(user, emps, prefixid);
		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, orgs);

		if(VPApp.isOpenBugly)
			CrashReport.setUserId(user.userId + "(" + user.userName + ")");
	}

	public static void logout(Activity mActivity) {
    	// Opens the login screen before the session is cleared.
    	mActivity.startActivity(new Intent(mActivity, LoginUserActivity.class));
		VLoginUtil.logout();
    }
	
	public static void sendLoginRequest(final MpUsers user, final int eventCode){
		String url = UrlConstants.MP_HOST + "com.dorlaria.login.svr.login.login.ext";
		// The body is {"user": {...}} with dates formatted as "yyyy-MM-dd HH:mm:ss". It stays an
		// empty object if user is null or serialisation fails.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonBody = new JSONObject();
		try {
			if(user!=null){
            	jsonBody.put("user", new JSONObject(gson.toJson(user)));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// When offline, a NoConnectionError event is posted at once and no request is made.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventCode;
			event.exception = new NoConnectionError();
			EventBus.getDefault().post(event);
			return;
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError exception) {
				RequestErrorEvent event = new RequestErrorEvent();
				event.what = eventCode;
				event.exception = exception;
				EventBus.getDefault().post(event);
			}
		};

		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try{
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Only keys that are present and non-null are copied, so missing fields are
					// simply absent from the map. The user, emp and orgs values become beans using
					// the same date format as the request.
					if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode")!=null) {
						Object value = response.get("errCode");
						params.put("errCode", response.get("errCode"));
					}
					if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg")!=null) {
						Object value = response.get("errMsg");
						params.put("errMsg", response.get("errMsg"));
					}

					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					if (response.has("user") && !response.isNull("user") && response.get("user")!=null) {
						MpUsers user_ = gson.fromJson(response.getJSONObject("user").toString(), MpUsers.class);
						params.put("user", user_);
					}
					if (response.has("clientIdPrefix") && !response.isNull("clientIdPrefix") && response.get("clientIdPrefix")!=null) {
						Object value = response.get("clientIdPrefix");
						params.put("clientIdPrefix", response.get("clientIdPrefix"));
					}
					if (response.has("emp") && !response.isNull("emp") && response.get("emp")!=null) {
						List<MpEmployeeUserV> list = gson.fromJson(response.getJSONArray("emp").toString(), new TypeToken<List<MpEmployeeUserV>>(){}.getType());
						params.put("emp", list);
					}
					if (response.has("orgs") && !response.isNull("orgs") && response.get("orgs")!=null) {
						List<MpOrgs> list2 = gson.fromJson(response.getJSONArray("orgs").toString(), new TypeToken<List<MpOrgs>>(){}.getType());
						params.put("orgs", list2);
					}

					RequestCompleteEvent event = new RequestCompleteEvent();
					event.response = params;
					event.what = eventCode;
					EventBus.getDefault().post(event);
				}catch(Exception e){
					RequestErrorEvent errorEvent = new RequestErrorEvent();
					errorEvent.what = eventCode;
					errorEvent.exception = new VolleyError(e);
					EventBus.getDefault().post(errorEvent);
				}
			}
		};

		try{
			JsonObjectRequest request = new JsonObjectRequest(url, jsonBody, responseListener, errorListener) {
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Map<String, String> responseHeaders = response.headers;
					String vExpire = responseHeaders.get("vexpire");
					String vSessionid  = responseHeaders.get("vsessionid");
					if(!StringUtils.isNullOrEmpty(vExpire)){
						SharedPreferencesUtils.setString("vexpire", vExpire);
					}
					if(!StringUtils.isNullOrEmpty(vSessionid)){
						SharedPreferencesUtils.setString("vsessionid", vSessionid);
					}
					return super.parseNetworkResponse(response);
				}
			};
			// The policy is a 30-second timeout with 2 retries. A backoff multiplier of 0 keeps
			// every attempt at 30 seconds, for up to 3 attempts in all.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0.0F));
			BaseApp.getInstance().getHttpManager().add(request);
		}catch(Exception e){
		}
	}

}
