/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK is not served by any registry).
 * It keeps the push switch and the registered services: initialize starts the app's push service,
 * which hands a client id and any transmit message on to the registered GTIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean pushOn = false;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers and starts the app's push service (a subclass of PushService). */
    public void initialize(Context context, Class<? extends Service> serviceClass) {
        pushServiceClass = serviceClass;
        startPushService(context);
    }

    /** Registers the service that receives the client id and the messages. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        startPushService(context);
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        startPushService(context);
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    boolean isPushOn() {
        return pushOn;
    }

    Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }

    private void startPushService(Context context) {
        if (context == null || pushServiceClass == null || !pushOn) {
            return;
        }
        Intent intent = new Intent(context, pushServiceClass);
        context.startService(intent);
    }
}
