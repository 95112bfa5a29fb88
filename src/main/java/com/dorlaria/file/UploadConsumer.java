/*
 * Background thread that blocks on the manager's shared queue and hands each file it takes to a
 * pool of four workers, so at most four of these uploads run at once.
 */
package com.dorlaria.file;

import com.dorlaria.beans.gen.MpPhysicalFiles;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadConsumer extends Thread {

	public static final int MAX_POOL_SIZE = 4;
	protected ExecutorService pool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
	protected UploadQueueMgr svr;

	private boolean pause;

	public UploadConsumer(UploadQueueMgr svr) {
		this.svr = svr;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	
	@Override
	public void run() {
		// Exceptions, including an interrupted take, are swallowed, so this loop never exits.
		while (true) {
			try {
				MpPhysicalFiles file = svr.touploadQueue.take();
				if (file != null) {
					SimpleFileUploadRunable task = new SimpleFileUploadRunable(file);
					pool.execute(task);
				}
			} catch (Exception e) {
				// keep consuming the queue
			}
		}
	}

}
