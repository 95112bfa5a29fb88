/*
 * Cordova plugin that lets H5 pages save, read and delete string data through DataSaveUtil, keyed
 * by a dataId from the first argument object. Each execute call stores its callbackContext for the
 * helpers that reply. A read returns the list as text under the params key, or an "empty" status
 * when nothing is found. A save replies only when it is refused.
 */
package com.dorlaria.sie.plugin;

import android.text.TextUtils;

import com.dorlaria.sie.utils.DataSaveUtil;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: DataSavePlugin
 */
public class DataSavePlugin extends CordovaPlugin {
    public CallbackContext callbackContext = null;
    public static final String PLUGIN_ACTION_DATA_ACTION = "saveData";
    public static final String PLUGIN_ACTION_DATA_ACTION_GET = "getData";
    public static final String PLUGIN_ACTION_DATA_ACTION_CLEAR = "cleanData";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // An unknown action leaves this true and sends no callback.
        boolean result = true;
        try {
            if (action.equalsIgnoreCase(PLUGIN_ACTION_DATA_ACTION)) {
                //存储H5数据
                saveHtmlData(args);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_DATA_ACTION_GET)) {
                //获取H5存储数据
                getHtmlSavedata(args);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_DATA_ACTION_CLEAR)) {
                //删除某条H5的数据
                clearDatas(args);
            }
        } catch (Exception e) {
            // Exceptions from the helpers end up here, such as a missing first argument or dataId
            // key, and execute then reports failure to Cordova.
            result = false;
        }
        return result;
    }

    private void saveHtmlData(JSONArray args) throws JSONException {
        // A null or empty argument array is not treated as an error: nothing is saved and nothing
        // is sent back.
        if (null == args || args.length() <= 0) {
            //不执行直接返回
            return;
        }
        JSONObject obj = args.getJSONObject(0);
        String dataId = obj.getString("dataId");
        String content = obj.getString("content");
        // An empty dataId or content is refused with an error instead of being stored.
        if (!TextUtils.isEmpty(dataId) && !TextUtils.isEmpty(content)) {
            //存储数据到数据库
            DataSaveUtil.saveHtmlReturnData(dataId, content);
        } else {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "params empty");
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.error("params empty");
        }
    }

    private void getHtmlSavedata(JSONArray args) throws Exception {
        String dataId = args.getJSONObject(0).getString("dataId");
        List<String> list = null;
        // An empty id leads to the "empty" reply, "0" reads all stored data through
        // getHtmlReturnData, and any other id reads only the data stored under it.
        if (TextUtils.isEmpty(dataId)) {
            //dataId为空时返回空结果
        } else if (!dataId.equalsIgnoreCase("0"))
            //获取message的H5缓存
            list = DataSaveUtil.getHtmlReturnDataById(dataId);
        else if (dataId.equalsIgnoreCase("0"))
            //获取message外其他H5独立缓存
            list = DataSaveUtil.getHtmlReturnData();
        setCallbackData(list);
    }

    private void clearDatas(JSONArray args) throws Exception {
        String dataId = args.getJSONObject(0).getString("dataId");
        // An empty dataId deletes nothing and sends no callback.
        if (!TextUtils.isEmpty(dataId)) {
            //支持不同H5的删除数据
            DataSaveUtil.deleteDataById(dataId);
            setCallbackContextDataInfo(PluginResult.Status.OK, "OK");
        }
    }

    private void setCallbackContextDataInfo(PluginResult.Status s, String str) {
        PluginResult pluginResult = new PluginResult(s, str);
        callbackContext.sendPluginResult(pluginResult);
        callbackContext.error(str);
    }

    /**
     * A null or empty list sends an ERROR result with the message empty. Otherwise the list's
     * toString text, such as [a, b], is placed under the params key.
     */
    private void setCallbackData(List<String> list) throws Exception {
        JSONObject obj = new JSONObject();
        if (null != list && list.size() > 0) {
            obj.put("params", list.toString());
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.error(obj);
        } else {
            setCallbackContextDataInfo(PluginResult.Status.ERROR, "empty");
        }
    }
}
