package com.dorlaria.beans;

import java.util.List;

/**
 * 图片水印配置: 文字水印 titles 和图片水印 images. position 0-3 为左上、右上、右下、左下,
 * x/y 为边距; centerX/centerY 为 1 时居中.
 */
public class WaterMarkConfig {

    /**
     * 压缩后的最大边长
     */
    public int isCompression;
    /**
     * 1: 上传至服务器
     */
    public int isServerPath;
    public List<TitlesBean> titles;
    public List<ImagesBean> images;

    public static class TitlesBean {
        public String text;
        public String color;
        /**
         * 字号 (sp), 0 为默认 16
         */
        public int font;
        public int position;
        public int x;
        public int y;
        public int centerX;
        public int centerY;
    }

    public static class ImagesBean {
        public String url;
        /**
         * "AppIcon" 为应用图标, 否则从 url 加载
         */
        public String type;
        public int position;
        public int x;
        public int y;
        public int w;
        public int h;
        public int centerX;
        public int centerY;
    }
}
