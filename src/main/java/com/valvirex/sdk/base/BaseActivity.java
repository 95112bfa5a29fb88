package com.valvirex.sdk.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.log.L;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import api.IServiceAIDL;

import com.valvirex.sdk.intent.IntentActions;
import com.valvirex.sdk.utils.IntentUtils;

/**
 * Base of the SDK's screens: binds the SDK service while the screen lives, registers the screen's
 * Messenger (getMessenger) for the service's messages, and tells the screen once the service is
 * there (onServiceConnected).
 */
public abstract class BaseActivity extends Activity {
    private IServiceAIDL service;
    private Messenger messenger;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IServiceAIDL.Stub.asInterface(binder);
            messenger = getMessenger();
            try {
                if (messenger != null) {
                    service.registerCallback(messenger);
                }
            } catch (RemoteException e) {
                L.e("register callback failed", e);
            }
            BaseActivity.this.onServiceConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = IntentUtils.createExplicitFromImplicitIntent(this,
                new Intent(IntentActions.Service.getNemoService(this)));
        bound = intent != null && bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            L.e("SDK service not found");
        }
    }

    @Override
    protected void onDestroy() {
        if (service != null && messenger != null) {
            try {
                service.unregisterCallback(messenger);
            } catch (RemoteException e) {
                L.e("unregister callback failed", e);
            }
        }
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        service = null;
        super.onDestroy();
    }

    /** The SDK service, or null until it is connected. */
    public IServiceAIDL getAIDLService() {
        return service;
    }

    /** Called once the SDK service is bound. */
    protected void onServiceConnected(IServiceAIDL service) {
    }

    /** Where the service's messages to this screen go; null for none. */
    protected Messenger getMessenger() {
        return null;
    }
}
