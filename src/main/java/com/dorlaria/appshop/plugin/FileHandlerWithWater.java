/*
 * Stamps one or two text lines near the bottom-right corner of each image in filePath and saves
 * the stamped copies as JPEGs in the image cache. filePath is then replaced with the copies'
 * paths. Settings come from mObject: "isServerPath" (default 1), "rowLord", "rowVice" and a hex
 * "textColor" (default FFFFFF). With isServerPath 1, the inherited upload flow runs on the copies;
 * any other value sends the local copy paths straight back as results.
 */
package com.dorlaria.appshop.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.google.gson.Gson;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileHandlerWithWater extends FileHandlerRunnable {
    public JSONObject mObject;

    @Override
    public void run() {
        // A textColor like "FF0000" becomes "#FF0000" for Color.parseColor, and a value it cannot
        // parse throws IllegalArgumentException out of run.
        int isServerPath = mObject.optInt("isServerPath", 1);
        String rowLord = mObject.optString("rowLord", null);
        String rowVice = mObject.optString("rowVice", null);
        String textColor = mObject.optString("textColor", "FFFFFF");
        Bitmap bitmap;
        List<String> finderFilePath = new ArrayList<>();
        for (String path : filePath) {
            bitmap = BitmapFactory.decodeFile(path);
            // Files that BitmapFactory cannot decode are skipped, so they drop out of the list.
            if (bitmap == null) {
                continue;
            }
            Bitmap mark = drawTextToRightBottom(cordova.getActivity(), bitmap, rowLord, rowVice, 14, Color.parseColor("#" + textColor), 200, 20);
            String imgPath = saveBitmap(cordova.getActivity(), mark);
            // Only the stamped copy is recycled, after it has been written to disk.
            mark.recycle();
            if (imgPath != null) {
                finderFilePath.add(imgPath);
            }
        }
        // The caller's list object is refilled in place, so it now holds only the copies that were
        // saved successfully.
        filePath.clear();
        filePath.addAll(finderFilePath);
        if (isServerPath == 1) {
            super.run();
        } else {
            // Local mode: serverPath is the copy's local path. The result is sent without the
            // upload dialog and without the free step.
            uploaded = new ArrayList<UploadResult>();
            for (String path : filePath) {
                File file = new File(path);
                UploadResult result = new UploadResult();
                result.serverPath = file.getPath();
                result.filePath = path;
                result.fileName = file.getName();
                result.fileId = "F" + System.currentTimeMillis() + "_" + uploaded.size();
                uploaded.add(result);
            }
            try {
                Gson gson = new Gson();
                JSONArray objs = new JSONArray(gson.toJson(uploaded));
                PluginResult result = new PluginResult(PluginResult.Status.OK, objs);
                callbackContext.sendPluginResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 产生一个随机的UUID，得到UUID的字符串形式
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * 保存图片
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String rootPath = "";
        String state = Environment.getExternalStorageState();
        // Both branches choose the same directory, so the storage state does not change where the
        // file goes.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            rootPath = FilePathConstants.APP_IMAGE_CACHE_PATH + "/image/";
        } else {
            rootPath = FilePathConstants.APP_IMAGE_CACHE_PATH + "/image/";
        }
        File tempFile = null;
        try {
            // A random UUID name makes a clash with an existing file unlikely. Missing parent
            // directories are created before the file.
            tempFile = new File(rootPath + generateFileName() + ".jpg");
            if (!tempFile.exists()) {
                tempFile.getParentFile().mkdirs();
                tempFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                // Quality 100 JPEG; any alpha channel in the bitmap is not kept in this format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when creating or writing the file fails, and the caller then leaves
            // that image out.
            return null;
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * 把文字绘制到图片上
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String rowLord,
                                               String rowVice, int textSize, int color, int paddingRight, int paddingBottom) {
        // Draws on a mutable copy, so the passed bitmap stays unchanged. Text size is textSize
        // converted from dp to pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(context, textSize));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // A bitmap without a config is copied as ARGB_8888 so the Canvas has a concrete format to
        // draw on.
        Bitmap afterResultBitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(afterResultBitmap);
        if (rowLord != null) {
            int lordX = (int) (afterResultBitmap.getWidth() - paint.measureText(rowLord) - DensityUtil.dip2px(context, 10));
            // rowLord's baseline sits two text heights plus 20dp above the bottom, and rowVice's
            // sits one text height plus 10dp above it, so rowLord is drawn higher. With height
            // 1920, text 42px and 10dp as 30px, this gives 1776 and 1848.
            int lordY = (int) (afterResultBitmap.getHeight() - DensityUtil.dip2px(context, 10) - 2 * paint.getTextSize() - DensityUtil.dip2px(context, 10));
            canvas.drawText(rowLord, lordX, lordY, paint);
        }
        if (rowVice != null) {
            int viceX = (int) (afterResultBitmap.getWidth() - paint.measureText(rowVice) - DensityUtil.dip2px(context, 10));
            int viceY = (int) (afterResultBitmap.getHeight() - DensityUtil.dip2px(context, 10) - paint.getTextSize());
            canvas.drawText(rowVice, viceX, viceY, paint);
        }
        return afterResultBitmap;
    }

    /**
     * Draws both lines at pathX, with rowLord one text height plus 10dp above pathY. It also turns
     * on dithering and filtering in the passed paint.
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap,
                                           String rowLord, String rowVice, Paint paint, Rect bounds, int pathX, int pathY) {

        Bitmap.Config bitmapConfig = bitmap.getConfig();

        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(rowLord, pathX, pathY - paint.getTextSize() - DensityUtil.dip2px(context, 10), paint);
        canvas.drawText(rowVice, pathX, pathY, paint);
        return bitmap;
    }
}
