package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.CallBack;

/**
 * 一次状态投递的内容. status: 101 开始, 102 连接中, 103 已连接, 104 下载中, 105 完成, 106 暂停,
 * 107 取消, 108 失败.
 */
public class DownloadStatus {

    private int status;
    private long time;
    private long length;
    private long finished;
    private int percent;
    private boolean acceptRanges;
    private Exception exception;
    private CallBack callBack;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
