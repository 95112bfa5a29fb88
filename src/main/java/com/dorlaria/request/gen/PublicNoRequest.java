/*
 * Sends service operations to the server and reports their results through the default EventBus
 * rather than through return values. For each operation, the params-map overload checks
 * connectivity, appends a fixed operation name to UrlConstants.MP_HOST and turns the map into a
 * JSONObject with Gson. The two-argument overload only adds a default what code. The url overload
 * calls RequestUtils.syncRest and passes a non-null reply to a private afterRequest method, which
 * copies chosen reply keys into a RequestCompleteEvent's response map, sometimes hands parsed
 * beans to the database handlers, and posts the event. Exceptions go to
 * RequestUtils.handleException4Request together with what and requestFlag.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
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
 * Has only static methods and no fields, so no state is shared between calls. Each call builds its
 * own Gson instance, event object and response map, and the methods need no setup or call order.
 */
public  class PublicNoRequest {

    /**
     * This public entry point takes a caller-chosen what code. It is the only overload family
     * member that tests connectivity before building the request; the url overload below skips
     * that test.
     */
    public static void queryMenus(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // When checkNet reports no connection, a RequestErrorEvent with a new Volley
        // NoConnectionError, the "no network!" text and the caller's what and requestFlag is
        // posted. The method then returns normally without contacting the server, so the caller
        // learns the outcome only from the event.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // The target is the host constant with a fixed operation name appended. Editing either
        // part changes which server operation is called, with no other check in this class.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.publicnosvr.queryMenus.biz.ext";
        // With this pattern, any java.util.Date value inside params is written as year-month-day
        // hour:minute:second text instead of in Gson's default style. This keeps the date layout
        // the same across every request in the class.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        // The map goes through a Gson JSON string, so nested beans and dates become plain JSON
        // members. An empty map yields an empty object. A null map makes Gson emit the text null,
        // which the JSONObject constructor rejects with a JSONException; that exception leaves
        // this method before any request is sent, because it is thrown outside the url overload's
        // try block.
        param = new JSONObject(gson.toJson(params));
        queryMenus(what,requestFlag,url, param);
    }
    
    /**
     * Uses 401 as the what code. That value is copied into whichever event is posted, so
     * subscribers can tell queryMenus results apart from the other operations, each of which has
     * its own default code here.
     */
    public static void queryMenus(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        queryMenus(401,requestFlag,params);
    }
    
    /**
     * Sends param to url exactly as given, with no connectivity test and no Gson step, so callers
     * may target another url or pass a prebuilt object. syncRest returns the reply directly, so
     * the calling thread waits for it. A null reply skips afterRequest, and this method then posts
     * no completion event.
     */
    public static void queryMenus(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        // The try also covers the afterRequest call. A JSONException or Gson parse error raised
        // while reading the reply therefore reaches handleException4Request, and no completion
        // event is posted for that reply.
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestqueryMenus(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The trace is printed first, then the same what and requestFlag the caller supplied
            // are forwarded, so any error report can be matched to its request.
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Turns the menus array into beans, hands them to the database sync handler, and then
     * publishes them.
     */
    private static void afterRequestqueryMenus(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // The empty map is attached to the event before it is filled, so every put below is
        // visible on the posted event. A key missing from the reply is simply absent from the map
        // rather than mapped to null.
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // isNull is true both for a missing key and for an explicit JSON null, so a reply like
        // {"menus":null} skips this block just as a reply without the key does.
        if(jsonObject.has("menus") && !jsonObject.isNull("menus") && jsonObject.get("menus") != null){
            // The anonymous TypeToken subclass keeps the generic List<MpServiceMenus> type at
            // runtime. Gson needs that type to build MpServiceMenus elements instead of generic
            // maps, because a plain List.class would lose the element type.
            List<MpServiceMenus> list = gson.fromJson(jsonObject.getJSONArray("menus").toString(),
            new TypeToken<List<MpServiceMenus>>(){}.getType());
            // The list goes to the static DBSyncHandler with the OP_DELETE_BEFORE_INSERT operation
            // before it is put in the response. When menus is absent or null, nothing is handed to
            // the database for this reply.
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE_BEFORE_INSERT, list);
            response.put("menus", list);
        }
        // Posted whether or not menus was present. A subscriber must check containsKey("menus")
        // before casting the value to a list.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Follows the same connectivity, endpoint and parameter pipeline as queryMenus, but calls the
     * responseMenuAction operation. Its reply is read by afterRequestresponseMenuAction.
     */
    public static void responseMenuAction(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Same early exit as in queryMenus. The error event carries this call's what and
        // requestFlag, so a subscriber waiting for 402 sees the failure under that code.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.publicnosvr.responseMenuAction.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        // Whatever keys the caller puts in params become the top-level members of the request
        // body, unchanged apart from Gson's date and bean conversion.
        param = new JSONObject(gson.toJson(params));
        responseMenuAction(what,requestFlag,url, param);
    }
    
    /**
     * Uses 402 as the what code. Called as responseMenuAction(flag, params), it behaves exactly
     * like responseMenuAction(402, flag, params).
     */
    public static void responseMenuAction(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        responseMenuAction(402,requestFlag,params);
    }
    
    /**
     * Identical in control flow to the queryMenus url overload; only the afterRequest target
     * differs.
     */
    public static void responseMenuAction(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            // Exceptions raised by syncRest itself are caught below as well, so a transport
            // failure and a malformed reply reach the same handler.
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestresponseMenuAction(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Expects msg to be a single JSON object, not a list.
     */
    private static void afterRequestresponseMenuAction(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // getJSONObject throws when msg holds an array or a string. That exception moves the whole
        // call to the error path instead of posting a completion event.
        if(jsonObject.has("msg") && !jsonObject.isNull("msg") && jsonObject.get("msg") != null){
            MpSvrMsgHis msg = gson
            	.fromJson(jsonObject.getJSONObject("msg").toString(), MpSvrMsgHis.class);
            // Unlike the menus list, this bean goes to the DbHandlerQueue instance held by
            // BaseApp, with the OP_CREATE_OR_UPDATE operation, and this happens before it is put
            // in the response map.
            BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, msg);
            response.put("msg", msg);
        }
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode")){
            {
                jsonObject.get("errCode");
            }
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")){
            {
                jsonObject.get("errMsg");
            }
        }
        // The posted map can hold only the msg key; a reply without msg produces an event with an
        // empty map.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Starts a request whose reply may carry several independent parts: a reply list, paging data,
     * svr details, users and three counters.
     */
    public static void queryReplyHis(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // This operation name sits under the broadcast service path rather than the publicnosvr
        // path used by queryMenus, but it uses the same host constant.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.queryReplyHis.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        queryReplyHis(what,requestFlag,url, param);
    }
    
    public static void queryReplyHis(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 441 as the what code.
        queryReplyHis(441,requestFlag,params);
    }
    
    /**
     * The url overload can be reused with a different param object. For example, a caller paging
     * through results can build the JSONObject once and change a member between calls without
     * going through the map conversion again.
     */
    public static void queryReplyHis(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestqueryReplyHis(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Fills the response map from up to seven reply keys; each is checked on its own, so any
     * subset can be present.
     */
    private static void afterRequestqueryReplyHis(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // Here reply is read as an array into List<MpSvrBroadcastReply>. saveReply and comment
        // read the same key as a single object, so code shared between these handlers must not
        // assume one shape.
        if(jsonObject.has("reply") && !jsonObject.isNull("reply") && jsonObject.get("reply") != null){
            List<MpSvrBroadcastReply> reply = gson
            	.fromJson(jsonObject.getJSONArray("reply").toString(),
            new TypeToken<List<MpSvrBroadcastReply>>(){}.getType());
            response.put("reply", reply);
        }
        // page becomes a Page bean here, while queryHomePageNews stores its page value as a raw
        // org.json object. A subscriber must cast according to which operation's what code it
        // received.
        if(jsonObject.has("page") && !jsonObject.isNull("page") && jsonObject.get("page") != null){
            Page page = gson
            	.fromJson(jsonObject.getJSONObject("page").toString(), Page.class);
            response.put("page", page);
        }
        // svr is parsed into an MpAppHisV bean; nothing from this reply is handed to the database,
        // only published.
        if(jsonObject.has("svr") && !jsonObject.isNull("svr") && jsonObject.get("svr") != null){
            MpAppHisV svr = gson
            	.fromJson(jsonObject.getJSONObject("svr").toString(), MpAppHisV.class);
            response.put("svr", svr);
        }
        // users uses its own TypeToken so each element becomes an MpUsers bean.
        if(jsonObject.has("users") && !jsonObject.isNull("users") && jsonObject.get("users") != null){
            List<MpUsers> users = gson
            	.fromJson(jsonObject.getJSONArray("users").toString(),
            new TypeToken<List<MpUsers>>(){}.getType());
            response.put("users", users);
        }
        if(jsonObject.has("readCount") && !jsonObject.isNull("readCount") && jsonObject.get("readCount") != null){
            // getLong yields a primitive that is autoboxed to Long when put in the map, so a
            // subscriber must cast to Long, not Integer. For example, readCount 12 arrives as Long
            // 12. A value that cannot be read as a number throws JSONException and turns the whole
            // reply into an error.
            long readCount = jsonObject.getLong("readCount");
            response.put("readCount", readCount);
        }
        if(jsonObject.has("praiseCount") && !jsonObject.isNull("praiseCount") && jsonObject.get("praiseCount") != null){
            // praiseCount follows the same Long rule as readCount; a missing counter leaves no
            // key, not a zero.
            long praiseCount = jsonObject.getLong("praiseCount");
            response.put("praiseCount", praiseCount);
        }
        if(jsonObject.has("commentCount") && !jsonObject.isNull("commentCount") && jsonObject.get("commentCount") != null){
            // commentCount also ends up as Long. Subscribers that add counts should treat a
            // missing key as absent data rather than relying on a default in this map.
            long commentCount = jsonObject.getLong("commentCount");
            response.put("commentCount", commentCount);
        }
        // All seven parts arrive together in one event; there is no separate event per part.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling the praise operation. The reply handler reads only errCode
     * and errMsg.
     */
    public static void praise(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast praise operation on MP_HOST.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.praise.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        praise(what,requestFlag,url, param);
    }
    
    public static void praise(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 444 as the what code, one of several codes in the 44x range used by the broadcast
        // operations in this class.
        praise(444,requestFlag,params);
    }
    
    /**
     * Like every url overload here, it declares JSONException but catches all exceptions inside,
     * and hands them to handleException4Request instead of letting them reach the caller.
     */
    public static void praise(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestpraise(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings.
     */
    private static void afterRequestpraise(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            // getString turns any non-null value into text, so an errCode sent as the number 0
            // arrives as the String "0". Subscribers should compare it with string values.
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            // errMsg is stored as text in the same way. An empty JSON string is stored as an empty
            // String, because only a JSON null or a missing key is skipped.
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // A reply of {} still produces a completion event, with an empty map. This handler does
        // not turn the absence of errCode into an error event.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling cancelPraise. The reply is read with the same two-key rule as
     * praise.
     */
    public static void cancelPraise(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // The operation name differs from praise only in its prefix; both use the broadcast path
        // on MP_HOST.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.cancelPraise.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        cancelPraise(what,requestFlag,url, param);
    }
    
    public static void cancelPraise(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 445 as the what code, so a subscriber listening for both praise (444) and
        // cancelPraise can tell the two results apart.
        cancelPraise(445,requestFlag,params);
    }
    
    /**
     * The calling thread is held until syncRest returns, and then until the event has been posted.
     */
    public static void cancelPraise(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestcancelPraise(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Reads the same errCode and errMsg keys as afterRequestpraise.
     */
    private static void afterRequestcancelPraise(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // As in praise, a numeric errCode becomes text here; for example 1 becomes "1".
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // The event carries only the caller's requestFlag, not the request parameters. A
        // subscriber that needs to know which item was targeted must encode that in the flag.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling cancelCommentPraise.
     */
    public static void cancelCommentPraise(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast cancelCommentPraise operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.cancelCommentPraise.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        cancelCommentPraise(what,requestFlag,url, param);
    }
    
    public static void cancelCommentPraise(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 449 as the what code; commentPraise below uses 448.
        cancelCommentPraise(449,requestFlag,params);
    }
    
    /**
     * Skips the connectivity check; callers that go straight to this overload while offline reach
     * the error path through whatever exception syncRest raises.
     */
    public static void cancelCommentPraise(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestcancelCommentPraise(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings, with the same rules as praise.
     */
    private static void afterRequestcancelCommentPraise(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // Only a missing key or JSON null skips this block; the text "null" sent as a JSON string
        // would be stored as that four-character String.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // The event is posted from the thread that ran syncRest; EventBus delivers it according to
        // each subscriber's own registration.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling forward.
     */
    public static void forward(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast forward operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.forward.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        forward(what,requestFlag,url, param);
    }
    
    public static void forward(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 457 as the what code.
        forward(457,requestFlag,params);
    }
    
    /**
     * All reply handling is left to afterRequestforward; this method only sends the request and
     * routes exceptions.
     */
    public static void forward(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestforward(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings and reads no other keys from the reply.
     */
    private static void afterRequestforward(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // Any other members in the reply, such as extra result data, are ignored; only these two
        // keys reach subscribers.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // With a reply like {"errMsg":"x"}, the posted map holds the single entry errMsg = "x".
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling setMaterialReaded.
     */
    public static void setMaterialReaded(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast setMaterialReaded operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.setMaterialReaded.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        // If the url overload is called directly instead, the caller's own JSONObject is used and
        // this Gson date formatting does not take place, so any dates would be sent in whatever
        // form the caller wrote them.
        param = new JSONObject(gson.toJson(params));
        setMaterialReaded(what,requestFlag,url, param);
    }
    
    public static void setMaterialReaded(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 463 as the what code.
        setMaterialReaded(463,requestFlag,params);
    }
    
    public static void setMaterialReaded(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestsetMaterialReaded(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings.
     */
    private static void afterRequestsetMaterialReaded(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // The three-part test means that a reply key present with a JSON null is treated exactly
        // like a missing one.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // The only effect of a successful reply is this event; nothing is handed to the database.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling saveReply. Its reply may also carry the saved reply object.
     */
    public static void saveReply(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast saveReply operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.saveReply.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        saveReply(what,requestFlag,url, param);
    }
    
    public static void saveReply(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 442 as the what code.
        saveReply(442,requestFlag,params);
    }
    
    /**
     * A JSONException from reading the reply object is caught here and routed to the error handler
     * with what and requestFlag.
     */
    public static void saveReply(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestsaveReply(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes a single reply bean plus errCode and errMsg.
     */
    private static void afterRequestsaveReply(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // reply is read with getJSONObject into one MpSvrBroadcastReply. If the server sent an
        // array, as queryReplyHis expects, getJSONObject throws and the caller gets the error
        // path.
        if(jsonObject.has("reply") && !jsonObject.isNull("reply") && jsonObject.get("reply") != null){
            MpSvrBroadcastReply reply = gson
            	.fromJson(jsonObject.getJSONObject("reply").toString(), MpSvrBroadcastReply.class);
            // The bean is put in the map only after a successful parse, so a subscriber that finds
            // the reply key can cast it straight to MpSvrBroadcastReply.
            response.put("reply", reply);
        }
        // errCode is read after reply. A failure while parsing reply therefore stops the method
        // before errCode or errMsg are read.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // The reply bean is not handed to any database queue, unlike the msg beans in
        // responseMenuAction and autoReply.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling comment. Its reply is read the same way as saveReply.
     */
    public static void comment(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast comment operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.comment.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        comment(what,requestFlag,url, param);
    }
    
    public static void comment(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 446 as the what code.
        comment(446,requestFlag,params);
    }
    
    /**
     * Shares its control flow with the other url overloads; only the endpoint and the reply
     * handler differ.
     */
    public static void comment(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestcomment(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes a single reply bean plus errCode and errMsg.
     */
    private static void afterRequestcomment(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // The same single-object parse as in saveReply. A subscriber handling both 442 and 446 can
        // cast the reply value in the same way.
        if(jsonObject.has("reply") && !jsonObject.isNull("reply") && jsonObject.get("reply") != null){
            MpSvrBroadcastReply reply = gson
            	.fromJson(jsonObject.getJSONObject("reply").toString(), MpSvrBroadcastReply.class);
            response.put("reply", reply);
        }
        // errCode is stored as text; for example a numeric 0 becomes "0".
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // Published even when the reply holds none of the three keys.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling removeComment.
     */
    public static void removeComment(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast removeComment operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.removeComment.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        removeComment(what,requestFlag,url, param);
    }
    
    public static void removeComment(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 447 as the what code.
        removeComment(447,requestFlag,params);
    }
    
    /**
     * A null reply from syncRest skips afterRequestremoveComment, so this method posts no
     * completion event for that call.
     */
    public static void removeComment(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestremoveComment(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings.
     */
    private static void afterRequestremoveComment(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // Reads only the status fields; nothing tells subscribers which comment was removed unless
        // that is carried in the requestFlag.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // One event is posted per reply that reaches this handler.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling the publicnosvr autoReply operation. The reply can include
     * two message beans, both handed to the database.
     */
    public static void autoReply(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the publicnosvr autoReply operation, the same service path as queryMenus and
        // responseMenuAction.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.publicnosvr.autoReply.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        autoReply(what,requestFlag,url, param);
    }
    
    public static void autoReply(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 404 as the what code.
        autoReply(404,requestFlag,params);
    }
    
    /**
     * Sends the request and routes any exception; all parsing and database hand-off happen in
     * afterRequestautoReply.
     */
    public static void autoReply(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestautoReply(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Reads status text and up to two MpSvrMsgHis beans, msg and response.
     */
    private static void afterRequestautoReply(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // The status keys are read first, so they are already in the map if a later bean parse
        // throws. That map is then discarded, because the error path posts no completion event.
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // msg is handed to BaseApp's DbHandlerQueue with OP_CREATE_OR_UPDATE before the response
        // key is parsed. If parsing response then fails, the msg hand-off has already happened
        // even though the caller gets the error path.
        if(jsonObject.has("msg") && !jsonObject.isNull("msg") && jsonObject.get("msg") != null){
            MpSvrMsgHis msg = gson
            	.fromJson(jsonObject.getJSONObject("msg").toString(), MpSvrMsgHis.class);
            BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, msg);
            response.put("msg", msg);
        }
        if(jsonObject.has("response") && !jsonObject.isNull("response") && jsonObject.get("response") != null){
            // The local is named response2 because response is already the result map. The bean
            // itself is stored under the reply's key name, response.
            MpSvrMsgHis response2 = gson
            	.fromJson(jsonObject.getJSONObject("response").toString(), MpSvrMsgHis.class);
            // Handed to the same queue with the same operation as msg, so both beans take the same
            // database route.
            BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, response2);
            response.put("response", response2);
        }
        // A subscriber receives up to four keys: errCode, errMsg, msg and response.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling commentPraise.
     */
    public static void commentPraise(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast commentPraise operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.commentPraise.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        commentPraise(what,requestFlag,url, param);
    }
    
    public static void commentPraise(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 448 as the what code.
        commentPraise(448,requestFlag,params);
    }
    
    /**
     * As in every url overload, the reply is checked for null before afterRequestcommentPraise
     * sees it, so the handler can read keys without its own null test.
     */
    public static void commentPraise(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestcommentPraise(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes errCode and errMsg as strings.
     */
    private static void afterRequestcommentPraise(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        // A numeric code such as 2 is stored as the String "2".
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        // Posted after both optional keys have been read.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling queryReplySummary. The reply carries only the three counters.
     */
    public static void queryReplySummary(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the broadcast queryReplySummary operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.broadcast.queryReplySummary.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        queryReplySummary(what,requestFlag,url, param);
    }
    
    public static void queryReplySummary(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 462 as the what code.
        queryReplySummary(462,requestFlag,params);
    }
    
    /**
     * Passes the reply to afterRequestqueryReplySummary only when syncRest returned one.
     */
    public static void queryReplySummary(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestqueryReplySummary(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Reads the same three counters as afterRequestqueryReplyHis, but none of its lists, paging or
     * svr details.
     */
    private static void afterRequestqueryReplySummary(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("praiseCount") && !jsonObject.isNull("praiseCount") && jsonObject.get("praiseCount") != null){
            // Stored as Long through autoboxing. A praiseCount of 3 arrives as Long 3, and a value
            // such as "abc" throws JSONException, which sends the call to the error path.
            long praiseCount = jsonObject.getLong("praiseCount");
            response.put("praiseCount", praiseCount);
        }
        if(jsonObject.has("readCount") && !jsonObject.isNull("readCount") && jsonObject.get("readCount") != null){
            // The puts go into a HashMap, so reading praiseCount before readCount has no effect on
            // how subscribers see them.
            long readCount = jsonObject.getLong("readCount");
            response.put("readCount", readCount);
        }
        if(jsonObject.has("commentCount") && !jsonObject.isNull("commentCount") && jsonObject.get("commentCount") != null){
            // commentCount follows the same rules; a reply missing all three counters still posts
            // an event with an empty map.
            long commentCount = jsonObject.getLong("commentCount");
            response.put("commentCount", commentCount);
        }
        // Published with what 462 by default, so a subscriber can tell it apart from the fuller
        // queryReplyHis result under 441.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling the svr appIsAvaiable operation. The reply carries a status
     * flag and app details.
     */
    public static void appIsAvaiable(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the svr appIsAvaiable operation, a different service path from the broadcast and
        // publicnosvr operations.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.svr.appIsAvaiable.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        appIsAvaiable(what,requestFlag,url, param);
    }
    
    public static void appIsAvaiable(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 702 as the what code.
        appIsAvaiable(702,requestFlag,params);
    }
    
    /**
     * Routes exceptions from both the call and the reply parsing to handleException4Request.
     */
    public static void appIsAvaiable(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestappIsAvaiable(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Publishes status text, the isAvaiable flag as text, and an optional MpAppHisV bean.
     */
    private static void afterRequestappIsAvaiable(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            String errCode = jsonObject.getString("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            String errMsg = jsonObject.getString("errMsg");
            response.put("errMsg", errMsg);
        }
        if(jsonObject.has("isAvaiable") && !jsonObject.isNull("isAvaiable") && jsonObject.get("isAvaiable") != null){
            // getString converts a JSON boolean to text, so true arrives as the String "true".
            // Subscribers should compare strings rather than cast to Boolean.
            String isAvaiable = jsonObject.getString("isAvaiable");
            response.put("isAvaiable", isAvaiable);
        }
        if(jsonObject.has("appInfo") && !jsonObject.isNull("appInfo") && jsonObject.get("appInfo") != null){
            // appInfo is parsed into the same MpAppHisV type that queryReplyHis uses for svr, and
            // it is not handed to the database.
            MpAppHisV appInfo = gson
            	.fromJson(jsonObject.getJSONObject("appInfo").toString(), MpAppHisV.class);
            response.put("appInfo", appInfo);
        }
        // Up to four keys reach subscribers: errCode, errMsg, isAvaiable and appInfo.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling the svr queryHomePageNews operation. Its reply values are
     * passed on without conversion to beans.
     */
    public static void queryHomePageNews(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the svr queryHomePageNews operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.svr.queryHomePageNews.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        queryHomePageNews(what,requestFlag,url, param);
    }
    
    public static void queryHomePageNews(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 54002 as the what code.
        queryHomePageNews(54002,requestFlag,params);
    }
    
    /**
     * Sends the request and hands a non-null reply to afterRequestqueryHomePageNews.
     */
    public static void queryHomePageNews(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestqueryHomePageNews(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Stores every value as the raw object org.json returns, with no Gson conversion.
     */
    private static void afterRequestqueryHomePageNews(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("news") && !jsonObject.isNull("news") && jsonObject.get("news") != null){
            // news is stored as whatever org.json holds for the key, such as a JSONArray or
            // JSONObject. Subscribers must cast to that type themselves.
            Object news = jsonObject.get("news");
            response.put("news", news);
        }
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            // errCode keeps its JSON type here. A numeric 0 is stored as a number, whereas praise
            // and the other string handlers would store "0", so code shared between them must not
            // assume one type.
            Object errCode = jsonObject.get("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            Object errMsg = jsonObject.get("errMsg");
            response.put("errMsg", errMsg);
        }
        if(jsonObject.has("page") && !jsonObject.isNull("page") && jsonObject.get("page") != null){
            // page stays an org.json object instead of the Page bean that queryReplyHis produces,
            // so a cast to Page would fail for this operation.
            Object page = jsonObject.get("page");
            response.put("page", page);
        }
        if(jsonObject.has("materialType") && !jsonObject.isNull("materialType") && jsonObject.get("materialType") != null){
            // materialType is passed on as it appears in the reply, whether that is text or a
            // number.
            Object materialType = jsonObject.get("materialType");
            response.put("materialType", materialType);
        }
        // Up to five raw values reach subscribers in one event.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling the svr getNewsDetail operation.
     */
    public static void getNewsDetail(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // Targets the svr getNewsDetail operation.
        String url = UrlConstants.MP_HOST+"com.dorlaria.appmgr.svr.getNewsDetail.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        getNewsDetail(what,requestFlag,url, param);
    }
    
    public static void getNewsDetail(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 54021 as the what code.
        getNewsDetail(54021,requestFlag,params);
    }
    
    /**
     * Shares its flow with the other url overloads: it calls syncRest, checks for null, then calls
     * the handler inside the same try.
     */
    public static void getNewsDetail(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestgetNewsDetail(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Stores errMsg, errCode and materialContent as raw org.json values.
     */
    private static void afterRequestgetNewsDetail(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            // errMsg is read before errCode here, the reverse of most handlers; order makes no
            // difference to the HashMap that subscribers read.
            Object errMsg = jsonObject.get("errMsg");
            response.put("errMsg", errMsg);
        }
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            Object errCode = jsonObject.get("errCode");
            response.put("errCode", errCode);
        }
        if(jsonObject.has("materialContent") && !jsonObject.isNull("materialContent") && jsonObject.get("materialContent") != null){
            // materialContent is stored without conversion; if the server sends it as text,
            // subscribers get a String.
            Object materialContent = jsonObject.get("materialContent");
            response.put("materialContent", materialContent);
        }
        // Posted even when none of the three keys came back.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
    /**
     * Same request pipeline, calling empDoSign.
     */
    public static void empDoSign(int what,Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
            requestErrorEvent.what = what;
            requestErrorEvent.errMsg = "no network!";
            requestErrorEvent.exception =noConnectionError;
            requestErrorEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(requestErrorEvent);
            return ;
        }
        // The operation name sits under a different service path from the others, but it is
        // appended to the same MP_HOST.
        String url = UrlConstants.MP_HOST+"com.dorlaria.activitysign.activity.empDoSign.biz.ext";
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JSONObject param = new JSONObject();
        param = new JSONObject(gson.toJson(params));
        empDoSign(what,requestFlag,url, param);
    }
    
    public static void empDoSign(Object requestFlag,HashMap<String,Object>params)
            throws JSONException {
        // Uses 1081 as the what code.
        empDoSign(1081,requestFlag,params);
    }
    
    /**
     * Like the other url overloads, it sends no event of its own for a null reply and routes
     * exceptions to handleException4Request.
     */
    public static void empDoSign(int what,Object requestFlag,String url, JSONObject param)
            throws JSONException {
        try {
            JSONObject jsonObject = RequestUtils.syncRest(url,param);
            if(jsonObject != null){
                afterRequestempDoSign(what,requestFlag,jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what,requestFlag,null,e);
        }
    }
    
    /**
     * Stores errMsg and errCode as raw org.json values.
     */
    private static void afterRequestempDoSign(int what, Object requestFlag, JSONObject jsonObject)
            throws JSONException {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
        requestCompleteEvent.what = what;
        requestCompleteEvent.requestFlag = requestFlag;
        HashMap<String,Object> response = new HashMap<String, Object>();
        requestCompleteEvent.response = response;
        
        if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null){
            Object errMsg = jsonObject.get("errMsg");
            response.put("errMsg", errMsg);
        }
        if(jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null){
            // errCode keeps whatever JSON type the server used, as in getNewsDetail and
            // queryHomePageNews.
            Object errCode = jsonObject.get("errCode");
            response.put("errCode", errCode);
        }
        // The event holds at most these two keys; a subscriber must inspect them to judge the
        // outcome.
        EventBus.getDefault().post(requestCompleteEvent);
    }
    
}
