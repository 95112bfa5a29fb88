/*
 * Stand-in for the Baidu OCR SDK's com.baidu.ocr.sdk.OCR (the SDK and Baidu's recognition cloud are
 * not available here). Access needs Baidu's licence file and token service; no licence is shipped,
 * so the token request is always refused, and recognition without a token fails the same way.
 * Replies come on the main thread, as the SDK gives them.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {

    private static OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        refuse(listener, OCRError.LICENSE_ERROR, "licence file aip.license not found, access token refused");
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        refuse(listener, OCRError.ACCESS_TOKEN_ERROR, "no access token");
    }

    public void release() {
    }

    private void refuse(final OnResultListener<?> listener, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(code, msg));
            }
        });
    }
}
