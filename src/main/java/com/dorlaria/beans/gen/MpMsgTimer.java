/*
 * Holds one timer definition as a row of the ORMLite table MP_MSG_TIMER, keyed by timerId, with
 * the same creator and updater columns as MP_MSG_PATTERS. getValue and setValue map
 * case-insensitive field names onto the columns.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MSG_TIMER")
public class MpMsgTimer implements IWPTBean {

    @DatabaseField(canBeNull=false,id=true,columnName="TIMER_ID")
	public long timerId        ;// 定时id
    @DatabaseField(columnName="OWNER_ID")
    public long ownerId        ;// 拥有者id
    /**
     * Kept as a plain String; this class neither parses nor checks its format.
     */
    @DatabaseField(columnName="TIMER_CFG")
    public String timerCfg       ;// 定时配置
    @DatabaseField(columnName="TIMER_NAME")
    public String timerName     ;// 定时名称
    @DatabaseField(columnName="CREATED_BY")
	public long createdBy       ;// 创建人 USERID
    @DatabaseField(columnName="CREATION_DATE")
    public Date creationDate      ;// 创建时间
    @DatabaseField(columnName="LAST_UPDATED_BY")
    public long lastUpdatedBy  ;// 最后更新人 USERID
    @DatabaseField(columnName="LAST_UPDATED_DATE")
    public Date lastUpdatedDate ;// 最后更新时间
	
	/**
	 * Compares aPropertyName to each field name ignoring case and returns the first hit; timerId,
	 * ownerId, createdBy and lastUpdatedBy come back as Long. A null name throws
	 * NullPointerException on the first comparison.
	 */
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("timerCfg")) {
			return this.timerCfg;
		}
		if (aPropertyName.equalsIgnoreCase("timerName")) {
			return this.timerName;
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedDate")) {
			return this.lastUpdatedDate;
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedBy")) {
			return this.lastUpdatedBy;
		}
		if (aPropertyName.equalsIgnoreCase("createdBy")) {
			return this.createdBy;
		}
		if (aPropertyName.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (aPropertyName.equalsIgnoreCase("ownerId")) {
			return this.ownerId;
		}
		if (aPropertyName.equalsIgnoreCase("timerId")) {
			return this.timerId;
		}
		return null;
	}
	
	/**
	 * Each name matches at most one branch, so a mismatched type throws ClassCastException before
	 * any field has changed. Null clears a String or Date field but throws NullPointerException
	 * for the four long fields.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("timerCfg")) {
			this.timerCfg = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("timerName")) {
			this.timerName = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedDate")) {
			this.lastUpdatedDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("ownerId")) {
			this.ownerId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("timerId")) {
			this.timerId = ((Number) aValue).longValue();
		}
	}

}
