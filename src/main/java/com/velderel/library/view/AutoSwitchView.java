package com.velderel.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velderel.library.loopswitch.AutoSwitchAdapter;

/**
 * 自动轮播：依次显示适配器的各页，每页停留 SWITCH_INTERVAL 毫秒
 */
public class AutoSwitchView extends FrameLayout {

    private static final long SWITCH_INTERVAL = 3000;

    private AutoSwitchAdapter mAdapter;
    private int mCurrent;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mCurrent = 0;
            showCurrent();
        }
    };

    private final Runnable mSwitch = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                mCurrent = (mCurrent + 1) % mAdapter.getCount();
                showCurrent();
            }
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public AutoSwitchView(Context context) {
        super(context);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AutoSwitchAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mCurrent = 0;
        showCurrent();
    }

    private void showCurrent() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            addView(mAdapter.getView(mCurrent, old, this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mSwitch, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitch);
        super.onDetachedFromWindow();
    }
}
