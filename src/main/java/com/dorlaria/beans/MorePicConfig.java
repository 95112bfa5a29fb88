/*
 * Holds multi-picture selection and watermark options as public mutable fields; a new instance has
 * isCompression 800, isServerPath 1, selectNums 1 and an 80 by 80 vice logo size, with the other
 * fields zero or null.
 */
package com.dorlaria.beans;

public class MorePicConfig {

    /**
     * 是否压缩
     */
    public int isCompression = 800;
    /**
     * 是否上传至服务器
     */
    public int isServerPath = 1;
    /**
     * 需要选择的数量
     */
    public int selectNums = 1;
    /**
     * 水印时间
     */
    public String watermarkTime;
    /**
     * 水印标题
     */
    public String watermarkTitle;
    /**
     * 水印颜色
     */
    public String watermarkColor;
    /**
     * 水印logo
     */
    public int watermarkLogo;
    /**
     * 水印分店logo
     */
    public String watermarkLogoVice;
    /**
     * 分店logo高
     */
    public int watermarkLogoViceH = 80;
    /**
     * 分店logo宽
     */
    public int watermarkLogoViceW = 80;
}
