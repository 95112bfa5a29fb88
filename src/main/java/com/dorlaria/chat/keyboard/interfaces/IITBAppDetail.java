/*
 * Contract for a toolbar app entry. Callers hand it an action-click listener, a message-send
 * listener and activity info, then call init with a Context and configuration list. User input
 * arrives through onClick, and results from launched activities through onActivityResult.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;

import java.util.List;

/**
 * 描述：ITBAppDetail;
 */
public interface IITBAppDetail {

    /**description：设置聊天页面点击事件监听器；  */
    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener);

    /** description：设置发送消息监听器；  */
    public void sendMsgListener(IITBAddMsgListener iITBAddMsgListener);

    /** description：设置应用信息；  */
    public void setITBActivityInfo(ITBActivityInfo activityInfo);

    /**description：初始化接口信息；  */
    public void init(Context context,List<ChatConfigParams> configParams);

    /**
     * Receives both the Context and the clicked view.
     */
    public void onClick(Context context,View view);

    /**
     * Takes the same three arguments as Activity.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
