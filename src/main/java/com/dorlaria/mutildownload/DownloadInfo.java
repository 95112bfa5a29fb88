package com.dorlaria.mutildownload;

/**
 * 已保存的下载进度: 已下载大小、文件大小和百分比.
 */
public class DownloadInfo {

    private long finished;
    private long length;
    private int progress;

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
