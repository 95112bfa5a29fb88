/*
 * Maps one MP_USER_BASE_IINFO row (userId key, userName, nickName, avatar) through ORMLite, and
 * exposes those four columns by field name through case-insensitive getValue and setValue chains.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * 用户基本信息
 */
@DatabaseTable(tableName = "MP_USER_BASE_IINFO")
public class MpUserBaseIinfo implements IWPTBean {

	@DatabaseField(columnName = "USER_ID", canBeNull = false, id = true)
	public long userId;

	@DatabaseField(columnName = "USER_NAME")
	public String userName;
	@DatabaseField(columnName = "NICK_NAME")
	public String nickName;
	/**
	 * 头像
	 */
	@DatabaseField(columnName = "AVATAR")
	public String avatar;

	/**
	 * Returns userId boxed as Long and the three strings as stored; a name that matches nothing
	 * returns null.
	 */
	@Override
	public Object getValue(String fild) {
		if (fild.equalsIgnoreCase("avatar")) {
			return avatar;

		} else if (fild.equalsIgnoreCase("nickName")) {
			return nickName;

		} else if (fild.equalsIgnoreCase("userName")) {
			return userName;

		} else if (fild.equalsIgnoreCase("userId")) {
			return userId;
		}
		return null;
	}

	/**
	 * String fields accept null and are cleared by it; a non-Long value for userId throws
	 * ClassCastException.
	 */
	@Override
	public void setValue(String fild, Object value) {
		if (fild.equalsIgnoreCase("avatar")) {
			this.avatar = (String) value;

		} else if (fild.equalsIgnoreCase("nickName")) {
			this.nickName = (String) value;

		} else if (fild.equalsIgnoreCase("userName")) {
			this.userName = (String) value;

		} else if (fild.equalsIgnoreCase("userId")) {
			// primitive field keeps its value when null is passed
			if (value != null) {
				this.userId = (Long) value;
			}

		}
	}
}
