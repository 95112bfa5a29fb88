/*
 * Holds one slice of an uploaded file as from and to int positions.
 */
package com.dorlaria.file;

/**
 * 保存上传文件的切片信息
 */
public class FileSlot {
    public int from;
    public int to;
}
