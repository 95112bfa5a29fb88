package android.utils.imagecache;

import android.graphics.Bitmap;

/**
 * Told on the main thread when ImageLoader has the image: the cached file, the view it was asked
 * for (may be null) and the decoded bitmap (null when loading failed).
 */
public interface SimpleImageLoaderCallback<T> {
    void onLoaded(String filePath, T view, Bitmap bitmap);
}
