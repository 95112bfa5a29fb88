package com.dorlaria.mutildownload.interfaces;

/**
 * 下载任务的的监听接口类.
 */
public interface TaskListener {

    /**
     * 下载开始.
     *
     * @param url         要下载的网络地址.
     * @param fileName    要下载的文件名.
     * @param fileSize    要下载的文件大小.
     * @param downloaded  已下载的文件大小.
     * @param downloadRtr 支持多线程下载的状态码.
     */
    public void notifyStart(String tag, String url, String fileName, long fileSize, long downloaded, int downloadRtr);

    /**
     * 下载过程.
     *
     * @param progress     下载进度.
     * @param downloadSize 已下载的文件大小.
     * @param speed        当前下载速度.
     */
    public void notifyProgress(String tag, int progress, long downloadSize, long speed);

    /**
     * 下载过程.
     *
     * @param progress     下载进度.
     * @param downloadSize 已下载的文件大小.
     * @param speed        当前下载速度.
     */
    public void notifyProgressInBackThread(String tag, int progress, long downloadSize, long speed);

    /**
     * 下载过程中出现错误.
     */
    public void notifyError(String tag, Exception e);

    /**
     * 下载结束.
     *
     * @param url         要下载的网络地址.
     * @param fileName    要下载的文件名.
     * @param downloadRtr 支持多线程下载的状态码.
     */
    public void notifyFinish(String tag, String url, String fileName, long downloadRtr);

}
