package com.dorlaria.sie.utils;

/**
 * 日志写入文件, 与平台的 com.dorlaria.LogToFileUtils 同一实现、同一文件 (init / write)。
 */
public class LogToFileUtils extends com.dorlaria.LogToFileUtils {
}
