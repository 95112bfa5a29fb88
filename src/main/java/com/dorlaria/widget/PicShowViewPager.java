/*
 * A ViewPager that can refuse horizontal drags in one direction. Both touch methods record the x
 * position on ACTION_DOWN and, on ACTION_MOVE, compare the current x with it. A blocked direction
 * makes them return true, so the pager's own scrolling never sees the move.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PicShowViewPager extends ViewPager {
    private float pos_x = 0;
    /**
     * When false, moves to the right of the down point (positive delta) are swallowed.
     */
    private boolean hasSlideLeft = true;
    /**
     * When false, moves to the left of the down point (negative delta) are swallowed.
     */
    private boolean hasSlideRight = true;

    public PicShowViewPager(Context context) {
        super(context);
    }

    public PicShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pos_x = event.getX(); // 左右滑动距离变量

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 图片左右滑动
                // 右滑
                if (event.getX() - pos_x > 0 && !hasSlideLeft) {
                    // Example: down at x 200 and a move to 260 gives +60, so with hasSlideLeft
                    // false the event is intercepted and later moves go to onTouchEvent.
                    return true;
                }
                //左滑
                if (event.getX() - pos_x < 0 && !hasSlideRight) {
                    return true;
                }
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // Any exception from the pager's own intercept logic is treated as "do not intercept".
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pos_x = event.getX(); // 左右滑动距离变量

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 图片左右滑动
            // 右滑
            if (event.getX() - pos_x > 0 && !hasSlideLeft) {
                // Consuming the move without calling super keeps the pager from scrolling.
                return true;
            }
            //左滑
            if (event.getX() - pos_x < 0 && !hasSlideRight) {
                return true;
            }
        }
        return super.onTouchEvent(event);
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
