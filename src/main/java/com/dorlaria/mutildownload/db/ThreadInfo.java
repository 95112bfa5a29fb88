package com.dorlaria.mutildownload.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个下载线程的进度: 文件标识 tag, 线程号 id, 负责的字节区间 [start, end] 和已下载的字节数.
 * 行在暂停后保留, 用于断点续传; 下载完成或取消时删除.
 */
@DatabaseTable(tableName = "thread_info")
public class ThreadInfo {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int key;
    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "tag")
    private String tag;
    @DatabaseField(columnName = "uri")
    private String uri;
    @DatabaseField(columnName = "start_pos")
    private long start;
    @DatabaseField(columnName = "end_pos")
    private long end;
    @DatabaseField(columnName = "finished")
    private long finished;

    public ThreadInfo() {
    }

    public ThreadInfo(int id, String tag, String uri, long start, long end, long finished) {
        this.id = id;
        this.tag = tag;
        this.uri = uri;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
