/*
 * Hands SDK logging to the native call module: initSdkLog sends a JSON settings object through
 * CallSdkJni under "initSDK", and log forwards each message under "uilog". A single eagerly
 * created instance is exposed through getInstance.
 */
package com.valvirex.sdk.utils;

import android.log.ISdkLog;
import android.log.LogLevel;
import android.log.LogSettings;
import android.os.Environment;

import com.valvirex.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vulture.module.call.sdk.CallSdkJni;

public class SdkLogImpl implements ISdkLog{

    private static SdkLogImpl instance = new SdkLogImpl();
    
    private SdkLogImpl(){}
    
    public static SdkLogImpl getInstance(){
        return instance;
    }

    public void initSdkLog(String appVersion) {
        CallSdkJni.invokeSdk("initSDK", getInitSdkLogParams(appVersion));
    }

    @SuppressWarnings("static-access")
    private String getInitSdkLogParams(String appVersion) {
        // The log folder is created under public external storage if missing; both the folder and
        // the log file path inside it are passed to the native side.
        File dir = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, LogSettings.getFileName());
        String logPath = file.getAbsolutePath();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sysType", "SYS_TYPE_ANDROID_APP");
        params.put("osVersion", android.os.Build.VERSION.RELEASE);
        params.put("swVersion", appVersion);
        // Brand and model are joined with no separator.
        params.put("deviceModel", android.os.Build.BRAND + android.os.Build.MODEL);
        params.put("logPath", logPath);
        params.put("logLevel",  LogLevel.LogLevel_Debug);
        params.put("sdkFolder", dir.getAbsolutePath());

        return JsonUtil.toJson(params);
    }

    @Override
    public void log(LogLevel logLevel, String msg) {
        // The level value and text are joined by a comma, so a level whose value is 3 with msg "x"
        // sends "3,x"; commas inside msg pass through unchanged.
        CallSdkJni.invokeSdk("uilog", logLevel.getValue() + "," + msg);
    }
}
