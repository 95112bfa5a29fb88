/*
 * Wraps a set of file-upload and file-query endpoints in static calls that block the caller until
 * the server answers and then report the outcome as EventBus events. Each endpoint follows the
 * same path. The (what, requestFlag, paramsMap) entry posts a RequestErrorEvent and stops if there
 * is no network. Otherwise it serializes the map to JSON with Gson, appends the endpoint name to
 * UrlConstants.MP_HOST and calls the (what, requestFlag, url, json) overload. That overload calls
 * RequestUtils.syncRest and hands a non-null result to a private afterRequest handler, which may
 * push returned MpPhysicalFiles records to DBSyncHandler, copies chosen fields into a map and
 * posts a RequestCompleteEvent carrying the same what and requestFlag.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.UploadSlot;
import com.dorlaria.beans.gen.MpPhysicalFiles;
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

public class FileRequest {

    /**
     * Exceptions are split by phase: a JSONException from building the parameters propagates to
     * the caller, while anything thrown during the server call or result handling is caught in the
     * url overload. A null paramsMap makes Gson produce the text null, which the JSONObject
     * constructor rejects with a JSONException before any request is sent.
     */
    public static void syncUploadFileStatus(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        // Without a connection, no request is made and only the error event is posted, with a
        // NoConnectionError, the message "no network!" and the caller's what and requestFlag, so
        // subscribers get a reply through the same channel as a failed call.
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.query.syncUploadFileStatus.biz.ext";
        // The date format only matters when the map holds java.util.Date values, which become
        // strings in this pattern instead of Gson's default date form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        // The map is turned into JSON text by each value's runtime type and then parsed again into
        // an org.json object; for example, a map holding a -> 1 becomes {"a":1}, and an empty map
        // becomes {}.
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        syncUploadFileStatus(what, requestFlag, url, paramsJsonObj);
    }

    public static void syncUploadFileStatus(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 45 as the what code for this endpoint, so events from this call can be told apart
        // from the other endpoints' events that share the bus.
        syncUploadFileStatus(45, requestFlag, paramsMap);
    }

    /**
     * The server call runs on the calling thread, and this method returns only after the event has
     * been posted or the exception has been handled. When syncRest returns null, neither a
     * complete event nor an error is produced here.
     */
    public static void syncUploadFileStatus(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestsyncUploadFileStatus(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestsyncUploadFileStatus(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // has is false for a missing key and isNull is true for a key holding JSON null, so
        // {"fileInfo":null} or an absent field skips the block and the event still goes out.
        if (jResult.has("fileInfo") && !jResult.isNull("fileInfo") && jResult.get("fileInfo") != null) {
            // fileInfo must be a JSON array here; an object or string makes getJSONArray throw a
            // JSONException, which reaches the catch in the url overload.
            List<com.dorlaria.beans.gen.MpPhysicalFiles> fileInfo = gson.fromJson(jResult.getJSONArray("fileInfo").toString(), new TypeToken<List<com.dorlaria.beans.gen.MpPhysicalFiles>>() {
            }.getType());
            // The records are handed to the database sync queue as create-or-update but are not
            // put into resultMap, so this endpoint's complete event always carries an empty
            // response map.
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, fileInfo);
        }
        // The event is posted whether or not fileInfo was present, so subscribers learn the call
        // finished even when the server returned no records.
        EventBus.getDefault().post(completeEvent);
    }


    public static void updateFileStatus(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        // Same pattern as syncUploadFileStatus: network check, Gson serialization of the map, then
        // the url overload; only the endpoint differs.
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.upload.updateFileStatus.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        updateFileStatus(what, requestFlag, url, paramsJsonObj);
    }

    public static void updateFileStatus(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 221 as the what code for this endpoint's events.
        updateFileStatus(221, requestFlag, paramsMap);
    }

    public static void updateFileStatus(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestupdateFileStatus(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestupdateFileStatus(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {
    }


    /**
     * Same pattern as the other entries: network check, serialization of the map, then the url
     * overload for the receiveWebUpload endpoint.
     */
    public static void receiveWebUpload(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.upload.receiveWebUpload.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        receiveWebUpload(what, requestFlag, url, paramsJsonObj);
    }

    public static void receiveWebUpload(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 43 as the what code for this endpoint's events.
        receiveWebUpload(43, requestFlag, paramsMap);
    }

    public static void receiveWebUpload(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestreceiveWebUpload(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestreceiveWebUpload(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // Unlike fileInfo in syncUploadFileStatus, file is read as a single JSON object; an array
        // in this field makes getJSONObject throw, and the exception is reported by the url
        // overload's catch.
        if (jResult.has("file") && !jResult.isNull("file") && jResult.get("file") != null) {
            com.dorlaria.beans.gen.MpPhysicalFiles file = gson.fromJson(jResult.getJSONObject("file").toString(), com.dorlaria.beans.gen.MpPhysicalFiles.class);
            // The same MpPhysicalFiles instance is both queued for create-or-update in the local
            // store and returned to subscribers under the key file.
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, file);
            resultMap.put("file", file);
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void queryPendingBlocks(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.upload.queryPendingBlocks.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        queryPendingBlocks(what, requestFlag, url, paramsJsonObj);
    }

    public static void queryPendingBlocks(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 47 as the what code for this endpoint's events.
        queryPendingBlocks(47, requestFlag, paramsMap);
    }

    public static void queryPendingBlocks(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestqueryPendingBlocks(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestqueryPendingBlocks(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // Each element of blocks is mapped to an UploadSlot; for example, a two-element array
        // gives a two-item list under the key blocks, and the list is only returned in the event,
        // not written to the database.
        if (jResult.has("blocks") && !jResult.isNull("blocks") && jResult.get("blocks") != null) {
            List<UploadSlot> blocks = gson.fromJson(jResult.getJSONArray("blocks").toString(), new TypeToken<List<UploadSlot>>() {
            }.getType());
            resultMap.put("blocks", blocks);
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void uploadSQLLiteData(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        // This endpoint's path is not under the upload service paths that the other methods in
        // this class use, but it is built from the same MP_HOST.
        String url = UrlConstants.MP_HOST + "com.ybt.develope.debug.uploadSQLLiteData.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        uploadSQLLiteData(what, requestFlag, url, paramsJsonObj);
    }

    public static void uploadSQLLiteData(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 104 as the what code for this endpoint's events.
        uploadSQLLiteData(104, requestFlag, paramsMap);
    }

    public static void uploadSQLLiteData(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestuploadSQLLiteData(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestuploadSQLLiteData(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // getString converts non-string values to text, so a numeric errCode of 0 arrives in the
        // map as the string "0"; a missing or null errCode leaves the key out of the map.
        if (jResult.has("errCode") && !jResult.isNull("errCode") && jResult.get("errCode") != null) {
            resultMap.put("errCode", jResult.getString("errCode"));
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void tagFileDelete(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.upload.tagFileDelete.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        tagFileDelete(what, requestFlag, url, paramsJsonObj);
    }

    public static void tagFileDelete(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 42 as the what code for this endpoint's events.
        tagFileDelete(42, requestFlag, paramsMap);
    }

    public static void tagFileDelete(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequesttagFileDelete(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequesttagFileDelete(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // errCode, errMsg and clientId are each copied on their own, so a reply carrying only
        // errCode yields a map with just that key, and subscribers must check each key before
        // using it.
        if (jResult.has("errCode") && !jResult.isNull("errCode") && jResult.get("errCode") != null) {
            resultMap.put("errCode", jResult.getString("errCode"));
        }
        if (jResult.has("errMsg") && !jResult.isNull("errMsg") && jResult.get("errMsg") != null) {
            resultMap.put("errMsg", jResult.getString("errMsg"));
        }
        if (jResult.has("clientId") && !jResult.isNull("clientId") && jResult.get("clientId") != null) {
            resultMap.put("clientId", jResult.getString("clientId"));
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void prepareFileUpload(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.upload.prepareFileUpload.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        prepareFileUpload(what, requestFlag, url, paramsJsonObj);
    }

    public static void prepareFileUpload(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 46 as the what code for this endpoint's events.
        prepareFileUpload(46, requestFlag, paramsMap);
    }

    public static void prepareFileUpload(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestprepareFileUpload(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestprepareFileUpload(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // Here fileInfo is a single object rather than the array that syncUploadFileStatus expects
        // under the same key; it is stored as create-or-update but not added to resultMap, so the
        // posted response map is empty.
        if (jResult.has("fileInfo") && !jResult.isNull("fileInfo") && jResult.get("fileInfo") != null) {
            com.dorlaria.beans.gen.MpPhysicalFiles fileInfo = gson.fromJson(jResult.getJSONObject("fileInfo").toString(), com.dorlaria.beans.gen.MpPhysicalFiles.class);
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, fileInfo);
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void getFileByClientId(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.query.getFileByClientId.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        getFileByClientId(what, requestFlag, url, paramsJsonObj);
    }

    public static void getFileByClientId(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 41 as the what code for this endpoint's events.
        getFileByClientId(41, requestFlag, paramsMap);
    }

    public static void getFileByClientId(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestgetFileByClientId(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestgetFileByClientId(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // Same handling as receiveWebUpload: a single file object is queued for create-or-update
        // in the local store and returned under the key file.
        if (jResult.has("file") && !jResult.isNull("file") && jResult.get("file") != null) {
            com.dorlaria.beans.gen.MpPhysicalFiles file = gson.fromJson(jResult.getJSONObject("file").toString(), com.dorlaria.beans.gen.MpPhysicalFiles.class);
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, file);
            resultMap.put("file", file);
        }
        EventBus.getDefault().post(completeEvent);
    }


    public static void queryFilesBySrcAndAttr(int what, Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        boolean isNetworkAvailable = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if (!isNetworkAvailable) {
            NoConnectionError err = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception = err;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.upload.query.queryFilesBySrcAndAttr.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        org.json.JSONObject paramsJsonObj = new org.json.JSONObject();
        String paramsJsonObjContent = gson.toJson(paramsMap);
        paramsJsonObj = new org.json.JSONObject(paramsJsonObjContent);
        queryFilesBySrcAndAttr(what, requestFlag, url, paramsJsonObj);
    }

    public static void queryFilesBySrcAndAttr(Object requestFlag, HashMap<String, Object> paramsMap) throws JSONException {
        // Uses 44 as the what code for this endpoint's events.
        queryFilesBySrcAndAttr(44, requestFlag, paramsMap);
    }

    public static void queryFilesBySrcAndAttr(int what, Object requestFlag, String url, JSONObject paramsJsonObj) throws JSONException {
        try {
            JSONObject jResult = RequestUtils.syncRest(url, paramsJsonObj);
            if (jResult != null) {
                afterRequestqueryFilesBySrcAndAttr(what, requestFlag, jResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }


    private static void afterRequestqueryFilesBySrcAndAttr(int what, Object requestFlag, org.json.JSONObject jResult) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent completeEvent = new RequestCompleteEvent();
        completeEvent.what = what;
        completeEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<>();
        completeEvent.response = resultMap;

        // The files list is both pushed to the local store and returned under files; an empty JSON
        // array gives an empty list, which is still pushed and placed in the map.
        if (jResult.has("files") && !jResult.isNull("files") && jResult.get("files") != null) {
            List<com.dorlaria.beans.gen.MpPhysicalFiles> files = gson.fromJson(jResult.getJSONArray("files").toString(), new TypeToken<List<com.dorlaria.beans.gen.MpPhysicalFiles>>() {
            }.getType());
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, files);
            resultMap.put("files", files);
        }
        // page is read on its own, so a reply may carry files without page or page without files;
        // page is only returned in the event, not stored.
        if (jResult.has("page") && !jResult.isNull("page") && jResult.get("page") != null) {
            Page page = gson.fromJson(jResult.getJSONObject("page").toString(), Page.class);
            resultMap.put("page", page);
        }
        EventBus.getDefault().post(completeEvent);
    }


}
