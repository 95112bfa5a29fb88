/*
 * Models one request between two users as a row of the ORMLite table MP_NEW_FRIEND_REQUEST, keyed
 * by requestId. Each row keeps the requesting and the target user's id, name and avatar side by
 * side, plus request, handling and closing dates, status and closed flags as strings, and a
 * remark. getValue and setValue let generic code read and write any of these thirteen columns by
 * case-insensitive field name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 新的好友请求
 */
@DatabaseTable(tableName="MP_NEW_FRIEND_REQUEST")
public class MpNewFriendRequest implements IWPTBean {

    /**
     * ORMLite uses this key for updates and deletes; it is the only field declared non-null, so
     * every other column may be stored as null, except the long ids, which default to 0.
     */
    @DatabaseField(canBeNull=false,id=true,columnName="REQUEST_ID")
	public long requestId         ;// 请求ID
    @DatabaseField(columnName="REQUEST_USER_ID")
    public long requestUserId     ;// 请求人ID
    @DatabaseField(columnName="REQUEST_USER_NAME")
    public String requestUserName   ;// 请求人名称
    @DatabaseField(columnName="REQUEST_USER_AVATAR")
    public String requestUserAvatar ;// 请求人头像
    @DatabaseField(columnName="TARGET_USER_ID")
    public long targetUserId      ;// 目标人ID
    @DatabaseField(columnName="TARGET_USER_NAME")
    public String targetUserName   ;// 目标人名称
    @DatabaseField(columnName="TARGET_USER_AVATAR")
    public String targetUserAvatar ;// 目标人头像
    @DatabaseField(columnName="REQUEST_DATE")
    public Date requestDate      ;// 申请加为好友时间
    @DatabaseField(columnName="HANDLE_DATE")
    public Date handleDate       ;// 处理时间
    /**
     * requestStatus and isClosed are free strings: the class enforces no allowed values and does
     * not link them to handleDate or closedDate, so setting one never sets the other.
     */
    @DatabaseField(columnName="REQUEST_STATUS")
    public String requestStatus    ;// 状态
    @DatabaseField(columnName="IS_CLOSED")
    public String isClosed         ;// 是否关闭
    @DatabaseField(columnName="CLOSED_DATE")
    public Date closedDate       ;// 关闭时间
    @DatabaseField(columnName="REQUEST_REMARK")
    public String requestRemark    ;// 请求备注
    
	/**
	 * Checks names from the last declared field back to the key and returns the first
	 * case-insensitive match. The three ids come back as Long, and an unknown name gives null,
	 * just like a field holding null.
	 */
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("requestRemark")) {
			return this.requestRemark;
		}
		if (aPropertyName.equalsIgnoreCase("closedDate")) {
			return this.closedDate;
		}
		if (aPropertyName.equalsIgnoreCase("isClosed")) {
			return this.isClosed;
		}
		if (aPropertyName.equalsIgnoreCase("requestStatus")) {
			return this.requestStatus;
		}
		if (aPropertyName.equalsIgnoreCase("handleDate")) {
			return this.handleDate;
		}
		if (aPropertyName.equalsIgnoreCase("requestDate")) {
			return this.requestDate;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserAvatar")) {
			return this.targetUserAvatar;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserName")) {
			return this.targetUserName;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserId")) {
			return this.targetUserId;
		}
		if (aPropertyName.equalsIgnoreCase("requestUserAvatar")) {
			return this.requestUserAvatar;
		}
		if (aPropertyName.equalsIgnoreCase("requestUserName")) {
			return this.requestUserName;
		}
		if (aPropertyName.equalsIgnoreCase("requestUserId")) {
			return this.requestUserId;
		}
		if (aPropertyName.equalsIgnoreCase("requestId")) {
			return this.requestId;
		}
		return null;
	}
	
	/**
	 * Every test runs with no early return, yet at most one field changes per call, since the
	 * names are distinct even ignoring case. requestId, requestUserId and targetUserId go through
	 * Number.longValue, e.g. an Integer 42 becomes 42L, and null for them throws
	 * NullPointerException. The other fields take a String or Date cast and throw
	 * ClassCastException for any other type.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("requestRemark")) {
			this.requestRemark = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("closedDate")) {
			this.closedDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("isClosed")) {
			this.isClosed = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("requestStatus")) {
			this.requestStatus = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("handleDate")) {
			this.handleDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("requestDate")) {
			this.requestDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserAvatar")) {
			this.targetUserAvatar = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserName")) {
			this.targetUserName = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("targetUserId")) {
			this.targetUserId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("requestUserAvatar")) {
			this.requestUserAvatar = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("requestUserName")) {
			this.requestUserName = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("requestUserId")) {
			this.requestUserId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("requestId")) {
			this.requestId = ((Number) aValue).longValue();
		}
	}

	
}
