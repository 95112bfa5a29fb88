/*
 * Plain field holder for a received push packet's token, id and type.
 */
package com.dorlaria.msg;

/**
 * 接收到push消息包的分类载体
 */
public class MessagePlayload {
    public String msgToken;
    public long msgId;
    public String msgType;
}
