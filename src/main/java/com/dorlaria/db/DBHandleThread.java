/*
 * Runs a single dispatcher loop that takes each job from the DBHandlerQueue and hands it, wrapped
 * in a new DBHandleRunnable, to a fixed pool of MAX_POOL_SIZE worker threads. Up to four jobs can
 * therefore run at once and finish out of order.
 */
package com.dorlaria.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBHandleThread extends Thread {

    public static final int MAX_POOL_SIZE = 4;
    
    private ExecutorService pool;

    private DBHandlerQueue queue = null;

    public DBHandleThread(DBHandlerQueue queue) {
        this.queue = queue;
        pool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
    }

    public void run() {
        
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Object wrapper = null;
        DBHandleRunnable runnable = null;
        while (true) {
            try {
                wrapper = queue.queue.take();
                if (wrapper == null) {
                    continue;
                }
                runnable = new DBHandleRunnable();
                runnable.wrapper = wrapper;
                pool.execute(runnable);
            } catch (Exception e) {
                // Errors, including an interrupt, are printed, and the loop continues without ever
                // exiting.
                e.printStackTrace();
            }
        }
    }

}
