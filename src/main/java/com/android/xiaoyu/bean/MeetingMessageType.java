/*
 * Holds the string and numeric constants used in meeting messages. They cover meeting kinds, reply
 * states, two class-name strings, meeting statuses, call-state strings and timing values. Each is
 * read directly from this class, since it has no methods.
 */
package com.android.xiaoyu.bean;

/**
 * 会议消息的类型
 *
 */
public class MeetingMessageType {
	public static final String MEETING_MSG_TYPE_REALTIME="REALTIME";//实时会议
	public static final String MEETING_MSG_TYPE_DATE="DATE";//预约会议

	public static final String MEETING_MSG_STATE_REJECT="REJECT";//拒绝
	public static final String MEETING_MSG_STATE_AGREE="ACCEPT";//接受
	public static final String MEETING_MSG_STATE_BUSY="BUSY";//忙
	
	
	/**
	 * Both values are fully qualified class names held as plain strings, so the compiler does not
	 * check them against any real class.
	 */
	public static final String MEETING_MSG_STATE_MEETING_CALL="com.valvirex.sdk.activity.call.CallActivity";
	public static final String MEETING_MSG_STATE_MEETING_RESPOND="com.dorlaria.meeting.activity.MeetingRespondActivity";
	
	public static final String MEETING_STATUS_MEETING="MEETING";//会议中
	public static final String MEETING_STATUS_PENDING="PENDING";//等待对方响应
	public static final String MEETING_STATUS_COMPLETE="COMPLETE";//会议结束
	
	/**
	 * Unlike the other constants, these four call-state strings are not final, so any code can
	 * reassign them at run time.
	 */
	public static String MEETING_MSG_CALL_STATE="CALL_STATE_OFFERING"; // NEMO回调，正在呼叫对方
	public static String MEETING_MSG_CALL_STATE_PROCESSING="CALL_STATE_PROCESSING"; //NEMO回调，对方振铃
	public static String MEETING_MSG_CALL_STATE_CONNECTED="CALL_STATE_CONNECTED";//NEMO回调，呼叫成功，即对方已接受呼叫
	public static String MEETING_MSG_CALL_STATE_DISCONNECTED="CALL_STATE_DISCONNECTED";//NEMO回调，会议结束
	
	
	public static final long MEETING_CALL_TITME=120;//呼叫会议启动的倒计时
	public static final long MEETING_REPOND_TITME=110;//应答会议启动的计时

	public static final long MEETING_CALL_TITME_INTERVAL=1000;//呼叫会议-发送心跳机制-间隔时间：1000ms
}
