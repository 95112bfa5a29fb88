/*
 * Handles the timer broadcast: when the intent's action matches the timer action string, it asks
 * MessageHandlerUtil for the meeting state, and it ignores any other action.
 */
package com.dorlaria.meeting.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlaria.meeting.util.MessageHandlerUtil;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dorlaria.meeting.reciver.timer".equals(action)) {
            MessageHandlerUtil.getMeetingState();
        }
    }
}
