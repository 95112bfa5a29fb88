/*
 * Wraps Android's CountDownTimer and forwards each tick and the final finish to an optional
 * listener set through setmCountDownTImerInterface. Without a listener the timer still counts
 * down, but its events are dropped.
 */
package com.android.xiaoyu.util;

import android.os.CountDownTimer;

public class MeetingCountDownTimer extends CountDownTimer {
	private CountDownTImerInterface mCountDownTImerInterface;
	// 参数millisInFuture	表示以毫秒为单位 倒计时的总数
	//参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick 方法
	public MeetingCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The listener can be set or replaced while the timer runs, and ticks that fire before
		// then are lost.
		if(mCountDownTImerInterface!=null){
			mCountDownTImerInterface.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if(mCountDownTImerInterface!=null){
			mCountDownTImerInterface.onFinish();
		}
	}

	public CountDownTImerInterface getmCountDownTImerInterface() {
		return mCountDownTImerInterface;
	}

	public void setmCountDownTImerInterface(
			CountDownTImerInterface mCountDownTImerInterface) {
		this.mCountDownTImerInterface = mCountDownTImerInterface;
	}
	
	//定时完毕要做的事情
	public interface CountDownTImerInterface{
		/**
		 * onFinish runs once the total time has passed. onTick receives the milliseconds still
		 * left.
		 */
		void onFinish();
		void onTick(long millisUntilFinished);
	}
	

}
