/*
 * Callback that receives the meeting and its result from MeetingManager.makeCallMeeting.
 */
package com.android.xiaoyu.nemointerface;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

public interface MakeCallMeetingInterface {
    void onDoneCall(Meeting meeting, Result result);
}
