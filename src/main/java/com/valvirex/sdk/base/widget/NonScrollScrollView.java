/*
 * A ScrollView that ignores touch scrolling: onTouchEvent tells the optional listener to hide the
 * keyboard, then reports the event as unhandled, so the ScrollView's own drag handling never runs.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NonScrollScrollView extends ScrollView {

    public interface HideKeyboardListener {
        public void onKeyboardHide();
    }

    private HideKeyboardListener hideKeyboardListener;

    public NonScrollScrollView(Context context) {
        super(context);
    }

    public NonScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideKeyboardListener(HideKeyboardListener hideKeyboardListener) {
        this.hideKeyboardListener = hideKeyboardListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(hideKeyboardListener != null) {
            hideKeyboardListener.onKeyboardHide();
        }
        // Returning false on ACTION_DOWN also means the later events of that gesture are not sent
        // to this view.
        return false;
    }

}
