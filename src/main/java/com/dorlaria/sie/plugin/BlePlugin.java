/*
 * Cordova plugin that opens a connect screen from JavaScript and returns its result. Both actions
 * take a JSON object as the first argument and pass its full text to the activity as the params
 * extra. Brarania opens BleConnectActivity and BraraniaPlus opens PlusActivity, both loaded by
 * class name. When the activity returns OK with a result extra, the result is saved, sent to the
 * latest caller, and DataManager is told to exit.
 */
package com.dorlaria.sie.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brarania.app.sie.DataManager;
import com.dorlaria.sie.utils.DataSaveUtil;
import com.dorlaria.sie.utils.LogToFileUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlePlugin extends CordovaPlugin {

    /**
     * Action names are matched case-insensitively. Brarania opens the connect screen, and BraraniaPlus
     * opens PlusActivity.
     */
    public static final String PLUGIN_ACTION_OPEN = "Brarania";
    public static final String PLUGIN_ACTION_PLUS = "BraraniaPlus";
    /**
     * Both screens use this code, so onActivityResult cannot tell which of the two returned.
     */
    public static final int REQUEST_CODE_OPEN = 10001;
    /**
     * Each execute call overwrites this, so the activity result goes to whichever caller ran last.
     */
    protected CallbackContext callbackContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        try {
            if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN)) {
                if (args.length() >= 1) {
                    // If the first argument is not a JSON object, a JSONException is thrown and
                    // execute returns false.
                    JSONObject obj = args.getJSONObject(0);
                    if (obj != null) {
                        String phone = obj.has("phone") ? obj.getString("phone").trim() : "";
                        String cardId = obj.has("cardId") ? obj.getString("cardId").trim() : "";
                        startBleActivity(phone, cardId, obj.toString(), false);
                    }
                }
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_PLUS)) {
                if (args.length() >= 1) {
                    JSONObject obj = args.getJSONObject(0);
                    String phone = obj.has("phone") ? obj.getString("phone").trim() : "";
                    String cardId = obj.has("cardId") ? obj.getString("cardId").trim() : "";
                    startBleActivity(phone, cardId, obj.toString(), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON errors return false; unknown actions and empty arguments return true and
            // send no callback.
            return false;
        }
        return true;
    }

    /**
     * 打开蓝牙连接页面
     */
    public void startBleActivity(String phone, String cardId, String params, Boolean isPlus) {
        try {
            Class<?> myClass;
            // The classes are looked up at runtime. If one is absent, the exception is printed, no
            // screen opens and the caller gets no reply.
            if (isPlus)
                myClass = Class.forName("com.brarania.app.activity.PlusActivity");
            else
                myClass = Class.forName("com.brarania.app.activity.BleConnectActivity");
            Intent intent = new Intent().setClass(cordova.getActivity(), myClass);
            intent.putExtra("params", params);
            cordova.startActivityForResult(this, intent, REQUEST_CODE_OPEN);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for REQUEST_CODE_OPEN is handled; a cancelled screen sends nothing
        // back.
        if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_OPEN) {
            LogToFileUtils.write("jssdk发送测试结果");
            if (intent != null && intent.hasExtra("result")) {
                String result = intent.getStringExtra("result");
                String cardId = intent.getStringExtra("cardId");
                LogToFileUtils.write("jssdk发送测试结果数据：" + result);

                if (result != null) {
                    try {
                        // The result is saved before the callback under "SER_TEST_" plus the
                        // returned cardId. For example, cardId 123 gives SER_TEST_123, and a
                        // missing cardId gives SER_TEST_null.
                        DataSaveUtil.saveHtmlReturnData("SER_TEST_" + cardId, result);
                        PluginResult result2 = new PluginResult(PluginResult.Status.OK, result);
                        callbackContext.sendPluginResult(result2);
                        callbackContext.success(result);
                        // DataManager exits only after the result is saved and sent. Any exception
                        // in this block is written to the log file and does not reach the caller.
                        DataManager.getInstance().exit();
                        LogToFileUtils.write("jssdk发送测试结果数据成功并清空缓存：" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogToFileUtils.write("jssdk发送测试结果异常：" + e.getLocalizedMessage());
                    }
                }
            }

        }
    }

}
