package net.http.response;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video SDK's small HTTP library (not served): the status code and body of an
 * answered request; 2xx counts as success.
 */
public class HttpResponse {
    private final int code;
    private final ByteBuffer data;

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        this.data = ByteBuffer.wrap(body == null ? new byte[0] : body);
    }

    public int getCode() {
        return code;
    }

    public ByteBuffer getData() {
        return data;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "HttpResponse{" + code + ", " + data.capacity() + " bytes}";
    }
}
