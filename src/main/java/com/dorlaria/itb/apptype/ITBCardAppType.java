/*
 * Shares a contact as a card message. onClick hands contact selection to the app's select-contact
 * manager, and the chosen contact comes back through onActivityResult under request code 3001.
 * sendCardMsg then packs it into a JSON card and passes it to the add-message listener.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.contact.beans.SelectedModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ITBCardAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context mContext, View v) {
        this.mContext = mContext;
        // Passes on the stored configuration and conversation info, so init and setITBActivityInfo
        // must have been called before a click.
        BaseApp.getInstance().getSelectContactManager().sendCard(mContext, configParams, mITBActivityInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result that is not OK, is ignored. Only the first contact
        // in the "contact" extra becomes a card.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
            List<SelectedModel> selectedModels = (List<SelectedModel>) data.getSerializableExtra("contact");
            SelectedModel contact = selectedModels.get(0);
            sendCardMsg(contact.getName(), contact.getAvatar(), contact.getContactId());
        }
    }

    /**
     * Returns without sending unless the activity info and the message listener are both set. It
     * sends content such as {"contactId":42,"contactAvatar":"…","contactName":"…"} with type
     * "CARD".
     */
    private void sendCardMsg(String contactName, String contactAvatar, long contactId) {
        if (mITBActivityInfo == null || mIITBAddMsgListener == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactId", contactId);
            jsonObject.put("contactAvatar", contactAvatar);
            jsonObject.put("contactName", contactName);
            mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "CARD", 0, 3, jsonObject.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_card));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
