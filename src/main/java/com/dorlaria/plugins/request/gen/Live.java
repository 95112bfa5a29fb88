/*
 * Issues three live-room calls (save, query and a login call) and reports results on the default
 * EventBus, tagging events only with the caller's what code. Each call has four parts: a
 * params-map entry point that checks connectivity and serialises a non-empty map with Gson, an
 * overload that runs RequestUtils.syncRest, a private error handler that posts a
 * RequestErrorEvent, and a private parser that fills a RequestCompleteEvent. Unlike LiveRequest,
 * events here carry no requestFlag. A key that is present but JSON null is still put in the
 * results map, with a null value.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpLiveRoom;
import com.dorlaria.plugin.beans.gen.MpLiveRoomV;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live{


    public static void saveLiveRoom(int what,  HashMap<String, Object> params)  throws JSONException {
        // With no network, a RequestErrorEvent with a NoConnectionError and the what code is
        // posted and nothing else runs.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            VolleyError error = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = error;
            EventBus.getDefault().post(event);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.saveLiveRoom.biz.ext";
        // A null or empty map is passed on as a null JSONObject, so for that case no Gson or JSON
        // parsing happens and no JSONException can arise here.
        if (params != null && params.size() > 0) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject jsonObj = new JSONObject();
            jsonObj = new JSONObject(gson.toJson(params));
            saveLiveRoom(what, url, jsonObj);
        } else {
            saveLiveRoom(what, url, null);
        }
    }


    public static void saveLiveRoom(int what, String url, JSONObject params) throws JSONException {
        JSONObject response;
        try {
            // A null reply posts nothing. Any exception, including JSON type errors from the
            // parser, goes to the local error handler rather than to RequestUtils.
            response = RequestUtils.syncRest(url, params);
            if (response != null) {
                afterRequestsaveLiveRoom(what, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleExceptionsaveLiveRoom(what, e);
        }
    }

    /**
     * Sets only the exception and what, so subscribers see no errMsg on this path, unlike the
     * no-network case.
     */
    private static void handleExceptionsaveLiveRoom(int what, Exception e) {

        RequestErrorEvent event = new RequestErrorEvent();
        event.exception = e;
        event.what = what;
        EventBus.getDefault().post(event);
    }

    private static void afterRequestsaveLiveRoom(int what, JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject bean = null;
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM;
        event.what = what;
        HashMap<String, Object> results = new HashMap<String, Object>();
        event.response = results;
        // Each known key is copied only if present. A present key that is JSON null, or a live
        // object with no fields, is stored as null, so containsKey shows that the server sent the
        // field even when its value is null.
        if (response.has("live")) {
            MpLiveRoom value = null;
            if (!response.isNull("live") && response.get("live") != null) {
                bean = response.getJSONObject("live");
                if (bean != null && bean.length() > 0) {
                    value = gson.fromJson(bean.toString(), MpLiveRoom.class);
                }
            }
            results.put("live", value);
        }
        if (response.has("errMsg")) {
            Object value = null;
            if (!response.isNull("errMsg") && response.get("errMsg") != null) {
                // The raw value is stored, so errMsg keeps whatever JSON type the server sent,
                // such as a number, instead of being turned into a String.
                value = response.get("errMsg");
            }
            results.put("errMsg", value);
        }
        if (response.has("errCode")) {
            Object value = null;
            if (!response.isNull("errCode") && response.get("errCode") != null) {
                value = response.get("errCode");
            }
            results.put("errCode", value);
        }
        EventBus.getDefault().post(event);
    }


    public static void queryLiveRoom(int what,  HashMap<String, Object> params)  throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            VolleyError error = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = error;
            EventBus.getDefault().post(event);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.queryLiveRoom.biz.ext";
        if (params != null && params.size() > 0) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject jsonObj = new JSONObject();
            jsonObj = new JSONObject(gson.toJson(params));
            queryLiveRoom(what, url, jsonObj);
        } else {
            queryLiveRoom(what, url, null);
        }
    }


    public static void queryLiveRoom(int what, String url, JSONObject params) throws JSONException {
        JSONObject response;
        try {
            response = RequestUtils.syncRest(url, params);
            if (response != null) {
                afterRequestqueryLiveRoom(what, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleExceptionqueryLiveRoom(what, e);
        }
    }

    private static void handleExceptionqueryLiveRoom(int what, Exception e) {

        RequestErrorEvent event = new RequestErrorEvent();
        event.exception = e;
        event.what = what;
        EventBus.getDefault().post(event);
    }

    private static void afterRequestqueryLiveRoom(int what, JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONArray data = null;
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = RequestEntryPoint.REQ_LIVEREQUEST_QUERYLIVEROOM;
        event.what = what;
        HashMap<String, Object> results = new HashMap<String, Object>();
        event.response = results;
        // An absent lives key leaves the map without it, a JSON null stores null, and an array
        // becomes a list of MpLiveRoomV.
        if (response.has("lives")) {
            List<MpLiveRoomV> value = null;
            if (!response.isNull("lives") && response.get("lives") != null) {
                data = response.getJSONArray("lives");
                // The anonymous TypeToken subclass keeps the List<MpLiveRoomV> element type at
                // runtime, so Gson builds typed beans rather than generic maps. An empty array
                // gives an empty list.
                value = gson.fromJson(data.toString(), new TypeToken<List<MpLiveRoomV>>() {
                }.getType());
            }
            results.put("lives", value);
        }
        EventBus.getDefault().post(event);
    }


    public static void LoginForHJ(int what,  HashMap<String, Object> params)  throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            VolleyError error = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = error;
            EventBus.getDefault().post(event);
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.LoginForHJ.biz.ext";
        // Same body rule as the other calls: a non-empty map is serialised with the date pattern,
        // and anything else is sent as null.
        if (params != null && params.size() > 0) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject jsonObj = new JSONObject();
            jsonObj = new JSONObject(gson.toJson(params));
            LoginForHJ(what, url, jsonObj);
        } else {
            LoginForHJ(what, url, null);
        }
    }

    public static void LoginForHJ(int what, String url, JSONObject params) throws JSONException {
        JSONObject response;
        try {
            response = RequestUtils.syncRest(url, params);
            if (response != null) {
                afterRequestLoginForHJ(what, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleExceptionLoginForHJ(what, e);
        }
    }

    private static void handleExceptionLoginForHJ(int what, Exception e) {

        RequestErrorEvent event = new RequestErrorEvent();
        event.exception = e;
        event.what = what;
        EventBus.getDefault().post(event);
    }

    private static void afterRequestLoginForHJ(int what, JSONObject response) throws JSONException {

    }

}
