/*
 * Stand-in for the heaton Android-BLE library (cn.com.heaton.blelibrary, not served by a registry);
 * only the members PressureSDK calls. There is no radio behind it: a scan finds nothing, and
 * connects and writes fail, which PressureSDK reports through its own callbacks.
 */
package cn.com.heaton.blelibrary.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

public class Ble<T extends BleDevice> {

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    /** Error code for a device that cannot be reached. */
    static final int CONNECT_EXCEPTION = 2522;
    static final int WRITE_FAILED = 2530;

    private final Options options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback<T> scanCallback;
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private Ble(Options options) {
        this.options = options;
    }

    public static Options options() {
        return new Options();
    }

    public boolean isScanning() {
        return scanCallback != null;
    }

    public void startScan(BleScanCallback<T> callback) {
        scanCallback = callback;
        callback.onStart();
        handler.postDelayed(scanTimeout, options.scanPeriod);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null) {
            BleScanCallback<T> callback = scanCallback;
            scanCallback = null;
            callback.onStop();
        }
    }

    public void connect(T device, BleConnectCallback<T> callback) {
        callback.onConnectException(device, CONNECT_EXCEPTION);
    }

    public void setMTU(String address, int mtu, BleMtuCallback<T> callback) {
    }

    public void enableNotify(T device, boolean enable, BleNotifyCallback<T> callback) {
    }

    public void cancelConnecting(T device) {
    }

    public void disconnect(T device) {
    }

    public void cancelCallback(BleConnectCallback<T> callback) {
    }

    public void disconnectAll() {
    }

    public void released() {
        stopScan();
    }

    public void write(T device, byte[] data, BleWriteCallback<T> callback) {
        callback.onWriteFailed(device, WRITE_FAILED);
    }

    public static class Options {
        boolean logBleEnable;
        boolean throwBleException;
        boolean autoConnect;
        boolean ignoreRepeat;
        int connectTimeout = 10000;
        int maxConnectNum = 7;
        int scanPeriod = 12000;
        UUID uuidService;
        UUID uuidWriteCha;
        UUID uuidReadCha;
        UUID uuidNotifyCha;

        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            BleLog.isDebug = logBleEnable;
            return this;
        }

        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setMaxConnectNum(int maxConnectNum) {
            this.maxConnectNum = maxConnectNum;
            return this;
        }

        public Options setScanPeriod(int scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Options setUuidService(UUID uuid) {
            this.uuidService = uuid;
            return this;
        }

        public Options setUuidWriteCha(UUID uuid) {
            this.uuidWriteCha = uuid;
            return this;
        }

        public Options setUuidReadCha(UUID uuid) {
            this.uuidReadCha = uuid;
            return this;
        }

        public Options setUuidNotifyCha(UUID uuid) {
            this.uuidNotifyCha = uuid;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = new Ble<>(this);
            callback.success();
            return ble;
        }
    }
}
