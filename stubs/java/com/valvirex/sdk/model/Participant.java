package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): one member of a running meeting.
 */
public class Participant {
    private int id;
    private String name;
    private String remoteId;

    public Participant(int id, String name, String remoteId) {
        this.id = id;
        this.name = name;
        this.remoteId = remoteId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemoteId() {
        return remoteId;
    }

}
