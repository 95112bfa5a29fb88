/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK is not served by any registry).
 * It keeps the push switch and the registered services: while push is on, it binds the app's push service
 * (a PushService), which keeps the connection to the push cloud and hands the client id and the transmit
 * messages to the registered GTIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean pushOn = false;
    /** The application bound to the push service, the connection and the service once bound. */
    private Context boundContext;
    private ServiceConnection connection;
    private PushService pushService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers the app's push service (a subclass of PushService). */
    public void initialize(Context context, Class<? extends Service> serviceClass) {
        pushServiceClass = serviceClass;
        connect(context);
    }

    /** Registers the service that receives the client id and the messages. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        connect(context);
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        connect(context);
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        if (pushService != null) {
            pushService.stop();
        }
        if (connection != null) {
            boundContext.unbindService(connection);
        }
        boundContext = null;
        connection = null;
        pushService = null;
    }

    /** Binds the push service (again for another application) and (re)starts its connection. */
    private void connect(Context context) {
        if (context == null || pushServiceClass == null || intentServiceClass == null || !pushOn) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app != boundContext) {
            boundContext = app;
            pushService = null;
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    pushService = ((PushService.LocalBinder) binder).service();
                    if (pushOn && intentServiceClass != null) {
                        pushService.start(intentServiceClass);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pushService = null;
                }
            };
            app.bindService(new Intent(app, pushServiceClass), connection, Context.BIND_AUTO_CREATE);
        } else if (pushService != null) {
            pushService.start(intentServiceClass);
        }
    }
}
