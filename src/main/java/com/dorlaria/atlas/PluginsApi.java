/*
 * Shows app-wide Toast messages through the default EventBus: showToast encodes a type and text as
 * a JSON string and posts it, and the singleton, registered when getInstance first builds it,
 * receives every posted String on the main thread and acts on the "toast" type. Events posted
 * before getInstance is first called have no PluginsApi subscriber.
 */
package com.dorlaria.atlas;

import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.app.BaseApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginsApi {

    public static final String TAG = "PluginsApi";

    private static PluginsApi api;

    /**
     * Synchronized so concurrent first calls cannot create and register two instances.
     */
    public static synchronized PluginsApi getInstance() {
        if (api == null) {
            api = new PluginsApi();
        }
        return api;
    }

    private PluginsApi() {
        // The isRegistered check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN thread mode lets Toast run even when the event was posted from a background thread; any
     * String on the bus arrives here, and non-JSON text is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventRequest(String event) {
        try {
            handleJsonControlle(new JSONObject(event));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "收到广播内容:" + event);
    }

    /**
     * 处理广播Json事件
     *
     * @param content
     * @throws JSONException
     */
    public void handleJsonControlle(JSONObject content) throws JSONException {
        // Events without extra_type are ignored, and a missing extra_content leaves an empty
        // message.
        if (content.has(EXTRA_TYPE)) {
            String type = content.getString(EXTRA_TYPE);
            String extra_content = "";
            if (content.has(EXTRA_CONTENT)) {
                extra_content = content.getString(EXTRA_CONTENT);
            }
            if (TYPE_TOAST.equals(type)) {
                Toast.makeText(BaseApp.getInstance(), extra_content, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String EXTRA_TYPE = "extra_type";
    public static String EXTRA_CONTENT = "extra_content";

    public static final String TYPE_TOAST = "toast";

    /**
     * 程序显示本地消息(Toast 形式回显)<BR>
     * 应用于插件中的消息提示
     *
     * @param content
     */
    public static void showToast(String content) {
        try {
            JSONObject json = new JSONObject();
            json.put(EXTRA_TYPE, TYPE_TOAST);
            json.put(EXTRA_CONTENT, content);
            // Sent as a String so the String-typed subscriber receives it.
            EventBus.getDefault().post(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
