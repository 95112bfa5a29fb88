/*
 * Plain public-field holder for a meeting call's identifiers, password, members and owner.
 */
package com.android.xiaoyu.bean;

public class MeetingCall {
	public String MessageContent;
	public String meetingId;
	public String meetingType;
	public String password;
	public String members;
	public String info;
	public long ownerId;
}
