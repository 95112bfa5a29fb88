/*
 * Maps one row of MP_GROUP_MEMBERS onto public fields through ORMLite annotations, with MEMBER_ID
 * as the non-null id column. Each row links a member to a group by groupId and keeps its source
 * reference, name, avatar, status, level and dates. getValue and setValue reach every field by
 * case-insensitive name. Numeric setters convert any Number to the field's primitive type.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * ORMLite takes the table name here and each columnName below to build its SQL, so both must match
 * the schema.
 */
@DatabaseTable(tableName = "MP_GROUP_MEMBERS")
public class MpGroupMembers implements IWPTBean{


	/** 等级*/
	@DatabaseField(columnName = "MEMBER_LEVEL")
	public double memberLevel;
	/** 最后更新人*/
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public double lastUpdatedBy;
	/** 创建人*/
	@DatabaseField(columnName = "CREATED_BY")
	public double createdBy;
	/** 最后更新时间*/
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public java.util.Date lastUpdateDate;
	/** 创建时间*/
	@DatabaseField(columnName = "CREATION_DATE")
	public java.util.Date creationDate;
	/**
	 * INCLUDE_CHILD has no Chinese comment. It is held as a String and handled under the name
	 * includeChild.
	 */
	@DatabaseField(columnName = "INCLUDE_CHILD")
	public java.lang.String includeChild;
	/** 成员头像*/
	@DatabaseField(columnName = "MEMBER_AVATAR")
	public java.lang.String memberAvatar;
	/** 退出日期*/
	@DatabaseField(columnName = "EXIT_DATE")
	public java.util.Date exitDate;
	/** 加入日期*/
	@DatabaseField(columnName = "JION_DATE")
	public java.util.Date jionDate;
	/** 备份字段5*/
	@DatabaseField(columnName = "ATTRIBUTE5")
	public java.lang.String attribute5;
	/** 备份字段4*/
	@DatabaseField(columnName = "ATTRIBUTE4")
	public java.lang.String attribute4;
	/** 备份字段3*/
	@DatabaseField(columnName = "ATTRIBUTE3")
	public java.lang.String attribute3;
	/** 备份字段2*/
	@DatabaseField(columnName = "ATTRIBUTE2")
	public java.lang.String attribute2;
	/** 备份字段1*/
	@DatabaseField(columnName = "ATTRIBUTE1")
	public java.lang.String attribute1;
	/** 成员状态*/
	@DatabaseField(columnName = "MEMBER_STATUS")
	public java.lang.String memberStatus;
	/** 成员姓名*/
	@DatabaseField(columnName = "MEMBER_NAME")
	public java.lang.String memberName;
	/** 来源对象ID*/
	@DatabaseField(columnName = "SOURCE_ID")
	public java.lang.String sourceId;
	/** 来源成员所在的表*/
	@DatabaseField(columnName = "SOURCE_CODE")
	public java.lang.String sourceCode;
	/** 组ID*/
	@DatabaseField(columnName = "GROUP_ID")
	public long groupId;
	/** 成员ID,FIRST*/
	@DatabaseField(id = true, canBeNull = false, columnName = "MEMBER_ID")
	public long memberId;

	/**
	 * 取得对象属性
	 */
	public Object getValue(String name) {
		// memberLevel, lastUpdatedBy and createdBy are doubles, so they come back as Double, for
		// example 3.0 and not 3. groupId and memberId come back as Long.
		if(name.equalsIgnoreCase("memberLevel")){
			return this.memberLevel;
		}
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			return this.lastUpdatedBy;
		}
		if(name.equalsIgnoreCase("createdBy")){
			return this.createdBy;
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			return this.lastUpdateDate;
		}
		if(name.equalsIgnoreCase("creationDate")){
			return this.creationDate;
		}
		if(name.equalsIgnoreCase("includeChild")){
			return this.includeChild;
		}
		if(name.equalsIgnoreCase("memberAvatar")){
			return this.memberAvatar;
		}
		if(name.equalsIgnoreCase("exitDate")){
			return this.exitDate;
		}
		// The name must be given as jionDate, matching the field and the JION_DATE column, and not
		// joinDate.
		if(name.equalsIgnoreCase("jionDate")){
			return this.jionDate;
		}
		if(name.equalsIgnoreCase("attribute5")){
			return this.attribute5;
		}
		if(name.equalsIgnoreCase("attribute4")){
			return this.attribute4;
		}
		if(name.equalsIgnoreCase("attribute3")){
			return this.attribute3;
		}
		if(name.equalsIgnoreCase("attribute2")){
			return this.attribute2;
		}
		if(name.equalsIgnoreCase("attribute1")){
			return this.attribute1;
		}
		if(name.equalsIgnoreCase("memberStatus")){
			return this.memberStatus;
		}
		if(name.equalsIgnoreCase("memberName")){
			return this.memberName;
		}
		// sourceId is a String, so numeric ids must be passed in text form.
		if(name.equalsIgnoreCase("sourceId")){
			return this.sourceId;
		}
		if(name.equalsIgnoreCase("sourceCode")){
			return this.sourceCode;
		}
		if(name.equalsIgnoreCase("groupId")){
			return this.groupId;
		}
		if(name.equalsIgnoreCase("memberId")){
			return this.memberId;
		}
		// An unknown name gives null, which a caller cannot tell apart from a String or Date field
		// that holds null.
		return null;
	}
	/**
	 * 设置对象属性
	 */
	public void setValue(String name, Object value) {
		// Any Number is widened to double, so Long 12 becomes 12.0. Longs above 2 to the 53rd
		// power may not convert exactly. A null value throws NullPointerException.
		if(name.equalsIgnoreCase("memberLevel")){
			this.memberLevel = ((Number) value).doubleValue();
		}
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			this.lastUpdatedBy = ((Number) value).doubleValue();
		}
		if(name.equalsIgnoreCase("createdBy")){
			this.createdBy = ((Number) value).doubleValue();
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			this.lastUpdateDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("creationDate")){
			this.creationDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("includeChild")){
			this.includeChild = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("memberAvatar")){
			this.memberAvatar = (java.lang.String) value;
		}
		// Date fields take null without error, which clears exitDate.
		if(name.equalsIgnoreCase("exitDate")){
			this.exitDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("jionDate")){
			this.jionDate = (java.util.Date) value;
		}
		if(name.equalsIgnoreCase("attribute5")){
			this.attribute5 = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("attribute4")){
			this.attribute4 = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("attribute3")){
			this.attribute3 = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("attribute2")){
			this.attribute2 = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("attribute1")){
			this.attribute1 = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("memberStatus")){
			this.memberStatus = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("memberName")){
			this.memberName = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("sourceId")){
			this.sourceId = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("sourceCode")){
			this.sourceCode = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("groupId")){
			// Converting through longValue drops any fraction, so Double 9.7 becomes 9L.
			this.groupId = ((Number) value).longValue();
		}
		if(name.equalsIgnoreCase("memberId")){
			// memberId is the id column, so changing it decides which row ORMLite later updates or
			// deletes.
			this.memberId = ((Number) value).longValue();
		}
	}


}
