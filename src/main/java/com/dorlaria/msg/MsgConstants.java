package com.dorlaria.msg;

/**
 * 消息的一些常量定义
 */

public class MsgConstants {

    /**
     * 消息音频编码完成
     */
    public static final int HANDLE_MSG_AUDIO_ENCODE_COMPLETE = 70001;
}
