package com.dorlaria.mutildownload;

/**
 * DownloadService 通过 EventBus 发出的下载状态: 文件信息及其在列表中的位置.
 */
public class DownloadEvent {

    private FileInfo fileInfo;
    private int position;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
