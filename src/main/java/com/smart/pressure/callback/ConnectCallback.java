package com.smart.pressure.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * <p>描述：连接状态回调，连接失败时 device 可能为 null</p>
 */
public interface ConnectCallback {
    void onConnected(BleDevice device);

    void onDisconnected(BleDevice device);

    void onFailed(BleDevice device);
}
