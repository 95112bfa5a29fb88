package com.velderel.reader.service.bt;

/**
 * Local (non-binder) callback that ReaderCtrlManager forwards to.
 */
public interface ITriggerStateChangeCallback {

    void triggerState(int state);
}
