package com.velderel.reader.service.uhf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IGetFrequencyRegionCallback extends IInterface {

    void defaultFrequency(byte region, byte startFre, byte endFre) throws RemoteException;

    void customFrequency(byte startFre, byte endFre, byte[] frequency) throws RemoteException;

    abstract class Stub extends Binder implements IGetFrequencyRegionCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.uhf.IGetFrequencyRegionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
