package com.dorlaria.chat.manager;

/**
 * 消息管理者<br/>
 */
public abstract class AbstractChatManager {
}
