package com.valvirex.sdk.activity.call.view.content;

/**
 * The metadata file of a downloaded content package (JSON): its type ("frames" for shared
 * screen frames) and its content, a JSON text of its own.
 */
public class Metadata {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
