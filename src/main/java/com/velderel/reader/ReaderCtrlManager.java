/*
 * Gives the app one shared client for the reader control service, binding to it on first use and
 * forwarding almost every reader, scan and UHF request to it. The constructor configures logging
 * from an asset and starts an asynchronous bind. When the bind completes, onServiceConnected
 * stores the proxy, registers three listeners and may reconnect a saved Bluetooth device. Nearly
 * every public method does nothing, or returns a fallback value, while the proxy is null, so calls
 * made before the bind completes are dropped. Connection events acquire or release a CPU wake lock
 * and schedule or cancel a wake-up alarm. The init and inventory methods chain two service calls,
 * issuing the second only when the first response is 0x10.
 */
package com.velderel.reader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velderel.reader.service.IInitCallback;
import com.velderel.reader.service.IReaderCtrlService;
import com.velderel.reader.service.IReaderCurrentTypeCallback;
import com.velderel.reader.service.bt.BluetoothConnectionListener;
import com.velderel.reader.service.bt.BluetoothStateChangeListener;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionExtCallback;
import com.velderel.reader.service.bt.IReaderBuzzerCallback;
import com.velderel.reader.service.bt.IReaderPowerCallback;
import com.velderel.reader.service.bt.ITriggerStateChangeCallback;
import com.velderel.reader.service.bt.TriggerStateChangeListener;
import com.velderel.reader.service.scan.IContinueScanCallback;
import com.velderel.reader.service.scan.IScanCallback;
import com.velderel.reader.service.uhf.IContinueInventoryR2000Callback;
import com.velderel.reader.service.uhf.IFirmwareVersionCallback;
import com.velderel.reader.service.uhf.IGetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.IGetOutPutPowerCallback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.reader.service.uhf.IKillCallback;
import com.velderel.reader.service.uhf.ILockCallback;
import com.velderel.reader.service.uhf.IReadCallback;
import com.velderel.reader.service.uhf.IReaderTemperatureCallback;
import com.velderel.reader.service.uhf.ISetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.ISetOutPutPowerCallback;
import com.velderel.reader.service.uhf.ISetTemporaryOutputPowerCallback;
import com.velderel.reader.service.uhf.ITagSelectCallback;
import com.velderel.reader.service.uhf.IWriteCallback;
import com.velderel.reader.serviceimp.ReaderCtrlService;
import com.velderel.util.AlarmAlertWakeLock;
import com.velderel.util.BluetoothUtil;
import com.velderel.util.CLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读写器客户端控制类<br>
 */
public class ReaderCtrlManager {

    // {{ 静态区
    public static final int READER_MODE_CHANGE_SCAN = 0;   // 扫码模式
    public static final int READER_MODE_CHANGE_UHF = 1;    // 超高频模式

    public static final String READER_MODE_CHANGE_ACTION = "READER_MODE_CHANGE_ACTION"; // 读写器模式切换广播的Action
    public static final String READER_MODE_CHANGE_VALUE = "READER_MODE_CHANGE_VALUE";   // 读写器模式切换时广播携带的值
    static final String TAG = ReaderCtrlManager.class.getSimpleName();      // 日志标识
    /**
     * Public, static and mutable, so a value set through setReaderModeChangeBroadcastInfo applies
     * to every user of this class; both fields stay empty until then.
     */
    public static String mBroadcastReceiverPkg = "";     // 应用扫码的本地BroadcastReceiver的包名
    public static String mBroadcastReceiverCls = "";     // 应用扫码的本地BroadcastReceiver的类名

    /**
     * Used as the intent action both when scheduling and when cancelling the alarm. The two
     * PendingIntents must match for cancel to find the scheduled alarm, so keep the two uses
     * identical.
     */
    private static final String ReaderCtrl_Heart_Service = "ReaderCtrl_Heart_Service";    // 注册读写器心跳服务标识

    /**
     * 读写器心跳包的时间间隔
     */
    private static final int OLCREADER_HEART_INTERVALTIME = 60 * 1000;

    private static ReaderCtrlManager Instance;
    // }}

    // {{ 成员变量
    private IReaderCtrlService iService;

    /**
     * Always an application context, because getInstance passes getApplicationContext(); the
     * static instance therefore never keeps an Activity alive.
     */
    private Context mContext;
    // }}

    /**
     * 获取读写器控制实例，首次调用时绑定读写器服务
     *
     * @param context 当前上下文
     * @return 唯一的实例
     */
    public static ReaderCtrlManager getInstance(Context context) {
        // Only the application context from the first call is kept. Contexts passed on later calls
        // are ignored, and the instance lives as long as the class stays loaded.
        if (Instance == null) {
            // The application context is taken so that the static singleton does not outlive, and
            // leak, the caller's Activity.
            Instance = new ReaderCtrlManager(context.getApplicationContext());
        }
        return Instance;
    }

    private ReaderCtrlManager(Context mContext) {
        this.mContext = mContext;
        // Logging is configured before the bind starts, so CLog is ready before any service
        // callback logs.
        CLog.initLog(getConfigLogformAssert());
        // bindService returns before the connection exists; iService stays null until
        // onServiceConnected runs, so requests made right after getInstance are dropped. Field
        // initializers such as conn and the three listeners run before this constructor body, so
        // they are already non-null here.
        bindReaderCtrlService(conn);
    }

    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // From here on the forwarding methods reach the service; iService is reset to null in
            // onServiceDisconnected.
            iService = IReaderCtrlService.Stub.asInterface(service);
            CLog.d(TAG, "onServiceConnected");
            try {
                //注册各监听器
                iService.setBluetoothConnectionListener(bluetoothConnectionListener);
                iService.setBluetoothStateChangeListener(bluetoothStateListener);
                iService.setTriggerStateChangeListener(triggerStateChangeListener);

                // 有已保存的设备且未连接时，重新连接
                if (!"".equals(BluetoothUtil.getBluetoothDevice(mContext))) {
                    if (iService.getBluetoothState() != 3) {
                        iService.connect(BluetoothUtil.getBluetoothAddress(mContext));
                    }
                }
                getConfigLogformAssert();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            CLog.e(TAG, "onServiceDisconnected");
            // With the binding still held under BIND_AUTO_CREATE, the system calls
            // onServiceConnected again when the service comes back. Until then every forwarding
            // method does nothing.
            iService = null;
        }
    };

    /**
     * 需要监听蓝牙状态的更改，则主动设置
     */
    public void setBluetoothStateListener(IBluetoothCallback callback) {
        // Read by bluetoothStateListener on each state event, so it can be replaced at any time;
        // passing null stops forwarding.
        this.bluetoothCallback = callback;
    }

    /**
     * 需要监听扳机键的触发，则主动设置
     */
    public void setTriggerStateListener(ITriggerStateChangeCallback callback) {
        // Read by triggerStateChangeListener on each trigger event; passing null stops forwarding.
        this.mTriggerStateChangeCallback = callback;
    }

    /**
     * 连接/断开 状态监听器<br>
     * 只有状态改变时会被触发<br>
     */
    private BluetoothConnectionListener bluetoothConnectionListener = new BluetoothConnectionListener.Stub() {

        @Override
        public void onDeviceConnected(String deviceName, String address) {
            // 连接成功后，记录设备，设置当前类型为超高频
            AlarmAlertWakeLock.acquireCpuWakeLock(mContext);    // 获取CPU部分唤醒锁
            CLog.d(TAG, "Connected to " + deviceName + ", address : " + address);

            // 保存蓝牙设备到本地属性
            BluetoothUtil.setBluetoothDevice(mContext, deviceName, address);
            if (iService == null || iService == null) {

            } else {
                IReaderCurrentTypeCallback callback = new IReaderCurrentTypeCallback.Stub() {
                    @Override
                    public void response(byte type) {
                    }
                };
                try {

                    // Sets type 0x01, the same value InitUHF sends; the response is ignored.
                    iService.setReaderCurrentType(callback, (byte) 0x01);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Passing true schedules the alarm for the current time instead of one interval later.
            registerAlarmManager(true);         // 开启无线连接状态监测
        }

        @Override
        public void onDeviceDisconnected(String deviceName, String address) {
            // 断开后关闭定时器并释放唤醒锁
            CLog.i(TAG, "Connection lost  name " + deviceName + ", address : " + address);

            // Both the lost-connection and the failed-connection paths cancel the alarm and then
            // release the wake lock.
            unRegisterAlarmManager();
            AlarmAlertWakeLock.releaseCpuLock();        // 释放CPU唤醒锁
        }

        @Override
        public void onDeviceConnectionFailed(String deviceName, String address) {
            // 无法连接蓝牙设备，关闭定时器并释放唤醒锁
            CLog.d(TAG, "Unable to connect name : " + deviceName + ", address : " + address);

            unRegisterAlarmManager();
            AlarmAlertWakeLock.releaseCpuLock();        // 释放CPU唤醒锁
        }
    };

    /**
     * Get bluetooth state<br>
     *
     * @return the state reported by the service, or -1 if the service is not bound or the call fails
     */
    public int getBluetoothState() {
        // Returns -1 both when the service is unbound and when the call throws, which lets callers
        // tell these cases apart from any state value the service reports.
        if (iService != null) {
            try {
                return iService.getBluetoothState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private IBluetoothCallback bluetoothCallback;

    /**
     * 蓝牙状态监听器，转发给已设置的回调
     */
    private BluetoothStateChangeListener bluetoothStateListener = new BluetoothStateChangeListener.Stub() {

        @Override
        public void onServiceStateChanged(int state) {
            // Catches every Exception, so a failing app callback is logged instead of being thrown
            // back into the service's call.
            try {
                CLog.i(TAG, "onServiceStateChanged  state " + state);
                if (bluetoothCallback != null) {
                    bluetoothCallback.onServiceStateChanged(state);
                }

            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    private ITriggerStateChangeCallback mTriggerStateChangeCallback;

    /**
     * 获取扳机按下的状态
     */
    private TriggerStateChangeListener triggerStateChangeListener = new TriggerStateChangeListener.Stub() {

        @Override
        public void triggerState(int state) {
            // The null check runs on every event, so the app may leave this callback unset.
            if (mTriggerStateChangeCallback != null) {
                mTriggerStateChangeCallback.triggerState(state);
            }
        }
    };

    /**
     * 此方法可改变本地广播
     *
     * @param pkg - 本地广播包名
     * @param cls - 本地广播类名
     */
    public void setReaderModeChangeBroadcastInfo(String pkg, String cls) {
        // These fields are static, so the change is seen through every reference to this class.
        mBroadcastReceiverPkg = pkg;
        mBroadcastReceiverCls = cls;
    }

    /**
     * 连接指定地址的设备
     *
     * @param address 指定的蓝牙地址
     */
    public void connect(String address) {
        if (iService != null) {
            try {
                iService.connect(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Logged through both CLog and android.util.Log. Otherwise the request is dropped.
            CLog.d(TAG, "------------iService=null");
            Log.d("devtag", "------------iService=null");
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        if (iService != null) {
            try {
                iService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取读写器电池电量<br>
     */
    public void GetReaderPower(IReaderPowerCallback callback) {

        if (iService != null) {
            try {
                iService.getReaderPower(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 超高频操作应用层标识符，服务不可用时返回 1
     */
    public int GetUHFIdentifierID() {
        if (iService != null) {
            try {
                return iService.GetUHFIdentifierID();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Both an unbound service and a failed call give 0x01, so this value alone does not show
        // whether the service answered.
        return 0x01;
    }

    /**
     * 扫码操作应用层标识符，服务不可用时返回 1
     */
    public int GetSCANIdentifierID() {
        if (iService != null) {
            try {
                return iService.GetSCANIdentifierID();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Same fallback as GetUHFIdentifierID: 0x01 when unbound or when the call fails.
        return 0x01;
    }

    /**
     * 蜂鸣器<br>
     *
     * @param callback
     */
    public void SetReaderBuzzer(IReaderBuzzerCallback callback) {
        if (iService != null) {
            try {

                iService.SetReaderBuzzer(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取读写器温度<br>
     */
    public void GetReaderTemperature(IReaderTemperatureCallback callback) {
        if (iService != null) {
            try {
                iService.GetReaderTemperature(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取读写器固件版本<br>
     */
    public void GetReaderFirmwareVersion(IGetReaderFirmwareVersionCallback callback) {
        if (iService != null) {
            try {
                iService.GetReaderFirmwareVersion(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取读写器拓展固件版本<br>
     */
    public void GetReaderFirmwareVersionExt(IGetReaderFirmwareVersionExtCallback callback) {
        if (iService != null) {
            try {
                iService.GetReaderFirmwareVersionExt(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取超高频的固件版本<br>
     */
    public void GetFirmwareVersion(IFirmwareVersionCallback callback) {
        if (iService != null) {
            try {
                iService.GetFirmwareVersion(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取超高频功率<br>
     */
    public void GetOutPutPower(IGetOutPutPowerCallback callback) {
        if (iService != null) {
            try {
                iService.GetOutPutPower(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置超高频临时输出功率<br>
     */
    public void SetTemporaryOutPutPower(ISetTemporaryOutputPowerCallback callback, byte value) {
        if (iService != null) {
            try {
                iService.SetTemporaryOutPutPower(callback, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置超高频输出功率<br>
     */
    public void SetOutPutPower(ISetOutPutPowerCallback callback, byte power) {
        if (iService != null) {
            try {
                iService.SetOutPutPower(callback, power);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取超高频频率区域<br>
     */
    public void GetFrequencyRegionin(IGetFrequencyRegionCallback callback) {
        if (iService != null) {
            try {
                iService.GetFrequencyRegionin(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置超高频频率区域<br>
     */
    public void SetFrequencyRegionin(ISetFrequencyRegionCallback callback, byte region, byte startFre, byte endFre) {
        if (iService != null) {
            try {
                iService.SetFrequencyRegionin(callback, region, startFre, endFre);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开或关闭读写器的触发功能
     *
     * @param isUse
     */
    public void setReaderTriggerAvailable(boolean isUse) {
        if (iService == null) {
            return;
        }
        // The response is ignored, so the caller gets no result. The values match
        // setTriggerAvailable: 0x06 when enabling, 0x05 when disabling.
        IReaderCurrentTypeCallback callback = new IReaderCurrentTypeCallback.Stub() {
            @Override
            public void response(byte type) {
            }
        };
        try {
            if (isUse) {
                iService.setReaderCurrentType(callback, (byte) 0x06);
            } else {
                iService.setReaderCurrentType(callback, (byte) 0x05);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置初始化扫码<br>
     * 设置当前模式为扫描，成功后设置扳机键是否可用<br>
     *
     * @param callback
     * @param availableTrigger 打开触发器：true 关闭触发器：false
     * @see #setReaderTriggerAvailable(boolean)
     */
    public void InitScan(final IInitCallback callback, final boolean availableTrigger) {

        if (iService != null) {
            // Runs later, when the service answers. Only a response of 0x10 moves on to the
            // trigger step; any other value reports false at once.
            IReaderCurrentTypeCallback currentTypeCallback = new IReaderCurrentTypeCallback.Stub() {
                @Override
                public void response(byte currentType) throws RemoteException {
                    if (currentType == 0x10) {
                        setTriggerAvailable(callback, availableTrigger);
                    } else {
                        callback.result(false);
                    }
                }
            };
            try {
                // Scan mode sends type 0x00, while InitUHF sends 0x01. When the service is unbound
                // or this call throws, the callback is never invoked.
                iService.setReaderCurrentType(currentTypeCallback, (byte) 0x00);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置初始化uhf<br>
     * 设置当前模式为超高频，成功后设置扳机键是否可用<br>
     *
     * @param callback
     * @param availableTrigger 打开触发器：true 关闭触发器：false
     * @see #setReaderTriggerAvailable(boolean)
     */
    public void InitUHF(final IInitCallback callback, final boolean availableTrigger) {
        if (iService != null) {
            IReaderCurrentTypeCallback currentTypeCallback = new IReaderCurrentTypeCallback.Stub() {
                @Override
                public void response(byte currentType) throws RemoteException {
                    if (currentType == 0x10) {
                        setTriggerAvailable(callback, availableTrigger);
                    } else {
                        callback.result(false);
                    }
                }
            };
            try {
                // Sends type 0x01 and then follows the same two-stage flow as InitScan.
                iService.setReaderCurrentType(currentTypeCallback, (byte) 0x01);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The second stage of InitScan and InitUHF. For example, InitUHF(cb, true) sends 0x01; a
     * response of 0x10 leads here to send 0x06; a second 0x10 gives cb.result(true). Any other
     * response at either stage gives cb.result(false).
     */
    private void setTriggerAvailable(final IInitCallback callback, final boolean availableTrigger) {
        IReaderCurrentTypeCallback currentTypeCallback = new IReaderCurrentTypeCallback.Stub() {
            @Override
            public void response(byte currentType) throws RemoteException {
                if (currentType == 0x10) {
                    callback.result(true);
                } else {
                    callback.result(false);
                }
            }
        };
        try {
            if (availableTrigger) {
                // 0x06 enables the trigger and 0x05 disables it, the same pair
                // setReaderTriggerAvailable uses.
                iService.setReaderCurrentType(currentTypeCallback, (byte) 0x06);
            } else {
                iService.setReaderCurrentType(currentTypeCallback, (byte) 0x05);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扫码结果返回回调<br>
     *
     * @param scanCallback
     */
    public void setScanCallback(IScanCallback scanCallback) {
        if (iService != null) {
            try {
                iService.setScanCallback(scanCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始或停止连续扫码，结果在回调中返回<br>
     *
     * @see #setScanCallback(IScanCallback)
     */
    public void doContinueScan(IContinueScanCallback callback, boolean contineScan) {
        if (iService != null) {
            try {
                iService.doContinueScan(callback, contineScan);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进行扫码，结果在 {@link #setScanCallback(IScanCallback)} 设置的回调中返回<br>
     *
     * @see #setScanCallback(IScanCallback)
     */
    public void doScan() {
        if (iService != null) {
            try {
                iService.doScan();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置盘点回调<br>
     *
     * @param callback
     */
    public void SetInventoryCallback(IInventoryCallback callback) {
        if (iService != null) {
            try {
                iService.SetInventoryCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除已选定的标签
     *
     * @param callback
     */
    public void ClearTagSelected(ITagSelectCallback callback) {
        if (iService != null) {
            try {
                iService.ClearTagSelected(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * inventory
     *
     * @param identification true 高级；false 普通
     * @param args           高级盘点参数，4个字节
     */
    public void Inventory(final boolean identification, final byte[] args) {

        // Inventory relies on ClearTagSelected for the null check, so nothing happens while
        // unbound. The inventory starts only after the clear answers 0x10; any other code is only
        // logged.
        ClearTagSelected(new ITagSelectCallback.Stub() {

            @Override
            public void response(byte error) {
                if (error == 0x10) {
                    doInventory(identification, args);
                } else {
                    CLog.e(TAG, error + "");
                }
            }
        });
    }

    /**
     * 连续2000盘点
     *
     * @param callback
     * @param haveCardTemperature
     * @param args                4个字节
     */
    public void ContinueInventoryR2000(IContinueInventoryR2000Callback callback, byte[] args, boolean haveCardTemperature) {
        if (iService != null) {
            try {
                // This check sits inside the null check, so bad args go undetected while unbound.
                // The IllegalArgumentException is not a RemoteException, so it reaches the caller.
                if (args == null || args.length != 4) {
                    throw new IllegalArgumentException("Please check the args !");
                }
                iService.ContinueInventoryR2000(callback, args, haveCardTemperature);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 盘点 此方法供内部调用
     */
    private void doInventory(boolean identification, byte[] args) {
        // Reached from the ITagSelectCallback response, so an IllegalArgumentException here is
        // thrown inside that callback and never reaches the caller of Inventory.
        if (identification) {
            if (args == null || args.length != 4) {
                throw new IllegalArgumentException("Please check the args !");
            }
            try {
                // Only indices 1 to 3 are sent. For example, args {a, b, c, d} gives
                // InventoryAdvanced(b, c, d).
                iService.InventoryAdvanced(args[1], args[2], args[3]);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The normal inventory always sends 0x00.
                iService.Inventory(0x00);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设定需要select的数据<br>
     *
     * @param callback
     * @param args
     */
    public void SetTagSelected(ITagSelectCallback callback, byte[] args) {
        if (iService != null) {
            try {
                iService.SetTagSelected(callback, args);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁指定标签
     *
     * @param callback
     * @param antPower
     */
    public void Kill(IKillCallback callback, byte[] antPower) {
        if (iService != null) {
            try {
                iService.Kill(callback, antPower);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 讀取標簽
     *
     * @param callback  返回值
     * @param membank   Bank
     * @param startAddr 起始地址
     * @param length    讀取長度
     * @param password  访问密碼
     */
    public void Read(IReadCallback callback, byte membank, byte[] startAddr, byte length, byte[] password) {
        if (iService != null) {
            try {
                iService.Read(callback, membank, startAddr, length, password);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 锁卡
     */
    public void Lock(ILockCallback callback, byte[] password, byte select, byte settime) {
        if (iService != null) {
            try {
                iService.Lock(callback, password, select, settime);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写卡
     *
     * @param writeCallback 返回值
     * @param password      密码
     * @param membank       Bank
     * @param startAddr     写入地址
     * @param length        写入长度
     * @param dataout       data
     */
    public void Write(IWriteCallback writeCallback, byte[] password, byte membank, byte[] startAddr, byte length, byte[] dataout) {
        if (iService != null) {
            try {
                iService.Write(writeCallback, password, membank, startAddr, length, dataout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定读写器服务，内部用
     *
     * @param conn
     */
    private void bindReaderCtrlService(ServiceConnection conn) {
        Intent intent = new Intent(mContext, ReaderCtrlService.class);
        // BIND_AUTO_CREATE starts ReaderCtrlService if it is not running and keeps it alive while
        // this binding exists.
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册读写器心跳定时器<br>
     *
     * @param immediately = 是否立即唤醒APP
     */
    private void registerAlarmManager(boolean immediately) {
        CLog.d(TAG, "registerAlarmManager");
        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent startIntent = new Intent(ReaderCtrl_Heart_Service);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
            // so a new schedule replaces the earlier alarm rather than adding a second one.
            PendingIntent pi = PendingIntent.getService(mContext, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            long triggerAlarmTime = System.currentTimeMillis();
            if (!immediately) {
                // For a delayed schedule, 60 000 ms is added: a call at time T fires at T + 60
                // 000.
                triggerAlarmTime += OLCREADER_HEART_INTERVALTIME;
            }
            if (am != null) {
                // From API 23, setExactAndAllowWhileIdle also fires in Doze. From API 19, setExact
                // is needed because set may be deferred. Before that, set is exact.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAlarmTime, pi);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAlarmTime, pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, triggerAlarmTime, pi);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the connection callback that called this
            // still completes.
            CLog.e(TAG, "", e);
        }
    }

    /**
     * 取消注册的读写器心跳定时器<br>
     */
    private void unRegisterAlarmManager() {
        CLog.e(TAG, "unRegisterAlarmManager");
        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent startIntent = new Intent(ReaderCtrl_Heart_Service);
            // Built exactly as in registerAlarmManager, so the PendingIntents match and cancel
            // removes the pending alarm.
            PendingIntent pi = PendingIntent.getService(mContext, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (am != null) {
                am.cancel(pi);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * 从 assets 中的 config_log 文件读取日志配置，各行以 ";" 连接
     *
     * @return
     */
    private String getConfigLogformAssert() {
        // Collects each asset line followed by ";". For example, lines "a" and "b" give "a;b;",
        // which is trimmed to "a;b" below.
        StringBuffer returnSb = new StringBuffer();

        InputStream is;
        BufferedReader br = null;
        String readStr = "";
        try {
            is = mContext.getAssets().open("config_log");
            try {
                br = new BufferedReader(new InputStreamReader(is));
                // An IOException while reading ends the loop but keeps the lines already appended.
                while ((readStr = br.readLine()) != null) {
                    returnSb.append(readStr);
                    returnSb.append(";");
                }
            } catch (IOException e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String tag = returnSb.toString();
        // Drops only the final ";" separator; an empty buffer stays empty and is returned as "".
        if (returnSb.length() > 0) {
            tag = tag.substring(0, returnSb.length() - 1);
        }
        return tag;
    }

}
