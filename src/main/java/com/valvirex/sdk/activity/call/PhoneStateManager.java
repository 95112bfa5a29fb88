/*
 * Bridges the platform's call-state events to a caller-supplied callback and reduces them to two
 * signals: a call started or a call stopped. The owner passes the callback to the constructor. It
 * then calls initSysCallListener with a Context to register the listener and unInitSysCallListener
 * to detach it. Both calls use the same listener instance, because passing LISTEN_NONE with that
 * instance is what stops delivery.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.L;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Phone call state manager
 */
public class PhoneStateManager {

    /**
     * Receives every start and stop signal. It is used without a null check, so it must be
     * non-null before the first state change arrives.
     */
    private PhoneStateCallback callback;

    public PhoneStateManager(PhoneStateCallback callback) {
        this.callback = callback;
    }

    public void initSysCallListener(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unInitSysCallListener(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Created together with the manager, so registration and unregistration always refer to the
     * same object.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    L.i("phone state changed: idle");
                    PhoneStateManager.this.callback.onPhoneCallStop();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    L.i("phone state changed: offhook");
                    PhoneStateManager.this.callback.onPhoneCallStart();
                    break;

                // Ringing also counts as a start. An incoming call that rings and is then answered
                // therefore produces two onPhoneCallStart calls before its single onPhoneCallStop.
                case TelephonyManager.CALL_STATE_RINGING:
                    L.i("phone state changed: ringing");
                    PhoneStateManager.this.callback.onPhoneCallStart();
                    break;
                default:
            }
        }
    };

    public interface PhoneStateCallback {

        public void onPhoneCallStop();

        public void onPhoneCallStart();
    }
}
