/*
 * Sends two hot-fix calls to the server: one asks for the latest patch for an app version, the
 * other records a user's update history. Each outcome is posted on the default EventBus, tagged
 * with the caller's what code. Each map-taking public method first checks connectivity, then
 * builds a JSONObject body and passes it to the overload that takes a url and body. That overload
 * calls RequestUtils.syncRest and hands a non-null reply to a private afterRequest method, which
 * posts a RequestCompleteEvent. Any thrown exception goes to a private handleException method,
 * which posts a RequestErrorEvent.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFixRequest {

    /**
     * 查询是否有补丁，如果有最新的补丁是哪个
     */
    public static void getLastPatchByVersion(int what, HashMap<String, Object> requestData)
            throws JSONException {
        // When offline, the error event is posted and the method returns before any URL or body is
        // built. Subscribers then get an error with errMsg "no network!" and a NoConnectionError
        // instead of a completion.
        if (!NetworkUtils.checkNet(BaseApp.getInstance()
                .getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = e;
            EventBus.getDefault().post(errorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.patch.getLastPatchByVersion.biz.ext";
        JSONObject requestJSON = new JSONObject();
        Object temP = null;
        // Only versionName, userId and versionType are copied, and only when non-null; every other
        // entry of requestData is ignored. For example, a map holding just versionName yields a
        // body with that one key.
        temP = requestData.get("versionName");
        if (temP != null) {
            requestJSON.put("versionName", temP);
        }
        temP = requestData.get("userId");
        if (temP != null) {
            requestJSON.put("userId", temP);
        }
        temP = requestData.get("versionType");
        if (temP != null) {
            requestJSON.put("versionType", temP);
        }
        getLastPatchByVersion(what, url, requestJSON);
    }

    /**
     * Public, so a caller can send a prebuilt body to another URL. A null reply from syncRest
     * posts no event of either kind. Any exception, including a JSONException raised while reading
     * the reply, becomes a RequestErrorEvent and does not leave the method.
     */
    public static void getLastPatchByVersion(int what, String url, JSONObject requestJSON)
            throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestgetLastPatchByVersion(what, responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleExceptiongetLastPatchByVersion(what, e);
        }
    }

    /**
     * Unlike the offline path, errMsg is left unset here, so subscribers learn the cause only from
     * the exception.
     */
    private static void handleExceptiongetLastPatchByVersion(int what, Exception e) {
        RequestErrorEvent errorEvent = new RequestErrorEvent();
        errorEvent.exception = e;
        errorEvent.what = what;
        EventBus.getDefault().post(errorEvent);
    }

    private static void afterRequestgetLastPatchByVersion(int what, JSONObject responseJSON)
            throws JSONException {
        // Gson turns the patch object into a plain Map, so JSON numbers arrive as Double (3
        // becomes 3.0) and nested objects arrive as maps.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        // This map holds the patch under "patch" when the server returns one, and is empty otherwise.
        Map<String, Object> response = new HashMap<String, Object>();
        completeEvent.response = response;

        // If "patch" is present but is not a JSON object, getJSONObject throws, and the calling
        // overload posts an error event instead.
        if (responseJSON.has("patch")) {
            response.put("patch", gson.fromJson(responseJSON.getJSONObject("patch").toString(), Map.class));
        }

        EventBus.getDefault().post(completeEvent);
    }

    /**
     * 计入用户的历史更新日志的信息
     */
    public static void insertUserHis(int what, HashMap<String, Object> requestData)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance()
                .getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = e;
            EventBus.getDefault().post(errorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.upgradehis.insertUserHis.biz.ext";
        JSONObject requestJSON = new JSONObject();
        Object temP = null;
        temP = requestData.get("userId");
        if (temP != null) {
            requestJSON.put("userId", temP);
        }
        // userHis can be any object Gson can serialize, with dates written as yyyy-MM-dd HH:mm:ss.
        // The result is reparsed as a JSONObject, so a value that serializes to an array or a
        // primitive throws JSONException here. That exception is thrown before the try block of
        // the other overload, so it reaches the caller.
        temP = requestData.get("userHis");
        if (temP != null) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            requestJSON.put("userHis",
                    new JSONObject(gson.toJson(temP)));
        }
        insertUserHis(what, url, requestJSON);
    }

    public static void insertUserHis(int what, String url, JSONObject requestJSON)
            throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestinsertUserHis(what, responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleExceptioninsertUserHis(what, e);
        }
    }

    private static void handleExceptioninsertUserHis(int what, Exception e) {
        RequestErrorEvent errorEvent = new RequestErrorEvent();
        errorEvent.exception = e;
        errorEvent.what = what;
        EventBus.getDefault().post(errorEvent);
    }

    /**
     * Posts a completion event whose response map stays empty. Subscribers can therefore only tell
     * success from the event type and its what code.
     */
    private static void afterRequestinsertUserHis(int what, JSONObject responseJSON)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        Map<String, Object> response = new HashMap<String, Object>();
        completeEvent.response = response;

        if (responseJSON.has("userHis")) {
            responseJSON.getJSONObject("userHis");
        }

        EventBus.getDefault().post(completeEvent);
    }

}
