/*
 * Starts the lucky-money flow through the select-contact manager, passing configParams and the
 * current chat info. In a group chat it first reads the group's locally stored groupStatus. It
 * proceeds only when the status is "A" and otherwise shows a not-a-member toast.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.DbOperationUtils;

public class ITBLuckyMoneyAppType extends ITBBaseAppType implements IITBAppDetail {

    public static final String TAG = "ITBLuckyMoneyAppType";

    /**
     * Only delegates to the base class.
     */
    @Override
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        super.setITBActivityInfo(activityInfo);
    }

    @Override
    public void onClick(Context context, View layout) {

        // With no chat info set, a click does nothing.
        if (mITBActivityInfo == null) {
            return;
        }

        // 如果是在群聊里面，判断当前用户在群里是否成员
        if ("GROUP".equals(mITBActivityInfo.getModuleType())) {
            // The group is looked up by the chat id, and its groupStatus field decides the branch.
            String groupStatus = DbOperationUtils.getGroupsByGroupId(mITBActivityInfo.getId()).groupStatus;
            if ("A".equals(groupStatus)) {
                BaseApp.getInstance().getSelectContactManager().sendLuckyMoney(context, this.configParams, mITBActivityInfo);
            } else {
                Toast.makeText(context, R.string.toast_group_chat_isnot_member, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Chats whose moduleType is not "GROUP" skip the membership check.
            BaseApp.getInstance().getSelectContactManager().sendLuckyMoney(context, this.configParams, mITBActivityInfo);
        }

    }
}
