package com.valvirex.ws;

import com.valvirex.cloud.VideoCloud;

import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.TrustManager;

/**
 * Stand-in for the video SDK's WebSocket client (not served) on the cloud's push socket. The
 * cloud (VideoCloud, in-process) is its only server, so no socket is opened and the Writer is not
 * used: connecting checks the session named by the URI's securityKey, then reports the connection
 * and the call configuration the cloud pushes (category VideoCloud.CATEGORY_CALL_CONFIG); an
 * unknown session is closed with code 4003 (invalid security key). A ping is answered with a
 * pong. A URI outside the cloud cannot be reached and is closed with code 1. Events reach the
 * listeners on the client's own thread.
 */
public class WebSocketClient {
    private static TrustManager[] trustManagers;
    private final List<ConnectorListener> listeners = new CopyOnWriteArrayList<ConnectorListener>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private volatile boolean connected;

    public static void setTrustManagers(TrustManager[] managers) {
        trustManagers = managers;
    }

    public void addListener(ConnectorListener listener) {
        listeners.add(listener);
    }

    public void connect(Writer writer, final URI uri, Map<String, String> headers) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                if (uri == null || !VideoCloud.serves(uri)) {
                    for (ConnectorListener l : listeners) {
                        l.onDisconnect(1, "unreachable: " + uri);
                    }
                    return;
                }
                String key = param(uri, "securityKey");
                if (!VideoCloud.getInstance().isSession(key)) {
                    for (ConnectorListener l : listeners) {
                        l.onDisconnect(4003, "invalid security key");
                    }
                    return;
                }
                connected = true;
                for (ConnectorListener l : listeners) {
                    l.onConnect(InetAddress.getLoopbackAddress());
                }
                String config = VideoCloud.getInstance().getCallConfig(key);
                for (ConnectorListener l : listeners) {
                    l.onMessage(VideoCloud.CATEGORY_CALL_CONFIG, config);
                }
            }
        });
    }

    public void disconnect() {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    connected = false;
                    for (ConnectorListener l : listeners) {
                        l.onDisconnect(1000, "closed");
                    }
                }
            }
        });
    }

    /** The cloud takes messages from the client but sends none back to them. */
    public void sendMessage(int category, String message) {
        if (!connected) {
            for (ConnectorListener l : listeners) {
                l.onError(1, "not connected");
            }
        }
    }

    public void sendPing() {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    for (ConnectorListener l : listeners) {
                        l.onPong();
                    }
                }
            }
        });
    }

    private static String param(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
