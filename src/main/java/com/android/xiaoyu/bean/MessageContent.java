/*
 * Public-field holder for the details of one meeting, such as subject, schedule, owner, members
 * and reply state.
 */
package com.android.xiaoyu.bean;

public class MessageContent {

	public String pwd;
	public String meetingStatus;
	public String meetingRemark;
	public String meetingSubject;
	public String meetingAddress;
	public String ownerAvatar;
	public String ownerName;
	public String creationType;
	public String creationDate;
	public String info;
	public String meetingTags;
	public String members;

	/**
	 * These numeric fields are boxed Long, so they stay null when no value is set. Unboxing a null
	 * one throws NullPointerException.
	 */
	public Long meetingId;
	public String meetingType;
	public Long duration;
	public Long roomId;
	public Long beginDate;
	public Long meetingOwner;
	public String meetingName;
	public String response;//会议响应状态
	public Long responeUserId;
	public String ownerId;

	public String sourceMeetingId;//会议id(老会议号)
	public String sourceMeetingPwd;//会议密码（老会议号）


	public boolean requirePassword;
}
