package com.smart.pressure.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * <p>描述：扫描回调</p>
 */
public interface ScanCallback {
    void onScan(BleDevice device);

    void onStart();

    void onStop();
}
