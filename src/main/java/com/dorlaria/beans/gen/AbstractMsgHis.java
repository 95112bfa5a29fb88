/*
 * Models one message record for ORMLite: each field annotated with @DatabaseField maps to the
 * named column, and clientId is the id column because of id = true. Alongside direct field access,
 * getValue and setValue read and write fields by their Java field name, compared
 * case-insensitively. rowid and isShowDate carry no annotation, so ORMLite does not store them;
 * setValue can still assign rowid, but neither method handles isShowDate. New instances start with
 * creationDate, lastUpdateDate and sendDate from TimeUtils.newDate() and with six flag strings,
 * such as isRead and isSilence, set to "N".
 */
package com.dorlaria.beans.gen;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

/**
 * Concrete class with only the implicit no-argument constructor, which ORMLite uses to create
 * instances when it reads rows; adding a constructor with parameters would mean also keeping a
 * no-argument one.
 */
public class AbstractMsgHis implements IWPTBean {

    public long rowid;
    /**
     * 业务主键
     */
    @DatabaseField(columnName = "CLIENT_ID", id = true)
    public String clientId;
    /**
     * Unlike clientId, which ORMLite treats as the id column because of id = true, msgId is an
     * ordinary column; as a primitive long it reads 0 until assigned.
     */
    @DatabaseField(columnName = "MSG_ID")
    public long msgId;
    /**
     * 消息内容
     */
    @DatabaseField(columnName = "MESSAGE_CONTENT")
    public String messageContent;
    /**
     * 发送类型
     */
    @DatabaseField(columnName = "SEND_TYPE")
    public long sendType;
    /**
     * 消息显示名称
     */
    @DatabaseField(columnName = "DISPLAY_TEXT")
    public String displayText;
    /**
     * 标签ID
     */
    @DatabaseField(columnName = "TAG_ID")
    public String tagId;
    /**
     * 消息类型
     */
    @DatabaseField(columnName = "MSG_TYPE")
    public String msgType;
    /**
     * 消息主题
     */
    @DatabaseField(columnName = "SUBJECT_INFO")
    public String subjectInfo;
    /**
     * 消息打开方式
     */
    @DatabaseField(columnName = "OPEN_MDTHOD")
    public String openMdthod;
    /**
     * 消息Url地址
     */
    @DatabaseField(columnName = "LINK_ADDRESS")
    public String linkAddress;

    /**
     * 消息分类名称
     */
    @DatabaseField(columnName = "CATEGORY_NAME")
    public String categoryName;
    /**
     * 消息意图
     */
    @DatabaseField(columnName = "INTENT_NAME")
    public String intentName;
    /**
     * 消息超时时间
     */
    @DatabaseField(columnName = "OVERDUE_DATE")
    public Date overdueDate;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    /**
     * 消息产生来源系统（如：NB,RMS等）
     */
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    /**
     * 消息产生来源模块（如：订单,预约等）
     */
    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;
    /**
     * Primitive long fields such as createdBy and lastUpdatedBy hold 0 until assigned and can
     * never be null, so an unset value reads as 0.
     */
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;
    /**
     * Initialised with TimeUtils.newDate() whenever an instance is constructed, before any setter
     * or database load runs; lastUpdateDate and sendDate start the same way.
     */
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate = TimeUtils.newDate();
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate = TimeUtils.newDate();
    /**
     * The explicit 0 is the same value Java gives an unassigned long field.
     */
    @DatabaseField(columnName = "LINK_CHAT_ID")
    public long linkChatId = 0;
    /**
     * 发送对象类型
     */
    @DatabaseField(columnName = "TO_TYPE")
    public String toType;
    /**
     * 发送对象编号
     */
    @DatabaseField(columnName = "TO_ID")
    public long toId;
    /**
     * 发送对象名称
     */
    @DatabaseField(columnName = "TO_NAME")
    public String toName;
    /**
     * 发送对象头像
     */
    @DatabaseField(columnName = "TO_AVATAR")
    public String toAvatar;
    /**
     * 发送者类型
     */
    @DatabaseField(columnName = "FROM_TYPE")
    public String fromType;
    /**
     * 发送者编号
     */
    @DatabaseField(columnName = "FROM_ID")
    public long fromId;
    /**
     * 发送者名称
     */
    @DatabaseField(columnName = "FROM_NAME")
    public String fromName;
    /**
     * 发送者头像
     */
    @DatabaseField(columnName = "FROM_AVATAR")
    public String fromAvatar;
    /**
     * 发送群组编号
     */
    @DatabaseField(columnName = "GROUP_ID")
    public long groupId;
    /**
     * 发送群组名称
     */
    @DatabaseField(columnName = "GROUP_NAME")
    public String groupName;
    /**
     * 发送群组头像
     */
    @DatabaseField(columnName = "GROUP_AVATAR")
    public String groupAvatar;
    /**
     * 是否静默（app界面不提示，仅内部数据更新）
     */
    @DatabaseField(columnName = "IS_SILENCE")
    public String isSilence = "N";
    /**
     * 发送时间戳
     */
    @DatabaseField(columnName = "MSG_STAMP")
    public long msgStamp;
    /**
     * 自定义子类型
     */
    @DatabaseField(columnName = "SPECIAL_FLAG")
    public long specialFlag;
    /**
     * Has no initial value and stays null until set, whereas isRead and the other flag strings
     * start as "N".
     */
    @DatabaseField(columnName = "SEND_STATE")
    public String sendState;// 成功,失败,阅读(对应A,B,C)
    /**
     * 是否已读
     */
    @DatabaseField(columnName = "IS_READ")
    public String isRead = "N";
    /**
     * ATTRIBUTE1 to ATTRIBUTE20 are general string columns with no meaning fixed by this class;
     * both keyed methods reach each one by its field name, such as "attribute7", not by its column
     * name.
     */
    @DatabaseField(columnName = "ATTRIBUTE1")
    public String attribute1;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName = "ATTRIBUTE6")
    public String attribute6;
    @DatabaseField(columnName = "ATTRIBUTE7")
    public String attribute7;
    @DatabaseField(columnName = "ATTRIBUTE8")
    public String attribute8;
    @DatabaseField(columnName = "ATTRIBUTE9")
    public String attribute9;
    @DatabaseField(columnName = "ATTRIBUTE10")
    public String attribute10;

    @DatabaseField(columnName = "ATTRIBUTE11")
    public String attribute11;
    @DatabaseField(columnName = "ATTRIBUTE12")
    public String attribute12;
    @DatabaseField(columnName = "ATTRIBUTE13")
    public String attribute13;
    @DatabaseField(columnName = "ATTRIBUTE14")
    public String attribute14;
    @DatabaseField(columnName = "ATTRIBUTE15")
    public String attribute15;
    /**
     * 接收消息是否需要回执
     */
    @DatabaseField(columnName = "NEED_RECEIPT")
    public String needReceipt = "N";
    /**
     * 接受消息是否需要立即显示，立即播放
     */
    @DatabaseField(columnName = "IS_IMPORTANT")
    public String isImportant = "N";
    /**
     * 是否临时消息(不需要持久化)
     */
    @DatabaseField(columnName = "IS_TRANSIENT")
    public String isTransient = "N";
    /**
     * 是否持久化
     **/
    @DatabaseField(columnName = "IS_PERSISTENT")
    public String isPersistent = "N";

    /**
     * Declared after the flags but tested first in both keyed methods, whose chains begin at
     * attribute20 and count down to attribute1.
     */
    @DatabaseField(columnName = "ATTRIBUTE16")
    public String attribute16;
    @DatabaseField(columnName = "ATTRIBUTE17")
    public String attribute17;
    @DatabaseField(columnName = "ATTRIBUTE18")
    public String attribute18;
    @DatabaseField(columnName = "ATTRIBUTE19")
    public String attribute19;
    @DatabaseField(columnName = "ATTRIBUTE20")
    public String attribute20;

    public String isShowDate;

    @DatabaseField(columnName = "SEND_DATE")
    public Date sendDate=TimeUtils.newDate();

    @Override
    public Object getValue(String key) {
        // Keys are distinct, so the order of these tests only affects speed: a key near the end,
        // such as "msgId", is compared against all the earlier ones first.
        if (key.equalsIgnoreCase("attribute20"))
            return this.attribute20;
        if (key.equalsIgnoreCase("attribute19"))
            return this.attribute19;
        if (key.equalsIgnoreCase("attribute18"))
            return this.attribute18;
        if (key.equalsIgnoreCase("attribute17"))
            return this.attribute17;
        if (key.equalsIgnoreCase("attribute16"))
            return this.attribute16;
        if (key.equalsIgnoreCase("attribute15"))
            return this.attribute15;
        if (key.equalsIgnoreCase("attribute14"))
            return this.attribute14;
        if (key.equalsIgnoreCase("attribute13"))
            return this.attribute13;
        if (key.equalsIgnoreCase("attribute12"))
            return this.attribute12;
        if (key.equalsIgnoreCase("attribute11"))
            return this.attribute11;
        if (key.equalsIgnoreCase("attribute10"))
            return this.attribute10;
        if (key.equalsIgnoreCase("attribute9"))
            return this.attribute9;
        if (key.equalsIgnoreCase("attribute8"))
            return this.attribute8;
        if (key.equalsIgnoreCase("attribute7"))
            return this.attribute7;
        if (key.equalsIgnoreCase("attribute6"))
            return this.attribute6;
        if (key.equalsIgnoreCase("attribute5"))
            return this.attribute5;
        if (key.equalsIgnoreCase("attribute4"))
            return this.attribute4;
        if (key.equalsIgnoreCase("attribute3"))
            return this.attribute3;
        if (key.equalsIgnoreCase("attribute2"))
            return this.attribute2;
        if (key.equalsIgnoreCase("attribute1"))
            return this.attribute1;
        // Primitive long fields come back as a boxed Long, so a caller casting the result to
        // Integer would get a ClassCastException.
        if (key.equalsIgnoreCase("msgStamp"))
            return this.msgStamp;
        if (key.equalsIgnoreCase("specialFlag"))
            return this.specialFlag;
        if (key.equalsIgnoreCase("isRead"))
            return this.isRead;
        if (key.equalsIgnoreCase("lastUpdatedBy"))
            return this.lastUpdatedBy;
        if (key.equalsIgnoreCase("createdBy"))
            return this.createdBy;
        // Date fields are returned as the same Date object this bean holds, so changing it through
        // the result changes this message too.
        if (key.equalsIgnoreCase("lastUpdateDate"))
            return this.lastUpdateDate;
        if (key.equalsIgnoreCase("creationDate"))
            return this.creationDate;
        if (key.equalsIgnoreCase("linkChatId"))
            return this.linkChatId;
        if (key.equalsIgnoreCase("categoryName"))
            return this.categoryName;
        if (key.equalsIgnoreCase("intentName"))
            return this.intentName;
        if (key.equalsIgnoreCase("linkAddress"))
            return this.linkAddress;
        if (key.equalsIgnoreCase("messageContent"))
            return this.messageContent;
        if (key.equalsIgnoreCase("subjectInfo"))
            return this.subjectInfo;
        if (key.equalsIgnoreCase("isSilence"))
            return this.isSilence;
        if (key.equalsIgnoreCase("displayText"))
            return this.displayText;
        if (key.equalsIgnoreCase("groupAvatar"))
            return this.groupAvatar;
        if (key.equalsIgnoreCase("groupName"))
            return this.groupName;
        if (key.equalsIgnoreCase("groupId"))
            return this.groupId;
        if (key.equalsIgnoreCase("toAvatar"))
            return this.toAvatar;
        if (key.equalsIgnoreCase("toName"))
            return this.toName;
        if (key.equalsIgnoreCase("toType"))
            return this.toType;
        if (key.equalsIgnoreCase("toId"))
            return this.toId;
        if (key.equalsIgnoreCase("fromAvatar"))
            return this.fromAvatar;
        if (key.equalsIgnoreCase("fromName"))
            return this.fromName;
        if (key.equalsIgnoreCase("fromType"))
            return this.fromType;
        if (key.equalsIgnoreCase("fromId"))
            return this.fromId;
        if (key.equalsIgnoreCase("sendDate"))
            return this.sendDate;

        if (key.equalsIgnoreCase("msgType"))
            return this.msgType;
        if (key.equalsIgnoreCase("needReceipt"))
            return this.needReceipt;
        if (key.equalsIgnoreCase("isImportant"))
            return this.isImportant;
        if (key.equalsIgnoreCase("isTransient"))
            return this.isTransient;
        if (key.equalsIgnoreCase("sendState"))
            return this.sendState;
        if (key.equalsIgnoreCase("sendType"))
            return this.sendType;
        if (key.equalsIgnoreCase("tagId"))
            return this.tagId;
        if (key.equalsIgnoreCase("sourceId"))
            return this.sourceId;
        if (key.equalsIgnoreCase("openMdthod"))
            return this.openMdthod;
        if (key.equalsIgnoreCase("sourceCode"))
            return this.sourceCode;
        if (key.equalsIgnoreCase("moduleType"))
            return this.moduleType;
        if (key.equalsIgnoreCase("overdueDate"))
            return this.overdueDate;

        if (key.equalsIgnoreCase("isPersistent"))
            return this.isPersistent;
        if (key.equalsIgnoreCase("clientId"))
            return this.clientId;
        if (key.equalsIgnoreCase("msgId"))
            return this.msgId;

        return null;
    }

    /**
     * Assigns the value to the field whose Java name matches key case-insensitively; an unknown
     * key, such as the column name "SEND_DATE", changes nothing and raises no error. The value
     * must already have the field's exact type, because each branch casts without conversion.
     */
    @Override
    public void setValue(String key, Object obj) {
        // A null value is ignored rather than stored, so setValue can never clear a field:
        // setValue("sendState", null) leaves the old state in place. Checking key here also keeps
        // the equalsIgnoreCase calls below from throwing on a null key.
        if (obj == null || key == null) {
            return;
        }

        // These are separate if statements, not else-if, so every comparison runs even after a
        // match; since the keys are distinct, at most one field changes per call.
        if (key.equalsIgnoreCase("attribute20"))
            this.attribute20 = (String) obj;
        if (key.equalsIgnoreCase("attribute19"))
            this.attribute19 = (String) obj;
        if (key.equalsIgnoreCase("attribute18"))
            this.attribute18 = (String) obj;
        if (key.equalsIgnoreCase("attribute17"))
            this.attribute17 = (String) obj;
        if (key.equalsIgnoreCase("attribute16"))
            this.attribute16 = (String) obj;
        if (key.equalsIgnoreCase("attribute15"))
            this.attribute15 = (String) obj;
        if (key.equalsIgnoreCase("attribute14"))
            this.attribute14 = (String) obj;
        if (key.equalsIgnoreCase("attribute13"))
            this.attribute13 = (String) obj;
        if (key.equalsIgnoreCase("attribute12"))
            this.attribute12 = (String) obj;
        if (key.equalsIgnoreCase("attribute11"))
            this.attribute11 = (String) obj;
        if (key.equalsIgnoreCase("attribute10"))
            this.attribute10 = (String) obj;
        if (key.equalsIgnoreCase("attribute9"))
            this.attribute9 = (String) obj;
        if (key.equalsIgnoreCase("attribute8"))
            this.attribute8 = (String) obj;
        if (key.equalsIgnoreCase("attribute7"))
            this.attribute7 = (String) obj;
        if (key.equalsIgnoreCase("attribute6"))
            this.attribute6 = (String) obj;
        if (key.equalsIgnoreCase("attribute5"))
            this.attribute5 = (String) obj;
        if (key.equalsIgnoreCase("attribute4"))
            this.attribute4 = (String) obj;
        if (key.equalsIgnoreCase("attribute3"))
            this.attribute3 = (String) obj;
        if (key.equalsIgnoreCase("attribute2"))
            this.attribute2 = (String) obj;
        if (key.equalsIgnoreCase("attribute1"))
            this.attribute1 = (String) obj;
        // (long) obj casts to Long and then unboxes, so a boxed Long is required:
        // setValue("msgStamp", 5L) works, while setValue("msgStamp", 5) passes an Integer and
        // throws ClassCastException.
        if (key.equalsIgnoreCase("msgStamp"))
            this.msgStamp = (long) obj;
        if (key.equalsIgnoreCase("specialFlag"))
            this.specialFlag = (long) obj;
        if (key.equalsIgnoreCase("isRead"))
            this.isRead = (String) obj;
        if (key.equalsIgnoreCase("lastUpdatedBy"))
            this.lastUpdatedBy = (long) obj;
        if (key.equalsIgnoreCase("createdBy"))
            this.createdBy = (long) obj;
        // Date branches cast directly, so a timestamp passed as a Long or a formatted String
        // throws ClassCastException instead of being converted.
        if (key.equalsIgnoreCase("lastUpdateDate"))
            this.lastUpdateDate = (Date) obj;
        if (key.equalsIgnoreCase("creationDate"))
            this.creationDate = (Date) obj;
        if (key.equalsIgnoreCase("linkChatId"))
            this.linkChatId = (long) obj;
        // String branches need a real String: passing a number, for example setValue("tagId",
        // 12L), throws ClassCastException rather than storing "12".
        if (key.equalsIgnoreCase("categoryName"))
            this.categoryName = (String) obj;
        if (key.equalsIgnoreCase("intentName"))
            this.intentName = (String) obj;
        if (key.equalsIgnoreCase("linkAddress"))
            this.linkAddress = (String) obj;
        if (key.equalsIgnoreCase("messageContent"))
            this.messageContent = (String) obj;
        if (key.equalsIgnoreCase("subjectInfo"))
            this.subjectInfo = (String) obj;
        if (key.equalsIgnoreCase("isSilence"))
            this.isSilence = (String) obj;
        if (key.equalsIgnoreCase("displayText"))
            this.displayText = (String) obj;
        if (key.equalsIgnoreCase("groupAvatar"))
            this.groupAvatar = (String) obj;
        if (key.equalsIgnoreCase("groupName"))
            this.groupName = (String) obj;
        if (key.equalsIgnoreCase("groupId"))
            this.groupId = (long) obj;
        if (key.equalsIgnoreCase("toAvatar"))
            this.toAvatar = (String) obj;
        if (key.equalsIgnoreCase("toName"))
            this.toName = (String) obj;
        if (key.equalsIgnoreCase("toType"))
            this.toType = (String) obj;
        if (key.equalsIgnoreCase("toId"))
            this.toId = (long) obj;
        if (key.equalsIgnoreCase("fromAvatar"))
            this.fromAvatar = (String) obj;
        if (key.equalsIgnoreCase("fromName"))
            this.fromName = (String) obj;
        if (key.equalsIgnoreCase("fromType"))
            this.fromType = (String) obj;
        if (key.equalsIgnoreCase("fromId"))
            this.fromId = (long) obj;
        if (key.equalsIgnoreCase("sendDate")) {
            this.sendDate = (Date) obj;
            // Each keyed assignment of sendDate also writes an error-level line through
            // android.util.Log with the date formatted by TimeUtils.printDate; this is the only
            // branch that does anything beyond the assignment.
            Log.e("taa", "setValue:" + TimeUtils.printDate(sendDate));
        }

        if (key.equalsIgnoreCase("msgType"))
            this.msgType = (String) obj;
        if (key.equalsIgnoreCase("needReceipt"))
            this.needReceipt = (String) obj;
        if (key.equalsIgnoreCase("isImportant"))
            this.isImportant = (String) obj;
        if (key.equalsIgnoreCase("isTransient"))
            this.isTransient = (String) obj;
        if (key.equalsIgnoreCase("sendState"))
            this.sendState = (String) obj;
        if (key.equalsIgnoreCase("sendType"))
            this.sendType = (long) obj;
        if (key.equalsIgnoreCase("tagId"))
            this.tagId = (String) obj;
        if (key.equalsIgnoreCase("sourceId"))
            this.sourceId = (String) obj;
        if (key.equalsIgnoreCase("openMdthod"))
            this.openMdthod = (String) obj;
        if (key.equalsIgnoreCase("sourceCode"))
            this.sourceCode = (String) obj;
        if (key.equalsIgnoreCase("moduleType"))
            this.moduleType = (String) obj;
        if (key.equalsIgnoreCase("overdueDate"))
            this.overdueDate = (Date) obj;
        if (key.equalsIgnoreCase("isPersistent"))
            this.isPersistent = (String) obj;
        if (key.equalsIgnoreCase("clientId"))
            this.clientId = (String) obj;
        if (key.equalsIgnoreCase("msgId"))
            this.msgId = (long) obj;
        // rowid can be reached only here; getValue has no matching key, so a value set this way
        // cannot be read back through getValue.
        if (key.equalsIgnoreCase("rowid"))
            this.rowid = (long) obj;
    }
}
