/*
 * Contract for a toolbar view item. Setters supply the action-click listener, activity info,
 * send-message listener, add-item listener and panel action callback. init takes a string-keyed
 * config map, unlike IITBAppDetail, which takes a config list. createView returns the item's view
 * for an Activity, and onActivityResult passes activity results through.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.manager.ITBManager;

import java.util.Map;

/**
 * 描述：ITBViewItemDetail;
 */
public interface IITBViewItemDetail {
    /**description：设置聊天页面点击事件监听器；  */
    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener);

    /** description：设置应用信息；  */
    public void setITBActivityInfo(ITBActivityInfo activityInfo);

    /**description：初始化接口信息；  */
    public void init(Map<String,Object> chatConfigParams);

    /** description：设置发送消息监听器；  */
    public void setIITBMsgSendListener(IITBAddMsgListener iITBAddMsgListener);

    /**
     * description：加减功能item点击监听器
     */
    public void setAddItemListener(ITBManager.AddItemListener addItemListener);

    /**description：创建布局；  */
    public View createView(Activity activity);

    /**
     * Takes the same three arguments as Activity.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Supplies the callback that receives this item's action parameters as a map.
     */
    public void setITBPanelActionCallback(ITBPanelActionCallback mITBPanelActionCallback);

}
