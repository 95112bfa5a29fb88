package com.dorlaria.request;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 创建应用的请求队列: 与 Volley.newRequestQueue 相同的缓存和网络, 但队列为 VRequestQueue.
 */
public class VVolley {

    /** 缓存目录, 位于应用的 cache 目录下 */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Builds and starts a queue with a disk cache under the app's cache dir and a
     * HttpURLConnection network. Responses are delivered on the main looper.
     */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new VRequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        return queue;
    }
}
