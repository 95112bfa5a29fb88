package net.http.request;

import java.net.URI;

/**
 * Stand-in for the video SDK's small HTTP library (not served): an HTTP DELETE request.
 */
public class Delete extends HttpRequest {
    public Delete(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
