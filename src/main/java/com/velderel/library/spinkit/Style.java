package com.velderel.library.spinkit;

/**
 * 加载动画的样式
 */
public enum Style {
    CIRCLE
}
