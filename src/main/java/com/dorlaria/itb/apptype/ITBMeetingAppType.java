/*
 * Opens MeetingGroupActivity for the current chat, passing its id and moduleType in a Bundle,
 * after the base onClick has run. It also holds helpers to create an ad-hoc meeting through
 * MeetingManager and to send a "MEETINGCALL" message in "SINGLE" mode through the message
 * listener.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.android.xiaoyu.nemointerface.CreateMeetingInterface;
import com.android.xiaoyu.util.MeetingManager;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.meeting.activity.MeetingGroupActivity;

public class ITBMeetingAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context context, View layout) {
        // The base onClick runs first. toMeetingGroupActivity then uses the inherited mContext and
        // mITBActivityInfo.
        super.onClick(context, layout);
        toMeetingGroupActivity();
    }

    private void toMeetingGroupActivity() {

        Intent intent = new Intent(mContext, MeetingGroupActivity.class);
        Bundle bundle = new Bundle();
        // The extras keys "id" and "moduleType" must match what MeetingGroupActivity reads.
        bundle.putLong("id", mITBActivityInfo.getId());
        bundle.putString("moduleType", mITBActivityInfo.getModuleType());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void ITBMeetingCreate(Context context) {
        createMeeting(new CreateMeetingInterface() {
            @Override
            public void Done(final Meeting meeting, Result result) {
            }
        });
    }

    private void setPushMessage(long id, long userId, String s, String lunch_meeting) {
        mIITBAddMsgListener.sendMsgListener(id, userId, "SINGLE", "MEETINGCALL", 0L, 3L, s, lunch_meeting);
    }


    /**
     * The meeting starts at the current time, and its subject is a fixed prefix plus that start
     * time in milliseconds.
     */
    private void createMeeting(CreateMeetingInterface onInterface) {

        // 创建一个会议
        long meetingStartTime = System.currentTimeMillis();
        // 30 × 60 × 1000 = 1,800,000 milliseconds, which is thirty minutes.
        long meetingDuration = 30 * 60 * 1000L;
        String meetingSubject = "临时会议_" + meetingStartTime;
        int meetingType = 25;
        boolean meetingRecord = false;

        // Recording is off. The callback gets the created meeting and result.
        MeetingManager.CreateMeeting(MeetingManager.CreateMeettingParams(meetingStartTime, meetingDuration, meetingSubject, meetingType, meetingRecord), onInterface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
