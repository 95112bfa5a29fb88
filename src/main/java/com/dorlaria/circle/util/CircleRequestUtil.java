/*
 * Sends two work-circle requests to the server through RequestUtils.rest with JSON bodies and
 * reports each reply to a CircleRequestListener. Both methods read the reply the same way. An
 * errCode equal to "S" in any case calls onSuccess with an empty map. Any other errCode calls
 * onFail with errMsg, or "" if errMsg is absent. A null reply or a missing errCode calls
 * onFail(""). A JSON error or a network error calls onFail with the exception message. A null
 * listener makes every outcome silent.
 */
package com.dorlaria.circle.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleRequestUtil
{
    /**
     * Callback for both requests. In this class, onSuccess always receives a new, empty map.
     */
    public interface CircleRequestListener
    {
        public void onSuccess(HashMap<String,Object> map);
        public void onFail(String errMsg);
    }
    
    /**
     * Sends the delete only when both ids are non-negative. Otherwise it returns without any
     * callback, so the caller hears nothing. workcircleId is sent under the key "msgId".
     */
    public static void deleteWorkcircle(Context context,long userId,long workcircleId,final CircleRequestListener requestListener)
    {
        if (userId >= 0 && workcircleId >= 0)
        {
            String url = UrlConstants.MP_HOST + "com.dorlaria.chat.circle.deleteWorkcircle.biz.ext";
            try
            {
                JSONObject param = new JSONObject();
                param.put("userId", userId);
                param.put("msgId", workcircleId);
                RequestUtils.rest(url, param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json)
                    {
                        try
                        {
                            if (json != null)
                            {
                                if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!= null)
                                {
                                    // String.valueOf lets a string or non-string errCode be
                                    // compared, and equalsIgnoreCase also accepts "s".
                                    if("S".equalsIgnoreCase(String.valueOf(json.get("errCode")))){
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        if(requestListener != null)
                                            requestListener.onSuccess(map);
                                    }else{
                                        String errMsg = "";
                                        // errMsg is optional. A missing or JSON-null errMsg is
                                        // reported as an empty string.
                                        if (json.has("errMsg") && !json.isNull("errMsg")
                                                && json.get("errMsg") != null)
                                            errMsg = String.valueOf(json.get("errMsg"));
                                        if(requestListener != null)
                                            requestListener.onFail(errMsg);
                                    }
                                }else{
                                    if(requestListener != null)
                                        requestListener.onFail("");
                                }
                            }else{
                                if(requestListener != null)
                                    requestListener.onFail("");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A JSONException while reading the reply is reported as a failure
                            // with the exception's message.
                            if(requestListener != null)
                                requestListener.onFail(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // getMessage may be null when the Volley error carries no message.
                        if(requestListener != null)
                            requestListener.onFail(error.getMessage());
                    }
                });
            }
            catch (Exception e)
            {
                // An exception here, while building the parameters or starting the request, is
                // only printed. The listener is never called.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Unlike deleteWorkcircle, this method does not check userId before sending. coverAtt is sent
     * under "cover". With a null coverAtt, JSONObject.put removes the key, so the body carries no
     * "cover" field.
     */
    public static void changeCover(long userId,String coverAtt, final CircleRequestListener requestListener)
    {
        String url = UrlConstants.MP_HOST + "com.dorlaria.msg.circle.changeCover.biz.ext";
        try
        {
            JSONObject param = new JSONObject();
            param.put("userId", userId);
            param.put("cover", coverAtt);
            RequestUtils.rest(url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json)
                {
                    try
                    {
                        if (json != null)
                        {
                            if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!= null)
                            {
                                // Same reply rules as deleteWorkcircle: "S" in any case is
                                // success, and anything else goes to onFail.
                                if("S".equalsIgnoreCase(String.valueOf(json.get("errCode")))){
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    if(requestListener != null)
                                        requestListener.onSuccess(map);
                                }else{
                                    String errMsg = "";
                                    if (json.has("errMsg") && !json.isNull("errMsg")
                                            && json.get("errMsg") != null)
                                        errMsg = String.valueOf(json.get("errMsg"));
                                    if(requestListener != null)
                                        requestListener.onFail(errMsg);
                                }
                            }else{
                                if(requestListener != null)
                                    requestListener.onFail("");
                            }
                        }else{
                            if(requestListener != null)
                                requestListener.onFail("");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        if(requestListener != null)
                            requestListener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network and HTTP errors from Volley end up here, and onFail may receive
                    // null.
                    if(requestListener != null)
                        requestListener.onFail(error.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
