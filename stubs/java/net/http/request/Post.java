package net.http.request;

import java.net.URI;

/**
 * Stand-in for the video SDK's small HTTP library (not served): an HTTP POST request.
 */
public class Post extends HttpRequest {
    public Post(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
