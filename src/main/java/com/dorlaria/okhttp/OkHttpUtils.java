package com.dorlaria.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.dorlaria.okhttp.builder.GetBuilder;
import com.dorlaria.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP wrapper: one shared OkHttpClient; requests run on OkHttp's threads and
 * every callback is delivered on the main looper.
 */
public class OkHttpUtils {

    public static final long DEFAULT_MILLISECONDS = 10000L;

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Runs r on the main looper.
     */
    public void deliver(Runnable r) {
        delivery.post(r);
    }
}
