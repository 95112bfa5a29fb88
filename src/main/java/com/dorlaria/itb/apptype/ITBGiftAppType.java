/*
 * Lets the user send a gift in a chat. onClick starts the gift flow through the select-contact
 * manager; in a group chat it does so only while the stored group status allows it. sendGift
 * builds the JSON gift content and sends it through the base sendMsg with type "GIFT", so the base
 * class's listener and activity info checks apply.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.DbOperationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ITBGiftAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context mContext, View v) {
        // Nothing happens until setITBActivityInfo has supplied the conversation.
        if (mITBActivityInfo == null) {
            return;
        }
        if ("GROUP".equals(mITBActivityInfo.getModuleType())) {
            // For group conversations the gift flow opens only when the group's groupStatus equals
            // "A"; otherwise a not-a-member toast is shown. Non-group conversations skip this
            // check.
            if ("A".equals(DbOperationUtils.getGroupsByGroupId(mITBActivityInfo.getId()).groupStatus)) {
                BaseApp.getInstance().getSelectContactManager().sendGift(mContext, configParams, mITBActivityInfo);
            } else {
                Toast.makeText(mContext, R.string.toast_group_chat_isnot_member, Toast.LENGTH_SHORT).show();
            }
        } else {
            BaseApp.getInstance().getSelectContactManager().sendGift(mContext, configParams, mITBActivityInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defers to the base class, which does nothing with the result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Public entry point used once gift details are known. It sends content such as
     * {"giftId":7,"greeting":"…","targetId":42,"targetName":"…"}, and the message is dropped if
     * the base sendMsg preconditions are not met.
     */
    public void sendGift(long giftId, String greeting, long targetId, String targetName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("giftId", giftId);
            jsonObject.put("greeting", greeting);
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetName", targetName);
            sendMsg("GIFT", jsonObject.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_gift));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
