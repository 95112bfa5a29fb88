/*
 * Wraps a set of file-management server endpoints, one operation per group of four static methods,
 * and reports every outcome through the default EventBus rather than through return values. For
 * each operation, a short public overload supplies a fixed request code as what. A params overload
 * checks connectivity, builds the URL from UrlConstants.MP_HOST and a service name, and turns the
 * HashMap into a JSONObject with Gson. A url overload calls RequestUtils.syncRest and passes a
 * non-null reply to a private handler, which posts a RequestCompleteEvent carrying a response map.
 * No network produces a RequestErrorEvent, and thrown exceptions go to
 * RequestUtils.handleException4Request; what and requestFlag travel unchanged into every event so
 * subscribers can match replies to calls.
 */
package com.dorlaria.plugins.request.gen;

import android.content.Context;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件管理
 * 文件上传，编辑，查询及下载
 */
public class DswpFileUploadRequest {

    /**
     * The class declares no fields and every operation is static, so an instance holds no state;
     * callers reach each operation through the class name.
     */
    public DswpFileUploadRequest() {
    }

    /**
     * 查询用户拥有的wp_file数据权限信息
     *
     * @Title: queryPowerByUser
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPowerByUser(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // The application-wide context from BaseApp is fetched only for the connectivity check, so
        // callers never have to pass a Context of their own.
        Context context = BaseApp.getInstance().getApplicationContext();
        // The network gate exists only in this params overload; a caller that goes straight to the
        // url overload skips it, and a connection failure then surfaces through the exception path
        // instead of this branch.
        if (!NetworkUtils.checkNet(context)) {
            // With no network the request is never sent: an error event holding a new
            // NoConnectionError, the fixed text "no network!" and the caller's what and
            // requestFlag is built, so subscribers can handle it like any other request error.
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            // The error goes out on the same default EventBus as completion events, so a single
            // subscriber registered for both event types sees every outcome of a call.
            EventBus.getDefault().post(errorEvent);
            // Returning here means no URL is built and no RequestCompleteEvent follows; the
            // subscriber gets exactly one RequestErrorEvent for this call.
            return ;
        }
        // The endpoint is MP_HOST joined directly to the dotted service name under the wpPower
        // group, with no separator added here, so any slash between host and service has to be
        // part of MP_HOST itself.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpPower.queryPowerByUser.biz.ext";
        // Gson writes the HashMap as JSON text and formats any java.util.Date value with the
        // pattern yyyy-MM-dd HH:mm:ss; for example a map holding fileId 7 and name "a" becomes
        // {"fileId":7,"name":"a"}, with key order following the HashMap's iteration.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Parsing into a JSONObject happens outside any try block, so a JSONException here reaches
        // the caller instead of becoming an event; a null params map does this, because Gson
        // writes it as the text null, which is not an object.
        queryPowerByUser(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询用户拥有的wp_file数据权限信息
     *
     * @Title: queryPowerByUser
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPowerByUser(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies the fixed code 1102 as what; no other operation in this class uses the same
        // default code, so a subscriber can tell this reply apart by what alone.
        queryPowerByUser(1102, requestFlag, params);
    }

    /**
     * 查询用户拥有的wp_file数据权限信息
     *
     * @Title: queryPowerByUser
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryPowerByUser(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // RequestUtils.syncRest hands the reply back as its return value rather than through a
            // callback, so the handler below and its EventBus post run on the thread that called
            // this method.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            // A null reply ends the call quietly: neither a completion nor an error event is
            // posted, so a subscriber waiting on this what and requestFlag receives nothing.
            if (null != j) {
                // The handler runs inside the try, so a JSONException or other failure while
                // reading the reply is routed to the same exception handling as a failed request.
                afterRequestqueryPowerByUser(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, from the request or from the handler, reaches
            // RequestUtils.handleException4Request with the same what and requestFlag and null as
            // the third argument, after its stack trace is printed.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询用户拥有的wp_file数据权限信息
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryPowerByUser(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The completion event carries the caller's what and requestFlag back unchanged; together
        // they are the only link between this reply and the call that caused it.
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // leaves deptPower out of the map rather than storing JSONObject.NULL; subscribers should
        // test containsKey or check for null.
        if (j.has("deptPower") && !j.isNull("deptPower")) {
            // The value goes into the map as org.json returned it, such as a JSONObject,
            // JSONArray, String, Integer or Boolean, with no conversion, so subscribers must cast
            // to the org.json type the server sent.
            Object value =  j.get("deptPower");
            resultMap.put("deptPower", value);
        }

        if (j.has("orgPower") && !j.isNull("orgPower")) {
            Object value =  j.get("orgPower");
            resultMap.put("orgPower", value);
        }

        // errCode and errMsg are copied like any other key, so a failure the server reports inside
        // a normal reply still arrives as a RequestCompleteEvent, not a RequestErrorEvent; telling
        // success from failure is left to the subscriber.
        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // If the reply holds none of the four keys the map is empty, and the event is still posted
        // with it.
        completeEvent.response = resultMap;
        // Posting on the default EventBus delivers the event to every subscriber registered for
        // RequestCompleteEvent; filtering by what and requestFlag is up to each of them.
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 保存文件夹
     *
     * @Title: saveWpFolder
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void saveWpFolder(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Same connectivity gate as the other params overloads: without a network the caller gets
        // a RequestErrorEvent with its what and requestFlag, and no folder data is sent.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Folder saving goes to the wpFileUplaod service group; the service name is appended
        // exactly as written, so it has to match the server's own spelling character for
        // character.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.saveWpFolder.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Date values in params are formatted with the same pattern used everywhere in this class,
        // so the server receives one date format from every operation.
        saveWpFolder(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 保存文件夹
     *
     * @Title: saveWpFolder
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void saveWpFolder(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // The default code 1105 becomes what when the caller has no code of its own; passing an
        // explicit what to the three-argument overload replaces it.
        saveWpFolder(1105, requestFlag, params);
    }

    /**
     * 保存文件夹
     *
     * @Title: saveWpFolder
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void saveWpFolder(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply is a single JSONObject; when it is null, no event of either kind is posted
            // for this folder save.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestsaveWpFolder(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading the folder reply is caught here as well, since the handler
            // is called inside the try.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 保存文件夹
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestsaveWpFolder(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        // what and requestFlag are set before the keys are read, so the event identifies its call
        // even when the map ends up empty.
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // A folder value, when present and not JSON null, is passed through as the raw org.json
        // object, so subscribers read the saved folder from the response map under the key folder.
        if (j.has("folder") && !j.isNull("folder")) {
            Object value =  j.get("folder");
            resultMap.put("folder", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // The map may hold anywhere from zero to three entries depending on what the reply
        // contained; the event is posted in every case.
        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询用户拥有权限文件信息
     *
     * @Title: queryManyPeopleFile
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryManyPeopleFile(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Without connectivity this query is answered at once with a RequestErrorEvent, and the
        // call returns before any URL or JSON is built.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // The many-people file query is sent to the wpFileUplaod group, the same group as folder
        // saving, and differs only in the service name.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.queryManyPeopleFile.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryManyPeopleFile(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询用户拥有权限文件信息
     *
     * @Title: queryManyPeopleFile
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryManyPeopleFile(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1109 as what for callers that do not pick their own code.
        queryManyPeopleFile(1109, requestFlag, params);
    }

    /**
     * 查询用户拥有权限文件信息
     *
     * @Title: queryManyPeopleFile
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryManyPeopleFile(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The caller blocks until syncRest returns; a null return leaves the subscriber
            // without any event for this query.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryManyPeopleFile(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are forwarded with the same what and requestFlag so subscribers can match
            // the failure to the query that raised it.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询用户拥有权限文件信息
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryManyPeopleFile(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        // The caller's requestFlag is passed through as an Object of any type, so it may be a
        // String, a view tag or anything else the caller compares against later.
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // files and page are checked and copied independently, so a reply may deliver files
        // without page or the reverse, and subscribers should not assume both keys are present.
        if (j.has("files") && !j.isNull("files")) {
            Object value =  j.get("files");
            resultMap.put("files", value);
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
            resultMap.put("page", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // errCode is copied last here, after errMsg; the order has no effect on the HashMap, which
        // keeps no insertion order.
        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        completeEvent.response = resultMap;
        // The event goes out even when the reply reported an error code, so list screens must
        // check errCode themselves before reading files.
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询文件删除日志
     *
     * @Title: queryDeleteLogInfo
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryDeleteLogInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The delete-log query uses the same connectivity gate, posting a RequestErrorEvent with
        // the fixed "no network!" message when there is no network.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Delete logs are read from the wpFileUplaod group under the service name
        // queryDeleteLogInfo.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.queryDeleteLogInfo.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryDeleteLogInfo(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询文件删除日志
     *
     * @Title: queryDeleteLogInfo
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryDeleteLogInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1111 as what for the short form of this call.
        queryDeleteLogInfo(1111, requestFlag, params);
    }

    /**
     * 查询文件删除日志
     *
     * @Title: queryDeleteLogInfo
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryDeleteLogInfo(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply is requested with the JSONObject built from params, or with whatever
            // JSONObject a caller passes directly to this overload.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryDeleteLogInfo(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown while building the event, ends up here with what
            // and requestFlag intact.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询文件删除日志
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryDeleteLogInfo(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The completion event is built with the caller's what and requestFlag before the reply is
        // inspected, so it always identifies this query.
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("deletLogs") && !j.isNull("deletLogs")) {
            Object value =  j.get("deletLogs");
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 用户包含的部门列表
     *
     * @Title: queryUserDeptList
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserDeptList(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The department-list query fails fast with a RequestErrorEvent when there is no network;
        // no request is made.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Unlike most operations here, this one targets the fileSpace service group rather than
        // wpFileUplaod or wpPower.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.fileSpace.queryUserDeptList.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryUserDeptList(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 用户包含的部门列表
     *
     * @Title: queryUserDeptList
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserDeptList(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1141 as what; the short overload is the only place this code appears.
        queryUserDeptList(1141, requestFlag, params);
    }

    /**
     * 用户包含的部门列表
     *
     * @Title: queryUserDeptList
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryUserDeptList(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // syncRest returns the reply directly; a null reply means the department list produces
            // no event at all.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryUserDeptList(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from the request are forwarded with what and requestFlag so the same
            // subscriber can clear its waiting state.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 用户包含的部门列表
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryUserDeptList(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        // The event keeps the caller's what so a subscriber listening for several operations can
        // route it to the department-list handling.
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("depts") && !j.isNull("depts")) {
            Object value =  j.get("depts");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询用户文件权限
     *
     * @Title: queryFileUserPower
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryFileUserPower(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The file-permission query is guarded by the same connectivity check as the other params
        // overloads.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This query goes to the wpPower group, alongside queryPowerByUser, queryUserPowerByFile
        // and saveFilePowerByUser.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpPower.queryFileUserPower.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryFileUserPower(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询用户文件权限
     *
     * @Title: queryFileUserPower
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryFileUserPower(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1101 as what when the caller passes only requestFlag and params.
        queryFileUserPower(1101, requestFlag, params);
    }

    /**
     * 查询用户文件权限
     *
     * @Title: queryFileUserPower
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryFileUserPower(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply is read synchronously from syncRest's return value; a null reply posts
            // nothing.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryFileUserPower(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions during the permission query or its handling are passed on with what and
            // requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询用户文件权限
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryFileUserPower(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        // requestFlag comes back unchanged in the event, letting a caller tie the permission reply
        // to a particular file it asked about.
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // This handler copies six keys, more than any other handler in the class: power, errMsg,
        // errCode, deptPower, orgPower and file, each only when present and not JSON null.
        if (j.has("power") && !j.isNull("power")) {
            Object value =  j.get("power");
            resultMap.put("power", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        // deptPower and orgPower are read here as well as in queryPowerByUser, so subscribers can
        // take them from either reply under the same key names.
        if (j.has("deptPower") && !j.isNull("deptPower")) {
            Object value =  j.get("deptPower");
            resultMap.put("deptPower", value);
        }

        if (j.has("orgPower") && !j.isNull("orgPower")) {
            Object value =  j.get("orgPower");
            resultMap.put("orgPower", value);
        }

        // file, when present, is passed through as the raw org.json value, so the permission reply
        // can also carry the file record itself.
        if (j.has("file") && !j.isNull("file")) {
            Object value =  j.get("file");
            resultMap.put("file", value);
        }

        completeEvent.response = resultMap;
        // The map may hold any subset of the six keys, and an empty map is posted just the same.
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询用户个人上传的历史记录
     *
     * @Title: queryPersonalUploadHistory
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPersonalUploadHistory(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The upload-history query returns early with a RequestErrorEvent when there is no
        // network, so no history request is attempted.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Upload history is read from the wpFileUplaod group under queryPersonalUploadHistory.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.queryPersonalUploadHistory.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryPersonalUploadHistory(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询用户个人上传的历史记录
     *
     * @Title: queryPersonalUploadHistory
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPersonalUploadHistory(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1108 as what when no explicit code is given.
        queryPersonalUploadHistory(1108, requestFlag, params);
    }

    /**
     * 查询用户个人上传的历史记录
     *
     * @Title: queryPersonalUploadHistory
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryPersonalUploadHistory(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // A null reply from syncRest leaves this history request without any posted event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryPersonalUploadHistory(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are forwarded with what and requestFlag after the stack trace is printed.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询用户个人上传的历史记录
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryPersonalUploadHistory(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        // The event is tagged with the caller's what and requestFlag before any key of the reply
        // is read.
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("wpFilesDatas") && !j.isNull("wpFilesDatas")) {
            Object value =  j.get("wpFilesDatas");
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 删除文件夹
     *
     * @Title: deleteWpFileFolder
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteWpFileFolder(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Folder deletion checks connectivity first; offline, nothing is deleted and a
        // RequestErrorEvent is posted instead.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Folder deletion is sent to the wpFileUplaod group under the service name
        // deleteWpFileFolder.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.deleteWpFileFolder.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        deleteWpFileFolder(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 删除文件夹
     *
     * @Title: deleteWpFileFolder
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteWpFileFolder(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1113 as what for the short form of the delete call.
        deleteWpFileFolder(1113, requestFlag, params);
    }

    /**
     * 删除文件夹
     *
     * @Title: deleteWpFileFolder
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void deleteWpFileFolder(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The delete request is made through syncRest; if it returns null, no event reports
            // whether anything was deleted.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestdeleteWpFileFolder(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed delete reaches the exception handler with what and requestFlag, so the
            // caller can tell it from a completed one.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 删除文件夹
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestdeleteWpFileFolder(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        // what and requestFlag identify the delete call in the completion event.
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 删除指定的wpFilesDatas
     *
     * @Title: deleteFileData
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteFileData(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // File-data deletion is gated on connectivity the same way, posting a RequestErrorEvent
        // and returning when offline.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This deletion targets the wpFileUplaod group under deleteFileData, a different service
        // from folder deletion.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.deleteFileData.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        deleteFileData(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 删除指定的wpFilesDatas
     *
     * @Title: deleteFileData
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteFileData(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1142 as what, distinct from the 1113 of folder deletion, so subscribers can
        // tell the two deletes apart.
        deleteFileData(1142, requestFlag, params);
    }

    /**
     * 删除指定的wpFilesDatas
     *
     * @Title: deleteFileData
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void deleteFileData(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply arrives as syncRest's return value; null means no event follows.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestdeleteFileData(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from this delete are forwarded with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 删除指定的wpFilesDatas
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestdeleteFileData(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        // The completion event carries the caller's requestFlag back, so a list can find the entry
        // it asked to delete.
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 删除文件夹和文件
     *
     * @Title: deleteFileAndForlder
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteFileAndForlder(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Combined file-and-folder deletion checks the network first and reports its absence
        // through a RequestErrorEvent.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // The service name deleteFileAndForlder is sent exactly as spelled here, so it has to
        // match the server's name.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.deleteFileAndForlder.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        deleteFileAndForlder(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 删除文件夹和文件
     *
     * @Title: deleteFileAndForlder
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void deleteFileAndForlder(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1143 as what, separating this combined delete from 1113 and 1142.
        deleteFileAndForlder(1143, requestFlag, params);
    }

    /**
     * 删除文件夹和文件
     *
     * @Title: deleteFileAndForlder
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void deleteFileAndForlder(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // A null reply from syncRest posts no event for this delete.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestdeleteFileAndForlder(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in the combined delete are forwarded with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 删除文件夹和文件
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestdeleteFileAndForlder(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        // The event's requestFlag is the caller's own object, returned without change.
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询文件的所有用户权限（包含部门或者机构）
     *
     * @Title: queryUserPowerByFile
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserPowerByFile(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The per-file permission list is only requested when a network is available; otherwise a
        // RequestErrorEvent is posted.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This query goes to the wpPower group under queryUserPowerByFile.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpPower.queryUserPowerByFile.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryUserPowerByFile(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询文件的所有用户权限（包含部门或者机构）
     *
     * @Title: queryUserPowerByFile
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserPowerByFile(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1181 as what for the short overload.
        queryUserPowerByFile(1181, requestFlag, params);
    }

    /**
     * 查询文件的所有用户权限（包含部门或者机构）
     *
     * @Title: queryUserPowerByFile
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryUserPowerByFile(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply comes back synchronously from syncRest; null means no event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryUserPowerByFile(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are forwarded with what and requestFlag after printing the stack trace.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询文件的所有用户权限（包含部门或者机构）
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryUserPowerByFile(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // powers, when present and not JSON null, is passed through as the raw org.json value, so
        // subscribers cast it to the type the server sent.
        if (j.has("powers") && !j.isNull("powers")) {
            Object value =  j.get("powers");
            resultMap.put("powers", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // The map holds up to three keys, powers, errCode and errMsg, and is posted even when none
        // were present.
        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 更新文件名
     *
     * @Title: updateFileName
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void updateFileName(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Renaming checks connectivity first; offline, the name is left unchanged and a
        // RequestErrorEvent is posted.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Renames are sent to the wpFileUplaod group under updateFileName.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.updateFileName.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        updateFileName(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 更新文件名
     *
     * @Title: updateFileName
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void updateFileName(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1221 as what for callers using the short overload.
        updateFileName(1221, requestFlag, params);
    }

    /**
     * 更新文件名
     *
     * @Title: updateFileName
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void updateFileName(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The rename result is read from syncRest's return value; a null reply produces no
            // event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestupdateFileName(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A rename that throws is reported through the exception handler with the same what
            // and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 更新文件名
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestupdateFileName(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // errMsg and errCode come first here; in a HashMap the order of these puts has no effect
        // on the posted map.
        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        // file, when present and not JSON null, is copied as returned, so subscribers can read the
        // record after the rename from the key file.
        if (j.has("file") && !j.isNull("file")) {
            Object value =  j.get("file");
            resultMap.put("file", value);
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 获得当前用户未下载文件列表
     *
     * @Title: queryPendingFileByUser
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPendingFileByUser(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The pending-file query posts a RequestErrorEvent and returns when no network is
        // available.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This query goes to the chatMsg service group, as do queryFileListByFileName,
        // queryUserSpaceByUserId and queryChatByFileType.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.chatMsg.queryPendingFileByUser.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryPendingFileByUser(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 获得当前用户未下载文件列表
     *
     * @Title: queryPendingFileByUser
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryPendingFileByUser(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1222 as what when the caller gives no code.
        queryPendingFileByUser(1222, requestFlag, params);
    }

    /**
     * 获得当前用户未下载文件列表
     *
     * @Title: queryPendingFileByUser
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryPendingFileByUser(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The pending-file list is fetched through syncRest; a null reply leaves the
            // subscriber without an event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryPendingFileByUser(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are forwarded with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 获得当前用户未下载文件列表
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryPendingFileByUser(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // fileList and page are copied independently, so either may be absent from the posted map
        // when the reply lacks it or holds JSON null.
        if (j.has("fileList") && !j.isNull("fileList")) {
            Object value =  j.get("fileList");
            resultMap.put("fileList", value);
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
            resultMap.put("page", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // The event is posted whatever errCode says, so subscribers check it before using
        // fileList.
        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 获得文件扩展参数
     *
     * @Title: queryUploadExt
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUploadExt(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Upload-parameter lookup is skipped when offline, and the caller receives a
        // RequestErrorEvent instead.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Upload parameters come from the wpFileUplaod group under queryUploadExt.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.queryUploadExt.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryUploadExt(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 获得文件扩展参数
     *
     * @Title: queryUploadExt
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUploadExt(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1223 as what, one above the pending-file code 1222.
        queryUploadExt(1223, requestFlag, params);
    }

    /**
     * 获得文件扩展参数
     *
     * @Title: queryUploadExt
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryUploadExt(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // A null reply from syncRest posts no event for this lookup.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryUploadExt(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions here reach the handler with what and requestFlag, like every other
            // operation in the class.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 获得文件扩展参数
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryUploadExt(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        if (j.has("fileParams") && !j.isNull("fileParams")) {
            Object value =  j.get("fileParams");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询文件列表
     *
     * @Title: queryFileListByFileName
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryFileListByFileName(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The file-name search checks connectivity and posts a RequestErrorEvent when there is
        // none.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // The file-name search is sent to the chatMsg group under queryFileListByFileName.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.chatMsg.queryFileListByFileName.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryFileListByFileName(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询文件列表
     *
     * @Title: queryFileListByFileName
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryFileListByFileName(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1261 as what for the short form.
        queryFileListByFileName(1261, requestFlag, params);
    }

    /**
     * 查询文件列表
     *
     * @Title: queryFileListByFileName
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryFileListByFileName(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The search reply is syncRest's return value; null means no event is posted.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryFileListByFileName(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in the search are forwarded with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询文件列表
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryFileListByFileName(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
        }

        if (j.has("files") && !j.isNull("files")) {
            Object value =  j.get("files");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询空间
     *
     * @Title: queryUserSpaceByUserId
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserSpaceByUserId(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The space query returns early with a RequestErrorEvent when no network is available.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // User space is read from the chatMsg group under queryUserSpaceByUserId.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.chatMsg.queryUserSpaceByUserId.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryUserSpaceByUserId(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询空间
     *
     * @Title: queryUserSpaceByUserId
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryUserSpaceByUserId(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1301 as what, the highest default code in this class.
        queryUserSpaceByUserId(1301, requestFlag, params);
    }

    /**
     * 查询空间
     *
     * @Title: queryUserSpaceByUserId
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryUserSpaceByUserId(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The space reply arrives synchronously; a null reply produces no event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryUserSpaceByUserId(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are forwarded with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询空间
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryUserSpaceByUserId(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("userSpaceMap") && !j.isNull("userSpaceMap")) {
            Object value =  j.get("userSpaceMap");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询用户个人编辑的历史记录
     *
     * @Title: querySpaceFileByUser
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void querySpaceFileByUser(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The space-file query is gated on connectivity like the others.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Space files are requested from the wpFileUplaod group under querySpaceFileByUser.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.querySpaceFileByUser.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        querySpaceFileByUser(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询用户个人编辑的历史记录
     *
     * @Title: querySpaceFileByUser
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void querySpaceFileByUser(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1106 as what when the caller passes no code.
        querySpaceFileByUser(1106, requestFlag, params);
    }

    /**
     * 查询用户个人编辑的历史记录
     *
     * @Title: querySpaceFileByUser
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void querySpaceFileByUser(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply is read from syncRest directly; null posts nothing.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestquerySpaceFileByUser(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported with what and requestFlag.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询用户个人编辑的历史记录
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestquerySpaceFileByUser(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("pageCond") && !j.isNull("pageCond")) {
            Object value =  j.get("pageCond");
        }

        if (j.has("files") && !j.isNull("files")) {
            Object value =  j.get("files");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 修改文件权限(编辑用户或者部门或者机构)
     *
     * @Title: saveFilePowerByUser
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void saveFilePowerByUser(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // Saving file permissions is skipped when offline, and a RequestErrorEvent is posted
        // instead.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Permission saves go to the wpPower group under saveFilePowerByUser.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpPower.saveFilePowerByUser.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        saveFilePowerByUser(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 修改文件权限(编辑用户或者部门或者机构)
     *
     * @Title: saveFilePowerByUser
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void saveFilePowerByUser(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1103 as what for the short overload.
        saveFilePowerByUser(1103, requestFlag, params);
    }

    /**
     * 修改文件权限(编辑用户或者部门或者机构)
     *
     * @Title: saveFilePowerByUser
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void saveFilePowerByUser(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The save result comes from syncRest's return value; a null reply posts no event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestsaveFilePowerByUser(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A save that throws is reported with what and requestFlag through the shared
            // exception handler.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 修改文件权限(编辑用户或者部门或者机构)
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestsaveFilePowerByUser(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 上传文件到服务器
     *
     * @Title: uplaodFileToServer
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void uplaodFileToServer(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The upload call checks connectivity first; offline, nothing is sent and a
        // RequestErrorEvent is posted.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // The upload goes to the wpFileUplaod group under uplaodFileToServer, with the params map
        // sent as the JSON body built below.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.uplaodFileToServer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        uplaodFileToServer(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 上传文件到服务器
     *
     * @Title: uplaodFileToServer
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void uplaodFileToServer(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1104 as what for the short overload.
        uplaodFileToServer(1104, requestFlag, params);
    }

    /**
     * 上传文件到服务器
     *
     * @Title: uplaodFileToServer
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void uplaodFileToServer(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // syncRest returns the upload reply directly, so the calling thread waits for it; a
            // null reply posts no event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestuplaodFileToServer(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Upload failures are forwarded with what and requestFlag after the stack trace is
            // printed.
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 上传文件到服务器
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestuplaodFileToServer(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // file, when present and not JSON null, is copied as returned, so the subscriber reads the
        // stored record from the key file.
        if (j.has("file") && !j.isNull("file")) {
            Object value =  j.get("file");
            resultMap.put("file", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // The map holds up to three keys, file, errCode and errMsg, and is posted even if it is
        // empty.
        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询当前用户对文件相关权限
     *
     * @Title: querySingleFile
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void querySingleFile(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The single-file query posts a RequestErrorEvent and returns when there is no network.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // The single-file query is sent to the wpFileUplaod group under querySingleFile.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.querySingleFile.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        querySingleFile(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询当前用户对文件相关权限
     *
     * @Title: querySingleFile
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void querySingleFile(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1107 as what for the short overload.
        querySingleFile(1107, requestFlag, params);
    }

    /**
     * 查询当前用户对文件相关权限
     *
     * @Title: querySingleFile
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void querySingleFile(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply is read synchronously; null means no event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestquerySingleFile(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询当前用户对文件相关权限
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestquerySingleFile(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // wpFilesDatas and page are copied independently, each only when present and not JSON
        // null.
        if (j.has("wpFilesDatas") && !j.isNull("wpFilesDatas")) {
            Object value =  j.get("wpFilesDatas");
            resultMap.put("wpFilesDatas", value);
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
            resultMap.put("page", value);
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
            resultMap.put("errCode", value);
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
            resultMap.put("errMsg", value);
        }

        // errCode and errMsg, when present, sit in the same map as the data keys, so subscribers
        // check errCode before using the data.
        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 查询部门机构文件信息
     *
     * @Title: queryDeptOrgFileInfo
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryDeptOrgFileInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The department and organization file query is gated on connectivity like the other
        // operations.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This query goes to the wpFileUplaod group under queryDeptOrgFileInfo.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.queryDeptOrgFileInfo.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryDeptOrgFileInfo(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 查询部门机构文件信息
     *
     * @Title: queryDeptOrgFileInfo
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryDeptOrgFileInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1110 as what for the short overload.
        queryDeptOrgFileInfo(1110, requestFlag, params);
    }

    /**
     * 查询部门机构文件信息
     *
     * @Title: queryDeptOrgFileInfo
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryDeptOrgFileInfo(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // A null reply from syncRest posts no event for this query.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryDeptOrgFileInfo(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 查询部门机构文件信息
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryDeptOrgFileInfo(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("files") && !j.isNull("files")) {
            Object value =  j.get("files");
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 审批文件在讨论组权限
     *
     * @Title: examineFileOnGroup
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void examineFileOnGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The group review call checks connectivity and posts a RequestErrorEvent when offline.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // Group review is sent to the wpFileUplaod group under examineFileOnGroup.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.wpFileUplaod.examineFileOnGroup.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        examineFileOnGroup(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 审批文件在讨论组权限
     *
     * @Title: examineFileOnGroup
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void examineFileOnGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1112 as what for the short overload.
        examineFileOnGroup(1112, requestFlag, params);
    }

    /**
     * 审批文件在讨论组权限
     *
     * @Title: examineFileOnGroup
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void examineFileOnGroup(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The review reply is syncRest's return value; null posts nothing.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestexamineFileOnGroup(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 审批文件在讨论组权限
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestexamineFileOnGroup(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        EventBus.getDefault().post(completeEvent);
    }


    /**
     * 获取个人或者群组当前文件类型的所有文件
     *
     * @Title: queryChatByFileType
     * @param what 请求标识
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryChatByFileType(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        Context context = BaseApp.getInstance().getApplicationContext();
        // The file-type query posts a RequestErrorEvent and returns when no network is available.
        if (!NetworkUtils.checkNet(context)) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = what;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errorEvent);
            return ;
        }
        // This query goes to the chatMsg group under queryChatByFileType.
        String url = UrlConstants.MP_HOST + "com.dorlaria.dswp.chatMsg.queryChatByFileType.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        queryChatByFileType(what, requestFlag, url, new JSONObject(gson.toJson(params)));
    }

    /**
     * 获取个人或者群组当前文件类型的所有文件
     *
     * @Title: queryChatByFileType
     * @param requestFlag 标识串
     * @param params 参数
     * @throws JSONException
     */
    public static void queryChatByFileType(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies 1121 as what for the short overload.
        queryChatByFileType(1121, requestFlag, params);
    }

    /**
     * 获取个人或者群组当前文件类型的所有文件
     *
     * @Title: queryChatByFileType
     * @param requestFlag 标识串
     * @param url 请求地址
     * @param jsonObject 参数
     * @throws JSONException
     */
    public static void queryChatByFileType(int what, Object requestFlag, String url, JSONObject jsonObject) throws JSONException {
        try {
            // The reply arrives synchronously from syncRest; a null reply leaves the caller
            // without an event.
            JSONObject j = RequestUtils.syncRest(url, jsonObject);
            if (null != j) {
                afterRequestqueryChatByFileType(what, requestFlag, j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,  requestFlag, null, e);
        }
    }

    /**
     * 获取个人或者群组当前文件类型的所有文件
     *
     * @param requestFlag 标识串
     * @param j json带回的数据对象
     * @throws JSONException
     */
    private static void afterRequestqueryChatByFileType(int what, Object requestFlag, JSONObject j) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        // The event carries the caller's what and requestFlag so the file-type reply can be routed
        // to the right view.
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (j.has("fileList") && !j.isNull("fileList")) {
            Object value =  j.get("fileList");
        }

        if (j.has("page") && !j.isNull("page")) {
            Object value =  j.get("page");
        }

        if (j.has("errCode") && !j.isNull("errCode")) {
            Object value =  j.get("errCode");
        }

        if (j.has("errMsg") && !j.isNull("errMsg")) {
            Object value =  j.get("errMsg");
        }

        completeEvent.response = resultMap;
        // As with every handler in this class, the event is posted on the default EventBus from
        // the thread that made the call.
        EventBus.getDefault().post(completeEvent);
    }

}
