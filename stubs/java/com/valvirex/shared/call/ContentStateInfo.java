package com.valvirex.shared.call;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the content-sharing state
 * of a call and where the shared content is fetched from.
 */
public class ContentStateInfo {
    private final ContentState state;
    private final String resourceId;
    private final String key;
    private final String url;
    private final int callIndex;
    private final int clientId;

    public ContentStateInfo(ContentState state, String resourceId, String key, String url, int callIndex, int clientId) {
        this.state = state;
        this.resourceId = resourceId;
        this.key = key;
        this.url = url;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }

    public ContentState getState() {
        return state;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
