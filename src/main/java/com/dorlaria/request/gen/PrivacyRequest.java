/*
 * Fetches and saves a user's privacy settings on the server and posts each result on the default
 * EventBus, tagged with the caller's what code and requestFlag. Both operations follow the same
 * chain of overloads. The requestFlag-only overload supplies a fixed RequestEntryPoint code. The
 * what overload checks connectivity and serializes the whole data map with Gson. The url overload
 * calls RequestUtils.syncRest and routes exceptions to RequestUtils.handleException4Request.
 * Fetched settings are also handed to DBSyncHandler before the completion event is posted.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.UserPrivacySet;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyRequest {

    /**
     * 按用户查询隐私设置
     */
    public static void getPrivacySetByUserId(int what, Object requestFlag,
                                             HashMap<String, Object> requestData) throws JSONException {
        // When offline, an error event with a NoConnectionError and errMsg "no network!" is
        // posted, and no request is made.
        if (!NetworkUtils.checkNet(BaseApp.getInstance()
                .getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = e;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.privacy.privacyutils.getPrivacySetByUserId.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        // No keys are filtered: every non-null entry of requestData goes into the body. For
        // example, a map with just a userId becomes a one-key JSON object.
        requestJSON = new JSONObject(gson.toJson(requestData));
        getPrivacySetByUserId(what, requestFlag, url, requestJSON);
    }

    @SuppressWarnings("unchecked")
    public static void getPrivacySetByUserId(Object requestFlag,
                                             HashMap<String, Object> requestData) throws JSONException {
        int what = RequestEntryPoint.REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID;
        getPrivacySetByUserId(what, requestFlag, requestData);

    }

    /**
     * A null reply posts no event. An exception, including a JSONException when data is not an
     * array, is reported through handleException4Request with the same what and requestFlag.
     */
    public static void getPrivacySetByUserId(int what, Object requestFlag,
                                             String url, JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestgetPrivacySetByUserId(what, requestFlag,
                        responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils
                    .handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Only the data key is read from this reply. When it is missing or JSON null, the posted event
     * carries an empty map.
     */
    private static void afterRequestgetPrivacySetByUserId(int what,
                                                          Object requestFlag, JSONObject responseJSON) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        Object temP = null;
        Map<String, Object> response = new HashMap<String, Object>();
        completeEvent.response = response;

        if (responseJSON.has("data")
                && !responseJSON.isNull("data")
                && (temP = responseJSON.get("data")) != null) {
            List<UserPrivacySet> data = null;
            // Gson maps each array element to a UserPrivacySet, reading dates in the yyyy-MM-dd
            // HH:mm:ss pattern.
            data = gson.fromJson(
                    responseJSON.getJSONArray("data").toString(),
                    new TypeToken<List<UserPrivacySet>>() {
                    }.getType());
            // The list is pushed with OP_DELETE_BEFORE_INSERT only when data is present and not
            // null, and the push happens before the event is posted. A reply without data pushes
            // nothing.
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE_BEFORE_INSERT, data);
            response.put("data", data);
        }

        EventBus.getDefault().post(completeEvent);
    }

    /**
     * Sends the settings to be saved. Unlike the fetch, nothing from the reply is handed to
     * DBSyncHandler.
     */
    public static void saveUserPrivacy(int what, Object requestFlag, HashMap<String, Object> requestData) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance()
                .getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = e;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.privacy.privacyutils.saveUserPrivacy.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        requestJSON = new JSONObject(gson.toJson(requestData));
        saveUserPrivacy(what, requestFlag, url, requestJSON);
    }

    @SuppressWarnings("unchecked")
    public static void saveUserPrivacy(Object requestFlag,
                                             HashMap<String, Object> requestData) throws JSONException {
        // Defaults what to REQ_PRIVACYREQUEST_SAVEUSERPRIVACY.
        int what = RequestEntryPoint.REQ_PRIVACYREQUEST_SAVEUSERPRIVACY;
        saveUserPrivacy(what, requestFlag, requestData);

    }

    public static void saveUserPrivacy(int what, Object requestFlag,
                                             String url, JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestsaveUserPrivacy(what, requestFlag,
                        responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils
                    .handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Copies errCode and errMsg as Strings and setList as-is, each only when present and not JSON
     * null.
     */
    private static void afterRequestsaveUserPrivacy(int what,
                                                          Object requestFlag, JSONObject responseJSON) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        Object temP = null;
        Map<String, Object> response = new HashMap<String, Object>();
        completeEvent.response = response;


        if (responseJSON.has("errCode")
                && !responseJSON.isNull("errCode")
                && (temP = responseJSON.get("errCode")) != null) {
            response.put("errCode", responseJSON.getString("errCode"));
        }
        if (responseJSON.has("errMsg")
                && !responseJSON.isNull("errMsg")
                && (temP = responseJSON.get("errMsg")) != null) {
            response.put("errMsg", responseJSON.getString("errMsg"));
        }
        if (responseJSON.has("setList")
                && !responseJSON.isNull("setList")
                && (temP = responseJSON.get("setList")) != null) {
            // setList is stored as the raw org.json value, for example a JSONArray rather than a
            // list of UserPrivacySet, so subscribers must handle the org.json type.
            response.put("setList", responseJSON.get("setList"));
        }

        EventBus.getDefault().post(completeEvent);
    }

}
