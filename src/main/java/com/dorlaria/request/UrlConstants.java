/*
 * Public, mutable static settings; the three URLs start empty and any code can reassign every
 * field at runtime.
 */
package com.dorlaria.request;

/**
 * 随时可能修改的URL
 */
public class UrlConstants {
    public static String MP_HOST="";//微应用接口地址
    public static String MP_UPLOAD_URL="";//微应用文件上传接口地址
    public static String APP_DOWNLOAD_URL ="";//app文件下载地址
    public static boolean isHttpDns =true;//是否使用HTTPDNS
    public static String FileBreakPoint="Y";//是否有断点上传功能
}
