package com.velderel.reader.service.uhf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IInventoryCallback extends IInterface {

    void tagResponse(byte[] pc, byte[] epc, byte rssi) throws RemoteException;

    void tagResponseTID(byte[] pc, byte[] epc, byte[] tid) throws RemoteException;

    void success(byte[] tagDetectedNum, byte[] readRate) throws RemoteException;

    void failed(byte errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IInventoryCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.uhf.IInventoryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
