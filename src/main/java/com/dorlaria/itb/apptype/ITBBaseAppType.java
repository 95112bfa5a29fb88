/*
 * Gives chat input app types a common base: the host calls init and the setters to store the
 * context, configuration, listeners and conversation info, and subclasses override onClick and
 * onActivityResult to run their own flows. sendMsg passes a finished message to the add-message
 * listener, so the activity info and the listener must both be set before it can send anything.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

import java.util.List;

public class ITBBaseAppType implements IITBAppDetail {
    /**
     * Overwritten by both init and each onClick, so it always holds the context of the latest
     * call.
     */
    protected Context mContext;
    List<ChatConfigParams> configParams;
    IITBAddMsgListener mIITBAddMsgListener;
    IITBActionClickListener mIITBActionClickListener;
    ITBActivityInfo mITBActivityInfo;

    @Override
    public void onClick(Context mContext, View v) {
        this.mContext = mContext;
    }

    @Override
    public void init(Context mContext, List<ChatConfigParams> configParams) {
        this.mContext = mContext;
        this.configParams = configParams;
    }

    @Override
    public void sendMsgListener(IITBAddMsgListener mIITBAddMsgListener) {
        this.mIITBAddMsgListener = mIITBAddMsgListener;
    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener mIITBActionClickListener) {
        this.mIITBActionClickListener = mIITBActionClickListener;
    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo mITBActivityInfo) {
        this.mITBActivityInfo = mITBActivityInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Silently drops the message unless the activity info and the listener are both set. Otherwise
     * it forwards the conversation id, the current user id, the module type and the given content
     * type, with fixed values 0 and 3.
     */
    public void sendMsg(String content_type, String content, String inputDisplayContent) {
        if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
            mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), content_type, 0, 3, content, inputDisplayContent);
        }
    }


}
