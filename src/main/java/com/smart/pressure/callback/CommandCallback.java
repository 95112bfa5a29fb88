package com.smart.pressure.callback;

/**
 * <p>描述：命令发送结果回调</p>
 */
public interface CommandCallback {
    void onSendFailed(String msg);

    void onSendSucceed();
}
