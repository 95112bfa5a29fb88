/*
 * Sends Volley JSON-object requests that carry the stored session headers, and checks each
 * response for a server signal that the login has lapsed. getHeaders builds the header map from
 * shared preferences and passes it to the request interceptor along with the URL and body.
 * parseNetworkResponse checks the authrequired header, shows the login dialog and marks the user
 * logged out, then lets the superclass parse the body. The getJsonObjectRequest overrides build
 * new instances of this class, so requests made through them get the same header and response
 * handling.
 */
package com.dorlaria.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.dorlaria.app.BaseApp;
import com.dorlaria.manager.UserRequestManager;
import com.dorlaria.utils.HttpInterceptRequestManager;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyJsonObjectRequest extends AbstractJsonObjectRequest {

    public VolleyJsonObjectRequest() {
    }

    public VolleyJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public VolleyJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public VolleyJsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public VolleyJsonObjectRequest(int method, String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Supplies no form parameters; the payload travels as the jsonRequest or requestBody passed to
     * the constructors.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Both values default to the empty string, so a key that was never saved is treated like
        // an empty one and its header is left out.
        String vExpire = SharedPreferencesUtils.getString("vexpire", "");
        String vSessionId = SharedPreferencesUtils.getString("vsessionid", "");

        Map<String, String> headers = new HashMap<>();
        if (!StringUtils.isNullOrEmpty(vExpire))
            headers.put("vexpire", vExpire);
        if (!StringUtils.isNullOrEmpty(vSessionId))
            headers.put("vsessionid", vSessionId);

        // The mutable map goes to the interceptor with the original URL and the body before it is
        // returned, so whatever the interceptor leaves in it is what gets sent; getBody is
        // evaluated again on each getHeaders call.
        HttpInterceptRequestManager.getInstance().interceptRequest(headers, getOriginUrl(), getBody());
        return headers;
    }

    /**
     * Each factory override builds a new VolleyJsonObjectRequest from the same arguments, so the
     * returned request carries this class's header and authrequired handling.
     */
    @Override
    public VolleyJsonObjectRequest getJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        return new VolleyJsonObjectRequest(url, listener, errorListener);
    }

    @Override
    public VolleyJsonObjectRequest getJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        return new VolleyJsonObjectRequest(url, jsonRequest, listener, errorListener);
    }

    @Override
    public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url, String requestBody,  Listener<JSONObject> listener, ErrorListener errorListener) {
        return new VolleyJsonObjectRequest(method, url, requestBody, listener, errorListener);
    }

    @Override
    public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url,Listener<JSONObject> listener, ErrorListener errorListener) {
        return new VolleyJsonObjectRequest(method, url, listener, errorListener);
    }

    @Override
    public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        return new VolleyJsonObjectRequest(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String authrequired = response.headers.get("authrequired");
        // The comparison ignores case, so "y" or "Y" marks the session as lapsed; a missing or
        // empty header, or any other value such as "N", leaves the login state untouched.
        if (!StringUtils.isNullOrEmpty(authrequired) && authrequired.equalsIgnoreCase("Y")) {
            LogUtils.e("authrequired:" + authrequired);
            BaseApp.getInstance().getAppNoticeDialogManager().showLoginOverstayedDialog();
            UserRequestManager.getInstance().setLoginState(false);
        }
        // The response still goes to the superclass for parsing, so detecting a lapsed session
        // does not by itself turn this response into an error.
        return super.parseNetworkResponse(response);
    }
}
