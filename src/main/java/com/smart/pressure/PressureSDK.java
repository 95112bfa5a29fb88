/*
 * Single shared entry point that uses the BLE library to scan for and connect to one pressure-test
 * device, rebuild its notification bytes into frames, and act on each frame. A frame can update
 * the shared RealData, deliver a history list, play a voice sequence or trigger a settings reply.
 * Caller-facing connect, data, scan, history and write results are posted through a main-looper
 * Handler. The expected order is getInstance, then register callbacks, startScan and
 * connectDevice. After the link is ready, the MTU request runs first and notifications are enabled
 * only inside its result. Settings and test commands only reach the device while it is connected,
 * and the settings setters also refuse while realData reports a test in progress.
 */
package com.smart.pressure;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.smart.pressure.callback.CommandCallback;
import com.smart.pressure.callback.ConnectCallback;
import com.smart.pressure.callback.DataCallback;
import com.smart.pressure.callback.HistoryCallback;
import com.smart.pressure.callback.ScanCallback;
import com.smart.pressure.config.Group;
import com.smart.pressure.config.Mode;
import com.smart.pressure.config.Status;
import com.smart.pressure.model.HistoryData;
import com.smart.pressure.model.NormalSetting;
import com.smart.pressure.model.RealData;
import com.smart.pressure.model.SmartBaseSetting;
import com.smart.pressure.model.SmartSettingBlue;
import com.smart.pressure.model.SmartSettingRed;
import com.smart.pressure.model.SmartSettingYellow;
import com.smart.pressure.util.ObjectSharedPreference;
import com.smart.pressure.util.ToolUtils;
import com.smart.pressure.util.VoiceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * <p>描述：PressureSDK的操作入口</p>
 */
public class PressureSDK {

    /**
     * Tag passed to every BleLog call in this class.
     */
    private final String TAG = PressureSDK.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object. release()
     * sets it back to null, so the next getInstance builds a new object and runs initBle again.
     */
    private static volatile PressureSDK sInstance; //单例

    private Ble<BleDevice> ble; //蓝牙对象
    private BleDevice currentDevice; //当前连接的蓝牙设备
    private List<ConnectCallback> connectCallbacks = new ArrayList<>(); //连接回调
    private List<DataCallback> receiveCallbacks = new ArrayList<>(); //数据回调

    /**
     * Keeps bytes across notifications until one frame is complete. A frame is 'W','P','G' at
     * indexes 0 to 2, a command byte at 3, a payload length at 4, then that many payload bytes, so
     * the whole frame is len + 5 bytes.
     */
    private List<Byte> recvs = new ArrayList<>(); //串口接收消息集合
    /**
     * Payload length read from index 4 of the frame being built; the connect handler resets it to
     * 0. It is overwritten at size 5 before the completeness check in the same step, so a leftover
     * value from an earlier frame cannot end a new frame early.
     */
    private int len = 0; //串口数据长度

    /**
     * Bound to the main looper, so the caller callbacks posted through it run on the main thread
     * whatever thread the BLE callback ran on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); //Handler对象

    private ObjectSharedPreference osp; //SharedPreferences工具类

    private VoiceUtils mVoiceUtils; //语音播报工具类

    /**
     * Lookup from number tokens to voice asset names, used only by getNumVoice. Digit and tens
     * keys map to their own text, and "." maps to the dot asset.
     */
    private final Map<String, String> mMap = new HashMap<>();

    /**
     * Always two decimals, and Locale.ROOT keeps '.' as the separator that getNumVoice splits on;
     * for example 1.5f formats as "1.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * One mutable object, overwritten in place by every 0x01 frame and passed to every
     * DataCallback. Its testing flag is also what the settings setters check before accepting
     * changes.
     */
    private RealData realData = new RealData();
    /**
     * Reused list, cleared on every 0x05 or 0x06 frame and handed to historyCallback.
     */
    private List<HistoryData> historyDataList = new ArrayList<>();

    /**
     * Only the callback from the latest syncHistory call; frames 0x05 and 0x06 report only to this
     * one.
     */
    private HistoryCallback historyCallback;

    /**
     * Cleared on each connect and set when a 0x04 frame arrives.
     */
    private boolean isNewDevice;

    /**
     * Double-checked locking: the unsynchronized read covers the common case, and the second check
     * inside the lock stops two threads from both building an instance.
     */
    public static PressureSDK getInstance() {
        if (sInstance == null) {
            synchronized (PressureSDK.class) {
                if (sInstance == null) {
                    sInstance = new PressureSDK();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * The context comes from ContextProvider, so the first getInstance call needs that provider to
     * return a context.
     */
    private PressureSDK() {
        osp = new ObjectSharedPreference(getContext());
        mVoiceUtils = VoiceUtils.getVoiceUtils(getContext());
        // Adds the keys "0.1" to "0.9".
        for (int i = 1; i <= 9; i++) {
            mMap.put("0." + i, "0." + i + "");
        }
        // Adds single digits "0" to "9", which getNumVoice uses for units and decimal digits.
        for (int i = 0; i <= 9; i++) {
            mMap.put(String.valueOf(i), i + "");
        }
        // Adds tens "10" to "90"; getNumVoice builds a key such as "20" for a two-digit whole
        // part.
        for (int i = 10; i <= 90; i = i + 10) {
            mMap.put(String.valueOf(i), i + "");
        }
        mMap.put(".", "dot.mp3");
        initBle();
    }

    private static Context getContext() {
        return ContextProvider.get().getContext();
    }

    /**
     * Configures one connection at most, a 5 s connect timeout and a 10 s scan. Writes go to
     * characteristic fff2, and reads and notifications come from fff1, all under service fff0. The
     * init callback only logs its result.
     */
    private void initBle() {
        ble = Ble.options()
                .setLogBleEnable(false)//设置是否输出debug调试
                .setThrowBleException(true) //设置是否抛出异常
                .setAutoConnect(false)//直连设置为false,这里设置无效
                .setIgnoreRepeat(true)//设置是否过滤扫描到的设备
                .setConnectTimeout(5 * 1000) //设置连接超时时长
                .setMaxConnectNum(1)//连接最大数
                .setScanPeriod(10 * 1000) //设置扫描时长
                .setUuidService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
                .setUuidWriteCha(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))
                .setUuidReadCha(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))
                .setUuidNotifyCha(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))
                .create(getContext(), new Ble.InitCallback() {
                    @Override
                    public void success() {
                        BleLog.e(TAG, "");
                    }

                    @Override
                    public void failed(int failedCode) {
                        BleLog.e(TAG, "" + failedCode);
                    }
                });
    }

    /**
     * Stops a scan already running before starting again. Each scan event is posted to the main
     * thread, and a null callback is allowed.
     */
    public void startScan(final ScanCallback callback) {
        if (ble.isScanning()) {
            stopScan();
        }
        ble.startScan(new BleScanCallback<BleDevice>() {

            @Override
            public void onLeScan(final BleDevice device, int rssi, byte[] scanRecord) {
                if (callback != null) {
                    handler.post(() -> callback.onScan(device)); //扫描到的设备回调
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    handler.post(callback::onStart); //开始扫描回调
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                if (callback != null) {
                    handler.post(callback::onStop); //停止扫描回调
                }
            }

            // A failed scan is reported to the caller as onStop, so callers get one end signal
            // whether the scan finished or failed.
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                BleLog.e(TAG, "onScanFailed: " + errorCode);
                if (callback != null) {
                    handler.post(callback::onStop); //停止扫描回调
                }
            }
        });
    }

    public void stopScan() {
        ble.stopScan();
    }

    /**
     * 连接设备
     */
    public void connectDevice(BleDevice bleDevice) {
        // A null device makes every registered non-null callback get onFailed(null) at once on the
        // caller's thread, without going through the handler.
        if (bleDevice == null) {
            for (ConnectCallback callback : this.connectCallbacks) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        } else {
            // Drops any current or pending link first, which keeps the one-connection rule before
            // the new attempt.
            disconnectDevice();
            ble.connect(bleDevice, connectCallback);
        }
    }

    //连接设备监听
    private BleConnectCallback<BleDevice> connectCallback = new BleConnectCallback<BleDevice>() {
        // Stores the device even when it reports disconnected. On connect, the reset of frame
        // state, realData time and count, and the voice cue all run inside the loop, once for each
        // non-null registered callback.
        @Override
        public void onConnectionChanged(final BleDevice device) {
            currentDevice = device;
            for (ConnectCallback callback : connectCallbacks) {
                if (callback != null) {
                    //连接状态回调
                    if (device.isConnected()) {
                        mVoiceUtils.playVoice("");
                        isNewDevice = false;
                        // Clearing len and recvs drops half-built frame bytes left from an earlier
                        // link, so the first frame on the new link starts clean.
                        len = 0;
                        realData.setTotalTime(0);
                        realData.setTimes(1);
                        recvs.clear();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onConnected(device);
                            }
                        });
                    } else if (device.isDisconnected()) {
                        // Clearing the testing flag lets the settings setters accept changes again
                        // after the link drops.
                        realData.setTesting(false);
                        //设备连接变更回调
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDisconnected(device);
                            }
                        });
                    }
                }
            }
        }

        // A timeout reaches listeners as onFailed with the device that timed out.
        @Override
        public void onConnectTimeOut(final BleDevice device) {
            super.onConnectTimeOut(device);
            BleLog.e(TAG, "onConnectTimeOut: " + device.getBleAddress());

            for (ConnectCallback callback : connectCallbacks) {
                if (callback != null) {
                    //连接状态回调
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(device);
                        }
                    });
                }
            }
        }

        // A cancelled connection is only logged and is not forwarded to listeners.
        @Override
        public void onConnectCancel(BleDevice device) {
            super.onConnectCancel(device);
            BleLog.e(TAG, "onConnectCancel: " + device.getBleName());
        }

        @Override
        public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
        }

        // Asks for an MTU of 120. Notifications are enabled only inside the MTU result, so frames
        // start to arrive only after that exchange has answered.
        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
            ble.setMTU(device.getBleAddress(), 120, new BleMtuCallback<BleDevice>() {
                @Override
                public void onMtuChanged(BleDevice device, int mtu, int status) {
                    super.onMtuChanged(device, mtu, status);
                    BleLog.d(TAG, mtu + " -> status:" + status);
                    ble.enableNotify(device, true, new BleNotifyCallback<BleDevice>() {//开启notify
                        @Override
                        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                            // Reads the notification byte by byte into recvs, so a frame split
                            // across notifications is joined. For example, bytes 57 50 47 01 02 AA
                            // BB set len to 2 at size 5 and send the 7-byte frame at size 7.
                            byte[] recv = characteristic.getValue();
                            for (byte b : recv) {
                                recvs.add(b);
                                if (recvs.size() == 1) {
                                    // A mismatched header byte is dropped along with the buffer
                                    // and is not retried as the start of a new frame. For example,
                                    // 57 57 50 clears at the second 57, then the 50 fails the
                                    // first check, so matching starts again only at the next 0x57.
                                    if (recvs.get(0) != 0x57) { //头校验 W
                                        recvs.clear();
                                    }
                                } else if (recvs.size() == 2) {
                                    if (recvs.get(1) != 0x50) { //头校验 P
                                        recvs.clear();
                                    }
                                } else if (recvs.size() == 3) {
                                    if (recvs.get(2) != 0x47) { //头校验 G
                                        recvs.clear();
                                    }
                                } else if (recvs.size() == 5) {
                                    len = recvs.get(4) & 0xFF; //长度获取
                                }
                                // The command byte at index 3 is not checked here; any complete
                                // frame goes to forwardData.
                                if (recvs.size() == len + 5) {
                                    forwardData(ToolUtils.toPrimitive(recvs)); //串口数据转发处理
                                    recvs.clear();
                                }
                            }
                        }

                        @Override
                        public void onNotifySuccess(BleDevice device) {
                            super.onNotifySuccess(device);
                            BleLog.e(TAG, "onNotifySuccess: " + device.getBleName());
                        }
                    });
                }
            });

        }

        // A connection error reaches listeners as onFailed, the same as a timeout.
        @Override
        public void onConnectException(final BleDevice device, int errorCode) {
            super.onConnectException(device, errorCode);
            for (ConnectCallback callback : connectCallbacks) {
                if (callback != null) {
                    //连接状态回调
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(device);
                        }
                    });
                }
            }
        }
    };

    /**
     * 释放断开所有连接
     */
    public void disconnectDevice() {
        // Cancels a pending attempt or closes a live link, then clears currentDevice so
        // isConnected and sendData treat the SDK as not connected.
        if (currentDevice != null) {
            if (currentDevice.isConnecting()) {
                ble.cancelConnecting(currentDevice);
            } else if (currentDevice.isConnected()) {
                ble.disconnect(currentDevice);
            }
            currentDevice = null;
        }
        // Removes connectCallback from the library before closing every link; connectDevice passes
        // it again on its next connect.
        ble.cancelCallback(connectCallback);
        ble.disconnectAll();
    }
    
    /**
     * 释放断开所有连接
     */
    public void release() {
        // Listener lists are cleared before disconnecting, so the drop caused by release is not
        // reported to any listener.
        connectCallbacks.clear();
        receiveCallbacks.clear();
        disconnectDevice();
        mVoiceUtils.stopVoice();
        ble.released();
        // After this the object should not be used; getInstance builds a new one.
        sInstance = null;
    }

    /**
     * Precondition failures call the callback at once on the caller's thread, while the write
     * result is posted to the main thread. A null callback is allowed in every path.
     */
    private void sendData(byte[] request, final CommandCallback callback) {
        if (currentDevice == null || !isConnected()) {
            if (callback != null) {
                callback.onSendFailed("");
            }
            return;
        }
        if (request == null) {
            if (callback != null) {
                callback.onSendFailed("\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a");
            }
            return;
        }

        BleLog.d(TAG, "send:" + ToolUtils.bytes2hex(request) + " -> length:" + request.length);
        ble.write(currentDevice, request, new BleWriteCallback<BleDevice>() {

            @Override
            public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                BleLog.d(TAG, "onWriteSuccess");
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSendSucceed();
                    }
                });
            }

            @Override
            public void onWriteFailed(BleDevice device, final int failedCode) {
                super.onWriteFailed(device, failedCode);
                BleLog.d(TAG, "onWriteFailed");
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSendFailed("failedCode:" + failedCode);
                    }
                });
            }
        });
    }

    /**
     * 获取当前蓝牙连接状态
     */
    public boolean isConnected() {
        // False when no device is stored; otherwise the library's state for that device.
        return currentDevice == null ? false : currentDevice.isConnected();
    }

    /**
     * contains uses equals, so registering the same listener twice adds it once. A null can be
     * added, and the notify loops skip it.
     */
    public void registerConnectCallback(ConnectCallback connectCallback) {
        if (!this.connectCallbacks.contains(connectCallback)) {
            this.connectCallbacks.add(connectCallback);
        }
    }

    /**
     * Removes one listener; a listener that was never registered is ignored.
     */
    public void unregisterConnectCallback(ConnectCallback connectCallback) {
        this.connectCallbacks.remove(connectCallback);
    }

    public void registerDataCallback(DataCallback receiveCallback) {
        if (!this.receiveCallbacks.contains(receiveCallback)) {
            this.receiveCallbacks.add(receiveCallback);
        }
    }

    public void unregisterDataCallback(DataCallback receiveCallback) {
        this.receiveCallbacks.remove(receiveCallback);
    }

    /**
     * datas is a whole frame and index 3 selects the action. An 0x01 frame is read at fixed
     * indexes up to 18, so it needs at least 14 payload bytes.
     */
    private void forwardData(byte[] datas) {
        if (datas[3] == 0x01) { //测试数据
            // Mode codes outside 0 to 2 leave mode and testing as they were.
            if (datas[5] == 0) {
                realData.setTesting(false);
                realData.setMode(Mode.NONE);
            } else if (datas[5] == 1) {
                realData.setTesting(true);
                realData.setMode(Mode.NORMAL);
            } else if (datas[5] == 2) {
                realData.setTesting(true);
                realData.setMode(Mode.SMART);
            }
            if (datas[6] == 1) {
                realData.setGroup(Group.GROUP1);
            } else if (datas[6] == 2) {
                realData.setGroup(Group.GROUP2);
            } else if (datas[6] == 3) {
                realData.setGroup(Group.GROUP3);
            } else {
                realData.setGroup(Group.NONE);
            }
            // Status codes outside 0 to 3 leave the previous status in place.
            switch (datas[7]) {
                case 0:
                    realData.setStatus(Status.IDLE);
                    break;
                case 1:
                    realData.setStatus(Status.TESTING);
                    break;
                case 2:
                    realData.setStatus(Status.RESULT_UNQUALIFIED);
                    break;
                case 3:
                    realData.setStatus(Status.RESULT_QUALIFIED);
                    break;
            }

            int times = datas[8] & 0xFF;
            realData.setTimes(times);
            // Two bytes are padded to four, written as hex and parsed in base 16, then divided by
            // 100; bytes 0x01 0xF4 give 500, which is 5.00.
            float pressure_real = Integer.parseInt(ToolUtils.bytes2hex(new byte[]{0, 0, datas[9], datas[10]}), 16) / 100.0f;
            realData.setPressure_real(pressure_real);
            float pressure_start = Integer.parseInt(ToolUtils.bytes2hex(new byte[]{0, 0, datas[11], datas[12]}), 16) / 100.0f;
            realData.setPressure_start(pressure_start);
            float pressure_end = Integer.parseInt(ToolUtils.bytes2hex(new byte[]{0, 0, datas[13], datas[14]}), 16) / 100.0f;
            realData.setPressure_end(pressure_end);
            // The first byte is weighted by 60; for example 0x02 0x1E gives 2*60 + 30 = 150.
            int totalTime = (datas[15] & 0xFF) * 60 + (datas[16] & 0xFF);
            realData.setTotalTime(totalTime);
            int realTime = (datas[17] & 0xFF) * 60 + (datas[18] & 0xFF);
            realData.setRealTime(realTime);

            // Listeners get the shared realData object itself, not a snapshot, and it is read when
            // the posted task runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DataCallback callback : receiveCallbacks) {
                        if (callback != null) {
                            callback.onData(realData);
                        }
                    }
                }
            });
        } else if (datas[3] == 0x02) { //主机请求参数设置
            // The device asks for settings. The reply is 'A','T',0x02, then a length byte, then
            // the normal, red, blue and yellow bytes in that order. Each part comes from storage
            // or from defaults.
            NormalSetting normalSetting = osp.get(NormalSetting.class);
            normalSetting = normalSetting != null ? normalSetting : new NormalSetting();
            byte[] normalSetBytes = normalSetting.getBytes();

            SmartSettingRed settingRed = osp.get(SmartSettingRed.class);
            settingRed = settingRed != null ? settingRed : new SmartSettingRed();
            byte[] red = settingRed.getBytes();

            SmartSettingBlue settingBlue = osp.get(SmartSettingBlue.class);
            settingBlue = settingBlue != null ? settingBlue : new SmartSettingBlue();
            byte[] blue = settingBlue.getBytes();

            SmartSettingYellow settingYellow = osp.get(SmartSettingYellow.class);
            settingYellow = settingYellow != null ? settingYellow : new SmartSettingYellow();
            byte[] yellow = settingYellow.getBytes();

            byte[] header = new byte[]{'A', 'T', 0x02, 0x00};
            // The length byte is the payload total cast to byte, so only the low 8 bits of that
            // total are sent.
            header[3] = (byte) (normalSetBytes.length + red.length + blue.length + yellow.length);
            byte[] request = new byte[4 + normalSetBytes.length + red.length + blue.length + yellow.length];
            System.arraycopy(header, 0, request, 0, 4);
            System.arraycopy(normalSetBytes, 0, request, 4, normalSetBytes.length);
            System.arraycopy(red, 0, request, 4 + normalSetBytes.length, red.length);
            System.arraycopy(blue, 0, request, 4 + normalSetBytes.length + red.length, blue.length);
            System.arraycopy(yellow, 0, request, 4 + normalSetBytes.length + red.length + blue.length, yellow.length);
            // Sent with no callback, so a failed reply is only logged by the write path.
            sendData(request, null);
        } else if (datas[3] == 0x03) { //播报（组、结果）
            List<String> voices = new ArrayList<>();
            voices.add("");
            // Codes 1 to 10 pick a number in pairs: 1 and 2 give 1, 3 and 4 give 2, up to 9 and
            // 10, which give 5. Any other code plays only the entry added before the switch.
            switch (datas[5]) {
                case 0x01:
                    getNumVoice(voices, "1.00");
                    voices.add("");
                    break;
                case 0x02:
                    getNumVoice(voices, "1.00");
                    voices.add("");
                    break;
                case 0x03:
                    getNumVoice(voices, "2.00");
                    voices.add("");
                    break;
                case 0x04:
                    getNumVoice(voices, "2.00");
                    voices.add("");
                    break;
                case 0x05:
                    getNumVoice(voices, "3.00");
                    voices.add("");
                    break;
                case 0x06:
                    getNumVoice(voices, "3.00");
                    voices.add("");
                    break;
                case 0x07:
                    getNumVoice(voices, "4.00");
                    voices.add("");
                    break;
                case 0x08:
                    getNumVoice(voices, "4.00");
                    voices.add("");
                    break;
                case 0x09:
                    getNumVoice(voices, "5.00");
                    voices.add("");
                    break;
                case 0x0A:
                    getNumVoice(voices, "5.00");
                    voices.add("");
                    break;
            }
            mVoiceUtils.playVoice(voices);
        } else if (datas[3] == 0x04) {
            // Answers with the fixed frame 'A','T',0x06,0x00 and no callback.
            isNewDevice = true;
            sendData(new byte[]{'A', 'T', 0x06, 0x00}, null);
        } else if (datas[3] == 0x05) { //历史记录
            // The list is cleared even when no history callback is set, so old entries are dropped
            // in every case.
            historyDataList.clear();
            if (historyCallback != null) {
                // The payload starts at index 5 and is read as 3-byte records of minute, then a
                // 2-byte value over 100; for example 05 01 F4 gives minute 5 and value 5.00. A
                // length that is not a multiple of 3 delivers an empty list.
                int len1 = datas.length - 5;
                byte[] buff = new byte[len1];
                System.arraycopy(datas, 5, buff, 0, len1);
                if (len1 % 3 == 0) {
                    for (int i = 0; i < len1; i = i + 3) {
                        HistoryData historyData = new HistoryData();
                        historyData.setMin(buff[i] & 0xFF);
                        historyData.setValue(Integer.parseInt(ToolUtils.bytes2hex(new byte[]{0, 0, buff[i + 1], buff[i + 2]}), 16) / 100.0f);
                        historyDataList.add(historyData);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        historyCallback.onHistory(historyDataList);
                    }
                });
            }
        } else if (datas[3] == 0x06) { //清空历史记录
            // Listeners get the same shared list, now empty.
            historyDataList.clear();
            if (historyCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        historyCallback.onHistory(historyDataList);
                    }
                });
            }
        }
    }

    /**
     * Reads storage on every call and returns defaults when nothing has been saved; nothing is
     * cached here.
     */
    public NormalSetting getNormalSetting() {
        NormalSetting normalSetting = osp.get(NormalSetting.class);
        return normalSetting != null ? normalSetting : new NormalSetting();
    }

    public SmartSettingRed getSmartSettingRed() {
        SmartSettingRed smartSettingRed = osp.get(SmartSettingRed.class);
        return smartSettingRed != null ? smartSettingRed : new SmartSettingRed();
    }

    public SmartSettingBlue getSmartSettingBlue() {
        SmartSettingBlue smartSettingBlue = osp.get(SmartSettingBlue.class);
        return smartSettingBlue != null ? smartSettingBlue : new SmartSettingBlue();
    }

    public SmartSettingYellow getSmartSettingYellow() {
        SmartSettingYellow smartSettingYellow = osp.get(SmartSettingYellow.class);
        return smartSettingYellow != null ? smartSettingYellow : new SmartSettingYellow();
    }


    /**
     * Refused while the last 0x01 frame reported a test in progress. Checks run in order: the
     * three pressures against max and then min, then the three times against max and then min.
     * Only the first failing rule is reported.
     */
    public void setNormalSetting(NormalSetting normalSetting, CommandCallback callback) {
        if (realData.isTesting()) {
            if (callback != null) {
                callback.onSendFailed("\u5de5\u4f5c\u4e2d\u8bf7\u52ff\u4fee\u6539\u8bbe\u7f6e");
            }
            return;
        }
        normalSetting = normalSetting != null ? normalSetting : new NormalSetting();
        if (normalSetting.getK1() > normalSetting.getMaxK() || normalSetting.getK2() > normalSetting.getMaxK() || normalSetting.getK3() > normalSetting.getMaxK()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u5927\u8bd5\u538b\u538b\u529b" + normalSetting.getMaxK() + "");
            }
        } else if (normalSetting.getK1() < normalSetting.getMinK() || normalSetting.getK2() < normalSetting.getMinK() || normalSetting.getK3() < normalSetting.getMinK()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u5c0f\u8bd5\u538b\u538b\u529b" + normalSetting.getMinK() + "");
            }
        } else if (normalSetting.getT1() > normalSetting.getMaxT() || normalSetting.getT2() > normalSetting.getMaxT() || normalSetting.getT3() > normalSetting.getMaxT()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u957f\u8bd5\u538b\u65f6\u95f4" + normalSetting.getMaxT() + "min");
            }
        } else if (normalSetting.getT1() < normalSetting.getMinT() || normalSetting.getT2() < normalSetting.getMinT() || normalSetting.getT3() < normalSetting.getMinT()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u77ed\u8bd5\u538b\u65f6\u95f4" + normalSetting.getMinT() + "min");
            }
        } else {
            // Saved before the write, so the stored values change even if the device write then
            // fails.
            osp.save(normalSetting);
            // The length byte is a fixed 0x06 and is not computed from normalSetBytes.
            byte[] header = new byte[]{'A', 'T', 0x02, 0x06};
            byte[] normalSetBytes = normalSetting.getBytes();
            byte[] request = new byte[4 + normalSetBytes.length];
            System.arraycopy(header, 0, request, 0, 4);
            System.arraycopy(normalSetBytes, 0, request, 4, normalSetBytes.length);
            sendData(request, callback);
        }
    }

    /**
     * Same flow as the blue and yellow setters, using the shared checkSmartSetting. The fifth
     * header byte 0x01 tags the payload as red, against 0x02 for blue and 0x03 for yellow.
     */
    public void setSmartSettingRed(SmartSettingRed smartSetting, CommandCallback callback) {
        if (realData.isTesting()) {
            if (callback != null) {
                callback.onSendFailed("\u5de5\u4f5c\u4e2d\u8bf7\u52ff\u4fee\u6539\u8bbe\u7f6e");
            }
            return;
        }
        smartSetting = smartSetting != null ? smartSetting : new SmartSettingRed();
        if (!checkSmartSetting(smartSetting, callback)) {
            return;
        }
        osp.save(smartSetting);
        byte[] header = new byte[]{'A', 'T', 0x02, 0x07, 0x01};
        byte[] smartSetBytes = smartSetting.getBytes();
        byte[] request = new byte[5 + smartSetBytes.length];
        System.arraycopy(header, 0, request, 0, 5);
        System.arraycopy(smartSetBytes, 0, request, 5, smartSetBytes.length);
        sendData(request, callback);
    }

    /**
     * Blue variant, tagged 0x02 in the fifth header byte; it saves before sending, like the other
     * setters.
     */
    public void setSmartSettingBlue(SmartSettingBlue smartSetting, CommandCallback callback) {
        if (realData.isTesting()) {
            if (callback != null) {
                callback.onSendFailed("\u5de5\u4f5c\u4e2d\u8bf7\u52ff\u4fee\u6539\u8bbe\u7f6e");
            }
            return;
        }
        smartSetting = smartSetting != null ? smartSetting : new SmartSettingBlue();
        if (!checkSmartSetting(smartSetting, callback)) {
            return;
        }
        osp.save(smartSetting);
        byte[] header = new byte[]{'A', 'T', 0x02, 0x07, 0x02};
        byte[] smartSetBytes = smartSetting.getBytes();
        byte[] request = new byte[5 + smartSetBytes.length];
        System.arraycopy(header, 0, request, 0, 5);
        System.arraycopy(smartSetBytes, 0, request, 5, smartSetBytes.length);
        sendData(request, callback);
    }

    /**
     * Yellow variant, tagged 0x03 in the fifth header byte.
     */
    public void setSmartSettingYellow(SmartSettingYellow smartSetting, CommandCallback callback) {
        if (realData.isTesting()) {
            if (callback != null) {
                callback.onSendFailed("\u5de5\u4f5c\u4e2d\u8bf7\u52ff\u4fee\u6539\u8bbe\u7f6e");
            }
            return;
        }
        smartSetting = smartSetting != null ? smartSetting : new SmartSettingYellow();
        if (!checkSmartSetting(smartSetting, callback)) {
            return;
        }
        osp.save(smartSetting);
        byte[] header = new byte[]{'A', 'T', 0x02, 0x07, 0x03};
        byte[] smartSetBytes = smartSetting.getBytes();
        byte[] request = new byte[5 + smartSetBytes.length];
        System.arraycopy(header, 0, request, 0, 5);
        System.arraycopy(smartSetBytes, 0, request, 5, smartSetBytes.length);
        sendData(request, callback);
    }

    /**
     * Turns an "int.frac" string into asset names and adds them to the list. A whole part under 10
     * gives one digit; a two-digit whole part gives the tens key plus the units key, or only the
     * tens key when it ends in 0. Traces: "25.30" gives 20, 5, dot, 3; "3.05" gives 3, dot, 0, 5;
     * "40.00" gives 40. The string must have exactly one '.' and at least one decimal digit.
     */
    private void getNumVoice(List<String> assets, String arg) {
        String[] args = arg.split("\\.");
        int value = Integer.parseInt(args[0]);
        if (value < 10) {
            // A key with no map entry, such as "-1" from a negative value, is skipped, and the
            // decimals are still added.
            String file1 = mMap.get(String.valueOf(value));
            if (!TextUtils.isEmpty(file1)) {
                assets.add(file1);
            }
        } else {
            if (args[0].endsWith("0")) {
                String file2 = mMap.get(args[0]);
                if (!TextUtils.isEmpty(file2)) {
                    assets.add(file2);
                }
            } else {
                String file2 = mMap.get(args[0].substring(0, 1) + "0");
                if (!TextUtils.isEmpty(file2)) {
                    assets.add(file2);
                }
                String file3 = mMap.get(args[0].substring(1, 2));
                if (!TextUtils.isEmpty(file3)) {
                    assets.add(file3);
                }
            }
        }
        if (args[1].equals("00")) {
            //没有小数点位
        } else {
            //添加小数点
            String file2 = mMap.get(".");
            if (!TextUtils.isEmpty(file2)) {
                assets.add(file2);
            }
            String file3 = mMap.get(args[1].substring(0, 1));
            if (!TextUtils.isEmpty(file3)) {
                assets.add(file3);
            }
            if (args[1].endsWith("0")) {
                //没有二位小数
            } else {
                String file4 = mMap.get(args[1].substring(1, 2));
                if (!TextUtils.isEmpty(file4)) {
                    assets.add(file4);
                }
            }
        }
    }

    /**
     * Returns false after reporting the first failing rule. It checks the two pressures, then the
     * two times, then the two D values, each against max and then min. D bounds are shown divided
     * by 10, so a maxD of 50 is shown as 5.0.
     */
    private boolean checkSmartSetting(SmartBaseSetting baseSetting, CommandCallback callback) {
        if (baseSetting.getK1() > baseSetting.getMaxK() || baseSetting.getK2() > baseSetting.getMaxK()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u5927\u8bd5\u538b\u538b\u529b" + baseSetting.getMaxK() + "");
            }
            return false;
        } else if (baseSetting.getK1() < baseSetting.getMinK() || baseSetting.getK2() < baseSetting.getMinK()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u5c0f\u8bd5\u538b\u538b\u529b" + baseSetting.getMinK() + "");
            }
            return false;
        } else if (baseSetting.getT1() > baseSetting.getMaxT() || baseSetting.getT2() > baseSetting.getMaxT()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u957f\u8bd5\u538b\u65f6\u95f4" + baseSetting.getMaxT() + "min");
            }
            return false;
        } else if (baseSetting.getT1() < baseSetting.getMinT() || baseSetting.getT2() < baseSetting.getMinT()) {
            if (callback != null) {
                callback.onSendFailed("\u6700\u77ed\u8bd5\u538b\u65f6\u95f4" + baseSetting.getMinT() + "min");
            }
            return false;
        } else if (baseSetting.getD1() > baseSetting.getMaxD() || baseSetting.getD2() > baseSetting.getMaxD()) {
            if (callback != null) {
                callback.onSendFailed("" + (baseSetting.getMaxD() / 10.0f) + "");
            }
            return false;
        } else if (baseSetting.getD1() < baseSetting.getMinD() || baseSetting.getD2() < baseSetting.getMinD()) {
            if (callback != null) {
                callback.onSendFailed("" + (baseSetting.getMinD() / 10.0f) + "");
            }
            return false;
        } else {
            return true;
        }
    }

    //测试信息播报
    public void playDataVoice() {
        // Builds one sequence from realData: test count, start pressure, remaining time, current
        // pressure, and the drop from start to current. The remaining time is (totalTime -
        // realTime) / 60 using integer division; 600 and 150 give 450 / 60 = 7.
        List<String> voice = new ArrayList<>();
        voice.add("");
        getNumVoice(voice, realData.getTimes() + ".00");
        voice.add("");
        getNumVoice(voice, df.format(realData.getPressure_start()));
        voice.add("");
        voice.add("");
        getNumVoice(voice, (ToolUtils.formatNum((realData.getTotalTime() - realData.getRealTime()) / 60)) + ".00");
        voice.add("");
        voice.add("");
        getNumVoice(voice, df.format(realData.getPressure_real()));
        voice.add("");
        voice.add("");
        // The drop is start minus current and is negative when pressure has risen.
        getNumVoice(voice, df.format(realData.getPressure_start() - realData.getPressure_real()));
        voice.add("");
        StringBuffer voiceText = new StringBuffer();
        voiceText.append("");
        for (String s : voice) {
            voiceText.append(s);
        }
        mVoiceUtils.playVoice(voice);
    }

    /**
     * kg is treated as a whole number; 30 becomes "30.00", which plays as the tens asset for 30.
     */
    public void playGroupVoice(int kg) {
        List<String> voice = new ArrayList<>();
        voice.add("");
        getNumVoice(voice, kg + ".00");
        voice.add("");
        mVoiceUtils.playVoice(voice);
    }

    /**
     * Plays a single asset chosen by the result flag.
     */
    public void playResultVoice(boolean isQualified) {
        mVoiceUtils.playVoice(isQualified ? "" : "");
    }

    public void stopVoice() {
        mVoiceUtils.stopVoice();
    }

    /**
     * Sends a zero-length array, so only the connection check in sendData can stop it.
     */
    public void clearData(CommandCallback callback) {
        byte[] ret = new byte[]{};
        sendData(ret, callback);
    }

    /**
     * A null group fails at once. The frame is 'A','T', the character '0', 0x02, 0x02 and a group
     * byte from 1 to 3, where Group.NONE gives 0.
     */
    public void startSmartTest(Group group, CommandCallback callback) {
        if (group == null) {
            if (callback != null) {
                callback.onSendFailed("");
            }
            return;
        }
        byte[] ret = new byte[]{'A', 'T', '0', 0x02, 0x02, group == Group.GROUP1 ? (byte) 1 : (group == Group.GROUP2 ? (byte) 2 : (group == Group.GROUP3 ? (byte) 3 : (byte) 0))};
        sendData(ret, callback);
    }

    /**
     * Same frame as startSmartTest except the fifth byte is 0x01.
     */
    public void startNormalTest(Group group, CommandCallback callback) {
        if (group == null) {
            if (callback != null) {
                callback.onSendFailed("");
            }
            return;
        }
        byte[] ret = new byte[]{'A', 'T', '0', 0x02, 0x01, group == Group.GROUP1 ? (byte) 1 : (group == Group.GROUP2 ? (byte) 2 : (group == Group.GROUP3 ? (byte) 3 : (byte) 0))};
        sendData(ret, callback);
    }

    /**
     * The callback is stored before sending, so a quick 0x05 reply still finds it. It is also
     * passed as the write callback, so it gets the send result as well.
     */
    public void syncHistory(HistoryCallback callback) {
        this.historyCallback = callback;
        byte[] ret = new byte[]{'A', 'T', 0x05, 0x00};
        sendData(ret, callback);
    }

}
