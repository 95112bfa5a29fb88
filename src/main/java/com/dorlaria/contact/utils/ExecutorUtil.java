/*
 * Lazily creates one shared fixed pool of THREAD_NUM threads; double-checked locking on the
 * volatile field makes concurrent first callers get the same pool.
 */
package com.dorlaria.contact.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
    private static volatile ExecutorService pool = null;
    public static final int THREAD_NUM = 3;

    // 初始化线程池
    public static ExecutorService getExecutorService() {
        if (pool == null) {
            synchronized (ExecutorUtil.class) {
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(THREAD_NUM);
                }
            }
        }
        return pool;
    }
}
