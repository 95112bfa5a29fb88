/*
 * Detects soft-keyboard pop and close on each global layout pass by subtracting the bottom of the
 * window's visible display frame from the screen height. That gap, mNowh, is compared with the
 * previous pass's gap, mOldh: a change to a positive gap counts as a pop, and a change to zero or
 * below counts as a close. A newly measured keyboard height is saved through ITBUtils and reported
 * to height listeners before the pop listeners run. The first pass only records a baseline.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听键盘弹起和收起事件
 */
public class KeyBoardHeightListenerLayout extends RelativeLayout {

    /**
     * -1 means no pass has been measured yet, so the first refreshLayout stores mNowh without
     * notifying anyone.
     */
    private int mOldh = -1;
    private int mNowh = -1;
    private Context mContext;
    private int virtualKeyHeigh;
    /** 键盘高度 */
    private int keyBoardHeigh;

    protected int mCurrentScreenHeight = 0;

    private List<OnResizeListener> listener;
    private List<OnHeighChangeListener> heighChangeListener;
    protected boolean mIsSoftKeyboardPop = false;

    /**
     * A global-layout listener is registered here, so detection runs on every layout pass.
     */
    public KeyBoardHeightListenerLayout(Context context) {
        super(context);
        mContext = context;
        listener = new ArrayList<OnResizeListener>();
        heighChangeListener = new ArrayList<OnHeighChangeListener>();
        ITBUtils.closeSoftKeyboard(getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout();
            }
        });
    }

    /**
     * mContext must be an Activity, because refreshLayout casts it.
     */
    public KeyBoardHeightListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new ArrayList<OnResizeListener>();
        heighChangeListener = new ArrayList<OnHeighChangeListener>();
        mContext = context;
        ITBUtils.closeSoftKeyboard(getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout();

            }
        });
    }

    /**
     * 清除当前计算数据
     */
    public void clear() {
        // -2 instead of -1 forces the immediate refreshLayout to notify: for example, a measured
        // gap of 0 differs from -2, so close listeners fire.
        mOldh = -2;
        mNowh = -1;
        mCurrentScreenHeight = 0;
        virtualKeyHeigh = 0;
        keyBoardHeigh = 0;
        refreshLayout();
    }

    public void refreshLayout() {
        Rect r = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        mCurrentScreenHeight = getScreenHeight();
        // Example: with a screen of 2000 and a visible bottom of 1100, mNowh is 900 (keyboard up);
        // with a visible bottom of 2000, mNowh is 0.
        mNowh = mCurrentScreenHeight - r.bottom;

        // Listeners fire only when the gap changes, so repeated passes in the same state stay
        // silent.
        if (mOldh != -1 && mNowh != mOldh) {
            // 键盘弹出
            if (mNowh > 0) {
                mIsSoftKeyboardPop = true;
                // 软键盘高度改变或尚未记录
                if ((keyBoardHeigh != mNowh && mNowh != 0) || keyBoardHeigh == 0) {
                    keyBoardHeigh = mNowh;

                    // This local shadows the field: this.keyBoardHeigh is the new measurement,
                    // while the local is the stored value.
                    int keyBoardHeigh = ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext());
                    // 键盘高度本地数据不一致，则更新键盘高度
                    if (this.keyBoardHeigh != keyBoardHeigh) {
                        ITBUtils.saveKeyBoardHeigh((Activity) getContext(), this.keyBoardHeigh);
                    }

                    if (heighChangeListener != null) {
                        for (OnHeighChangeListener l : heighChangeListener) {
                            if (l != null) {
                                l.onHeighChange(this.keyBoardHeigh);
                            }
                        }
                    }
                }

                // Pop listeners are told on every positive change, including a resize of an
                // already open keyboard, for example from 900 to 1000.
                for (OnResizeListener l : listener) {
                    if (l != null) {
                        l.OnSoftPop(mNowh);
                    }
                }
            }
            // 键盘收起
            else {
                mIsSoftKeyboardPop = false;
                // 通知监听
                for (OnResizeListener l : listener) {
                    if (l != null) {
                        l.OnSoftClose();
                    }
                }
            }

        }
        mOldh = mNowh;

        // Publishes the keyboard state after every pass, changed or not.
        ITBUtils.setITBViewShowing(mIsSoftKeyboardPop);
    }

    public void addKeyBoardHeightChangeListener(OnResizeListener l) {
        if (l == null) {
            return;
        }
        // Null is ignored, but duplicates are kept and notified twice.
        listener.add(l);
    }

    public void addHeighChangeListener(OnHeighChangeListener l) {
        if (heighChangeListener == null)
            heighChangeListener = new ArrayList<OnHeighChangeListener>();
        // Null is not filtered here; refreshLayout skips null entries when notifying.
        heighChangeListener.add(l);
    }

    public int getScreenHeight() {
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * 软键盘是否显示
     */
    public boolean isKeyBoardShowing() {
        return mIsSoftKeyboardPop;
    }



    public static interface OnResizeListener {
        public void OnSoftPop(int keyHeigh);

        public void OnSoftClose();
    }

    public static interface OnHeighChangeListener {
        public void onHeighChange(int keyHeigh);
    }

    /**
     * 获取虚拟键盘高度
     */
    public int getVirtualKeyHeigh() {
        return getVirtualKeyHeigh((Activity) getContext());
    }

    public int getKeyboardHeight() {
        return ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext());
    }

    /**
     * Cached in the field first, then read from storage; failing both, it is computed as
     * ITBUtils.getDpi minus element 1 of getScreenWidthAndSizeInPx and saved. A computed 0 is also
     * saved, so the computation runs again on the next call.
     */
    protected int getVirtualKeyHeigh(Activity context) {
        if (this.virtualKeyHeigh == 0) {
            this.virtualKeyHeigh = ITBUtils.getVirtualKeyHeighFromSharedPre(context);
            if (virtualKeyHeigh == 0) {
                int heigh = ITBUtils.getDpi(context);
                int[] data = ITBUtils.getScreenWidthAndSizeInPx(context);
                virtualKeyHeigh = heigh - data[1];
                // 保存到本地
                ITBUtils.saveVirtualKeyHeigh(context, virtualKeyHeigh);
            }

        }
        return this.virtualKeyHeigh;
    }

    /**
     * 获取键盘高度
     */
    protected int getKeyBoardHeigh(Activity context) {
        // Returns the last measured height, otherwise the stored one; 0 means neither exists.
        if (keyBoardHeigh == 0) {
            keyBoardHeigh = ITBUtils.getKeyBoardHeighFromSharedPre(context);
            if (keyBoardHeigh == 0) {
                keyBoardHeigh = ITBUtils.getKeyBoardHeighFromSharedPre(context);
            }
        }
        return keyBoardHeigh;
    }
}
