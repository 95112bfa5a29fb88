/*
 * Stand-in for the heaton Android-BLE library (cn.com.heaton.blelibrary, not served by a registry);
 * only the members PressureSDK calls. There is no radio behind it: a scan finds nothing, and
 * connects and writes fail, which PressureSDK reports through its own callbacks.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleNotifyCallback<T> {

    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);

    public void onNotifySuccess(T device) {
    }
}
