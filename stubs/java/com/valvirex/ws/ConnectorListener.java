package com.valvirex.ws;

import java.net.InetAddress;

/**
 * Stand-in for the video SDK's WebSocket library (not served): what happens on the socket.
 */
public interface ConnectorListener {
    void onConnect(InetAddress localAddress);

    void onDisconnect(int code, String reason);

    void onError(int code, String message);

    void onMessage(int category, String message);

    void onText(String text);

    void onPong();
}
