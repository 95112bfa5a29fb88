/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushService (the SDK is not served by any registry):
 * the connection to the push cloud. Started by PushManager, it binds the app's GTIntentService, hands it
 * the device's client id (made once and kept in this app's preferences, and by the SDK's data sender in the
 * SDK database), then asks the push cloud once a second for what was pushed to that client id and hands
 * each payload on as a transmit message.
 * The push cloud is the address in the system property "igexin.cloud" (the replacement back-end plays it):
 * a POST of {"clientId": ...} answers {"payloads": ["...", ...]}.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushService extends Service {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final long POLL_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServiceConnection connection;
    private GTIntentService receiver;
    private int generation;

    class LocalBinder extends Binder {
        PushService service() {
            return PushService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** Connects the receiving service and starts asking the push cloud. */
    void start(Class<? extends GTIntentService> target) {
        stop();
        final int current = generation;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                receiver = ((GTIntentService.LocalBinder) binder).service();
                if (current == generation) {
                    com.igexin.push.core.c.l.a().a(PushService.this, clientId());
                    receiver.onReceiveClientId(receiver, clientId());
                    poll(current);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                receiver = null;
            }
        };
        bindService(new Intent(this, target), connection, Context.BIND_AUTO_CREATE);
    }

    void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        receiver = null;
    }

    private void poll(final int current) {
        final String cloud = System.getProperty("igexin.cloud");
        final String clientId = clientId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<byte[]> payloads = fetch(cloud, clientId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation || receiver == null) {
                            return;
                        }
                        for (byte[] payload : payloads) {
                            receiver.onReceiveMessageData(receiver, new GTTransmitMessage(payload));
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (current == generation) {
                                    poll(current);
                                }
                            }
                        }, POLL_MILLIS);
                    }
                });
            }
        }).start();
    }

    /** What the cloud holds for the client; nothing when it can't be reached. */
    private static List<byte[]> fetch(String cloud, String clientId) {
        List<byte[]> payloads = new ArrayList<>();
        if (cloud == null) {
            return payloads;
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(cloud).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(new JSONObject().put("clientId", clientId).toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JSONArray list = new JSONObject(body.toString("UTF-8")).optJSONArray("payloads");
            for (int i = 0; list != null && i < list.length(); i++) {
                payloads.add(list.getString(i).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // the cloud is out of reach: ask again later
        }
        return payloads;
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
}
