package com.dorlaria.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * JSON 请求的基类, 同时作为工厂: BaseApp 持有一个无参原型, 通过 getJsonObjectRequest 创建真正的请求.
 */
public abstract class AbstractJsonObjectRequest extends JsonObjectRequest {

    /** 以字符串给出的请求体, 仅由字符串构造方法设置 */
    private String requestBody;

    /**
     * Prototype only: it has no url and is never queued.
     */
    public AbstractJsonObjectRequest() {
        super((String) null, null, null);
    }

    public AbstractJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public AbstractJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public AbstractJsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.requestBody = requestBody;
    }

    public AbstractJsonObjectRequest(int method, String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    public AbstractJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * The url the request was made with (this Volley follows no redirects, so it is getUrl()).
     */
    public String getOriginUrl() {
        return getUrl();
    }

    @Override
    public byte[] getBody() {
        if (requestBody == null) {
            return super.getBody();
        }
        try {
            return requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public abstract AbstractJsonObjectRequest getJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener);

    public abstract AbstractJsonObjectRequest getJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener);

    public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener, ErrorListener errorListener);

    public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url, Listener<JSONObject> listener, ErrorListener errorListener);

    public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener);
}
