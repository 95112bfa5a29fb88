package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

/**
 * Stand-in for the video SDK's callback type (the SDK jar is not served): told the outcome of a
 * NemoSDK request.
 */
public interface CreateMeetingCallback {
    void onDone(Meeting meeting, Result result);
}
