/*
 * Wraps Glide so callers can load avatars, remote images, local files, URIs, resources and GIFs
 * with one call, into ImageViews, custom targets or a blocking Bitmap. Most loaders first return
 * quietly when the context or target view is null. They then build one Glide request: decode as a
 * bitmap, optionally use a placeholder that is also the error image, pick a disk cache strategy,
 * and load into the target. URL loads that take sizes go through getThumbnailUrl, which inserts a
 * "!WxH" size suffix. The listener variants report failure or success through ImageLoderListener
 * and still let Glide show the result.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dorlaria.R;

import java.io.File;

public class ImageLoaderUtils {

    /**
     * Callbacks for the listener loaders; onLoadingFail and onLoadingComplete are called from
     * Glide's request listener and receive the ImageView that was passed in.
     */
    public interface ImageLoderListener {
        void onLoadingBegin(View view);

        void onLoadingFail(View view, Exception e);

        void onLoadingComplete(View view, final Bitmap bitmap);
    }

    //加载头像
    public static void loadAvatar(Context context, ImageView iv, String url) {
        // The default avatar resource serves as both the placeholder and the error image.
        loadAvatar(context, iv, url, R.drawable.default_avatar);
    }

    public static void loadAvatar(Context context, ImageView iv, String url, int defaultIconRes) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so the same URL shown at another size is not fetched again.
        Glide.with(context).load(url).asBitmap().placeholder(defaultIconRes).error(defaultIconRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void loadImageWithThumbnail(Context context, ImageView iv, String url, int placeHolderRes, int width, int height) {
        if (context == null || iv == null) {
            return;
        }
        // An empty URL or the text "null" comes back as null, so Glide gets a null model rather
        // than the literal string.
        String newUrl = getThumbnailUrl(url, width, height);
        Glide.with(context).load(newUrl).asBitmap().placeholder(placeHolderRes).error(placeHolderRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void loadLocalImage(Context context, ImageView iv, String path, int placeHolderRes, int width, int height) {
        if (context == null || iv == null) {
            return;
        }
        // The path goes to Glide as it is, without passing through getThumbnailUrl.
        Glide.with(context).load(path).asBitmap().placeholder(placeHolderRes).error(placeHolderRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void loadImage(Context context, ImageView iv, String url, int placeHolderRes) {
        // Passing 0 and 0 keeps getThumbnailUrl from adding a size suffix, so the URL loads
        // exactly as given.
        loadImageWithThumbnail(context, iv, url, placeHolderRes, 0, 0);
    }

    public static void loadImage(Context context, ImageView iv, String url) {
        loadImageWithThumbnail(context, iv, url, R.drawable.pictures_no, 0, 0);
    }


    public static void loadImage(Context context, ImageView iv, File file, int placeHolderRes) {
        if (context == null || iv == null) {
            return;
        }
        // RESULT stores only the decoded output on disk, because the file already holds the
        // source.
        Glide.with(context).load(file).asBitmap().placeholder(placeHolderRes).error(placeHolderRes).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    public static void loadImage(Context context, ImageView iv, File file) {
        if (context == null || iv == null) {
            return;
        }
        Glide.with(context).load(file).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    public static void loadImage(Context context, ImageView iv, Uri uri) {
        if (context == null || iv == null) {
            return;
        }
        Glide.with(context).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    public static void loadImage(Context context, ImageView iv, int drawableRes) {
        if (context == null || iv == null) {
            return;
        }
        Glide.with(context).load(drawableRes).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    public static void loadLocalImage(Context context, ImageView iv, String path, int placeHolderRes) {
        loadLocalImage(context, iv, path, placeHolderRes, 0, 0);
    }

    public static void loadImageAsGif(Context context, ImageView iv, int drawableRes) {
        if (context == null || iv == null) {
            return;
        }
        // asGif decodes the resource as an animated GIF instead of a still bitmap.
        Glide.with(context).load(drawableRes).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    /**
     * 获取图片的缩略图地址
     *
     * @param url
     * @return
     */
    public static String getThumbnailUrl(String url, int maxWidth, int maxHeight) {
        if (StringUtils.isNullOrEmpty(url) || url.equalsIgnoreCase("null")) {
            return null;
        }
        if (maxWidth > 0 || maxHeight > 0) {
            String width = String.valueOf(maxWidth);
            String height = String.valueOf(maxHeight);
            // A side that is 0 or below becomes "-", so 0 and 300 give "!-x300"; when both sides
            // are 0 or below, the branch above is skipped and no suffix is added.
            width = maxWidth > 0 ? width : "-";
            height = maxHeight > 0 ? height : "-";
            String thumName = "!" + width + "x" + height;// 缩略图后缀.
            // The suffix goes before the last '.' of the last path segment, or at the end if that
            // segment has none. Example: "a/b.jpg" with 200 and 0 gives "a/b!200x-.jpg".
            int dot = url.lastIndexOf(".");
            // Dots in directory names are ignored: for "a.b/c" with 100 and 100, the last dot
            // (index 1) is not past the last slash (index 3), so the suffix goes at the end and
            // gives "a.b/c!100x100".
            if (dot <= url.lastIndexOf("/")) {
                dot = url.length();
            }
            url = url.substring(0, dot) + thumName
                    + url.substring(dot, url.length());// 设置URL.
        }
        return url;
    }


    /**
     * defaultIconRes is shown while loading and on error; with a null listener, the same request
     * is built without the callback.
     */
    public static void loadImageWithListener(Context context, final ImageView img, final String url, final int defaultIconRes, final ImageLoderListener listener) {
        if (context == null || img == null) {
            return;
        }
        if (listener != null) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(defaultIconRes)
                    .error(defaultIconRes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadingFail(img, e);
                            // Returning false lets Glide still apply the error drawable after the
                            // listener has been told of the failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.onLoadingComplete(img, resource);
                            // Returning false keeps Glide's default behaviour of setting the
                            // bitmap into img after the listener receives it.
                            return false;
                        }
                    })
                    .into(img);
        } else {
            Glide.with(context).load(url).asBitmap().placeholder(defaultIconRes).error(defaultIconRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }
    }

    /**
     * Works like the overload above but sets no placeholder or error drawable.
     */
    public static void loadImageWithListener(Context context, final ImageView img, final String url, final ImageLoderListener listener) {
        if (context == null || img == null) {
            return;
        }
        if (listener != null) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadingFail(img, e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.onLoadingComplete(img, resource);
                            return false;
                        }
                    })
                    .into(img);
        } else {
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }
    }

    /**
     * Delivers the bitmap to the caller's SimpleTarget instead of a view; a null target starts no
     * load at all.
     */
    public static void loadImageWithSimpleTarget(Context context, String url, SimpleTarget target) {
        if (context == null) {
            return;
        }
        if (target != null) {
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        }
    }

    public static void loadImageWithSimpleTarget(Context context, String url, int placeholder, SimpleTarget target) {
        if (context == null) {
            return;
        }
        if (target != null) {
            // The placeholder and error drawables are handed to the target's own load-start and
            // load-failed callbacks.
            Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        }
    }

    /**
     * Blocks until Glide has decoded url at width by height, so it is meant for a background
     * thread; any exception leaves the result null.
     */
    public static Bitmap loadUrlGetBitmap(Context context, String url, int width, int height) {
        Bitmap mBitmap = null;
        try {
            FutureTarget<Bitmap> mTarget = Glide.with(context).load(url).asBitmap().into(width, height);
            mBitmap = mTarget.get();
        } catch (Exception ex) {
        }
        return mBitmap;
    }
}
