package com.dorlaria.chat.bean;

/**
 * 描述：退出登录事件;
 */
public class LogoutEvent {
}
