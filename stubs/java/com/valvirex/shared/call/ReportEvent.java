package com.valvirex.shared.call;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): a call detail record the
 * engine hands over to be reported to the cloud (JSON).
 */
public class ReportEvent {
    private int id;
    private String collection;
    private String content;
    private String details;

    public int getId() {
        return id;
    }

    public String getCollection() {
        return collection;
    }

    public String getContent() {
        return content;
    }

    public String getDetails() {
        return details;
    }
}
