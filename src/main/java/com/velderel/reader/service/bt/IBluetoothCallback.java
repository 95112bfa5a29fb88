package com.velderel.reader.service.bt;

/**
 * Local (non-binder) callback that ReaderCtrlManager forwards to.
 */
public interface IBluetoothCallback {

    void onServiceStateChanged(int state);
}
