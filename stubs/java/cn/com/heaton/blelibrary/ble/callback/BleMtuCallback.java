/*
 * Stand-in for the heaton Android-BLE library (cn.com.heaton.blelibrary, not served by a registry);
 * only the members PressureSDK calls. There is no radio behind it: a scan finds nothing, and
 * connects and writes fail, which PressureSDK reports through its own callbacks.
 */
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleMtuCallback<T> {

    public void onMtuChanged(T device, int mtu, int status) {
    }
}
