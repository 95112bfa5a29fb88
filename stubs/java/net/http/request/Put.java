package net.http.request;

import java.net.URI;

/**
 * Stand-in for the video SDK's small HTTP library (not served): an HTTP PUT request.
 */
public class Put extends HttpRequest {
    public Put(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
