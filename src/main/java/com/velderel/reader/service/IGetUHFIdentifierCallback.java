package com.velderel.reader.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IGetUHFIdentifierCallback extends IInterface {

    void response(byte identifier) throws RemoteException;

    abstract class Stub extends Binder implements IGetUHFIdentifierCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.IGetUHFIdentifierCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
