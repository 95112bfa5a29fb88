/*
 * Static facade over one NemoSDK instance. initNemoSDK passes the context and a Settings object to
 * the SDK. CreateMeettingParams builds the parameter object that CreateMeeting hands to the SDK.
 * CreateMeeting's callback yields a Meeting, which makeCallMeeting can then call together with a
 * User. Each SDK callback is passed on to the app's own interface, and when that interface is null
 * the result is discarded.
 */
package com.android.xiaoyu.util;

import android.content.Context;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;
import com.android.xiaoyu.nemointerface.CreateMeetingInterface;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;

public class MeetingManager {
	/**
	 * The instance is fetched once, when the class loads, so every method here uses the object
	 * that NemoSDK.getInstance returned at that moment.
	 */
	private static NemoSDK nemoSDK=NemoSDK.getInstance();
	public static NemoSDK getNemoSDKUtil(){
		return nemoSDK;
	}
	/**
	 * nemoSDK参数设置
	 * @param application
	 */
	public static void initNemoSDK(Context application){
		Settings settings = new Settings("YOUR_NEMO_APP_ID", false,false);
         nemoSDK.init(application,settings);
	}
	
	/**
	 * 创建会议所需的数据
	 * @param ownerId
	 * @param roomId
	 * @param subject
	 * @param durationInSeconds
	 * @param requirePassword
	 * @return
	 */
 public static CreateMeetingParam CreateMeettingParams(long ownerId, long roomId, String subject, int durationInSeconds , boolean requirePassword){
		// Only wraps the constructor. durationInSeconds is an int, while ownerId and roomId are
		// longs.
		return new CreateMeetingParam(ownerId, roomId, subject, durationInSeconds, requirePassword);
	}
 /**
  * 创建会议
  * @param param
  * @param mCreateMeetingInterface
  */
 public static void CreateMeeting(CreateMeetingParam param,final CreateMeetingInterface mCreateMeetingInterface){
	 nemoSDK.createMeeting(param, new CreateMeetingCallback(){
		@Override
		public void onDone(Meeting meeting,
				Result result) {
			if (mCreateMeetingInterface!=null){
				mCreateMeetingInterface.Done(meeting, result);
			}
		}  
	 });
 } 
 /**
  * 使用会议的数据发起会议呼叫
  * @param meeting
  * @param user
  * @param makeCallMeetingCallback
  */
 public static void makeCallMeeting(Meeting meeting, User user, final MakeCallMeetingInterface makeCallMeetingCallback){
	 // The callback's meeting parameter shadows the outer meeting argument, so the Meeting passed
	 // on is the one the SDK reports, not the one given in.
	 nemoSDK.makeCallMeeting(meeting, user, new MakeCallMeetingCallback() {
		
		@Override
		public void onDone(Meeting meeting, Result result) {
			if (makeCallMeetingCallback!=null){
				makeCallMeetingCallback.onDoneCall(meeting, result);
			}
		}
	});
	 
 }
}
