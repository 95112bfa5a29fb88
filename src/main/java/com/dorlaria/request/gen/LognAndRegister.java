/*
 * Sends login and three password-change calls to the server. Each result is posted on the default
 * EventBus as a RequestCompleteEvent or RequestErrorEvent carrying the caller's what code and
 * requestFlag. Every operation has three public overloads. The first takes only requestFlag and
 * data and fills in a fixed what code from RequestEntryPoint. The second takes what, checks
 * connectivity, and serializes the whole data map with Gson into the body. The third takes an
 * explicit url and body and makes the call. A non-null reply goes to a private afterRequest method
 * that copies selected keys into a response map, and thrown exceptions go to
 * RequestUtils.handleException4Request.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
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

public class LognAndRegister {

    /**
     * 登陆
     */
    public static void login(int what, Object requestFlag,
                             HashMap<String, Object> requestData) throws JSONException {
        // When offline, no request is sent. The error event carries requestFlag as well as what,
        // so a subscriber can match the failure to the call that caused it.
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
        String url = UrlConstants.MP_HOST + "com.dorlaria.login.svr.login.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        // The whole requestData map becomes the body, with no key filtering. Gson leaves out
        // null-valued entries by default and writes Date values as yyyy-MM-dd HH:mm:ss.
        requestJSON = new JSONObject(gson.toJson(requestData));
        login(what, requestFlag, url, requestJSON);
    }

    /**
     * Uses the fixed REQ_LOGNANDREGISTER_LOGIN code, so subscribers matching that constant receive
     * this call's events. requestFlag is what tells separate login calls apart.
     */
    @SuppressWarnings("unchecked")
    public static void login(Object requestFlag, HashMap<String, Object> requestData)
            throws JSONException {
        int what = RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN;
        login(what, requestFlag, requestData);

    }

    /**
     * Any exception from the call or from reading the reply, such as a field of the wrong JSON
     * type, is caught. It is passed to handleException4Request with the same what and requestFlag
     * and a null third argument. A null reply produces no event at all.
     */
    public static void login(int what, Object requestFlag, String url,
                             JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestlogin(what, requestFlag, responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils
                    .handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the response map key by key, copying each field only when it is present and not JSON
     * null. A subscriber must therefore check for missing keys rather than null values. For
     * example, a reply holding only errCode and errMsg yields a map with just those two entries
     * and no user key.
     */
    private static void afterRequestlogin(int what, Object requestFlag,
                                          JSONObject responseJSON) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        Object temP = null;
        HashMap<String, Object> response = new HashMap<>();
        completeEvent.response = response;


        if (responseJSON.has("errCode")
                && !responseJSON.isNull("errCode")
                && (temP = responseJSON.get("errCode")) != null) {
            // errCode is stored through getString, so subscribers read it as a String.
            response.put("errCode", responseJSON.getString("errCode"));
        }
        if (responseJSON.has("errMsg")
                && !responseJSON.isNull("errMsg")
                && (temP = responseJSON.get("errMsg")) != null) {
            response.put("errMsg", responseJSON.getString("errMsg"));
        }

        if (responseJSON.has("user")
                && !responseJSON.isNull("user")
                && (temP = responseJSON.get("user")) != null) {
            MpUsers user = null;
            // Gson maps the user object field by field onto MpUsers, using the same yyyy-MM-dd
            // HH:mm:ss pattern for any date fields.
            user = gson.fromJson(
                    responseJSON.getJSONObject("user").toString(),
                    MpUsers.class);
            response.put("user", user);
        }

        if (responseJSON.has("clientIdPrefix")
                && !responseJSON.isNull("clientIdPrefix")
                && (temP = responseJSON.get("clientIdPrefix")) != null) {

            // clientIdPrefix is stored as a Long. A value that getLong cannot convert throws
            // JSONException, which the calling overload reports as an error event.
            response.put("clientIdPrefix", responseJSON.getLong("clientIdPrefix"));
        }

        if (responseJSON.has("emp")
                && !responseJSON.isNull("emp")
                && (temP = responseJSON.get("emp")) != null) {
            List<MpEmployeeUserV> emp = null;
            // The TypeToken keeps the element type, so the list holds MpEmployeeUserV objects
            // rather than maps. emp must be a JSON array, or getJSONArray throws.
            emp = gson.fromJson(
                    responseJSON.getJSONArray("emp").toString(),
                    new TypeToken<List<MpEmployeeUserV>>() {
                    }.getType());
            response.put("emp", emp);
        }

        if (responseJSON.has("orgs")
                && !responseJSON.isNull("orgs")
                && (temP = responseJSON.get("orgs")) != null) {
            // orgs follows the same rule as emp: it must be an array, and it becomes a typed list
            // of MpOrgs.
            List<MpOrgs> orgs = null;
            orgs = gson.fromJson(
                    responseJSON.getJSONArray("orgs").toString(),
                    new TypeToken<List<MpOrgs>>() {
                    }.getType());
            response.put("orgs", orgs);
        }

        EventBus.getDefault().post(completeEvent);
    }

    /**
     * 修改密码
     */
    public static void changePassword(int what, Object requestFlag,
                                      HashMap<String, Object> requestData) throws JSONException {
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
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.changePassword.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        requestJSON = new JSONObject(gson.toJson(requestData));
        changePassword(what, requestFlag, url, requestJSON);
    }

    @SuppressWarnings("unchecked")
    public static void changePassword(Object requestFlag, HashMap<String, Object> requestData)
            throws JSONException {
        // Defaults what to REQ_LOGNANDREGISTER_CHANGEPASSWORD; everything else matches the login
        // chain except the endpoint and the reply keys kept.
        int what = RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORD;
        changePassword(what, requestFlag, requestData);

    }

    public static void changePassword(int what, Object requestFlag, String url,
                                      JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestchangePassword(what, requestFlag, responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils
                    .handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Keeps only errCode and errMsg from the reply and drops every other field. A reply with
     * neither key yields an empty map, and the subscriber still receives a completion event.
     */
    private static void afterRequestchangePassword(int what, Object requestFlag,
                                                   JSONObject responseJSON) throws JSONException {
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

        EventBus.getDefault().post(completeEvent);
    }

    /**
     * 修改密码
     */
    public static void changePasswordByAccount(int what, Object requestFlag,
                                               HashMap<String, Object> requestData) throws JSONException {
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
        String url = UrlConstants.MP_HOST + "com.rfg.sms.message.changePwd.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        requestJSON = new JSONObject(gson.toJson(requestData));
        changePasswordByAccount(what, requestFlag, url, requestJSON);
    }

    @SuppressWarnings("unchecked")
    public static void changePasswordByAccount(Object requestFlag,
                                               HashMap<String, Object> requestData) throws JSONException {
        // Defaults what to REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT. Its events can then be
        // told apart from changePassword's, even though both replies are reduced to the same two
        // keys.
        int what = RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT;
        changePasswordByAccount(what, requestFlag, requestData);

    }

    public static void changePasswordByAccount(int what, Object requestFlag,
                                               String url, JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestchangePasswordByAccount(what, requestFlag,
                        responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils
                    .handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Reads the same two keys as afterRequestchangePassword. Reading errMsg before errCode has no
     * effect on the resulting HashMap.
     */
    private static void afterRequestchangePasswordByAccount(int what,
                                                            Object requestFlag, JSONObject responseJSON) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent<Map<String, Object>> completeEvent = new RequestCompleteEvent<Map<String, Object>>();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        Object temP = null;
        Map<String, Object> response = new HashMap<String, Object>();
        completeEvent.response = response;

        if (responseJSON.has("errMsg")
                && !responseJSON.isNull("errMsg")
                && (temP = responseJSON.get("errMsg")) != null) {
            response.put("errMsg", responseJSON.getString("errMsg"));
        }
        if (responseJSON.has("errCode")
                && !responseJSON.isNull("errCode")
                && (temP = responseJSON.get("errCode")) != null) {
            response.put("errCode", responseJSON.getString("errCode"));
        }

        EventBus.getDefault().post(completeEvent);
    }

    /**
     * 安全中心：更改密码
     */
    public static void updatePwdWithOldPwd(int what, Object requestFlag,
                                           HashMap<String, Object> requestData) throws JSONException {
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
        String url = UrlConstants.MP_HOST + "com.dorlaria.login.changePwd.updatePwdWithOldPwd.biz.ext";

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject requestJSON = new JSONObject();
        requestJSON = new JSONObject(gson.toJson(requestData));
        updatePwdWithOldPwd(what, requestFlag, url, requestJSON);
    }

    @SuppressWarnings("unchecked")
    public static void updatePwdWithOldPwd(Object requestFlag,
                                           HashMap<String, Object> requestData) throws JSONException {
        // Defaults what to REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD before the connectivity check
        // and serialization in the what overload.
        int what = RequestEntryPoint.REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD;
        updatePwdWithOldPwd(what, requestFlag, requestData);

    }

    public static void updatePwdWithOldPwd(int what, Object requestFlag,
                                           String url, JSONObject requestJSON) throws JSONException {
        try {
            JSONObject responseJSON = RequestUtils.syncRest(url, requestJSON);
            if (responseJSON != null) {
                afterRequestupdatePwdWithOldPwd(what, requestFlag, responseJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag,
                    null, e);
        }
    }

    /**
     * Reports only errCode and errMsg, so the subscriber decides the outcome from those values.
     * The event type alone only says that a reply arrived and was read without an exception.
     */
    private static void afterRequestupdatePwdWithOldPwd(int what,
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

        EventBus.getDefault().post(completeEvent);
    }

}
