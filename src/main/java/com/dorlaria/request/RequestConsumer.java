/*
 * Runs as a background-priority thread that blocks on the dispatcher's queue. It hands each item
 * it takes to a fixed pool of four threads as a RequestHandle, so up to four requests are
 * dispatched at once.
 */
package com.dorlaria.request;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 请求消费者线程
 */

public class RequestConsumer extends Thread {

	private DefaultRequestDispatcher queue = null;
	public static final int MAX_POOL_SIZE=4;
	private ExecutorService pool;
	public RequestConsumer(DefaultRequestDispatcher requestQueue) {
	
		this.queue = requestQueue;
		pool= Executors.newFixedThreadPool(MAX_POOL_SIZE);
	
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				Object cfg = queue.queue.take();
				if (cfg!= null) {

					RequestHandle handle = new RequestHandle();
					handle.setCfg(cfg);
					handle.setRequestFlag(cfg);
					pool.execute(handle);
				}
				
			} catch (Exception e) {
				// Any exception, including an interrupt, is printed and the loop keeps taking, so
				// this thread never ends.
				e.printStackTrace();
			}

		}

	}

}
