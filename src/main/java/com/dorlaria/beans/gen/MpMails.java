/*
 * Carries one stored mail message as a row of the ORMLite table MP_MAILS, keyed by mailId, with
 * the plain and HTML bodies kept as separate String columns and flags such as isRead and
 * attachmentFlag stored as strings. getValue and setValue expose every column by its Java field
 * name, compared without case, so generic code can read or fill a row without touching the fields
 * directly.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MAILS")
public class MpMails implements IWPTBean {

    /**
     * None of these columns sets canBeNull, which ORMLite treats as nullable; mailId is the only
     * one declared non-null.
     */
    @DatabaseField(columnName="RECEIVE_TIME")
	public Date receiveTime      ;// 接收时间
    @DatabaseField(columnName="FROM_NAME")
    public String fromName          ;// 发件人名
    @DatabaseField(columnName="FROM_ADDRESS")
    public String fromAddress       ;// 发件地址
    @DatabaseField(columnName="ATTACHMENT_FLAG")
    public String attachmentFlag    ;// 是否有附件
    @DatabaseField(columnName="MAIL_BODY_HTML")
    public String mailBodyHtml      ;// 邮件内容(网页格式)
    @DatabaseField(columnName="MAIL_BODY")
    public String mailBody          ;// 邮件内容
    @DatabaseField(columnName="IS_READ")
    public String isRead            ;// 是否已读
    @DatabaseField(columnName="MAIL_SUBJECT")
    public String mailSubject       ;// 邮件标题
    @DatabaseField(columnName="ENTRY_ID")
    public String entryId           ;// 邮件条目id
    /**
     * ORMLite reads this id field for queryForId, update and delete; as a primitive, an unset key
     * is 0.
     */
    @DatabaseField(canBeNull=false,id=true,columnName="MAIL_ID")
    public long mailId             ;// 邮件ID
    @DatabaseField(columnName="OWNER_ID")
    public long ownerId            ;// 拥有者ID
    @DatabaseField(columnName="SYNC_TIME")
    public Date syncTime         ;// 同步时间
    
	/**
	 * Returns the first field whose name equals aPropertyName ignoring case, with mailId and
	 * ownerId autoboxed to Long. Null comes back both for unknown names and for fields set to
	 * null, so the result alone cannot tell the two apart.
	 */
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("receiveTime")) {
			return this.receiveTime;
		}
		if (aPropertyName.equalsIgnoreCase("fromName")) {
			return this.fromName;
		}
		if (aPropertyName.equalsIgnoreCase("fromAddress")) {
			return this.fromAddress;
		}
		if (aPropertyName.equalsIgnoreCase("attachmentFlag")) {
			return this.attachmentFlag;
		}
		if (aPropertyName.equalsIgnoreCase("mailBodyHtml")) {
			return this.mailBodyHtml;
		}
		if (aPropertyName.equalsIgnoreCase("mailBody")) {
			return this.mailBody;
		}
		if (aPropertyName.equalsIgnoreCase("isRead")) {
			return this.isRead;
		}
		if (aPropertyName.equalsIgnoreCase("mailSubject")) {
			return this.mailSubject;
		}
		if (aPropertyName.equalsIgnoreCase("entryId")) {
			return this.entryId;
		}
		if (aPropertyName.equalsIgnoreCase("mailId")) {
			return this.mailId;
		}
		if (aPropertyName.equalsIgnoreCase("ownerId")) {
			return this.ownerId;
		}
		if (aPropertyName.equalsIgnoreCase("syncTime")) {
			return this.syncTime;
		}
		return null;
	}
	
	/**
	 * Casts aValue to the field's type, so a value of the wrong type throws ClassCastException.
	 * mailId and ownerId go through Number.longValue, so a Double 12.9 is stored as 12 and null
	 * throws NullPointerException, while null for a String or Date field just clears it.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("receiveTime")) {
			this.receiveTime = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("fromName")) {
			this.fromName = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("fromAddress")) {
			this.fromAddress = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("attachmentFlag")) {
			this.attachmentFlag = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailBodyHtml")) {
			this.mailBodyHtml = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailBody")) {
			this.mailBody = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("isRead")) {
			this.isRead = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailSubject")) {
			this.mailSubject = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("entryId")) {
			this.entryId = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailId")) {
			this.mailId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("ownerId")) {
			this.ownerId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("syncTime")) {
			this.syncTime = (Date) aValue;
		}
	}
}
