package com.dorlaria.mutildownload;

import java.io.File;

/**
 * 下载请求: 网络地址, 保存目录和文件名.
 */
public class DownloadRequest {

    private String url;
    private File folder;
    private String fileName;

    private DownloadRequest(String url, File folder, String fileName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public File getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private String url;
        private File folder;
        private String fileName;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, folder, fileName);
        }
    }
}
