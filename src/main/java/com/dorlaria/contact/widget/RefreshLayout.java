package com.dorlaria.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多。
 * 子控件（ListView 或 RecyclerView）滑到底部后继续上拉时回调 OnLoadListener.onLoad()。
 * ListView 加载期间底部显示 addFootView 给的布局，调用 onLoadComplete() 后移除并允许下一次加载。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private View childView;
    private View footView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean pushUpEnabled = true;
    private float downY;
    private float lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildView(ListView listView) {
        setChild(listView);
    }

    private void setChild(View view) {
        childView = view;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && downY - lastY >= touchSlop) {
                        tryLoad();
                    }
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (childView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView || child instanceof RecyclerView) {
                    setChild(child);
                    break;
                }
            }
        }
    }

    public void addFootView(View view) {
        footView = view;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setPushUpEnabled(boolean enabled) {
        pushUpEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                if (downY - lastY >= touchSlop) {
                    tryLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isBottom() {
        if (childView instanceof ListView) {
            ListView listView = (ListView) childView;
            int count = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
            return count > 0 && listView.getLastVisiblePosition() == count - 1;
        } else if (childView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) childView;
            return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0
                    && !recyclerView.canScrollVertically(1);
        }
        return false;
    }

    private void tryLoad() {
        if (pushUpEnabled && !loading && !isRefreshing() && onLoadListener != null && isBottom()) {
            setLoading(true);
            onLoadListener.onLoad();
            if (!(childView instanceof ListView)) {
                //RecyclerView 的页面同步读取本地数据，不显示底部布局，也不调用 onLoadComplete()
                loading = false;
            }
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (childView instanceof ListView && footView != null) {
            ListView listView = (ListView) childView;
            if (loading) {
                if (listView.getFooterViewsCount() == 0 || footView.getParent() == null) {
                    listView.addFooterView(footView, null, false);
                }
                listView.setSelection(listView.getCount() - 1);
            } else {
                listView.removeFooterView(footView);
            }
        }
    }

    public void onLoadComplete() {
        setLoading(false);
        downY = 0;
        lastY = 0;
    }
}
