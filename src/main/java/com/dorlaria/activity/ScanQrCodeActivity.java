package com.dorlaria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.utils.ImageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：拍一张照片或从相册选一张图片，识别其中的二维码/条形码，结果放在 result 中返回
 */
public class ScanQrCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_RESULT = "result";

    private static final int REQUEST_CAMERA = 71;
    private static final int REQUEST_ALBUM = 72;
    /** 识别前把图片缩到长边不超过这个像素 */
    private static final int DECODE_MAX_SIZE = 1024;

    private ImageView imgPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        createCenterTitle(getString(R.string.scan_qr_code_title));
        imgPreview = (ImageView) findViewById(R.id.img_scan_qr_preview);
        findViewById(R.id.btn_scan_qr_camera).setOnClickListener(this);
        findViewById(R.id.btn_scan_qr_album).setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_qr_camera) {
            startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CAMERA);
        } else if (v.getId() == R.id.btn_scan_qr_album) {
            ImageSelectorActivity.start(this, REQUEST_ALBUM, 1, false, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = data.getStringExtra("filePath");
        } else if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
            path = images == null || images.isEmpty() ? null : images.get(0);
        }
        if (path != null) {
            decode(path);
        }
    }

    private void decode(final String path) {
        showMask(null, getString(R.string.scan_qr_code_decoding));
        new AsyncTask<Void, Void, String>() {
            Bitmap bitmap;

            @Override
            protected String doInBackground(Void... params) {
                bitmap = ImageUtils.getScaledBitmap(ScanQrCodeActivity.this, path, DECODE_MAX_SIZE);
                return bitmap == null ? null : decodeBitmap(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                hideMask();
                if (bitmap != null) {
                    imgPreview.setImageBitmap(bitmap);
                }
                if (result == null) {
                    Toast.makeText(ScanQrCodeActivity.this, R.string.scan_qr_code_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
                finish();
            }
        }.execute();
    }

    /** 识别图片中的码，识别不到时返回 null */
    public static String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
