/*
 * Maps one row of MP_GROUP_INVITATION onto public fields through ORMLite annotations, with
 * INVITATION_ID as the non-null id column. It records who invited whom into which group, by id and
 * by name, with status, type, remark and dates. getValue and setValue look up fields by
 * case-insensitive name. Numeric setters convert through Number instead of an exact cast.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * The annotated table and column names must match the database, because ORMLite generates its
 * statements from them.
 */
@DatabaseTable(tableName = "MP_GROUP_INVITATION")
public class MpGroupInvitation implements IWPTBean{


	/** 邀请ID,FIRST*/
	@DatabaseField(id = true, canBeNull = false, columnName = "INVITATION_ID")
	public long invitationId;
	/** 邀请对象名称*/
	@DatabaseField(columnName = "INVITATION_TO_NAME")
	public java.lang.String invitationToName;
	/** 邀请对象*/
	@DatabaseField(columnName = "INVITATION_TO")
	public long invitationTo;
	/** 邀请人名称*/
	@DatabaseField(columnName = "INVITATION_FROM_NAME")
	public java.lang.String invitationFromName;
	/** 邀请时间*/
	@DatabaseField(columnName = "INVITATION_DATE")
	public java.util.Date invitationDate;
	/** 加入应答时间*/
	@DatabaseField(columnName = "RESPONSE_DATE")
	public java.util.Date responseDate;
	/** 加入邀请备注*/
	@DatabaseField(columnName = "INVITATION_REMARK")
	public java.lang.String invitationRemark;
	/** 邀请人*/
	@DatabaseField(columnName = "INVITATION_FROM")
	public long invitationFrom;
	/** 邀请状态*/
	@DatabaseField(columnName = "INVITATION_STATUS")
	public java.lang.String invitationStatus;
	/** 邀请组ID*/
	@DatabaseField(columnName = "GROUP_ID")
	public long groupId;
	/** 邀请类型*/
	@DatabaseField(columnName = "INVITATION_TYPE")
	public java.lang.String invitationType;

	/**
	 * 取得对象属性
	 */
	public Object getValue(String name) {
		// The first matching name returns. Long fields come back boxed as Long, and an unknown
		// name gives null.
		if(name.equalsIgnoreCase("invitationType")){
			return this.invitationType;
		}
		if(name.equalsIgnoreCase("responseDate")){
			return this.responseDate;
		}
		if(name.equalsIgnoreCase("invitationStatus")){
			return this.invitationStatus;
		}
		if(name.equalsIgnoreCase("invitationDate")){
			return this.invitationDate;
		}
		if(name.equalsIgnoreCase("invitationFromName")){
			return this.invitationFromName;
		}
		if(name.equalsIgnoreCase("invitationFrom")){
			return this.invitationFrom;
		}
		if(name.equalsIgnoreCase("invitationToName")){
			return this.invitationToName;
		}
		if(name.equalsIgnoreCase("invitationTo")){
			return this.invitationTo;
		}
		if(name.equalsIgnoreCase("invitationRemark")){
			return this.invitationRemark;
		}
		if(name.equalsIgnoreCase("groupId")){
			return this.groupId;
		}
		if(name.equalsIgnoreCase("invitationId")){
			return this.invitationId;
		}
		return null;
	}
	/**
	 * 设置对象属性
	 */
	public void setValue(String name, Object value) {
		// Each field is tested by its own if, so an unknown name leaves the bean unchanged. String
		// and Date fields take null without error.
		if(name.equalsIgnoreCase("invitationType")){
			this.invitationType = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("responseDate")){
			this.responseDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("invitationStatus")){
			this.invitationStatus = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("invitationDate")){
			this.invitationDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("invitationFromName")){
			this.invitationFromName = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("invitationFrom")){
			// Converting through Number accepts Integer, Long or Double. For example, Integer 42
			// becomes 42L and Double 42.8 becomes 42L. A null value throws NullPointerException.
			this.invitationFrom = ((java.lang.Number) value).longValue();
		}
		if(name.equalsIgnoreCase("invitationToName")){
			this.invitationToName = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("invitationTo")){
			this.invitationTo = ((java.lang.Number) value).longValue();
		}
		if(name.equalsIgnoreCase("invitationRemark")){
			this.invitationRemark = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("groupId")){
			this.groupId = ((java.lang.Number) value).longValue();
		}
		if(name.equalsIgnoreCase("invitationId")){
			// invitationId is the id column, so setting it decides which row ORMLite updates or
			// deletes.
			this.invitationId = ((java.lang.Number) value).longValue();
		}
	}


}
