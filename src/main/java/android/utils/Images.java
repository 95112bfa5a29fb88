package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Bitmap helpers for the avatar cache.
 */
public class Images {

    /**
     * Decodes the image file and crops its centre to the width:height ratio, scaled to that size.
     */
    public static Bitmap clipRatioImage(String path, int width, int height) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int cropW = srcW;
        int cropH = srcW * height / width;
        if (cropH > srcH) {
            cropH = srcH;
            cropW = srcH * width / height;
        }
        Bitmap cropped = Bitmap.createBitmap(src, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * Draws the image into rect over the background drawable resource, and returns the result.
     */
    public static Bitmap mergeImage(Context context, int bgResId, Rect rect, Bitmap image) {
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), bgResId);
        Bitmap result = bg == null
                ? Bitmap.createBitmap(rect.right, rect.bottom, Bitmap.Config.ARGB_8888)
                : bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        if (image != null) {
            canvas.drawBitmap(image, null, rect, null);
        }
        return result;
    }
}
