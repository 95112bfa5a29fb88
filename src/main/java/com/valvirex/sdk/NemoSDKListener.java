package com.valvirex.sdk;

import com.valvirex.shared.call.CallState;

/**
 * Told by NemoSDK how the current call goes: its state, and how many take part.
 */
public interface NemoSDKListener {
    void onCallStateChange(CallState state);

    void onParticipantChange(int participantCount);
}
