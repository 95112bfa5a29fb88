/*
 * Extends SwipeRefreshLayout so an outside provider can block the pull-to-refresh gesture. When
 * the provider reports allowScrollUp true, canChildScrollUp answers true, so the child counts as
 * scrollable and no refresh starts; otherwise the default check applies.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private IScrollupStateProvider scrollupStateProvider;

    public IScrollupStateProvider getScrollupStateProvider() {
        return scrollupStateProvider;
    }

    public void setScrollupStateProvider(IScrollupStateProvider scrollupStateProvider) {
        this.scrollupStateProvider = scrollupStateProvider;
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canChildScrollUp() {
        if (scrollupStateProvider != null && scrollupStateProvider.allowScrollUp()) {
            return true;
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    public interface IScrollupStateProvider {
        boolean allowScrollUp();
    }
}
