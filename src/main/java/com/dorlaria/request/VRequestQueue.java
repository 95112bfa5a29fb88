/*
 * Volley request queue whose add consults UserRequestManager. When that manager is enabled, a
 * login URL marks the user logged out and is queued at once. Other requests are queued with the
 * stored session headers once the user is logged in or filtering is on. Anything else is handed to
 * the manager and not queued. With the manager disabled, every request is queued unchanged.
 */
package com.dorlaria.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.dorlaria.manager.UserRequestManager;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.Map;

/**
 * <h3>Description</h3>未登录时暂存请求，否则在请求头中加入会话信息
 */
public class VRequestQueue extends RequestQueue {
    private UserRequestManager userRequestManager = null;

    public VRequestQueue(Cache cache, Network network) {
        // Four network threads with Volley's default response delivery.
        super(cache, network, 4);
    }


    public VRequestQueue(Cache cache, Network network, int threadPoolSize) {
        // Responses are delivered on the main thread through its Looper.
        super(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    public VRequestQueue(Cache cache, Network network, int threadPoolSize,
                         ResponseDelivery delivery) {
        super(cache, network, threadPoolSize, delivery);
    }

    @Override
    public Request add(Request req) {
        Log.e("tag","req.add:url---------------"+req.getUrl());

        // Fetched on the first add rather than at construction.
        if (userRequestManager == null) {
            userRequestManager = UserRequestManager.getInstance();
        }

        if (userRequestManager.getEnable()) {
            if (userRequestManager.checkLoginUrl(req.getUrl())) {
                userRequestManager.setLoginState(false);
                return super.add(req);
            } else if (userRequestManager.getLoginState() || userRequestManager.getIsFilter()) {
                try {
                    Map<String, String> map = req.getHeaders();
                    // Headers go only into a non-empty map, because Volley's default getHeaders
                    // returns an empty map that rejects put. The values come from the vexpire and
                    // vsessionid preferences, and blank ones are skipped. Any failure here still
                    // lets the request be queued.
                    if (map != null && map.size() > 0) {
                        String expire = SharedPreferencesUtils.getString("vexpire", "");
                        String sessionId = SharedPreferencesUtils.getString("vsessionid", "");
                        if (!StringUtils.isNullOrEmpty(expire)) {
                            map.put("vexpire", expire);
                        }
                        if (!StringUtils.isNullOrEmpty(sessionId)) {
                            map.put("vsessionid", sessionId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return super.add(req);
            } else {
                userRequestManager.addRequest(req);
                // Returns null instead of the request because the manager now holds it; the
                // callers in RequestUtils ignore the return value.
                return null;
            }
        } else {
            return super.add(req);
        }
    }
}
