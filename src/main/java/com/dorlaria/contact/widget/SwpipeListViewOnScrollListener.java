package com.dorlaria.contact.widget;

import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 列表滚到顶部时才允许下拉刷新，避免列表中间向下滑动时触发刷新
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (swipeRefreshLayout == null) {
            return;
        }
        View first = view.getChildAt(0);
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= view.getPaddingTop());
        swipeRefreshLayout.setEnabled(atTop);
    }
}
