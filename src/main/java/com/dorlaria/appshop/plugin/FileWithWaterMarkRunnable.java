/*
 * Stamps each picture in the inherited filePath list with a fixed-position watermark from
 * mPicConfig. The watermark can contain the subclass's getLogo() bitmap, a title, a time text and
 * a second logo loaded from a URL. Each result is written as a JPEG into the app image cache.
 * Unlike the config-driven variant, failed pictures stay in the list as null, so output positions
 * match input positions. run() then either defers to the inherited run() when isServerPath is 1,
 * or sends an OK result with one entry per input.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlaria.beans.MorePicConfig;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 带有水印的照片或者拍摄的线程
 */
public abstract class FileWithWaterMarkRunnable extends FileHandlerRunnable {
    /**
     * mPicConfig must be assigned before run(); both methods read it directly.
     */
    public MorePicConfig mPicConfig;

    protected abstract Bitmap getLogo();
    @Override
    public void run() {
        // A failed picture contributes null, keeping the list aligned with the input: three inputs
        // with the second missing give [path1, null, path3].
        List<String> result = new ArrayList<>();
        for (String filePath : this.filePath) {
            String newPath = processPic(filePath);
            result.add(newPath);
        }
        this.filePath.clear();
        this.filePath.addAll(result);

        // When isServerPath is 1, the inherited run() receives the list including any null
        // entries.
        if (mPicConfig.isServerPath == 1) {
            super.run();
        } else {
            uploaded = new ArrayList<UploadResult>();
            for (String filePath : this.filePath) {
                if (filePath == null) {
                    // A null path becomes an UploadResult with no fields assigned, so the JSON
                    // array has one entry per input picture.
                    uploaded.add(new UploadResult());
                    continue;
                }
                File file = new File(filePath);
                UploadResult res = new UploadResult();
                res.serverPath = file.getPath();
                res.filePath = filePath;
                res.fileName = file.getName();
                // The index suffix counts the empty entries as well, so ids still follow input
                // order.
                res.fileId = "F" + System.currentTimeMillis() + "_" + uploaded.size();
                uploaded.add(res);
            }

            try {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(gson.toJson(uploaded));
                PluginResult res = new PluginResult(PluginResult.Status.OK, jsonArray);
                callbackContext.sendPluginResult(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为图片添加水印
     */
    private String processPic(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Activity activity = cordova.getActivity();

        Bitmap sourceBitmap = ImageUtils.getScaledBitmap(activity, filePath, mPicConfig.isCompression);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // watermarkColor is expected without '#', and a missing one draws white. This call sits
        // outside the try, so a bad colour throws out of run().
        textPaint.setColor(Color.parseColor(String.format("#%s", TextUtils.isEmpty(mPicConfig.watermarkColor) ? "FFFFFF" : mPicConfig.watermarkColor)));
        // Text size 28 is in raw pixels and is not scaled for screen density.
        textPaint.setTextSize(28);
        textPaint.setAntiAlias(true);
        Rect textRect = new Rect();
        Bitmap.Config config = sourceBitmap.getConfig();
        if(config == null){
            config = Bitmap.Config.RGB_565;
        }
        Bitmap result = sourceBitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        int height = result.getHeight();
        // The subclass logo is drawn unscaled with its top-left corner at (50, 50).
        if (mPicConfig.watermarkLogo == 1) {
            canvas.drawBitmap(getLogo(), 50, 50, textPaint);
        }

        if (!TextUtils.isEmpty(mPicConfig.watermarkTitle)) {
            // Both texts use a baseline measured from the bottom edge: with height 1000 the title
            // sits at 944 and the time at 980.
            canvas.drawText(mPicConfig.watermarkTitle, 50, height - 56, textPaint);
        }

        if (!TextUtils.isEmpty(mPicConfig.watermarkTime)) {
            canvas.drawText(mPicConfig.watermarkTime, 20, height - 20, textPaint);
        }

        if (!TextUtils.isEmpty(mPicConfig.watermarkLogoVice)) {
            // The second logo is requested with width before height, and its top edge is 220 px
            // above the bottom, for example at 780 on a 1000 px picture.
            Bitmap secondLogo = ImageLoaderUtils.loadUrlGetBitmap(activity, mPicConfig.watermarkLogoVice,
                    mPicConfig.watermarkLogoViceW, mPicConfig.watermarkLogoViceH);
            // A logo that could not be loaded is left out.
            if (secondLogo != null) {
                canvas.drawBitmap(secondLogo, 50, height - 220, textPaint);
            }

        }

        try {
            // Prefixing a random UUID keeps outputs from colliding when input names repeat.
            File cacheFile = new File(FilePathConstants.APP_IMAGE_CACHE_PATH, UUID.randomUUID().toString() + file.getName());
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(cacheFile);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            } finally {
                // The stream is closed before the bitmaps are recycled, and both happen even if
                // compress throws.
                fos.close();
                if (!sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (!result.isRecycled()) {
                    result.recycle();
                }
            }
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
