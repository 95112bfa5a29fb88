package com.valvirex.sdk;

import android.content.Context;

import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallH323Callback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.callback.MakeCallNemoCallback;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;

/**
 * What the SDK offers the app: set it up, create a meeting room, call a room, a device or an
 * H.323 number, and hang up.
 */
public interface INemoSDK {
    void init(Context context, Settings settings);

    void createMeeting(CreateMeetingParam param, CreateMeetingCallback callback);

    void makeCallMeeting(Meeting meeting, User me, MakeCallMeetingCallback callback);

    void makeCallNemo(Nemo nemo, User me, MakeCallNemoCallback callback);

    void makeCallH323(String number, User me, MakeCallH323Callback callback);

    void hangup();
}
