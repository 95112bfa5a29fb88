/*
 * Public-field holder for a reply to a meeting call: the meeting data plus who replied and how.
 */
package com.android.xiaoyu.bean;

public class MeetingRespond {
	public String MessageContent;
	public String meetingId;
	public String password;
	public String info;
	public String meetingType;
	public String respone;//"ACCEPT 或者 REJECT"
	public String meetingName;
	public long ownerId;
	public String members;
	public String responeUserId;
}
