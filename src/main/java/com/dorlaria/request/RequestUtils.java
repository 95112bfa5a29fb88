/*
 * Helpers around the app's Volley queue. The rest overloads build a JSON request, apply a 30 s,
 * two-retry, no-backoff policy and enqueue it; results go either to caller listeners or out as
 * EventBus events keyed by an event code. Each rest overload checks connectivity first and reports
 * a failure without sending. syncRest blocks on a RequestFuture instead of using callbacks. The
 * remaining methods turn JSON into beans with Gson, fill URL tokens and query strings from a
 * parameter map, and store numbers in shared preferences.
 */
package com.dorlaria.request;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description : RequestUtils.</p>
 */
public class RequestUtils {
    /**
     * With Volley's DefaultRetryPolicy these allow up to three attempts (one plus two retries),
     * each with a 30000 ms timeout. A backoff multiplier of 0 adds nothing to the timeout between
     * attempts.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;
    public  static final int DEFAULT_MAX_RETRIES = 2;
    public static final float DEFAULT_BACKOFF_MULT = 0f;


    /**
     * message 通知专用方法
     * @param method
     * @param url
     * @param body
     * @param eventCode
     */
    public static void rest(int method,String url, JSONObject body, final int eventCode) {
        // With no network no request is built. Subscribers get a RequestErrorEvent whose what is
        // eventCode and whose exception is a NoConnectionError.
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            RequestErrorEvent errorEvent=new RequestErrorEvent();
            errorEvent.what=eventCode;
            errorEvent.exception=new NoConnectionError();
            EventBus.getDefault().post(errorEvent);
            return;
        }
        Response.ErrorListener l=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestErrorEvent errorEvent=new RequestErrorEvent();
                errorEvent.what=eventCode;
                errorEvent.exception=error;
                EventBus.getDefault().post(errorEvent);
            }
        };
        Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only what and response are set; requestFlag and requestParams stay null, so
                // subscribers must tell requests apart by eventCode alone.
                RequestCompleteEvent event=new RequestCompleteEvent();
                event.response=response;
                event.what=eventCode;
                EventBus.getDefault().post(event);
            }
        };
        try {
            JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(method, url, body, listener, l);
            request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            BaseApp.getInstance().getHttpManager().add(request);
        } catch (Exception e) {
            // A failure while building or enqueuing goes down the same error path, wrapping the
            // exception's cause, which may be null.
            l.onErrorResponse(new VolleyError(e.getCause()));
        }
    }

    /**
     * l may be null, in which case no-network and build failures are dropped silently.
     */
    public static void rest(String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener l) {
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            if(l!=null){
                l.onErrorResponse(new NoConnectionError());
            }
            return;
        }
        try {
            JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(url, jsonObject, listener, l);
            request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            BaseApp.getInstance().getHttpManager().add(request);
        } catch (Exception e) {
            if(l!=null){
                l.onErrorResponse(new VolleyError(e.getCause()));
            }
        }
    }

    /**
     * Same as the previous overload, but tags the request with oid so Volley's cancelAll(tag) can
     * cancel it as a group.
     */
    public static void rest(String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener l, String oid) {
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            if(l!=null){
                l.onErrorResponse(new NoConnectionError());
            }
            return;
        }
        try {
            JsonObjectRequest req = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(url, jsonObject, listener, l);
            req.setTag(oid);
            req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            BaseApp.getInstance().getHttpManager().add(req);
        } catch (Exception e) {
            if(l!=null){
                l.onErrorResponse(new VolleyError(e.getCause()));
            }
        }
    }


    /**
     * EventBus variant with no explicit method, which is left to the four-argument request
     * builder. Results post as RequestCompleteEvent or RequestErrorEvent with what set to
     * eventCode.
     */
    public static void rest(final String url, JSONObject jsonObject, final int eventCode) {
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            RequestErrorEvent errorEvent=new RequestErrorEvent();
            errorEvent.what=eventCode;
            errorEvent.exception=new NoConnectionError();
            EventBus.getDefault().post(errorEvent);
            return;
        }
        Response.ErrorListener l=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestErrorEvent errorEvent=new RequestErrorEvent();
                errorEvent.what=eventCode;
                errorEvent.exception=error;
                EventBus.getDefault().post(errorEvent);
            }
        };
        Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RequestCompleteEvent event=new RequestCompleteEvent();
                event.response=response;
                event.what=eventCode;
                EventBus.getDefault().post(event);
            }
        };
        try {
            JsonObjectRequest req = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(url, jsonObject, listener, l);
            req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            BaseApp.getInstance().getHttpManager().add(req);
        } catch (Exception e) {
            l.onErrorResponse(new VolleyError(e.getCause()));
        }

    }


    /**
     * Parses the whole object with Gson using the date format yyyy-MM-dd HH:mm:ss. A null object
     * gives null, while a Gson parse failure is not caught here and propagates.
     */
    public static Object convertToBean(JSONObject jsonObject, Class c) {

        if (jsonObject == null) {
            return null;
        }
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonObject.toString(), c);
    }


    /**
     * Parses only jsonObject[field]. A missing key or JSON null gives null, and an array is parsed
     * from its text into c. A string or number value makes getJSONObject throw; that is caught and
     * also returns null.
     */
    public static Object convertToBean(JSONObject jsonObject, String field, Class c) {
        if (jsonObject == null || !jsonObject.has(field) || jsonObject.isNull(field)) {
            return null;
        }
        try {
            JSONObject sub = null;
            if (jsonObject.get(field) instanceof JSONArray) {
                JSONArray subArray = jsonObject.getJSONArray(field);
                return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(subArray.toString(), c);
            } else {
                sub = jsonObject.getJSONObject(field);
                return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(sub.toString(), c);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Same as the Class overload, but takes a reflective Type so a generic target, such as a list
     * of beans, keeps its element type.
     */
    public static Object convertToBean(JSONObject jsonObject, String field, Type type) {
        if (jsonObject == null || !jsonObject.has(field) || jsonObject.isNull(field)) {
            return null;
        }
        try {
            JSONObject sub = null;
            Object o = jsonObject.get(field);
            if (o instanceof JSONArray) {
                JSONArray subArray = jsonObject.getJSONArray(field);
                return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(subArray.toString(), type);
            } else {
                sub = jsonObject.getJSONObject(field);
                // The object branch parses dates with the same format as arrays.
                return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(sub.toString(), type);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Sends a POST and blocks the calling thread on future.get() with no time limit. It must not
     * run on the thread that Volley delivers responses to, such as the main thread. A Volley
     * failure surfaces as an ExecutionException, and no connectivity check is made.
     */
    public static JSONObject syncRest(String url, JSONObject jsonObject) throws InterruptedException, ExecutionException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest req = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(Request.Method.POST, url, jsonObject, future, future);
        req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        BaseApp.getInstance().getHttpManager().add(req);
        JSONObject response = future.get();
        return response;
    }

    /**
     * Same blocking POST with a tag set on the request; get() is still called without a timeout.
     */
    public static JSONObject syncRest(Object tag, String url, JSONObject jsonObject) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest req = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(Request.Method.POST, url, jsonObject, future, future);
        req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        req.setTag(tag);
        BaseApp.getInstance().getHttpManager().add(req);
        JSONObject response = future.get();
        return response;
    }


    /**
     * Replaces every {app.currentUserId} token with the current user's id; with no current user or
     * a null url, the url comes back unchanged. Example: "/u/{app.currentUserId}/list" for user 42
     * becomes "/u/42/list".
     */
    public static String replaceGlobalVar(String url) {
        if (BaseApp.getInstance().getCurrentUser() == null || url == null) {
            return url;
        }
        try {
            url = url.replaceAll("\\{app.currentUserId\\}", BaseApp.getInstance().getCurrentUser().userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Fills {key} tokens from params. A null value removes the token, a simple value (see
     * isSimpleData) replaces it, and other values leave it in place; entries stay in the map.
     * Example: "/lead/{leadId}" with {leadId=123} becomes "/lead/123".
     */
    public static String replaceParamsToken(String url, HashMap<String, Object> params) {
        if (params == null || url == null) {
            return url;
        }
        // A url with no "{" cannot hold a token, so the loop is skipped.
        if (url.indexOf("{") < 0) {
            return url;
        }
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object val = entry.getValue();
            if (val == null) {
                url = url.replace("{" + key + "}", "");
            } else if (isSimpleData(val)) {
                // Both the key and the value are matched and inserted literally.
                url = url.replace("{" + key + "}", val.toString());
            }
        }
        return url;
    }

    /**
     * Resolves {app.currentUserId} first, then appends each simple, non-null entry as a query
     * parameter, starting with "?" unless the url already has one. Example: "/list?a=1" with
     * {page=2} becomes "/list?a=1&page=2". Keys are appended without encoding.
     */
    public static String buildGetMethodUrl(String url, HashMap<String, Object> params) {
        if (url == null) {
            return url;
        }
        url = replaceGlobalVar(url);//获取全局参数值
        boolean hasParam = false;
        if (url.indexOf("?") >= 0) {
            hasParam = true;
        }
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Null and non-simple values are skipped. Values are appended as their toString()
                // text, URL-encoded (UTF-8), in HashMap iteration order.
                if (val != null) {
                    if (isSimpleData(val)) {
                        if (!hasParam) {
                            url = url + "?" + key + "=" + Uri.encode(val.toString());
                            hasParam = true;
                        } else {
                            url = url + "&" + key + "=" + Uri.encode(val.toString());
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Only String, Integer, Long, Float and Double count. Boolean, Short, collections and beans
     * are not simple, so the URL helpers skip them.
     */
    public static boolean isSimpleData(Object object) {

        if (object instanceof String || object instanceof Integer || object instanceof Long || object instanceof Float || object instanceof Double) {
            return true;
        }
        return false;
    }

    /**
     * null removes the key. Integer and Long are both stored with setLong, the Integer being
     * widened to long. Any other type is ignored without error.
     */
    public static void saveValueToPref(String key, Object value) {
        if (value == null) {
            SharedPreferencesUtils.remove(key);
        } else if (value instanceof Integer) {
            int intval = (Integer) value;
            SharedPreferencesUtils.setLong(key, intval);
        } else if (value instanceof Long) {
            long intval = (Long) value;
            SharedPreferencesUtils.setLong(key, intval);
        }
    }

    /**
     * 处理请求 数据转换过程触发的异常
     * @param callbackId
     * @param requestFlag
     * @param params
     * @param e
     */
    public static void handleException4Request(int callbackId, Object requestFlag, HashMap<String, Object> params, Exception e){
        // Reports a conversion failure on the same EventBus channel as network errors. It carries
        // the request's flag and params so the subscriber can match it; errMsg stays null.
        RequestErrorEvent event=new RequestErrorEvent();
        event.what=callbackId;
        event.parameters=params;
        event.exception=e;
        event.requestFlag=requestFlag;
        EventBus.getDefault().post(event);
    }
}
