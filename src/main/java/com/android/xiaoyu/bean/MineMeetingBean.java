/*
 * Serializable holder for one listed meeting, filled in once through its single constructor.
 */
package com.android.xiaoyu.bean;

import java.io.Serializable;

public class MineMeetingBean implements Serializable {
	public String meetingId;
	public String meetingPwd;
	public String meetingTitle;
	public String sendTime;
	public String durTime;
	public String createPerson;
	public String info;
	public boolean isBegin;
	public String meetingNumber;

	/**
	 * The argument order differs from the field order: MeetingNumber comes after info and before
	 * isBegin. Positional calls must follow this signature.
	 */
	public MineMeetingBean(String meetingId, String meetingPwd,
			String meetingTitle, String sendTime, String durTime,
			String createPerson, String info,String MeetingNumber, boolean isBegin) {
		super();
		this.meetingId = meetingId;
		this.meetingPwd = meetingPwd;
		this.meetingTitle = meetingTitle;
		this.sendTime = sendTime;
		this.durTime = durTime;
		this.createPerson = createPerson;
		this.info = info;
		this.meetingNumber= MeetingNumber;
		this.isBegin = isBegin;
	}
}
