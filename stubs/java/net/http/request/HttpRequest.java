package net.http.request;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK's small HTTP library (not served): a request of some method to a
 * URI, with headers and an optional body.
 */
public abstract class HttpRequest {
    private final URI uri;
    private Map<String, String> headers = new HashMap<String, String>();
    private byte[] data;

    protected HttpRequest(URI uri) {
        this.uri = uri;
    }

    /** GET, POST, PUT or DELETE. */
    public abstract String getMethod();

    public URI getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** A text body, sent as UTF-8 JSON unless a Content-Type header says otherwise. */
    public void setData(String data) {
        this.data = data == null ? null : data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json; charset=utf-8");
        }
    }
}
