package com.velderel.reader.service.uhf6b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the reader service (written by hand in place of the generated AIDL code;
 * the service runs in the app's own process, so only the local Stub is needed).
 */
public interface IRead6bCallback extends IInterface {

    abstract class Stub extends Binder implements IRead6bCallback {
        private static final String DESCRIPTOR = "com.velderel.reader.service.uhf6b.IRead6bCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
