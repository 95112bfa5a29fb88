package com.valvirex.ws;

import java.net.Socket;

/**
 * Stand-in for the video SDK's WebSocket library (not served): writes the client's frames to the
 * socket.
 */
public interface Writer {
    void open(Socket socket);

    void write(byte[] bytes);

    void close();
}
