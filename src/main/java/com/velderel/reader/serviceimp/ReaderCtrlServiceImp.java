/*
 * Runs the binder service that drives a Bluetooth-attached reader. Each request method first
 * stores its callback in a field of that kind. It then builds the command bytes with the command
 * factories and writes them through BluetoothService, but only while the service reports state 3.
 * Incoming bytes reach mHandler as what-2 messages. They are joined with the leftover bytes held
 * in the static cachedData, cut into frames by a header search and a length field, and checked by
 * CmdUtil.checkCrc. Each good frame is routed by frame type, status and command code to an
 * analysis helper, which invokes the stored callback. The module types learned from identifier
 * notifications decide which UHF and scan commands are actually sent.
 */
package com.velderel.reader.serviceimp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.velderel.reader.ReaderCtrlManager;
import com.velderel.reader.service.IDataReceptionCompletedCallback;
import com.velderel.reader.service.IGetSCANIdentifierCallback;
import com.velderel.reader.service.IGetUHFIdentifierCallback;
import com.velderel.reader.service.IReaderCtrlService;
import com.velderel.reader.service.IReaderCurrentTypeCallback;
import com.velderel.reader.service.bt.BluetoothConnectionListener;
import com.velderel.reader.service.bt.BluetoothStateChangeListener;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionExtCallback;
import com.velderel.reader.service.bt.IReaderBuzzerCallback;
import com.velderel.reader.service.bt.IReaderPowerCallback;
import com.velderel.reader.service.bt.TriggerStateChangeListener;
import com.velderel.reader.service.scan.IContinueScanCallback;
import com.velderel.reader.service.scan.IScanCallback;
import com.velderel.reader.service.uhf.IContinueInventoryR2000Callback;
import com.velderel.reader.service.uhf.IFirmwareVersionCallback;
import com.velderel.reader.service.uhf.IGetAccessEpcMatchCallback;
import com.velderel.reader.service.uhf.IGetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.IGetOutPutPowerCallback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.reader.service.uhf.IKillCallback;
import com.velderel.reader.service.uhf.ILockCallback;
import com.velderel.reader.service.uhf.IReadCallback;
import com.velderel.reader.service.uhf.IReaderTemperatureCallback;
import com.velderel.reader.service.uhf.IResetCallback;
import com.velderel.reader.service.uhf.ISetAccessEpcMatchCallback;
import com.velderel.reader.service.uhf.ISetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.ISetOutPutPowerCallback;
import com.velderel.reader.service.uhf.ISetTemporaryOutputPowerCallback;
import com.velderel.reader.service.uhf.ITagSelectCallback;
import com.velderel.reader.service.uhf.IWriteCallback;
import com.velderel.reader.service.uhf6b.IInventory6bCallback;
import com.velderel.reader.service.uhf6b.ILock6bCallback;
import com.velderel.reader.service.uhf6b.IQuerylock6bCallback;
import com.velderel.reader.service.uhf6b.IRead6bCallback;
import com.velderel.reader.service.uhf6b.IWrite6bCallback;
import com.velderel.reader.serviceimp.analysis.DatasAnalysisBt;
import com.velderel.reader.serviceimp.analysis.DatasAnalysisScan;
import com.velderel.reader.serviceimp.analysis.DatasAnalysisUhf;
import com.velderel.reader.serviceimp.analysis.DatasAnalysisUhfM100;
import com.velderel.reader.serviceimp.bluetooth.BluetoothService;
import com.velderel.reader.serviceimp.command.CmdUtil;
import com.velderel.reader.serviceimp.command.M100Commands;
import com.velderel.reader.serviceimp.command.ReaderCommandFactory;
import com.velderel.reader.serviceimp.command.ScanCommands;
import com.velderel.reader.serviceimp.command.UhfCommands;
import com.velderel.util.CLog;

/**
 * Each kind of reply has one callback field, and replies are matched to that field rather than to
 * the request that caused them. If a second request of the same kind is made before the first
 * reply arrives, both replies report to the later callback.
 */
public class ReaderCtrlServiceImp extends IReaderCtrlService.Stub {
    /**
     * Set only through SetInventoryCallback. It is shared by the 0102/0103 inventory replies, the
     * 0202 M100 frames, the 012C raw TID results and errors, and the failure sent for response
     * status 0006.
     */
    private IInventoryCallback inventoryCallback;
    private ITagSelectCallback tagSelectCallback;
    private IReadCallback readCallback;
    private IWriteCallback writeCallback;
    private ILockCallback lockCallback;
    private IKillCallback killCallback;
    private ISetAccessEpcMatchCallback setAccessEpcMatchCallback;
    private IGetAccessEpcMatchCallback getAccessEpcMatchCallback;
    private IFirmwareVersionCallback firmwareVersionCallback;
    private ISetOutPutPowerCallback setOutPutPowerCallback;
    private IGetOutPutPowerCallback getOutPutPowerCallback;
    private ISetTemporaryOutputPowerCallback setTemporaryOutputPowerCallback;
    private IResetCallback resetCallback;
    private IReaderPowerCallback readerPowerCallback;
    private IReaderTemperatureCallback readerTemperatureCallback;
    private IGetFrequencyRegionCallback getFrequencyRegionCallback;
    private ISetFrequencyRegionCallback setFrequencyRegionCallback;
    /**
     * Written by both getReaderCurrentType and setReaderCurrentType. It is only called from 0004
     * notifications whose first payload byte is neither 0 nor 1.
     */
    private IReaderCurrentTypeCallback mReaderCurrentTypeCallback;
    private IReaderBuzzerCallback readerBuzzerCallback;
    private IGetReaderFirmwareVersionCallback readerFirmwareVersionCallback;
    private IGetReaderFirmwareVersionExtCallback readerFirmwareVersionExtCallback;
    /**
     * Also replaced by the empty stubs that notifyScanResult and inventoryDataAnalysis pass in
     * when they acknowledge results. After such results arrive, a client callback stored here no
     * longer receives 0006 or 0008 notifications.
     */
    private IDataReceptionCompletedCallback dataReceptionCompletedCallback;
    private IScanCallback scanCallback;
    private IContinueScanCallback continueScanCallback;
    private IContinueInventoryR2000Callback continueInventoryR2000Callback;
    private IGetUHFIdentifierCallback clientUhfIdentifierCallback;
    private IGetSCANIdentifierCallback clientScanIdentifierCallback;
    private BluetoothConnectionListener bluetoothConnectionListener = null;
    private BluetoothStateChangeListener bluetoothStateChangeListener = null;
    private TriggerStateChangeListener triggerStateChangeListener = null;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService bluetoothService = null;
    /**
     * Set when the what-4 message arrives and cleared on the first later state change other than
     * 3. It makes the disconnect listener fire once per connection.
     */
    private boolean deviceConnected = false;
    /**
     * Armed by a state-2 change. The next state change disarms it and decides whether a connection
     * failure is reported.
     */
    private boolean connectingPending = false;
    private boolean connectRequested = false;
    /**
     * connect() fills this before dialing, and the what-4 message overwrites it. These are the
     * name and address passed to the failure and disconnect listeners, and both are nulled after a
     * disconnect.
     */
    private String deviceName = null;
    private String deviceAddress = null;
    /**
     * Static, so one buffer is shared by every instance. It holds the unparsed bytes of a frame
     * that was split across Bluetooth reads. dataAnalysis prepends it to the next chunk and clears
     * it before parsing starts.
     */
    private static byte[] cachedData = null;

    /**
     * Public, static and 1 by default. Until an identifier reply arrives, the UHF commands gated
     * on type 1 are sent. A reply overwrites the value for every instance.
     */
    public static int uhfModuleType = 1; // 0-none; 1-r2000; 2-m100
    public static int scanModuleType = 1; // 0-none; 1-N3680

    /**
     * A local stub that DatasAnalysisBt calls on every 0007 notification, before any client
     * callback, so uhfModuleType is current when the client hears the result. Any identifier
     * outside 0 to 2 is stored as 0, which stops the UHF-only commands from being sent.
     */
    private IGetUHFIdentifierCallback uhfIdentifierCallback = new IGetUHFIdentifierCallback.Stub() {
        @Override
        public void response(byte identifier) {
            switch (identifier) {
                case 0:
                    uhfModuleType = 0;
                    CLog.d("ReaderCtrlServiceImp", "Uhf module does not exist!!!");
                    break;
                case 1:
                    CLog.d("ReaderCtrlServiceImp", "Uhf module is R2000");
                    uhfModuleType = 1;
                    break;
                case 2:
                    CLog.d("ReaderCtrlServiceImp", "Uhf module is M100");
                    uhfModuleType = 2;
                    break;
                default:
                    CLog.d("ReaderCtrlServiceImp", "Identifier does not exist [" + identifier + "]");
                    uhfModuleType = 0;
                    break;
            }
        }
    };

    /**
     * Same pattern for the scan module: only 1 is recognized. Every other value, known or not, is
     * stored as 0, which stops doScan and doContinueScan from sending.
     */
    private IGetSCANIdentifierCallback scanIdentifierCallback = new IGetSCANIdentifierCallback.Stub() {
        @Override
        public void response(byte identifier) {
            switch (identifier) {
                case 0:
                    scanModuleType = 0;
                    CLog.d("ReaderCtrlServiceImp", "Scan module does not exist!!!");
                    break;
                case 1:
                    CLog.d("ReaderCtrlServiceImp", "Scan module is N3680");
                    scanModuleType = 1;
                    break;
                default:
                    CLog.d("ReaderCtrlServiceImp", "Identifier does not exist [" + identifier + "]");
                    scanModuleType = 0;
                    break;
            }
        }
    };

    /**
     * Receives BluetoothService events. It is built with the no-argument Handler constructor, so
     * it binds to the Looper of the thread that creates this object, and that thread must have
     * one. A RemoteException from any listener is printed and ends handling of that message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: // state change
                        if (bluetoothStateChangeListener != null) {
                            bluetoothStateChangeListener.onServiceStateChanged(msg.arg1);
                        }
                        // After a completed connection, any state other than 3 counts as a
                        // disconnect. The listener gets the last known name and address before
                        // they are cleared.
                        if (deviceConnected && msg.arg1 != 3) {
                            if (bluetoothConnectionListener != null) {
                                bluetoothConnectionListener.onDeviceDisconnected(deviceName, deviceAddress);
                            }
                            deviceConnected = false;
                            deviceName = null;
                            deviceAddress = null;
                        }
                        // Worked cases: states 2 then 3 arm and then disarm connectingPending with
                        // no report. States 2 then 1 report onDeviceConnectionFailed with the name
                        // and address that connect() stored.
                        if (!connectingPending && msg.arg1 == 2) {
                            connectingPending = true;
                        } else if (connectingPending) {
                            if (msg.arg1 != 3) {
                                if (bluetoothConnectionListener != null) {
                                    bluetoothConnectionListener.onDeviceConnectionFailed(deviceName, deviceAddress);
                                }
                            }
                            connectingPending = false;
                        }
                        break;
                    case 4: // device connected
                        // Bundle.getString returns null for a missing key, so the listener would
                        // get nulls if the message lacked these entries. deviceConnected is set
                        // only after the listener returns, so a RemoteException thrown there
                        // leaves it false.
                        deviceName = msg.getData().getString("device_name");
                        deviceAddress = msg.getData().getString("device_address");
                        if (bluetoothConnectionListener != null) {
                            bluetoothConnectionListener.onDeviceConnected(deviceName, deviceAddress);
                        }
                        deviceConnected = true;
                        break;
                    case 2: // data received
                        // Chunks go through dataAnalysis, which keeps any partial frame until the
                        // next message.
                        dataAnalysis(msg);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creating the service here means connect() normally skips its own service-creation branch.
     * getDefaultAdapter returns null on hardware without Bluetooth, and connect dereferences the
     * adapter directly.
     */
    public ReaderCtrlServiceImp(Context context) {
        this.mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothService = new BluetoothService(mHandler);
    }

    @Override
    public void initLog(String logPath) {
        CLog.initLog(logPath);
    }

    @Override
    public void setBluetoothConnectionListener(BluetoothConnectionListener bluetoothConnectionListener) {
        this.bluetoothConnectionListener = bluetoothConnectionListener;
    }

    @Override
    public void setBluetoothStateChangeListener(BluetoothStateChangeListener bluetoothStateChangeListener) {
        this.bluetoothStateChangeListener = bluetoothStateChangeListener;
    }

    @Override
    public void setTriggerStateChangeListener(TriggerStateChangeListener triggerStateChangeListener) {
        this.triggerStateChangeListener = triggerStateChangeListener;
    }

    /**
     * Returns -1 only when no service exists. Otherwise it returns the service state, where 3 is
     * the connected value that sendCommand and the identifier getters test.
     */
    @Override
    public int getBluetoothState() {
        if (bluetoothService != null) {
            return bluetoothService.getState();
        }
        return -1;
    }

    /**
     * When the adapter is off, the call only requests enable() and runs disconnect(), and it does
     * not dial. The caller must call connect again once the adapter is on. Otherwise the device is
     * looked up by address, its name and address are stored for the listeners, and
     * BluetoothService dials it. The outcome arrives later through mHandler. getRemoteDevice
     * throws IllegalArgumentException for a malformed address, and this method does not catch it.
     */
    @Override
    public void connect(String deviceAddress) {
        CLog.d("ReaderCtrlServiceImp", "Bluetooth connect address " + deviceAddress);
        if (!mBluetoothAdapter.isEnabled()) {
            CLog.d("ReaderCtrlServiceImp", "Bluetooth enable");
            mBluetoothAdapter.enable();
            disconnect();
            return;
        }
        // A service is created and started only when none exists. If that new service already
        // reports state 3, the method returns without dialing.
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(mHandler);
            if (bluetoothService.getState() == 0) {
                CLog.d("ReaderCtrlServiceImp", "Bluetooth servie start");
                connectRequested = true;
                bluetoothService.start();
            }
            // 3: connected
            if (bluetoothService.getState() == 3) {
                connectRequested = true;
                CLog.d("ReaderCtrlServiceImp", "Bluetooth is connected.");
                return;
            }
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        this.deviceName = device.getName();
        this.deviceAddress = device.getAddress();
        bluetoothService.connectDevice(device);
    }

    /**
     * Stops the service and restarts it if it then reports state 0. After 500 ms it stops the
     * service once more. The delayed Handler is created on the calling thread, so that thread
     * needs a Looper. The delayed stop is never cancelled, so it still runs if connect() is called
     * within those 500 ms.
     */
    @Override
    public void disconnect() {
        CLog.d("ReaderCtrlServiceImp", "bluetoothDisconnect");
        if (bluetoothService != null) {
            connectRequested = false;
            bluetoothService.stop();
            if (bluetoothService.getState() == 0) {
                connectRequested = true;
                bluetoothService.start();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothService != null) {
                    connectRequested = false;
                    bluetoothService.stop();
                }
            }
        }, 500);
    }

    /**
     * Passes raw command bytes through unchanged, and only while uhfModuleType is 1. Replies are
     * routed like any other frame, by their command code.
     */
    @Override
    public void expansion(byte[] cmd) {
        if (uhfModuleType == 1) {
            sendCommand(cmd);
        }
    }

    /**
     * Not gated on any module type. sendCommand still drops it unless the state is 3.
     */
    @Override
    public void ReaderCtrlHeart() {
        sendCommand(ReaderCommandFactory.heartbeat());
    }

    @Override
    public void GetUHFIdentifier(IGetUHFIdentifierCallback cb) {
        // The default callback above keeps updating uhfModuleType. After this call, 0007
        // notifications also go to the caller's callback.
        clientUhfIdentifierCallback = cb;
        sendCommand(ReaderCommandFactory.uhfIdentifier());
    }

    @Override
    public void GetSCANIdentifier(IGetSCANIdentifierCallback cb) {
        // The default callback keeps updating scanModuleType. Later 000C notifications also go to
        // the caller's callback.
        clientScanIdentifierCallback = cb;
        sendCommand(ReaderCommandFactory.scanIdentifier());
    }

    /**
     * Returns 0 while the state is not 3, even if an earlier reply set another type. Once
     * connected, it returns the last value stored by uhfIdentifierCallback, or the default 1 if no
     * reply has arrived.
     */
    @Override
    public int GetUHFIdentifierID() {
        int result = 0; // 0-none; 1-r2000; 2-m100
        if (getBluetoothState() != 3) {
            return result;
        }
        result = uhfModuleType;
        return result; // 0-none; 1-r2000; 2-m100
    }

    /**
     * Same rule as GetUHFIdentifierID: 0 unless connected, and otherwise the stored
     * scanModuleType, which defaults to 1.
     */
    @Override
    public int GetSCANIdentifierID() {
        int result = 0; // 0-none; 1-N3680
        if (getBluetoothState() != 3) {
            return result;
        }
        result = scanModuleType;
        return result; // 0-none; 1-N3680
    }

    /**
     * Both firmware-version requests send the same command. A 000A notification is delivered to
     * both callback fields, so a reply also reaches any callback registered earlier through
     * GetReaderFirmwareVersionExt.
     */
    @Override
    public void GetReaderFirmwareVersion(IGetReaderFirmwareVersionCallback cb) {
        readerFirmwareVersionCallback = cb;
        sendCommand(ReaderCommandFactory.firmwareVersion());
    }

    @Override
    public void GetReaderFirmwareVersionExt(IGetReaderFirmwareVersionExtCallback cb) {
        readerFirmwareVersionExtCallback = cb;
        sendCommand(ReaderCommandFactory.firmwareVersion());
    }

    /**
     * Only registers the callback and sends nothing. The callback fires when a 0004 notification
     * carries a mode other than 0 or 1; modes 0 and 1 are broadcast as an Intent instead.
     */
    @Override
    public void getReaderCurrentType(IReaderCurrentTypeCallback cb) {
        mReaderCurrentTypeCallback = cb;
    }

    /**
     * cb is only invoked from 0004 notifications. A mode of 0 or 1 in such a notification is
     * broadcast and does not reach cb.
     */
    @Override
    public void setReaderCurrentType(IReaderCurrentTypeCallback cb, byte currentType) {
        mReaderCurrentTypeCallback = cb;
        sendCommand(ReaderCommandFactory.setCurrentType(currentType));
    }

    @Override
    public void getReaderPower(IReaderPowerCallback cb) {
        readerPowerCallback = cb;
        sendCommand(ReaderCommandFactory.readerPower());
    }

    /**
     * The callback is stored even when nothing is sent. For any type other than 1, this call sends
     * no command and cb is not invoked by it. The same holds for the type-gated UHF setters and
     * getters below.
     */
    @Override
    public void Reset(IResetCallback cb) {
        resetCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.reset());
        }
    }

    /**
     * Types 1 and 2 use different command builders, and types 0 and unknown send nothing. The
     * reply, code 0112, goes to firmwareVersionCallback whichever builder was used.
     */
    @Override
    public void GetFirmwareVersion(IFirmwareVersionCallback cb) {
        firmwareVersionCallback = cb;
        switch (uhfModuleType) {
            case 0: // none

                break;
            case 1:
                sendCommand(UhfCommands.getFirmwareVersion());
                break;
            case 2:
                sendCommand(M100Commands.getFirmwareVersion());
                break;
        }
    }

    /**
     * The setting reply comes back as 0116. The temporary variant below uses a separate callback
     * and reply code 0120, so the two do not overwrite each other.
     */
    @Override
    public void SetOutPutPower(ISetOutPutPowerCallback cb, byte pwr) {
        setOutPutPowerCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.setOutputPower(pwr));
        }
    }

    @Override
    public void GetOutPutPower(IGetOutPutPowerCallback cb) {
        getOutPutPowerCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.getOutputPower());
        }
    }

    @Override
    public void SetTemporaryOutPutPower(ISetTemporaryOutputPowerCallback cb, byte pwr) {
        setTemporaryOutputPowerCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.setTemporaryOutputPower(pwr));
        }
    }

    @Override
    public void GetReaderTemperature(IReaderTemperatureCallback cb) {
        readerTemperatureCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.getReaderTemperature());
        }
    }

    /**
     * The reply, code 0119, goes to getFrequencyRegionCallback.
     */
    @Override
    public void GetFrequencyRegionin(IGetFrequencyRegionCallback cb) {
        getFrequencyRegionCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.getFrequencyRegion());
        }
    }

    /**
     * Both SetFrequencyRegionin variants share setFrequencyRegionCallback and reply code 0118. If
     * a second set call comes before the first reply, both replies go to the newer callback.
     */
    @Override
    public void SetFrequencyRegionin(ISetFrequencyRegionCallback cb, byte mode, byte maxFre, byte minFre) {
        setFrequencyRegionCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.setFrequencyRegion(mode, maxFre, minFre));
        }
    }

    /**
     * userfre is handed to the builder unchanged, with no length check in this method.
     */
    @Override
    public void SetFrequencyRegioninCustom(ISetFrequencyRegionCallback cb, byte fre, byte channelspacing, byte[] userfre) {
        setFrequencyRegionCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.setFrequencyRegionCustom(fre, channelspacing, userfre));
        }
    }

    /**
     * Also called internally after every inventory summary frame, with an empty stub that replaces
     * whatever callback a client stored here.
     */
    @Override
    public void DataReceptionCompleted(IDataReceptionCompletedCallback cb) {
        dataReceptionCompletedCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(ReaderCommandFactory.dataReceptionCompleted());
        }
    }

    /**
     * Sent when either the UHF module type or the scan module type is 1.
     */
    @Override
    public void DataReceptionCompletedScan(IDataReceptionCompletedCallback cb) {
        dataReceptionCompletedCallback = cb;
        // The shared dataReceptionCompletedCallback is replaced before the gate, so it changes
        // even when nothing is sent.
        if (uhfModuleType == 1 || scanModuleType == 1) {
            sendCommand(ReaderCommandFactory.dataReceptionCompletedScan());
        }
    }

    /**
     * Not gated on a module type. The buzzer reply arrives as notification 0009.
     */
    @Override
    public void SetReaderBuzzer(IReaderBuzzerCallback cb) {
        readerBuzzerCallback = cb;
        sendCommand(ReaderCommandFactory.readerBuzzer());
    }

    @Override
    public void SetInventoryCallback(IInventoryCallback cb) {
        inventoryCallback = cb;
    }

    /**
     * For type 1, model 0, 1 and 2 select the realtime, session and TID inventory; any other model
     * sends nothing. Type 2 sends the M100 inventory and ignores model. Results reach the callback
     * set by SetInventoryCallback, so that must be set first.
     */
    @Override
    public void Inventory(int model) {
        switch (uhfModuleType) {
            case 0: // none

                break;
            case 1:
                switch (model) {
                    case 0:
                        sendCommand(UhfCommands.realtimeInventory((byte) 1));
                        break;
                    case 1:
                        sendCommand(UhfCommands.sessionInventory((byte) 2, (byte) 0, (byte) 1));
                        break;
                    case 2:
                        sendCommand(UhfCommands.tidInventory());
                        break;
                }
                break;
            case 2:
                sendCommand(M100Commands.inventory());
                break;
        }
    }

    /**
     * Sends the same session inventory as Inventory(1) but with caller-supplied bytes;
     * Inventory(1) equals InventoryAdvanced(2, 0, 1).
     */
    @Override
    public void InventoryAdvanced(byte option, byte session, byte QValue) {
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.sessionInventory(option, session, QValue));
        }
    }

    /**
     * invcmd[0] selects the kind, as model does in Inventory. Option 1 needs exactly four bytes,
     * read as session, adr and Q. For example, {1, 0, 0, 4} sends a session inventory with session
     * 0, adr 0 and Q 4. Other lengths for option 1, null or empty arrays and unknown options send
     * nothing. Replies 012F and 0130 both go to continueInventoryR2000Callback.
     */
    @Override
    public void ContinueInventoryR2000(IContinueInventoryR2000Callback cb, byte[] invcmd, boolean isContinuous) {
        continueInventoryR2000Callback = cb;
        if (invcmd != null && invcmd.length > 0 && uhfModuleType == 1) {
            byte option = invcmd[0];
            switch (option) {
                case 0:
                    sendCommand(UhfCommands.realtimeInventoryContinue(isContinuous));
                    break;
                case 1:
                    if (invcmd.length == 4) {
                        byte session = invcmd[1];
                        byte adr = invcmd[2];
                        byte Q = invcmd[3];
                        sendCommand(UhfCommands.sessionInventoryContinue(isContinuous, session, adr, Q));
                    }
                    break;
                case 2:
                    sendCommand(UhfCommands.tidInventoryContinue(isContinuous));
                    break;
            }
        }
    }

    @Override
    public void setScanCallback(IScanCallback cb) {
        scanCallback = cb;
    }

    /**
     * Uses a fixed select mode of 32; SetTagSelectedCustom lets the caller choose it. Set and
     * clear share tagSelectCallback, and both reply codes 010E and 010F go to analyzeTagSelect.
     */
    @Override
    public void SetTagSelected(ITagSelectCallback cb, byte[] tagData) {
        tagSelectCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.tagSelected((byte) 32, tagData));
        }
    }

    @Override
    public void SetTagSelectedCustom(ITagSelectCallback cb, byte selectMode, byte[] tagData) {
        tagSelectCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.tagSelected(selectMode, tagData));
        }
    }

    @Override
    public void ClearTagSelected(ITagSelectCallback cb) {
        tagSelectCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.clearTagSelected());
        }
    }

    /**
     * The reply, code 0105, goes to analyzeRead with readCallback.
     */
    @Override
    public void Read(IReadCallback cb, byte memByte, byte[] addr, byte num, byte[] pwd) {
        readCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.read(memByte, addr, num, pwd));
        }
    }

    /**
     * UhfCommands.write takes the arguments in a different order (tagData, num, addr, memByte,
     * pwd) from this method. Keep the mapping in step if either signature changes.
     */
    @Override
    public void Write(IWriteCallback cb, byte[] pwd, byte memByte, byte[] addr, byte num, byte[] tagData) {
        writeCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.write(tagData, num, addr, memByte, pwd));
        }
    }

    /**
     * The reply, code 0107, goes to lockCallback.
     */
    @Override
    public void Lock(ILockCallback cb, byte[] pwd, byte memByte, byte lockType) {
        lockCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.lock(pwd, memByte, lockType));
        }
    }

    /**
     * The reply, code 0108, goes to killCallback.
     */
    @Override
    public void Kill(IKillCallback cb, byte[] killPassword) {
        killCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.kill(killPassword));
        }
    }

    /**
     * Both arguments are passed through unchanged. Replies 0109 and 010A go to the set and get
     * callbacks respectively.
     */
    @Override
    public void SetAccessEpcMatch(ISetAccessEpcMatchCallback cb, byte isJustNeedTid, byte[] epcId) {
        setAccessEpcMatchCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.setAccessEpcMatch(isJustNeedTid, epcId));
        }
    }

    @Override
    public void GetAccessEpcMatch(IGetAccessEpcMatchCallback cb) {
        getAccessEpcMatchCallback = cb;
        if (uhfModuleType == 1) {
            sendCommand(UhfCommands.getAccessEpcMatch());
        }
    }

    /*
     * 扫描指令集合
     */
    @Override
    public void doScan() {
        // doScan leaves scanCallback as it is, so setScanCallback must have been called for the
        // 0401 result or the status failures to reach a client. A successful result also sends an
        // acknowledgement through notifyScanResult.
        if (scanModuleType == 1) {
            sendCommand(ScanCommands.doScan());
        }
    }

    /**
     * Replies 0402 go through DatasAnalysisScan to continueScanCallback.
     */
    @Override
    public void doContinueScan(IContinueScanCallback cb, boolean isContinuous) {
        continueScanCallback = cb;
        if (scanModuleType == 1) {
            sendCommand(ScanCommands.doContinueScan(isContinuous));
        }
    }

    @Override
    public void Inventory6b(IInventory6bCallback cb) {

    }

    @Override
    public void Lock6b(ILock6bCallback cb, byte[] data, byte address) {

    }

    @Override
    public void Querylock6b(IQuerylock6bCallback cb, byte[] data, byte address) {

    }

    @Override
    public void Read6b(IRead6bCallback cb, byte[] data, byte address, byte count) {

    }

    @Override
    public void Write6b(IWrite6bCallback cb, byte[] data, byte address, byte count, byte[] datas) {

    }

    /**
     * Writes only in state 3 and otherwise drops the command with no report. Every request method
     * above returns normally even when nothing was sent, and its callback then never fires. It
     * synchronizes on this, the same lock as the parsing methods, so a write waits while a chunk
     * is being parsed. Exceptions from write are logged and not rethrown.
     */
    synchronized void sendCommand(byte[] command) {
        try {
            if (bluetoothService == null) {
                CLog.e("ReaderCtrlServiceImp", "BluetoothService is null !!!");
                return;
            }
            if (bluetoothService.getState() == 3) {
                bluetoothService.write(command);
            }
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * msg.obj must be a byte array; a ClassCastException would be logged and the chunk lost.
     * Worked example: with 5 cached bytes and a 10-byte chunk, a 15-byte buffer is parsed from its
     * start. The cache is cleared first, so the parser stores again any bytes it still cannot use.
     */
    synchronized void dataAnalysis(Message msg) {
        try {
            byte[] datas = (byte[]) msg.obj;
            if (cachedData != null && cachedData.length > 0) {
                CLog.d("ReaderCtrlServiceImp", "dataAnalysis cachedatas : " + CmdUtil.toHexStringUpper(cachedData));
                int byte2byteLength = cachedData.length + datas.length;
                byte[] byte2byteData = new byte[byte2byteLength];
                System.arraycopy(cachedData, 0, byte2byteData, 0, cachedData.length);
                System.arraycopy(datas, 0, byte2byteData, cachedData.length, datas.length);
                cachedData = null;
                datas = byte2byteData;
            }
            CLog.d("ReaderCtrlServiceImp", "original : " + CmdUtil.toHexStringUpper(datas));
            recursiveDataAnalysis(datas);
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * Frame layout as read here: byte 0 is the header, byte 1 the frame type, bytes 2-3 the
     * command, 4-5 the status and 6-7 the payload length, followed by the payload and two trailing
     * bytes. Each call handles the first frame in the buffer and recurses on the rest. A buffer
     * holding n whole frames therefore nests n calls deep.
     */
    synchronized void recursiveDataAnalysis(byte[] datas) {
        try {
            // Fewer than 8 bytes cannot yet hold the length field. They are appended to the cache
            // and wait for the next chunk.
            if (datas.length < 8) {
                CLog.d("ReaderCtrlServiceImp", "recursive Data length is less than 8 bytes");
                if (cachedData != null && cachedData.length > 0) {
                    int byte2byteLength = datas.length + cachedData.length;
                    byte[] byte2byteData = new byte[byte2byteLength];
                    System.arraycopy(cachedData, 0, byte2byteData, 0, cachedData.length);
                    System.arraycopy(datas, 0, byte2byteData, cachedData.length, datas.length);
                    cachedData = byte2byteData;
                } else {
                    byte[] byte2byteData = new byte[datas.length];
                    cachedData = byte2byteData;
                    System.arraycopy(datas, 0, byte2byteData, 0, datas.length);
                }
                CLog.d("ReaderCtrlServiceImp", "cachedatas : " + CmdUtil.toHexStringUpper(cachedData));
                return;
            }

            // Bytes before the first header pattern are dropped. If no pattern is found, the
            // buffer is kept as it is.
            datas = removeInvalidData(datas);

            if (datas == null || datas.length < 1) {
                CLog.d("ReaderCtrlServiceImp", "Check receive datas & Del Invalid Datas Recursive end  ");
                return;
            }

            // Worked example: length bytes that decode to 3 give datalength 8 + 3 + 2 = 13. A
            // 20-byte buffer dispatches bytes 0 to 12 and recurses on the last 7, which are then
            // cached because they number fewer than 8.
            byte[] time = new byte[2];
            System.arraycopy(datas, 6, time, 0, time.length);
            int datalength = 8 + CmdUtil.bytesToUnsignedShort(time) + 2;

            CLog.d("ReaderCtrlServiceImp", "datalength : " + datalength + ", datas.length = " + datas.length);
            // dataAnalysis has already merged the earlier cache into datas and cleared it, so
            // replacing cachedData here loses nothing.
            if (datalength > datas.length) { //If it's not long enough, save it first
                byte[] byte2byteData = new byte[datas.length];
                cachedData = byte2byteData;
                System.arraycopy(datas, 0, byte2byteData, 0, byte2byteData.length);
                CLog.d("ReaderCtrlServiceImp", "cachedatas : " + CmdUtil.toHexStringUpper(cachedData));
                return;
            }

            byte[] currentdatas = new byte[datalength];
            System.arraycopy(datas, 0, currentdatas, 0, currentdatas.length);
            CLog.d("ReaderCtrlServiceImp", "currentdatas : " + CmdUtil.toHexStringUpper(currentdatas));

            // A frame that fails the check is never dispatched. If no later header is found, the
            // rest of the buffer is discarded rather than cached.
            if (!CmdUtil.checkCrc(currentdatas)) {
                CLog.e("ReaderCtrlServiceImp", "CRC check failed currentdatas : " + CmdUtil.toHexStringUpper(currentdatas));

                boolean headerFound = false;

                // This local index shadows the index field that inventoryDataAnalysis uses.
                int index = 0;

                // The search for the next header starts at offset 1, so the frame that just failed
                // the check is not matched again. Any bytes found after a match are parsed
                // recursively, and this frame is not handled.
                for (int i = 0; i < datas.length && i != datas.length - 2; i++) {
                    if (datas[i + 1] == (byte) 0xFF && (datas[i + 2] == 0 || datas[i + 2] == 1 || datas[i + 2] == 2) && (datas[i + 3] == 0x10 || datas[i + 3] == 0x11 || datas[i + 3] == 0x12 || datas[i + 3] == 0x14)) {
                        index = i + 1;
                        headerFound = true;
                        CLog.d("ReaderCtrlServiceImp", "CRC check failed index = " + index);
                        break;
                    }
                    index = i + 1;
                }

                if (headerFound) {
                    int difference = datas.length - index;

                    if (difference <= 0) {
                        CLog.d("ReaderCtrlServiceImp", "CRC check failed Recursive end  " + difference);
                        return;
                    }

                    byte[] remainData = new byte[difference];
                    System.arraycopy(datas, index, remainData, 0, remainData.length);
                    CLog.d("ReaderCtrlServiceImp", "CRC check failed remaindatas : " + CmdUtil.toHexStringUpper(remainData));
                    recursiveDataAnalysis(remainData);
                }
                return;
            }

            // Only frames that pass the check reach the handlers. The bytes after datalength are
            // parsed next.
            dispatchFrame(currentdatas);

            int difference = datas.length - datalength;
            if (difference <= 0) {
                CLog.d("ReaderCtrlServiceImp", "Recursive end  " + difference);
                return;
            }

            byte[] remainData = new byte[difference];
            System.arraycopy(datas, datalength, remainData, 0, remainData.length);
            CLog.d("ReaderCtrlServiceImp", "remaindatas : " + CmdUtil.toHexStringUpper(remainData));
            recursiveDataAnalysis(remainData);
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * The header pattern is 0xFF, then a frame type of 0, 1 or 2, then 0x10, 0x11, 0x12 or 0x14.
     * Example: for FF 00 FF 01 10, position 0 fails because its third byte is FF, so index 2 is
     * used and the first two bytes are dropped. The same array comes back when the pattern is at
     * position 0 or absent.
     */
    synchronized byte[] removeInvalidData(byte[] datas) {
        int index = 0;

        for (int i = 0; i < datas.length && i != datas.length - 2; i++) {
            if (datas[i] == (byte) 0xFF && (datas[i + 1] == 0 || datas[i + 1] == 1 || datas[i + 1] == 2) && (datas[i + 2] == 0x10 || datas[i + 2] == 0x11 || datas[i + 2] == 0x12 || datas[i + 2] == 0x14)) {
                index = i;
                break;
            }
        }

        CLog.d("ReaderCtrlServiceImp", "Check receive datas & Del Invalid Datas index = " + index + ", flag = true");

        if (index > 0) {
            int difference = datas.length - index;

            if (difference <= 0) {
                CLog.d("ReaderCtrlServiceImp", "Check receive datas & Del Invalid Datas Recursive end  " + difference);
                return null;
            }

            byte[] remainData = new byte[difference];
            System.arraycopy(datas, index, remainData, 0, remainData.length);
            CLog.d("ReaderCtrlServiceImp", "Check receive datas & Del Invalid Datas remaindatas : " + CmdUtil.toHexStringUpper(remainData));
            return remainData;
        }
        return datas;
    }

    /**
     * Byte 0 is checked again even though removeInvalidData has already aligned the buffer. A
     * frame type byte other than 0, 1 or 2 is ignored without a log.
     */
    synchronized void dispatchFrame(byte[] datas) {
        try {
            if(datas[0] != (byte) 0XFF) {
                CLog.e("ReaderCtrlServiceImp", "Incorrect data format, CMD_HEADER is 0xFF");
                return;
            }
            switch (datas[1]) {
                case 0://Service/Notification Frame
                    handleNotificationFrame(datas);
                    break;
                case 1://Service/Response Frame
                    handleResponseFrame(datas);
                    break;
                case 2://Scan control response frame
                    handleScanFrame(datas);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * Only status 0000 is processed. Command 0001 and zero-length payloads are ignored. Codes are
     * compared after the first '1' in their hex form is replaced by '0': 100A becomes 000A, and a
     * raw 000A, which has no '1', is unchanged, so both forms reach the same case.
     */
    synchronized void handleNotificationFrame(byte[] datas) {
        try {
            byte[] cmd = new byte[2];
            System.arraycopy(datas, 2, cmd, 0, 2);

            CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd));

            byte[] status = new byte[2];
            System.arraycopy(datas, 4, status, 0, 2);

            CLog.d("ReaderCtrlServiceImp", "status=" + CmdUtil.toHexStringUpper(status));

            switch (CmdUtil.toHexStringUpper(status)) {
                case "0000":
                    break;
                default:
                    CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd) + ", status=" + CmdUtil.toHexStringUpper(status));
                    return;
            }

            switch (CmdUtil.toHexStringUpper(cmd)) {
                case "0001":
                    break;
                default:
                    byte[] datalen = new byte[2];
                    System.arraycopy(datas, 6, datalen, 0, 2);
                    CLog.d("ReaderCtrlServiceImp", "datalen=" + CmdUtil.toHexStringUpper(datalen));
                    int length = CmdUtil.bytesToUnsignedShort(datalen);

                    if (length <= 0) {
                        break;
                    }

                    byte[] data = new byte[length];
                    System.arraycopy(datas, 8, data, 0, length);

                    CLog.d("ReaderCtrlServiceImp", "data=" + CmdUtil.toHexStringUpper(data));

                    String value = CmdUtil.toHexStringUpper(cmd).replaceFirst("1", "0");

                    switch (value) {
                        case "0004": {
                            // reader mode 0 or 1 is broadcast, other values go to the current type callback
                            Intent intent = new Intent("READER_MODE_CHANGE_ACTION");
                            if (data[0] != 0 && data[0] != 1) {
                                DatasAnalysisBt.notifyCurrentType(mReaderCurrentTypeCallback, data);
                                break;
                            }
                            intent.putExtra("READER_MODE_CHANGE_VALUE", (int) data[0]);
                            // From API 26, most implicit broadcasts are not delivered to
                            // manifest-declared receivers. The Intent is therefore made explicit
                            // when ReaderCtrlManager supplies both a package and a class name.
                            // Without them it is still sent, only implicitly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (ReaderCtrlManager.mBroadcastReceiverPkg != null
                                        && !"".equals(ReaderCtrlManager.mBroadcastReceiverPkg)
                                        && ReaderCtrlManager.mBroadcastReceiverCls != null
                                        && !"".equals(ReaderCtrlManager.mBroadcastReceiverCls)) {
                                    intent.setComponent(new ComponentName(ReaderCtrlManager.mBroadcastReceiverPkg,
                                            ReaderCtrlManager.mBroadcastReceiverCls));
                                } else {
                                    CLog.e("ReaderCtrlServiceImp",
                                            "acme print BroadcastReceiver pkg or cls exception");
                                }
                            }
                            mContext.sendBroadcast(intent);
                            return;
                        }
                        case "0005":
                            DatasAnalysisBt.notifyReaderPower(readerPowerCallback, data);
                            break;
                        // Notifications 0006 and 0008 both report to
                        // dataReceptionCompletedCallback.
                        case "0006":
                            DatasAnalysisBt.notifyDataReceptionCompleted(dataReceptionCompletedCallback, data);
                            break;
                        case "0007"://Uhf Identifier
                            // The internal stub runs first, so uhfModuleType is already updated
                            // when a client callback hears the same identifier.
                            DatasAnalysisBt.notifyUhfIdentifier(uhfIdentifierCallback, data);
                            if (clientUhfIdentifierCallback != null) {
                                DatasAnalysisBt.notifyUhfIdentifier(clientUhfIdentifierCallback, data);
                            }
                            break;
                        case "0008":
                            DatasAnalysisBt.notifyDataReceptionCompleted(dataReceptionCompletedCallback, data);
                            break;
                        case "0009":
                            DatasAnalysisBt.notifyBuzzer(readerBuzzerCallback, data);
                            break;
                        case "000A":
                            DatasAnalysisBt.notifyFirmwareVersion(readerFirmwareVersionCallback, data);
                            DatasAnalysisBt.notifyFirmwareVersionExt(readerFirmwareVersionExtCallback, data);
                            break;
                        case "000B":
                            // The listener may still be null here; how a null listener is handled
                            // is left to DatasAnalysisBt.
                            DatasAnalysisBt.notifyTriggerState(triggerStateChangeListener, data);
                            break;
                        case "000C"://Scan Identifier
                            DatasAnalysisBt.notifyScanIdentifier(scanIdentifierCallback, data);
                            if (clientScanIdentifierCallback != null) {
                                DatasAnalysisBt.notifyScanIdentifier(clientScanIdentifierCallback, data);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * The status decides the path before the command does. 0000 continues to payload dispatch.
     * 0003 is used only for the raw TID error under 012C. 0006 reports failure code 0x01 to
     * inventoryCallback whatever the command. Every other status, 0001 and 0002 included, is
     * logged and dropped.
     */
    synchronized void handleResponseFrame(byte[] datas) {
        try {
            byte[] cmd = new byte[2];
            System.arraycopy(datas, 2, cmd, 0, 2);
            CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd));
            byte[] status = new byte[2];
            System.arraycopy(datas, 4, status, 0, 2);
            CLog.d("ReaderCtrlServiceImp", "status=" + CmdUtil.toHexStringUpper(status));
            switch (CmdUtil.toHexStringUpper(status)) {
                case "0000":
                    break;
                case "0001":
                    CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd) + ", status=" + CmdUtil.toHexStringUpper(status));
                    return;
                case "0002":
                    CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd) + ", status=" + CmdUtil.toHexStringUpper(status));
                    return;
                case "0003": {
                    byte[] datalen = new byte[2];
                    System.arraycopy(datas, 6, datalen, 0, 2);
                    int length = CmdUtil.bytesToUnsignedShort(datalen);
                    if (length > 0) {
                        byte[] data = new byte[length];
                        System.arraycopy(datas, 8, data, 0, length);
                        CLog.d("ReaderCtrlServiceImp", "data=" + CmdUtil.toHexStringUpper(data));
                        // Worked example: raw command 112C becomes 012C once its first '1' is
                        // replaced. A raw 012C would become 002C and not match.
                        if (CmdUtil.toHexStringUpper(cmd).replaceFirst("1", "0").equals("012C")) {
                            DatasAnalysisUhf.analyzeRawTidError(inventoryCallback, data);
                        }
                    }
                    return;
                }
                case "0006": {
                    if (inventoryCallback != null) {
                        try {
                            inventoryCallback.failed((byte) 0x01);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                default:
                    CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd) + ", status=" + CmdUtil.toHexStringUpper(status));
                    return;
            }
            byte[] datalen = new byte[2];
            System.arraycopy(datas, 6, datalen, 0, 2);
            int length = CmdUtil.bytesToUnsignedShort(datalen);
            CLog.d("ReaderCtrlServiceImp", "datalen=" + length);

            if (length <= 0) {
                return;
            }

            byte[] data = new byte[length];
            System.arraycopy(datas, 8, data, 0, length);
            CLog.d("ReaderCtrlServiceImp", "data=" + CmdUtil.toHexStringUpper(data));

            // Mapping examples: 1105 becomes 0105 and reaches analyzeRead, and 1202 becomes 0202
            // and reaches the M100 analyzer. A raw 0105 would become 0005 and fall through to
            // default.
            String value = CmdUtil.toHexStringUpper(cmd).replaceFirst("1", "0");

            switch (value) {
                case "0105":
                    DatasAnalysisUhf.analyzeRead(readCallback, data);
                    break;
                case "0106":
                    DatasAnalysisUhf.analyzeWrite(writeCallback, data);
                    break;

                case "0107":
                    DatasAnalysisUhf.analyzeLock(lockCallback, data);
                    break;
                case "0108":
                    DatasAnalysisUhf.analyzeKill(killCallback, data);
                    break;
                case "0109":
                    DatasAnalysisUhf.analyzeSetAccessEpcMatch(setAccessEpcMatchCallback, data);
                    break;
                case "010A":
                    DatasAnalysisUhf.analyzeGetAccessEpcMatch(getAccessEpcMatchCallback, data);
                    break;
                // Both codes carry inventory data, which is parsed here by inventoryDataAnalysis;
                // that method also acknowledges receipt.
                case "0102":
                case "0103":
                    // analyze inventory frame
                    inventoryDataAnalysis(inventoryCallback, data);
                    break;
                case "0202":
                    // analyze M100 frame
                    DatasAnalysisUhfM100.analyzeM100Frame(inventoryCallback, data);
                    break;
                case "010E":
                    DatasAnalysisUhf.analyzeTagSelect(tagSelectCallback, data);
                    break;
                case "010F":
                    DatasAnalysisUhf.analyzeTagSelect(tagSelectCallback, data);
                    break;
                case "0110":
                    DatasAnalysisUhf.analyzeReset(resetCallback, data);
                    break;
                case "0112":
                    DatasAnalysisUhf.analyzeFirmwareVersion(firmwareVersionCallback, data);
                    break;
                case "0116":
                    DatasAnalysisUhf.analyzeSetOutputPower(setOutPutPowerCallback, data);
                    break;
                case "0117":
                    DatasAnalysisUhf.analyzeGetOutputPower(getOutPutPowerCallback, data);
                    break;
                case "0120":
                    DatasAnalysisUhf.analyzeSetTemporaryOutputPower(setTemporaryOutputPowerCallback, data);
                    break;
                case "0118":
                    DatasAnalysisUhf.analyzeSetFrequencyRegion(setFrequencyRegionCallback, data);
                    break;
                case "011B":
                    DatasAnalysisUhf.analyzeReaderTemperature(readerTemperatureCallback, data);
                    break;
                case "0119":
                    DatasAnalysisUhf.analyzeGetFrequencyRegion(getFrequencyRegionCallback, data);
                    break;
                // The start and stop forms of continuous inventory both report through
                // analyzeContinueInventory with the same callback.
                case "012F":
                    DatasAnalysisUhf.analyzeContinueInventory(continueInventoryR2000Callback, data);
                    break;
                case "0130":
                    DatasAnalysisUhf.analyzeContinueInventory(continueInventoryR2000Callback, data);
                    break;
                case "012C":
                    DatasAnalysisUhf.analyzeRawTid(inventoryCallback, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * Status 0004 becomes failed(-1), but only for command 0401 after remapping. Status 0005
     * becomes failed(1) for any command. Other non-zero statuses are logged and dropped. On 0000,
     * 0401 payloads go to notifyScanResult and 0402 payloads to the continuous-scan analyzer.
     */
    synchronized void handleScanFrame(byte[] datas) {
        try {
            byte[] cmd = new byte[2];
            System.arraycopy(datas, 2, cmd, 0, 2);
            CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd));
            byte[] status = new byte[2];
            System.arraycopy(datas, 4, status, 0, 2);
            CLog.d("ReaderCtrlServiceImp", "status=" + CmdUtil.toHexStringUpper(status));

            switch (CmdUtil.toHexStringUpper(status)) {
                case "0000":
                    break;
                case "0004":

                    switch (CmdUtil.toHexStringUpper(cmd).replaceFirst("1", "0")) {
                        case "0401":
                            if (scanCallback != null) {
                                try {
                                    scanCallback.failed(-1);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                case "0005":
                    if (scanCallback != null) {
                        try {
                            scanCallback.failed(1);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                default:
                    CLog.d("ReaderCtrlServiceImp", "cmd=" + CmdUtil.toHexStringUpper(cmd) + ", status=" + CmdUtil.toHexStringUpper(status));
                    return;
            }

            byte[] datalen = new byte[2];
            System.arraycopy(datas, 6, datalen, 0, 2);
            CLog.d("ReaderCtrlServiceImp", "datalen=" + CmdUtil.toHexStringUpper(datalen));
            int length = CmdUtil.bytesToUnsignedShort(datalen);

            if (length <= 0) {
                return;
            }

            byte[] data = new byte[length];
            System.arraycopy(datas, 8, data, 0, length);

            CLog.d("ReaderCtrlServiceImp", "data=" + CmdUtil.toHexStringUpper(data));

            String value = CmdUtil.toHexStringUpper(cmd).replaceFirst("1", "0");

            switch (value) {
                case "0401":
                   notifyScanResult(scanCallback, data);
                    break;
                case "0402":
                    DatasAnalysisScan.notifyContinueScan(continueScanCallback, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CLog.e("ReaderCtrlServiceImp", "", e);
        }
    }

    /**
     * Passes the payload to the callback as a UTF-8 string, then acknowledges reception. The
     * acknowledgement goes through DataReceptionCompletedScan, so it is only sent when
     * uhfModuleType or scanModuleType is 1. With no callback, nothing is acknowledged.
     */
    public void notifyScanResult(IScanCallback cb,byte[] data) {
        if (cb != null) {
            try {
                cb.success(CmdUtil.toUtf8String(data));
                // This empty stub becomes dataReceptionCompletedCallback and replaces any callback
                // a client registered through the data-reception methods. If cb.success throws
                // RemoteException, the acknowledgement is skipped.
                IDataReceptionCompletedCallback idrc = new IDataReceptionCompletedCallback.Stub() {
                    @Override
                    public void response(byte errorCode) {

                    }
                };
                DataReceptionCompletedScan(idrc);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            CLog.e("ReaderCtrlServiceImp", "IScanCallback is NULL!");
        }
    }

    /**
     * Counts tag frames across calls to inventoryDataAnalysis. It is reset to 0 each time it
     * reaches 3, so between calls it stays in the range 0 to 2.
     */
    int index = 0;
    /**
     * The payload must start with 0xA0, and byte 1 must equal the payload length minus 2; any
     * mismatch is logged and dropped. Byte 1 then selects the kind: 0x0A is a round summary, 0x04
     * a failure, and any other value a single tag.
     */
    public void inventoryDataAnalysis(IInventoryCallback cb, byte[] data) {

        if (data[0] != (byte) 0xA0) {
            CLog.e("ReaderCtrlServiceImp", "InventorydatasAnalysis : " + CmdUtil.toHexStringUpper(data));
            return;
        }
        if (CmdUtil.unsignedByte(data[1]) != data.length - 2) {
            CLog.e("ReaderCtrlServiceImp", "InventorydatasAnalysis : " + CmdUtil.toHexStringUpper(data));
            return;
        }

        byte[] pc;
        byte[] epc;
        byte errorCode;

        // A summary payload is 12 bytes. The error code is at 4, the pc bytes at 5-6 and the
        // four-byte detected count at 7-10; cb.success receives the count and pc.
        if (data[1] == 0x0A) {
            errorCode = data[4];

            pc = new byte[2];
            System.arraycopy(data, 5, pc, 0, pc.length);

            // Number of tags detected during inventory round
            byte[] TagDetectedNum = new byte[4];
            System.arraycopy(data, 7, TagDetectedNum, 0, TagDetectedNum.length);

            CLog.e("ReaderCtrlServiceImp", "************Inventory TotalRead : " + CmdUtil.bytesToInt(TagDetectedNum) + "***************");
            if (cb != null) {
                try {
                    cb.success(TagDetectedNum, pc);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                CLog.e("ReaderCtrlServiceImp", "InventorydatasAnalysis cb is NULL ");
            }

            // A RemoteException from cb.success is printed, and the acknowledgement is still
            // attempted. It is sent only when uhfModuleType is 1.
            DataReceptionCompleted(new IDataReceptionCompletedCallback.Stub() {
                @Override
                public void response(byte errorCode) {

                }
            });
        } else {
            // A 6-byte payload, with byte 1 equal to 4, carries only the error code at offset 4,
            // which is passed to cb.failed.
            if (data[1] == 0x04) {
                errorCode = data[4];
                if (cb != null) {
                    try {
                        cb.failed(errorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    CLog.e("ReaderCtrlServiceImp", "InventorydatasAnalysis cb is NULL ");
                }
            } else {
                errorCode = data[4];

                pc = new byte[2];
                System.arraycopy(data, 5, pc, 0, pc.length);

                // Worked example: a 21-byte payload, with byte 1 equal to 19, leaves 21 - 9 = 12
                // epc bytes. They are copied from offsets 7 to 18, with rssi at offset 19 and one
                // final byte after it.
                epc = new byte[data.length - 1/*len*/ - 1/*type*/ - 1/*cmd*/ - 1/*status*/ - 1/*antid*/ - 2/*wordcnt*/ - 1/*rssi*/ - 1/*crc*/];
                System.arraycopy(data, 7, epc, 0, epc.length);

                byte rssi = data[data.length - 2];

                if (cb != null) {
                    try {
                        cb.tagResponse(pc, epc, rssi);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    CLog.e("ReaderCtrlServiceImp", "InventorydatasAnalysis cb is NULL ");
                }

                // Every third tag frame, counted across calls, triggers
                // DataReceptionCompletedScan. Tags 1 and 2 send nothing, and tag 3 sends and
                // resets the count. The acknowledgement is sent even when cb is null, and its stub
                // replaces dataReceptionCompletedCallback.
                index++;
                if (index % 3 == 0) {
                    index = 0;
                    IDataReceptionCompletedCallback stub = new IDataReceptionCompletedCallback.Stub() {
                        @Override
                        public void response(byte errorCode) {

                        }
                    };
                    DataReceptionCompletedScan(stub);
                }
            }
        }
    }
}
