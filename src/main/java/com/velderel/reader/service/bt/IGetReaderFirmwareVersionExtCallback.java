package com.velderel.reader.service.bt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IGetReaderFirmwareVersionExtCallback extends IInterface {

    void response(byte major, byte minor, byte revision, String fileName) throws RemoteException;

    abstract class Stub extends Binder implements IGetReaderFirmwareVersionExtCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.bt.IGetReaderFirmwareVersionExtCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
