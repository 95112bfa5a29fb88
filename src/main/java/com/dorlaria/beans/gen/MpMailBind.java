/*
 * Holds one mail-account binding as a row of the ORMLite table MP_MAIL_BIND, keyed by mailId. Code
 * can read the public fields directly, or go through getValue and setValue to read and write any
 * column by its Java field name, matched without regard to case, so generic code can copy beans
 * property by property.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MAIL_BIND")
public class MpMailBind implements IWPTBean {

    /**
     * id=true makes this the key ORMLite uses for lookups, updates and deletes; as a primitive
     * long it reads 0 on a fresh instance, never null.
     */
    @DatabaseField(canBeNull=false, id=true,columnName="MAIL_ID")
    public long mailId         ;// 绑定ID
    @DatabaseField(columnName="LAST_SYNC_MAIL")
    public String lastSyncMail    ;// 上次同步的邮件
    @DatabaseField(columnName="LAST_SYNC_TIME")
    public Date lastSyncTime    ;// 上次同步的时间
    @DatabaseField(columnName="PASSWORD")
    public String password        ;// 密码
    @DatabaseField(columnName="MAIL_ADDRESS")
    public String mailAddress     ;// 绑定的邮件地址
    @DatabaseField(columnName="USER_ID")
    public long userId         ;// 用户ID
    @DatabaseField(columnName="UNBIND_DATE")
    public Date unbindDate      ;// 解绑日期
    @DatabaseField(columnName="BIND_STATUS")
    public String bindStatus      ;// 绑定状态
    @DatabaseField(columnName="BIND_DATE")
    public Date bindDate        ;// 绑定日期
    
	/**
	 * Tests the name against each field in turn and returns on the first match, so "USERID" still
	 * finds userId, and long fields come back boxed as Long. An unknown name yields null, the same
	 * as a known field holding null, and a null name throws NullPointerException.
	 */
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("lastSyncMail")) {
			return this.lastSyncMail;
		}
		if (aPropertyName.equalsIgnoreCase("lastSyncTime")) {
			return this.lastSyncTime;
		}
		if (aPropertyName.equalsIgnoreCase("password")) {
			return this.password;
		}
		if (aPropertyName.equalsIgnoreCase("mailAddress")) {
			return this.mailAddress;
		}
		if (aPropertyName.equalsIgnoreCase("userId")) {
			return this.userId;
		}
		if (aPropertyName.equalsIgnoreCase("unbindDate")) {
			return this.unbindDate;
		}
		if (aPropertyName.equalsIgnoreCase("bindStatus")) {
			return this.bindStatus;
		}
		if (aPropertyName.equalsIgnoreCase("bindDate")) {
			return this.bindDate;
		}
		if (aPropertyName.equalsIgnoreCase("mailId")) {
			return this.mailId;
		}
		return null;
	}
	
	/**
	 * Every test runs, since there is no else, and an unknown name changes nothing. Long fields
	 * accept any Number, e.g. an Integer 7 becomes 7L, but null for them throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("lastSyncMail")) {
			this.lastSyncMail = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("lastSyncTime")) {
			this.lastSyncTime = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("password")) {
			this.password = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailAddress")) {
			this.mailAddress = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("userId")) {
			this.userId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("unbindDate")) {
			this.unbindDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("bindStatus")) {
			this.bindStatus = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("bindDate")) {
			this.bindDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("mailId")) {
			this.mailId = ((Number) aValue).longValue();
		}
	}

}
