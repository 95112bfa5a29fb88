package com.velderel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉/上拉的列表：在顶部继续下拉时回调 onPullDown，在底部继续上拉时回调 onPullUp
 */
public class FlexibleListView extends ListView {

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }

    private static final int PULL_DISTANCE_DP = 48;

    private OnPullListener onPullListener;
    private float downY;
    private boolean atTop;
    private boolean atBottom;

    public FlexibleListView(Context context) {
        super(context);
    }

    public FlexibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTop = !canScrollVertically(-1);
                atBottom = !canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - downY;
                float min = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (onPullListener != null) {
                    if (atTop && distance > min) {
                        onPullListener.onPullDown();
                    } else if (atBottom && -distance > min) {
                        onPullListener.onPullUp();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
