/*
 * A ViewPager that can block paging in each horizontal direction on its own. Both touch hooks
 * record x on ACTION_DOWN. On each ACTION_MOVE they compare the sign of the offset from that x
 * against two flags. A move in a blocked direction returns true before ViewPager's own handling
 * runs, so the pager neither intercepts nor pages that way.
 */
package com.dorlaria.widget.datetimepicker.calenderpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，用于屏蔽父布局的滑动（日历随动状态使用）
 */
public class CustomViewPager extends ViewPager{
	
	/**
	 * When false, a move whose x is greater than the down x is consumed without reaching
	 * ViewPager, for example down at 100 and move at 140.
	 */
	private boolean hasSlideLeft = true; // 是否可以左划
	/**
	 * When false, a move whose x is less than the down x is consumed, for example down at 100 and
	 * move at 60.
	 */
	private boolean hasSlideRight = true; // 是否可以右划
	/**
	 * Shared by both hooks, because after interception the later moves of the same gesture arrive
	 * through onTouchEvent.
	 */
	private float pos_x = 0; // 按下时的横坐标
	
	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录坐标
			pos_x = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// An offset of exactly 0 matches neither branch and falls through to super.
			if (ev.getX() - pos_x > 0 && hasSlideLeft == false) {
				return true;
			} else if (ev.getX() - pos_x < 0 && hasSlideRight == false) {
				return true;
			}
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录坐标
			pos_x = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (ev.getX() - pos_x > 0 && hasSlideLeft == false) {
				return true;
			} else if (ev.getX() - pos_x < 0 && hasSlideRight == false) {
				return true;
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
	public boolean isHasSlideLeft() {
		return hasSlideLeft;
	}
	
	public void setHasSlideLeft(boolean hasSlideLeft) {
		this.hasSlideLeft = hasSlideLeft;
	}
	
	public boolean isHasSlideRight() {
		return hasSlideRight;
	}
	
	public void setHasSlideRight(boolean hasSlideRight) {
		this.hasSlideRight = hasSlideRight;
	}
	
}
