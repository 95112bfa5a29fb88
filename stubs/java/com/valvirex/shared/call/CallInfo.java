package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): an incoming call as the
 * engine reports it (JSON): who calls, with which mode and peer type, and any appended text.
 */
public class CallInfo implements Serializable {
    private String remoteURI;
    private String remoteName;
    private CallMode callMode;
    private PeerType peerType;
    private String append;

    public String getRemoteURI() {
        return remoteURI;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public PeerType getPeerType() {
        return peerType;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }
}
