package com.velderel.reader.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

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

/**
 * Binder interface of the reader service ReaderCtrlService (written by hand in place of the
 * generated AIDL code; the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IReaderCtrlService extends IInterface {

    void initLog(String logPath) throws RemoteException;

    void setBluetoothConnectionListener(BluetoothConnectionListener listener) throws RemoteException;

    void setBluetoothStateChangeListener(BluetoothStateChangeListener listener) throws RemoteException;

    void setTriggerStateChangeListener(TriggerStateChangeListener listener) throws RemoteException;

    int getBluetoothState() throws RemoteException;

    void connect(String deviceAddress) throws RemoteException;

    void disconnect() throws RemoteException;

    void expansion(byte[] cmd) throws RemoteException;

    void ReaderCtrlHeart() throws RemoteException;

    void GetUHFIdentifier(IGetUHFIdentifierCallback cb) throws RemoteException;

    void GetSCANIdentifier(IGetSCANIdentifierCallback cb) throws RemoteException;

    int GetUHFIdentifierID() throws RemoteException;

    int GetSCANIdentifierID() throws RemoteException;

    void GetReaderFirmwareVersion(IGetReaderFirmwareVersionCallback cb) throws RemoteException;

    void GetReaderFirmwareVersionExt(IGetReaderFirmwareVersionExtCallback cb) throws RemoteException;

    void getReaderCurrentType(IReaderCurrentTypeCallback cb) throws RemoteException;

    void setReaderCurrentType(IReaderCurrentTypeCallback cb, byte currentType) throws RemoteException;

    void getReaderPower(IReaderPowerCallback cb) throws RemoteException;

    void Reset(IResetCallback cb) throws RemoteException;

    void GetFirmwareVersion(IFirmwareVersionCallback cb) throws RemoteException;

    void SetOutPutPower(ISetOutPutPowerCallback cb, byte pwr) throws RemoteException;

    void GetOutPutPower(IGetOutPutPowerCallback cb) throws RemoteException;

    void SetTemporaryOutPutPower(ISetTemporaryOutputPowerCallback cb, byte pwr) throws RemoteException;

    void GetReaderTemperature(IReaderTemperatureCallback cb) throws RemoteException;

    void GetFrequencyRegionin(IGetFrequencyRegionCallback cb) throws RemoteException;

    void SetFrequencyRegionin(ISetFrequencyRegionCallback cb, byte mode, byte maxFre, byte minFre) throws RemoteException;

    void SetFrequencyRegioninCustom(ISetFrequencyRegionCallback cb, byte fre, byte channelspacing, byte[] userfre) throws RemoteException;

    void DataReceptionCompleted(IDataReceptionCompletedCallback cb) throws RemoteException;

    void DataReceptionCompletedScan(IDataReceptionCompletedCallback cb) throws RemoteException;

    void SetReaderBuzzer(IReaderBuzzerCallback cb) throws RemoteException;

    void SetInventoryCallback(IInventoryCallback cb) throws RemoteException;

    void Inventory(int model) throws RemoteException;

    void InventoryAdvanced(byte option, byte session, byte QValue) throws RemoteException;

    void ContinueInventoryR2000(IContinueInventoryR2000Callback cb, byte[] invcmd, boolean isContinuous) throws RemoteException;

    void setScanCallback(IScanCallback cb) throws RemoteException;

    void SetTagSelected(ITagSelectCallback cb, byte[] tagData) throws RemoteException;

    void SetTagSelectedCustom(ITagSelectCallback cb, byte selectMode, byte[] tagData) throws RemoteException;

    void ClearTagSelected(ITagSelectCallback cb) throws RemoteException;

    void Read(IReadCallback cb, byte memByte, byte[] addr, byte num, byte[] pwd) throws RemoteException;

    void Write(IWriteCallback cb, byte[] pwd, byte memByte, byte[] addr, byte num, byte[] tagData) throws RemoteException;

    void Lock(ILockCallback cb, byte[] pwd, byte memByte, byte lockType) throws RemoteException;

    void Kill(IKillCallback cb, byte[] killPassword) throws RemoteException;

    void SetAccessEpcMatch(ISetAccessEpcMatchCallback cb, byte isJustNeedTid, byte[] epcId) throws RemoteException;

    void GetAccessEpcMatch(IGetAccessEpcMatchCallback cb) throws RemoteException;

    void doScan() throws RemoteException;

    void doContinueScan(IContinueScanCallback cb, boolean isContinuous) throws RemoteException;

    void Inventory6b(IInventory6bCallback cb) throws RemoteException;

    void Lock6b(ILock6bCallback cb, byte[] data, byte address) throws RemoteException;

    void Querylock6b(IQuerylock6bCallback cb, byte[] data, byte address) throws RemoteException;

    void Read6b(IRead6bCallback cb, byte[] data, byte address, byte count) throws RemoteException;

    void Write6b(IWrite6bCallback cb, byte[] data, byte address, byte count, byte[] datas) throws RemoteException;

    abstract class Stub extends Binder implements IReaderCtrlService {
        private static final String DESCRIPTOR = "com.velderel.reader.service.IReaderCtrlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service object behind the binder, or null when the binder is not one.
         */
        public static IReaderCtrlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IReaderCtrlService ? (IReaderCtrlService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
