/*
 * Hands a DownloadStatus on to whatever delivers it.
 */
package com.dorlaria.mutildownload.interfaces;

public interface DownloadStatusDelivery {
    public void post(DownloadStatus status);
}
