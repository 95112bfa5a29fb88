package com.dorlaria.chat.moduletype;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.NoticeMsgManager;

/**
 * 描述：公众号模块（PUBLICNO，消息表 MP_SVR_MSG_HIS），会话 id 为公众号的应用 id;
 */
public class PublicNoModuleType extends BaseModuleType {

    @Override
    public String getMouduleTypeName() {
        return "PUBLICNO";
    }

    @Override
    public Class getActivity() {
        return ServiceNoChatActivity.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_SVR_MSG_HIS";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpSvrMsgHis.class;
    }

    @Override
    public String getToType() {
        return "PUBLICNO";
    }

    @Override
    public String getContactType(AbstractMsgHis msg) {
        return "PUBLICNO";
    }

    /**
     * 群转发的服务消息交给 NoticeMsgManager 处理
     */
    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis msg) {
        if (msg instanceof MpSvrMsgHis && "SERVFORWARD".equalsIgnoreCase(msg.msgType)) {
            return new NoticeMsgManager().disposeServForwardMsg((MpSvrMsgHis) msg);
        }
        return super.broadcastMessage(msg);
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        if (msg == null) {
            return "";
        }
        MpAppHisV app = DbOperationUtils.getMpAppHisV(getContactId(msg));
        String name = app != null ? app.appName : msg.fromName;
        return name == null || name.length() == 0 ? BaseApp.getInstance().getApplicationInstance().getString(R.string.default_publicno_name) : name;
    }
}
