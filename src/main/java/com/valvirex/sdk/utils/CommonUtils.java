package com.valvirex.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.log.L;
import android.net.Uri;
import android.provider.MediaStore;
import android.utils.BaseUtils;

import com.valvirex.sdk.NemoSDK;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers of the call screen.
 */
public class CommonUtils {

    /**
     * The http(s) address of a picture: an address that already is one is kept, a path on the
     * cloud is joined to the cloud's host. Empty gives "".
     */
    public static String getImageHttpUri(String picture) {
        if (BaseUtils.isEmpty(picture)) {
            return "";
        }
        if (picture.startsWith("http://") || picture.startsWith("https://") || picture.startsWith("file://")) {
            return picture;
        }
        return "https://" + NemoSDK.getServerHost() + (picture.startsWith("/") ? "" : "/") + picture;
    }

    /**
     * Draws the mark over the picture, at its bottom right corner (or top left when atTopLeft),
     * and returns the new bitmap.
     */
    public static Bitmap toConformBitmap(Bitmap picture, Bitmap mark, boolean atTopLeft) {
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(picture, 0, 0, null);
        if (mark != null) {
            float left = atTopLeft ? 0 : picture.getWidth() - mark.getWidth();
            float top = atTopLeft ? 0 : picture.getHeight() - mark.getHeight();
            canvas.drawBitmap(mark, Math.max(0, left), Math.max(0, top), null);
        }
        return out;
    }

    /** Saves the bitmap as a JPEG picture in the gallery. */
    public static void writeBitmapToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "capture_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            L.w("capture not saved: no gallery");
            return;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e("capture not saved", e);
        }
    }
}
