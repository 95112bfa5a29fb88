/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushService (the SDK is not served by any registry).
 * The app's push service extends it. While push is on, each start hands the device's client id
 * (made once and kept in this app's preferences) and, when the start intent carries a
 * "payload" byte array, a transmit message with it, to the registered GTIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {

    public static final String EXTRA_PAYLOAD = "payload";

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientId";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager manager = PushManager.getInstance();
        Class<? extends GTIntentService> target = manager.getIntentServiceClass();
        if (manager.isPushOn() && target != null) {
            Intent out = new Intent(this, target);
            out.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId());
            if (intent != null && intent.getByteArrayExtra(EXTRA_PAYLOAD) != null) {
                out.putExtra(GTIntentService.EXTRA_PAYLOAD, intent.getByteArrayExtra(EXTRA_PAYLOAD));
            }
            startService(out);
        }
        return START_NOT_STICKY;
    }

    private String clientId() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
