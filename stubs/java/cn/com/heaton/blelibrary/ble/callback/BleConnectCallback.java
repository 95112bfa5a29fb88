/*
 * Stand-in for the heaton Android-BLE library (cn.com.heaton.blelibrary, not served by a registry);
 * only the members PressureSDK calls. There is no radio behind it: a scan finds nothing, and
 * connects and writes fail, which PressureSDK reports through its own callbacks.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

public abstract class BleConnectCallback<T> {

    public abstract void onConnectionChanged(T device);

    public void onConnectTimeOut(T device) {
    }

    public void onConnectCancel(T device) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }

    public void onReady(T device) {
    }

    public void onConnectException(T device, int errorCode) {
    }
}
