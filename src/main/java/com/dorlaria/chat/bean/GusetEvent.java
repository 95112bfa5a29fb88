package com.dorlaria.chat.bean;

/**
 * 描述：游客需要登录事件;
 */
public class GusetEvent {
}
