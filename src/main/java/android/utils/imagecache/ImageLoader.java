package android.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.L;
import android.os.Handler;
import android.os.Looper;
import android.utils.BaseUtils;
import android.utils.StreamUtil;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URI (http(s), file:// or a plain path) into ImageViews. Downloads are kept in
 * a file cache under the app's cache folder, named after the URI, so each URI is fetched once.
 * While loading, and when loading fails, the view shows the default resource.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URI each view was last asked to show, so a late result never overwrites a newer one. */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private File cacheDir;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "imagecache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public void loadImage(String uri, ImageView view, int defaultRes) {
        loadImage(uri, view, defaultRes, null);
    }

    public void loadImage(final String uri, final ImageView view, final int defaultRes,
                          final SimpleImageLoaderCallback<ImageView> callback) {
        if (view != null) {
            synchronized (pending) {
                pending.put(view, uri);
            }
            if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
        }
        if (BaseUtils.isEmpty(uri)) {
            if (callback != null) {
                callback.onLoaded(null, view, null);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String path = fetch(uri);
                final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && bitmap != null) {
                            synchronized (pending) {
                                if (uri.equals(pending.get(view))) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onLoaded(path, view, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The local file that holds the image of uri: the path itself for a local URI, otherwise the
     * cache file (which exists once the image has been loaded).
     */
    public String getFilePathByUri(String uri) {
        if (uri.startsWith("file://")) {
            return uri.substring("file://".length());
        }
        if (uri.startsWith("/")) {
            return uri;
        }
        return new File(cacheDir, "img_" + Integer.toHexString(uri.hashCode())).getAbsolutePath();
    }

    private String fetch(String uri) {
        String path = getFilePathByUri(uri);
        File file = new File(path);
        if (file.exists() || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            return file.exists() ? path : null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
            tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return tmp.renameTo(file) ? path : null;
        } catch (IOException e) {
            L.w("image not loaded: " + uri + ", " + e);
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
            StreamUtil.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp != null) {
                tmp.delete();
            }
        }
    }
}
