/*
 * Draws each configured text and image watermark onto every picture in the inherited filePath
 * list. Each result is saved as a JPEG copy in the app image cache, and failed pictures are
 * dropped from the list. waterMarkConfig must be set before run() is called, because run() and
 * processPic read it without a null check. run() first rewrites filePath with the cache paths. It
 * then either hands the list to the inherited run() when isServerPath is 1, or sends an OK result
 * through the inherited callbackContext with one local entry per surviving path. The inherited
 * cordova, filePath, uploaded and callbackContext members carry the shared state.
 */
package com.dorlaria.appshop.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.beans.WaterMarkConfig;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class FileWithWaterMarkNewRunnable extends FileHandlerRunnable {
    public WaterMarkConfig waterMarkConfig;

    protected abstract Bitmap getLogo();
    @Override
    public void run() {
        // Pictures that are missing or fail to process return null and are left out, so the list
        // can shrink and lose its alignment with the input: three inputs with the second missing
        // give two output paths.
        List<String> result = new ArrayList<>();
        for (String filePath : this.filePath) {
            String newPath = processPic(filePath);
            if (newPath != null) {
                result.add(newPath);
            }
        }
        this.filePath.clear();
        this.filePath.addAll(result);

        // Only the value 1 goes through the inherited run(); any other value reports the local
        // cache files as if they were uploaded.
        if (waterMarkConfig.isServerPath == 1) {
            super.run();
        } else {
            uploaded = new ArrayList<UploadResult>();
            for (String filePath : this.filePath) {
                File file = new File(filePath);
                UploadResult res = new UploadResult();
                res.serverPath = file.getPath();
                res.filePath = filePath;
                res.fileName = file.getName();
                // The id combines the current millisecond time with the entry's index, giving
                // "F<millis>_0", "F<millis>_1" and so on. The index keeps ids apart when several
                // entries get the same millisecond.
                res.fileId = "F" + System.currentTimeMillis() + "_" + uploaded.size();
                uploaded.add(res);
            }

            try {
                Gson gson = new Gson();
                // Gson writes the list as JSON text, which is then parsed into the org.json array
                // that PluginResult accepts. If parsing throws, only the stack trace is printed
                // and no result reaches the callback.
                JSONArray jsonArray = new JSONArray(gson.toJson(uploaded));
                PluginResult res = new PluginResult(PluginResult.Status.OK, jsonArray);
                callbackContext.sendPluginResult(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String processPic(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            Bitmap sourceBitmap = ImageUtils.getScaledBitmap(cordova.getActivity(),filePath, waterMarkConfig.isCompression);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setAntiAlias(true);
            Rect textRect = new Rect();
            // Bitmap.getConfig() returns null for formats outside the public configs, so RGB_565
            // is used for the copy in that case.
            Bitmap.Config config = sourceBitmap.getConfig();
            if(config == null){
                config = Bitmap.Config.RGB_565;
            }
            // The copy is requested as mutable because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap result = sourceBitmap.copy(config, true);
            Canvas canvas = new Canvas(result);
            int height = result.getHeight();
            int width = result.getWidth();

            List<WaterMarkConfig.TitlesBean> mTitles = waterMarkConfig.titles;
            if (mTitles != null && !mTitles.isEmpty()) {
                for (WaterMarkConfig.TitlesBean titleBean : mTitles) {
                    // Colours default to white, and a missing '#' is added, so "FF0000" becomes
                    // "#FF0000". An unparsable colour makes Color.parseColor throw, and the outer
                    // catch then drops the whole picture.
                    String titleColor = "#FFFFFF";
                    if(!StringUtils.isNullOrEmpty(titleBean.color)){
                        titleColor = !titleBean.color.startsWith("#") ? "#" + titleBean.color : titleBean.color;
                    }
                    textPaint.setColor(Color.parseColor(titleColor));
                    // A font of 0 means 16 sp.
                    int tSize = titleBean.font == 0 ? 16 : titleBean.font;
                    // 字号逐步减小，直到文字宽度不超出图片
                    while (true) {
                        // Each pass converts the sp size to pixels with the screen's display
                        // metrics and measures the text. The size is decremented after measuring,
                        // so the paint keeps the last measured size. The loop stops once x plus
                        // the text width fits the image width, or after measuring at 1 sp. For
                        // example, with font 16, x 10 and width 200, a 220 px wide text is retried
                        // at 15, 14 and smaller sizes until its width is at most 190.
                        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tSize, cordova.getActivity().getResources().getDisplayMetrics()));
                        textPaint.getTextBounds(titleBean.text, 0, titleBean.text.length(), textRect);
                        int tWidth = textRect.width();
                        tSize--;
                        if (titleBean.x + tWidth <= width || tSize < 1) {
                            break;
                        }
                    }
                    int height1 = textRect.height();
                    float titleLeft = 0;
                    float titleTOP = 0;
                    // The centre offsets are computed in int arithmetic before they are stored as
                    // floats. The y value passed to drawText is the text baseline.
                    if (titleBean.centerX == 1 && titleBean.centerY == 1) {
                        //上下左右居中
                        titleLeft = (width - textRect.width()) / 2;
                        titleTOP = (height - height1) / 2;
                    } else if (titleBean.centerX == 1 && titleBean.centerY != 1) {
                        titleLeft = (width - textRect.width()) / 2;
                        titleTOP = titleBean.y;
                    } else if (titleBean.centerX != 1 && titleBean.centerY == 1) {
                        titleLeft = titleBean.x;
                        titleTOP = (height - height1) / 2;
                    } else if (titleBean.centerX == 1 || titleBean.centerY == 1) {

                    } else if (titleBean.position == 0) {
                        //左上
                        titleLeft = titleBean.x;
                        // The text height is added so that the top of the text, not the baseline,
                        // sits near y.
                        titleTOP = titleBean.y + height1;
                    } else if (titleBean.position == 1) {
                        //右上
                        titleLeft = width - titleBean.x - textRect.width();
                        titleTOP = titleBean.y + height1;
                    } else if (titleBean.position == 2) {
                        //右下
                        titleLeft = width - titleBean.x - textRect.width();
                        // For the bottom corners y is the baseline's distance from the bottom
                        // edge.
                        titleTOP = height - titleBean.y;
                    } else if (titleBean.position == 3) {
                        //左下
                        titleLeft = titleBean.x;
                        titleTOP = height - titleBean.y;
                    }
                    canvas.drawText(titleBean.text, titleLeft, titleTOP, textPaint);
                }
            }

            List<WaterMarkConfig.ImagesBean> mImages = waterMarkConfig.images;
            if (mImages != null && !mImages.isEmpty()) {
                for (WaterMarkConfig.ImagesBean imagesBean : mImages) {
                    // Images default to 120 by 120 unless a positive w or h is given.
                    int h = 120;
                    int w = 120;
                    if (imagesBean.h > 0) {
                        h = imagesBean.h;
                    }
                    if (imagesBean.w > 0) {
                        w = imagesBean.w;
                    }
                    Bitmap logo = null;
                    // "AppIcon", matched in any letter case, uses the launcher drawable scaled to
                    // w by h. Any other entry needs a url, which is loaded with h passed before w.
                    // A logo that cannot be loaded is skipped.
                    if ("AppIcon".equalsIgnoreCase(imagesBean.type)) {
                        logo = BitmapFactory.decodeResource(cordova.getActivity().getResources(), R.drawable.ic_launcher);
                        if (logo != null) {
                            logo = Bitmap.createScaledBitmap(logo, w, h, true);
                        }
                    } else if (!TextUtils.isEmpty(imagesBean.url)) {
                        logo = ImageLoaderUtils.loadUrlGetBitmap(cordova.getActivity(), imagesBean.url, h, w);
                    }
                    if (logo != null) {
                        float logoLeft = 0;
                        float logoTOP = 0;
                        // Logos follow the same placement rules as text, but the coordinates name
                        // the logo's top-left corner, so the bottom corners subtract h. With
                        // height 800, y 20 and h 120, the top is 660.
                        if (imagesBean.centerX == 1 && imagesBean.centerY == 1) {
                            //上下左右居中
                            logoLeft = (width - w) / 2;
                            logoTOP = (height - h) / 2;
                        } else if (imagesBean.centerX == 1 && imagesBean.centerY != 1) {
                            logoLeft = (width - w) / 2;
                            logoTOP = imagesBean.y;
                        } else if (imagesBean.centerX != 1 && imagesBean.centerY == 1) {
                            logoLeft = imagesBean.x;
                            logoTOP = (height - h) / 2;
                        } else if (imagesBean.centerX == 1 || imagesBean.centerY == 1) {

                        } else if (imagesBean.position == 0) {
                            //左上
                            logoLeft = imagesBean.x;
                            logoTOP = imagesBean.y;
                        } else if (imagesBean.position == 1) {
                            //右上
                            logoLeft = width - imagesBean.x - w;
                            logoTOP = imagesBean.y;
                        } else if (imagesBean.position == 2) {
                            //右下
                            logoLeft = width - imagesBean.x - w;
                            logoTOP = height - imagesBean.y - h;
                        } else if (imagesBean.position == 3) {
                            //左下
                            logoLeft = imagesBean.x;
                            logoTOP = height - imagesBean.y - h;
                        }
                        // The bitmap is drawn at its own pixel size; w and h only feed the offsets
                        // here.
                        canvas.drawBitmap(logo, logoLeft, logoTOP, textPaint);

                    }
                }

            }
            // A random UUID prefix keeps each output unique even when two inputs share a file
            // name. Missing cache directories are created first.
            File cacheFile = new File(FilePathConstants.APP_IMAGE_CACHE_PATH, UUID.randomUUID().toString() + file.getName());
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(cacheFile);
            try {
                // Output is always JPEG at quality 70, whatever the source format.
                result.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            } finally {
                // Both bitmaps are recycled and the stream is closed even when compress throws, so
                // the returned path is the only product left.
                if (!sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (!result.isRecycled()) {
                    result.recycle();
                }
                fos.close();
            }
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
