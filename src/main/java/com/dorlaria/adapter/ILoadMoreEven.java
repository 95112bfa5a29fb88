package com.dorlaria.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter 加载更多 事件处理
 *
 * @param <T>
 */
public interface ILoadMoreEven<T> {
    /* -------loading type------- */
    int TYPE_BOTTOM = Integer.MIN_VALUE;//底部
    /**
     * TYPE_BOTTOM is Integer.MIN_VALUE, and these reserved types sit just above it, at the bottom
     * of the int range, away from item types. getItemViewTypes must never return any of them.
     */
    int TYPE_EMPT = TYPE_BOTTOM + 1;//空
    int TYPE_ERROR = TYPE_BOTTOM + 16;//错误
    /**
     * MIN_VALUE + 17. Together with +0, +1 and +16 the four reserved values stay distinct.
     */
    int TYPE_HEADER = TYPE_BOTTOM + 17;//HEADER
    /* -------loading state ------- */

    int STATE_LOADING = 1;
    /**
     * Load states start at STATE_LOADING = 1. 0 means no footer state and is the value
     * closeLoadmoreView resets to.
     */
    int STATE_LASTED = 2;
    int STATE_ERROR = 3;

    /**
     * 获取Item数据
     *
     * @param position
     * @return
     */
    T getItem(int position);

    /**
     * 获取item数据的个数
     *
     * @return
     */
    int getItemCounts();

    /**
     * 获取具体子数据
     *
     * @param position
     * @return
     */
    int getItemViewTypes(int position);

    /**
     * 触发item的点击事件
     *
     * @param adapterPosition
     * @param data
     */
    void performClick(View v, int adapterPosition, T data);

    /**
     * 获取item所占的span数
     *
     * @param position
     * @return
     */
    int getSpanSize(int position);

    /**
     * 在指定的位置插入数据
     *
     * @param position
     * @param data
     */
    void insertItem(int position, T data);

    /**
     * 移除指定的item
     *
     * @param position
     * @return
     */
    T removeItem(int position);


    /**
     * 加载更多回调
     */
    interface OnLoadMoreListener {
        /**
         * on load more
         */
        void onLoadMore();
    }

    /**
     * item的回调
     *
     * @param <T>
     */
    interface OnItemClickListener<T> {

        /**
         * on item click called when the item is clicked
         *
         * @param view     the item view itself
         * @param position position in the data
         * @param data     data in the position
         */
        void onItemClick(View view, int position, T data);

        /**
         * on item long click called when the item is long clicked
         *
         * @param view     the item view itself
         * @param position position in the data
         * @param data     data in the position
         */
        boolean onItemLongClick(View view, int position, T data);
    }


    /**
     * 设置加载更多view
     *
     * @param loadMoreView
     */
    void setLoadMoreView(View loadMoreView);

    /**
     * 设置空view事件
     *
     * @param emptyView
     */
    void setEmptyView(View emptyView);

    /**
     * 设置错误的view
     *
     * @param errorView
     */
    void setErrorView(View errorView);


    /**
     * 显示 空view
     */
    void showEmpty();

    /**
     * 显示错误view
     */
    void showError();

    /**
     * 加载更多view的事件 返回ViewHolder
     *
     * @param bottomRoot
     */
    RecyclerView.ViewHolder onBottomViewHolderCreate(View bottomRoot);


    /**
     * 加载更多view的view事件改变
     *
     * @param holder
     * @param loadState
     */
    void onBottomViewHolderBind(RecyclerView.ViewHolder holder,
                                int loadState);

    /**
     * 获取item的真实的数量
     */
    int getItemRealCount();

    /**
     * 根据viewType 创建View
     *
     * @param parent
     * @param viewType
     * @return
     */
    RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType);

    /**
     * 绑定viewHolder
     *
     * @param holder
     */
    void onViewHolderBind(RecyclerView.ViewHolder holder, int position);


    /**
     * 表示加载更多出现错误
     */
    void loadMoreError();


    /**
     * setEnableLoadmore
     *
     * @param enableLoadmore
     */
    void setEnableLoadMore(boolean enableLoadmore);

    /**
     * enable other state
     *
     * @param enable
     */
    void enableShowOtherState(boolean enable);

    /**
     * 设置头view
     *
     * @param headerView
     */
    void setHeaderView(View headerView);

    /**
     * attach Recycle
     *
     * @param recyclerView
     */
    void attachRecyclerView(RecyclerView recyclerView);

    /**
     * The built-in footer reads the listener and the state through these two getters while
     * binding.
     */
    OnLoadMoreListener getLoadMoreListener();

    int getLoadState();

    /**
     * True for any of the three load states, including last-page and error, and false for 0.
     */
    boolean isLoadingMore();

    /**
     * Resets the load state only when the built-in footer is the last visible row.
     */
    void closeLoadmoreView();

    /**
     * 是否有更多的数据
     *
     * @return
     */
    boolean isHasMore();

    /**
     *  是否有更多的数据
     * @param hasMore
     */
    void setHasMore(boolean hasMore);
}
