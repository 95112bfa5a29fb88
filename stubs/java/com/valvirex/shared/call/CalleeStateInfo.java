package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): whether inviting one
 * more party into the call worked (JSON).
 */
public class CalleeStateInfo implements Serializable {
    private boolean isSuccess;
    private String remoteURI;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getRemoteURI() {
        return remoteURI;
    }
}
