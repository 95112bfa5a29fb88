package com.velderel.reader.service.bt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface BluetoothConnectionListener extends IInterface {

    void onDeviceConnected(String deviceName, String address) throws RemoteException;

    void onDeviceDisconnected(String deviceName, String address) throws RemoteException;

    void onDeviceConnectionFailed(String deviceName, String address) throws RemoteException;

    abstract class Stub extends Binder implements BluetoothConnectionListener {
        private static final String DESCRIPTOR = "com.velderel.reader.service.bt.BluetoothConnectionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
