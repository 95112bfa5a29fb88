/*
 * Callback that receives the created meeting and its result from MeetingManager.CreateMeeting.
 */
package com.android.xiaoyu.nemointerface;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

public interface CreateMeetingInterface {
    void Done(Meeting meeting, Result result);
}
