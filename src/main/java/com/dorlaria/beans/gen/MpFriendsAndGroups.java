/*
 * Maps one row of MP_FRIENDS_AND_GROUPS onto public fields through ORMLite column annotations, and
 * lets callers read or write those fields by name through getValue and setValue. Names match
 * without regard to case. An unknown name reads as null and is ignored on write. No field is
 * marked as the id column.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_FRIENDS_AND_GROUPS")
public class MpFriendsAndGroups implements IWPTBean{


	/** 好友昵称或者群的名称*/
	@DatabaseField(columnName = "NICK_NAME")
	public java.lang.String nickName;
	/** 好友的头像或者群的头像*/
	@DatabaseField(columnName = "AVATAR")
	public java.lang.String avatar;
	/** 类型*/
	@DatabaseField(columnName = "CONTACT_TYPE")
	public java.lang.String contactType;
	/** 联系人名称(群就是群的名称，好友就是好友的名称)*/
	@DatabaseField(columnName = "CONTACT_NAME")
	public java.lang.String contactName;
	/** 联系人ID(群就是群的ID，好友就是好友的ID)*/
	@DatabaseField(columnName = "CONTACT_ID")
	public long contactId;

	/**
	 * 取得对象属性
	 */
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("nickName")){
			return this.nickName;
		}
		if(name.equalsIgnoreCase("avatar")){
			return this.avatar;
		}
		if(name.equalsIgnoreCase("contactType")){
			return this.contactType;
		}
		if(name.equalsIgnoreCase("contactName")){
			return this.contactName;
		}
		// A matching name returns the long boxed as a Long, for example 15 comes back as Long 15.
		if(name.equalsIgnoreCase("contactId")){
			return this.contactId;
		}
		return null;
	}
	/**
	 * 设置对象属性
	 */
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("nickName")){
			this.nickName = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("avatar")){
			this.avatar = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("contactType")){
			this.contactType = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("contactName")){
			this.contactName = (java.lang.String) value;
		}
		if(name.equalsIgnoreCase("contactId")){
			// Accepts any Number and keeps only the whole part, so Integer 7 becomes 7L and Double
			// 7.9 becomes 7L; a null value throws NullPointerException when unboxed.
			this.contactId = ((Number) value).longValue();
		}
	}
}
