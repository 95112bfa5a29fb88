/*
 * Carries a download task together with its progress and total size.
 */
package com.dorlaria.file;

import com.dorlaria.beans.gen.MpDownloadTasks;

public class DownloadEvent {
	public float progress;
	public MpDownloadTasks task;
	public int totalsize;

}
