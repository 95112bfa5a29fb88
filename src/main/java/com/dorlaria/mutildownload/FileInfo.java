package com.dorlaria.mutildownload;

import java.io.Serializable;

/**
 * 下载服务中的一个文件: 名称、地址, 以及状态 (0 未开始, 1 连接中, 3 下载中, 4 暂停, 5 失败, 6 完成)、
 * 进度百分比和 "已下载/总大小" 文本.
 */
public class FileInfo implements Serializable {

    private String name;
    private String url;
    private int status;
    private int progress;
    private String downloadPerSize;

    public FileInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
