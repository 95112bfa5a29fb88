/*
 * Stand-in for the Baidu OCR UI library's capture screen (com.baidu.ocr.ui.camera.CameraActivity).
 * There is no camera on this host: the screen closes at once without a picture (RESULT_CANCELED),
 * and the caller treats that as a cancelled capture.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
