package com.velderel.reader.service.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IContinueScanCallback extends IInterface {

    void response(boolean started, byte errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IContinueScanCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.scan.IContinueScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
