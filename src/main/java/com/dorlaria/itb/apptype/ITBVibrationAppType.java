/*
 * Sends a "VIBRATION" message with empty content on each tap, with display text from the click
 * context's resources. Unlike the other app types, it implements IITBAppDetail directly and keeps
 * its own fields. The listener comes through sendMsgListener and the chat info through
 * setITBActivityInfo. Both must be set before onClick, or a tap does nothing. The action-click
 * listener and activity results are ignored.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

import java.util.List;

public class ITBVibrationAppType implements IITBAppDetail {

    ITBActivityInfo mITBActivityInfo;
    IITBAddMsgListener mIITBAddMsgListener;
    Context mContext;

    @Override
    public void onClick(Context context, View layout) {
        if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
            // The empty string is the message body. Only the display text comes from resources.
            mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "VIBRATION", 0L, 3L, "", context.getResources().getString(R.string.input_display_vibration));
        }
    }

    @Override
    public void init(Context context, List<ChatConfigParams> arr) {
        mContext = context;
    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener listener) {

    }

    @Override
    public void sendMsgListener(IITBAddMsgListener listener) {
        this.mIITBAddMsgListener = listener;
    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        this.mITBActivityInfo = activityInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
