package com.dorlaria.chat.moduletype;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.SingleChatActivity;

/**
 * 描述：单聊模块（SINGLE，消息表 MP_MSG_HIS）;
 */
public class SingleModuleType extends BaseModuleType {

    @Override
    public String getMouduleTypeName() {
        return "SINGLE";
    }

    @Override
    public Class getActivity() {
        return SingleChatActivity.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_MSG_HIS";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpMsgHis.class;
    }

    @Override
    public String getToType() {
        return "USER";
    }

    @Override
    public String getContactType(AbstractMsgHis msg) {
        return "USER";
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        if (msg == null) {
            return "";
        }
        String name = BaseApp.getInstance().getUserInfoManager().getName(getContactId(msg));
        if (name == null || name.length() == 0) {
            name = msg.fromName;
        }
        return name == null || name.length() == 0 ? BaseApp.getInstance().getApplicationInstance().getString(R.string.default_user_name) : name;
    }
}
