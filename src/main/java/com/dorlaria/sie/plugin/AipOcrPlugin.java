/*
 * Cordova plugin that answers startOcr by opening the OCR SDK camera and sending the recognised
 * text back to JavaScript. The first call fetches an access token and opens the camera only after
 * the token arrives; later calls go straight to the camera. The image is saved to FileUtil's save
 * file, and onActivityResult hands that same path to RecognizeService.recGeneral. The SDK instance
 * is released in onDestroy.
 */
package com.dorlaria.sie.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.dorlaria.sie.ocr.FileUtil;
import com.dorlaria.sie.ocr.RecognizeService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Title: AipOcrPlugin
 */
public class AipOcrPlugin extends CordovaPlugin {

    public static final String PLUGIN_ACTION_OPEN = "startOcr";
    /**
     * Each execute call replaces this, so results go to the most recent JavaScript caller.
     */
    protected CallbackContext callbackContext = null;

    /**
     * Marks the camera result in onActivityResult; results with other request codes are ignored.
     */
    private static final int REQUEST_CODE_GENERAL = 105;

    /**
     * Becomes true only in the token success callback, and from then on calls skip the token
     * request.
     */
    private boolean hasGotToken = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // execute returns true for any action, so an unknown action is reported as handled but
        // gets no reply.
        if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN)) {
            if (!hasGotToken) initAccessToken();
            else toOcrCameraScan();
        }

        return true;
    }

    //打开通用文字识别相机
    private void toOcrCameraScan() {

        Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
        // The camera's output path and the path recognised later both come from
        // FileUtil.getSaveFile, so they have to name the same file.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(cordova.getActivity()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        // Passing this plugin sends the camera result back to its onActivityResult.
        cordova.startActivityForResult(this, intent, REQUEST_CODE_GENERAL);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OCR.getInstance().release();
    }

    private void initAccessToken() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
                // The camera opens from inside the callback, so the first scan waits until the
                // token request finishes.
                toOcrCameraScan();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e("ocr", error.getMessage());

                // After a token failure hasGotToken stays false, so the next execute asks for a
                // token again.
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, error.getMessage());
                callbackContext.sendPluginResult(result);
                callbackContext.error(error.getMessage());
            }
        }, cordova.getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera sends nothing back to the caller.
        if (requestCode == REQUEST_CODE_GENERAL && resultCode == Activity.RESULT_OK) {

            if (hasGotToken) {
                RecognizeService.recGeneral(FileUtil.getSaveFile(cordova.getActivity()).getAbsolutePath(),
                        new RecognizeService.ServiceListener() {
                            @Override
                            public void onResult(String result) {
                            }

                            @Override
                            public void onResultGeneralResult(String result) {
                                // Only onResultGeneralResult replies, and an empty result sends
                                // nothing.
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        PluginResult result1 = new PluginResult(PluginResult.Status.OK, result);
                                        callbackContext.sendPluginResult(result1);
                                        callbackContext.success(result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "识别出错！");
                callbackContext.sendPluginResult(result);
                callbackContext.success("识别出错！");
            }
        }
    }
}
