package com.dorlaria.beans;

import java.io.Serializable;

/**
 * Paging state sent to the server inside a request as "page" and read back from its reply.
 * begin is the offset of the first row, length the rows wanted; isCount asks the server to
 * count the rows, and totalCount, totalPage, currentPage, size and isLast are filled in by it.
 * eof is kept by the client only.
 */
public class Page implements Serializable {

    private int begin;
    private int length = 10;
    private boolean isCount = true;
    private long totalCount;
    private int totalPage;
    private int currentPage;
    private int size;
    private boolean isLast;
    private transient boolean eof;

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setCount(boolean isCount) {
        this.isCount = isCount;
    }

    public void setCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEof() {
        return eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    public boolean isLast() {
        return isLast;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getSize() {
        return size;
    }
}
