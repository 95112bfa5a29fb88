package com.velderel.library.model;

import android.bluetooth.BluetoothDevice;

/**
 * 设备列表中的一项，spinKitVisiable 表示正在连接
 */
public class BluetoothDeviceModel {

    private BluetoothDevice btDeviceInfo;
    private boolean spinKitVisiable;

    public BluetoothDevice getBtDeviceInfo() {
        return btDeviceInfo;
    }

    public void setBtDeviceInfo(BluetoothDevice btDeviceInfo) {
        this.btDeviceInfo = btDeviceInfo;
    }

    public boolean isSpinKitVisiable() {
        return spinKitVisiable;
    }

    public void setSpinKitVisiable(boolean spinKitVisiable) {
        this.spinKitVisiable = spinKitVisiable;
    }
}
