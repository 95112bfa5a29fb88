/*
 * Provides an inline panel for typing and sending "SMS"-type messages. init inflates the panel
 * once: its exit button calls resetLayout, and its send button trims the text and sends it when it
 * is non-empty. onClick swaps the panel into the toolbar, focuses the field and opens the soft
 * keyboard. init must therefore run before onClick, or smsLayout is null and the click does
 * nothing.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;

public class ITBSMSAppType extends ITBBaseAppType implements IITBAppDetail {

    /**
     * Inflated once in init and reused on every click, so typed text survives until it is sent.
     */
    View smsLayout;
    EditText editSMS;

    @Override
    public void init(Context context, List<ChatConfigParams> arr) {
        this.configParams = arr;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent. changeItbLayout places it later.
        smsLayout = inflater.inflate(R.layout.layout_itb_input_sms, null);
        smsLayout.findViewById(R.id.text_inputtoolbar_sms_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIITBActionClickListener != null) { mIITBActionClickListener.resetLayout(); }
            }
        });
        editSMS = (EditText) smsLayout.findViewById(R.id.edit_inputtoolbar_sms);
        smsLayout.findViewById(R.id.text_inputtoolbar_sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed, so input of only spaces sends nothing.
                String message = editSMS.getEditableText().toString().trim();
                if (!StringUtils.isNullOrEmpty(message)) {
                    if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
                        mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "SMS", 0L, 7L, message, BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_sms));
                        // The field is cleared only after a send. If the chat info or listener is
                        // missing, the text stays.
                        editSMS.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(Context context, View layout) {
        this.mContext = context;
        // The same edit field found in init is focused and given the keyboard.
        if (mIITBActionClickListener != null && smsLayout != null) {
            mIITBActionClickListener.changeItbLayout(smsLayout, true);
            smsLayout.findViewById(R.id.edit_inputtoolbar_sms).requestFocus();
            ITBUtils.openSoftKeyboard(smsLayout.findViewById(R.id.edit_inputtoolbar_sms));
        }
    }
}
