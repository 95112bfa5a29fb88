package net.http.request;

import java.net.URI;

/**
 * Stand-in for the video SDK's small HTTP library (not served): an HTTP GET request.
 */
public class Get extends HttpRequest {
    public Get(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
