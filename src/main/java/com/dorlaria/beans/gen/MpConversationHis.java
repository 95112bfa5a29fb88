/*
 * Maps one row of the MP_CONVERSATION_HIS table onto public fields through ORMLite annotations,
 * with C_ID as the row identifier, and exposes those fields by property name through the IWPTBean
 * methods getValue and setValue. Both methods compare the requested name case-insensitively
 * against a fixed set of field names and touch only the matching field. They share nothing beyond
 * the fields themselves and need no call order. An unknown name gives null from getValue and
 * leaves the object unchanged in setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

/**
 * 会话列表model 模型数据
 */
@DatabaseTable(tableName = "MP_CONVERSATION_HIS")
public class MpConversationHis implements IWPTBean {

    /**
     * id = true makes C_ID the ORMLite identifier, so lookups, updates and deletes by id go
     * through this column, and canBeNull = false keeps it from being null in the table.
     */
    @DatabaseField(canBeNull = false, columnName = "C_ID", id = true)
    public String cId; //会话id
    @DatabaseField(canBeNull = false, columnName = "CLIENT_ID")
    public String clientId;
    @DatabaseField(canBeNull = false, columnName = "SEND_DATE")
    public Date sendDate;  //发送时间
    @DatabaseField(columnName = "DISPLAY_TEXT")
    public String displayText;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate = TimeUtils.newDate();
    @DatabaseField(canBeNull = false, columnName = "MSG_ID")
    public long msgId;
    @DatabaseField(canBeNull = false, columnName = "MSG_TYPE")
    public String msgType;  //消息类型
    @DatabaseField(columnName = "NEWMSG_COUNT")
    public long newmsgCount; //未读数量
    @DatabaseField(columnName = "SEQ_NO")
    public long seqNo;  //记录序号 默认0

    @DatabaseField(columnName = "SPECIAL_FLAG")
    public long specialFlag;  //特殊状态
    /**
     * As a primitive long it can never be null, so an object whose contactId was never set writes
     * 0 to CONTACT_ID.
     */
    @DatabaseField(canBeNull = false, columnName = "CONTACT_ID")
    public long contactId;

    @DatabaseField(columnName = "SEND_STATE")
    public String sendState; // 发送的状态

    @DatabaseField(canBeNull = false, columnName = "CONTACT_TYPE")
    public String contactType; //客户类型
    @DatabaseField(columnName = "DRAFT")
    public String draft; //草稿
    @DatabaseField(columnName = "IS_TOP")
    public String isTop; //是否置顶;

    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;  //模块类型
    @DatabaseField(columnName = "ATTRIBUTE")
    public String attribute;

    @DatabaseField(columnName = "BAN_NOTICE")
    public String banNotice;
    @DatabaseField(columnName = "CONTACT_AVATAR")
    public String contactAvatar;
    @DatabaseField(columnName = "CONTACT_NAME")
    public String contactName;
    @DatabaseField(columnName = "NOTICE_MSG_ID")
    public long noticeMsgId;

    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;

    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;

    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("draft")) {
            return draft;
        }
        if (propName.equalsIgnoreCase("specialFlag")) {
            return specialFlag;
        }

        if (propName.equalsIgnoreCase("moduleType")) {
            return moduleType;
        }
        if (propName.equalsIgnoreCase("msgType")) {
            return msgType;
        }
        if (propName.equalsIgnoreCase("sendState")) {
            return sendState;
        }
        if (propName.equalsIgnoreCase("newmsgCount")) {
            return newmsgCount;
        }
        if (propName.equalsIgnoreCase("attribute")) {
            return attribute;
        }
        if (propName.equalsIgnoreCase("isTop")) {
            return isTop;
        }
        if (propName.equalsIgnoreCase("seqNo")) {
            return seqNo;
        }
        if (propName.equalsIgnoreCase("sendDate")) {
            return sendDate;
        }
        if (propName.equalsIgnoreCase("displayText")) {
            return displayText;
        }
        if (propName.equalsIgnoreCase("cId")) {
            return cId;
        }
        if (propName.equalsIgnoreCase("contactType")) {
            return contactType;
        }
        if (propName.equalsIgnoreCase("contactId")) {
            return contactId;
        }
        if (propName.equalsIgnoreCase("msgId")) {
            return msgId;
        }
        if (propName.equalsIgnoreCase("clientId")) {
            return clientId;
        }
        if (propName.equalsIgnoreCase("contactName")) {
            return contactName;
        }
        if (propName.equalsIgnoreCase("contactAvatar")) {
            return contactAvatar;
        }

        if (propName.equalsIgnoreCase("banNotice")) {
            return banNotice;
        }
        if (propName.equalsIgnoreCase("noticeMsgId")) {
            return noticeMsgId;
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            return sourceCode;
        }
        if (propName.equalsIgnoreCase("sourceId")) {
            return sourceId;
        }

        if (propName.equalsIgnoreCase("attribute2")) {
            return attribute2;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            return attribute3;
        }
        // Reached for any name not listed, including lastUpdateDate. Callers cannot tell this
        // result apart from a listed String or Date field that holds null.
        return null;
    }

    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("draft")) {
            this.draft = (String) value;
        }
        if (propName.equalsIgnoreCase("specialFlag")) {
            this.specialFlag = ((Number) value).longValue();
        }

        if (propName.equalsIgnoreCase("moduleType")) {
            this.moduleType = (String) value;
        }
        if (propName.equalsIgnoreCase("msgType")) {
            this.msgType = (String) value;
        }

        if (propName.equalsIgnoreCase("sendState")) {
            this.sendState = (String) value;
        }
        if (propName.equalsIgnoreCase("newmsgCount")) {
            this.newmsgCount = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("attribute")) {
            this.attribute = (String) value;
        }
        if (propName.equalsIgnoreCase("isTop")) {
            this.isTop = (String) value;
        }
        if (propName.equalsIgnoreCase("seqNo")) {
            this.seqNo = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("sendDate")) {
            this.sendDate = (Date) value;
        }
        if (propName.equalsIgnoreCase("displayText")) {
            this.displayText = (String) value;
        }
        if (propName.equalsIgnoreCase("cId")) {
            // Writing cId here changes the identifier ORMLite uses for this object, so a later
            // update by id targets the row with the new C_ID.
            this.cId = (String) value;
        }
        if (propName.equalsIgnoreCase("contactType")) {
            this.contactType = (String) value;
        }
        if (propName.equalsIgnoreCase("contactId")) {
            this.contactId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("msgId")) {
            this.msgId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("clientId")) {
            this.clientId = (String) value;
        }
        if (propName.equalsIgnoreCase("contactName")) {
            this.contactName = (String) value;
        }
        if (propName.equalsIgnoreCase("contactAvatar")) {
            this.contactAvatar = (String) value;
        }
        if (propName.equalsIgnoreCase("banNotice")) {
            this.banNotice = (String) value;
        }
        if (propName.equalsIgnoreCase("noticeMsgId")) {
            this.noticeMsgId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            this.sourceCode = (String) value;
        }
        if (propName.equalsIgnoreCase("sourceId")) {
            this.sourceId = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute2")) {
            this.attribute2 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            // A null value is accepted for this and the other String and Date branches and simply
            // clears the field. Only the numeric branches dereference value, so null for seqNo,
            // msgId or another long field throws NullPointerException.
            this.attribute3 = (String) value;
        }
    }
}
