/*
 * Drives a RecyclerView whose rows are an optional header, the subclass's data rows and, while
 * load-more is active, one footer; with no data a single empty or error row can stand in.
 * getItemCount and getItemViewType map adapter positions onto these rows, and onCreateViewHolder
 * and onBindViewHolder build and bind them, shifting positions by one when a header view is set.
 * attachRecyclerView needs the layout manager already set: it installs the adapter, a full-width
 * span lookup for grids and a scroll listener that shows the footer and calls the load-more
 * listener when the list stops at its end. The footer's look follows loadState, which
 * loadMoreError, the scroll listener and footer binding all write.
 */
package com.dorlaria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlaria.R;

/**
 * RecyclerView 适配器基类，支持头部、空数据、错误状态以及上拉加载更多。
 *
 * @param <T> item 数据类型
 */
public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter implements ILoadMoreEven<T> {

    /**
     * Read at bind time for both taps and long presses; while null, data rows get neither handler.
     */
    private ILoadMoreEven.OnItemClickListener<T> clickListener; // item的点击事件
    private ILoadMoreEven.OnLoadMoreListener loadMoreListener; //自动上拉加载更多的回调

    /**
     * True only while getItemCount counts the footer row; the scroll listener sets it when a load
     * starts and clears it when the content scrolls neither way, and closeLoadmoreView clears it
     * too.
     */
    private boolean enableLoadMore = false; // 是否加载更多
    /**
     * Master switch set through setEnableLoadMore; while false the scroll listener never starts a
     * load and never clears enableLoadMore.
     */
    private boolean enableLoadMoreSetting = false; // 是否开启加载更多

    /**
     * Receives the default footer holder after each bind; written only when no custom loadMoreView
     * is set.
     */
    private RecyclerView.ViewHolder bottomViewHolder; //底部信息的ViewHolder
    /**
     * Starts at 0, which matches none of STATE_LOADING, STATE_LASTED or STATE_ERROR, so
     * isLoadingMore is false until a load starts or an error is reported; closeLoadmoreView sets
     * it back to 0.
     */
    public int loadState; //加载更多的状态
    /**
     * When true, the footer keeps STATE_ERROR and shows STATE_LASTED once isHasMore is false, and
     * showError may switch to the error row; when false the footer always binds as loading.
     */
    private boolean enableShowOtherState = false;// 是否启用加载更多之外的 状态

    private boolean isHasMore = true; //是否有更多的状态

    private View emptyView;
    private View errorView;
    private View headerView;
    private View loadMoreView;
    /**
     * Kept from attachRecyclerView for closeLoadmoreView, which does nothing while this is null.
     */
    private RecyclerView recyclerView;

    /**
     * Row type used when there is no data; 0 means no placeholder row, and showEmpty or showError
     * set TYPE_EMPT or TYPE_ERROR. getItemViewType also overwrites it while data exists.
     */
    private int currentType; //当前类型


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each reserved branch either assigns a holder or throws, so null comes back only if
        // onViewHolderCreate returns null.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_BOTTOM: //是底部类型
                if (loadMoreView != null) {
                    holder = onBottomViewHolderCreate(loadMoreView);
                    if (holder == null) {
                        throw new RuntimeException("You must impl onBottomViewHolderCreate() and return your own holder ");
                    }
                } else {
                    // Without a custom footer the holder is inflated from the library's footer
                    // layout and later bound through bindDateView.
                    holder = new DefaultBottomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_footer_new, viewGroup, false));
                }
                break;
            case TYPE_EMPT:
                // The empty, header and error rows wrap the View given to the matching setter, so
                // that setter must run before the row type can appear.
                if (emptyView != null) {
                    holder = new RecycleHolder(emptyView);
                } else throw new NullPointerException("Did you forget init EmptyView?");
                break;
            case TYPE_HEADER:
                if (headerView != null) {
                    holder = new RecycleHolder(headerView);
                } else throw new NullPointerException("Did you forget init HeaderView?");
                break;

            case TYPE_ERROR:
                if (errorView != null) {
                    holder = new RecycleHolder(errorView);
                } else throw new NullPointerException("Did you forget init errorView?");
                break;
            default:
                // Any type not reserved by ILoadMoreEven goes to the subclass.
                holder = onViewHolderCreate(viewGroup, type);
                break;
        }
        return holder;
    }



    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BOTTOM:
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // In a staggered grid the footer spans every column.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
            // With other states enabled an earlier STATE_ERROR is kept, otherwise STATE_LASTED is
            // chosen when isHasMore is false and STATE_LOADING in every other case; with other
            // states disabled the footer always binds as loading, replacing an error set by
            // loadMoreError.
            if (enableShowOtherState) {
                if (loadState == STATE_ERROR) {
                    loadState = STATE_ERROR;
                } else if (!isHasMore()) {
                    loadState = STATE_LASTED;
                } else {
                    loadState = STATE_LOADING;
                }
            } else {
                loadState = STATE_LOADING;
            }
            // A custom footer gets the state as an argument and its exceptions are printed; the
            // default footer reads the state back through getLoadState, and exceptions there,
            // including a failed cast, are ignored.
            if (loadMoreView != null) {
                try {
                    onBottomViewHolderBind(holder, loadState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    bottomViewHolder = ((DefaultBottomViewHolder) holder).bindDateView(this);
                } catch (Exception e) {

                }
            }
            break;
            case TYPE_EMPT:
                onEmptyHolderBind(holder);
                break;
            case TYPE_HEADER:
                onHeaderHolderBind(holder);
                break;
            case TYPE_ERROR:
                onErrorHolderBind(holder);
                break;
            default:
                final int itemPosition = position;
                // Both listeners are re-created on every bind and recompute the position when the
                // event fires instead of using the bound position.
                if (clickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is dropped once the holder has no adapter position or its
                            // data index is outside the data.
                            int adapterPosition = holder.getAdapterPosition();
                            int dataPosition = hasHeaderView() ? adapterPosition - 1 : adapterPosition;
                            if (adapterPosition != RecyclerView.NO_POSITION && dataPosition >= 0 && dataPosition < getItemCounts()) {
                                // performClick gets the adapter position while getItem gets the
                                // data index: with a header, a tap on adapter row 3 reports
                                // position 3 and item 2.
                                performClick(v, adapterPosition, getItem(dataPosition));
                            }
                        }
                    });
                }
                if (clickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int adapterPosition = holder.getAdapterPosition();
                            int dataPosition = hasHeaderView() ? adapterPosition - 1 : adapterPosition;
                            if (adapterPosition != RecyclerView.NO_POSITION && dataPosition >= 0 && dataPosition < getItemCounts()) {
                                // The long click is consumed only when the listener returns true;
                                // positions that fail the check return false.
                                return clickListener.onItemLongClick(v, holder.getAdapterPosition(), getItem(dataPosition));
                            }
                            return false;
                        }
                    });
                }
// A position of -1 is skipped before any data index is computed.
if(position==-1){
    return;
}
                // With a header the data rows sit at 1 to getItemCounts(), so larger positions are
                // skipped and the rest shift down by one: with a header and 3 items, position 3
                // binds item 2. Without a header the rows are 0 to getItemCounts() - 1.
                if (hasHeaderView()) {
                    if (position > getItemCounts()){
                        return;
                    }
                    position = position - 1;
                } else {
                    if (position >=getItemCounts()) return;
                }

                onViewHolderBind(holder, position);
                break;
        }

    }


    /**
     * Forwards to the item click listener when one is set; subclasses may override it to change
     * how taps are reported.
     */
    @Override
    public void performClick(View view, int adapterPosition, T data) {
        if (clickListener != null) {
            clickListener.onItemClick(view, adapterPosition, data);
        }

    }

    /**
     * The empty, error and header bind hooks do nothing by default; subclasses override them to
     * fill their views.
     */
    protected void onEmptyHolderBind(RecyclerView.ViewHolder holder) {

    }

    protected void onErrorHolderBind(RecyclerView.ViewHolder holder) {

    }

    protected void onHeaderHolderBind(RecyclerView.ViewHolder holder) {

    }


    /**
     * Counts the header, then either one placeholder row when there is no data and currentType is
     * non-zero, or the data rows plus one footer while enableLoadMore is true. Example: header, 5
     * items and a shown footer give 1 + 5 + 1 = 7; no header and no data after showEmpty give 1.
     */
    @Override
    public int getItemCount() {
        int realCount = 0;
        if (hasHeaderView()) {
            realCount = 1;
        } else {
            realCount = 0;
        }
        if (getItemCounts() == 0) {//getItemRealCount() 真实的列表中有多少数据
            // The TYPE_ constants all lie near Integer.MIN_VALUE and are non-zero; only the
            // initial 0, or a subclass type 0 left by getItemViewType, yields no placeholder row.
            if (currentType != 0) {
                realCount = realCount + 1;
            }
        } else {
            if (enableLoadMore) {
                realCount = realCount + getItemCounts() + 1;
            } else {
                realCount = realCount + getItemCounts();
            }
        }
        return realCount;
    }

    /**
     * Same value as getItemCounts, leaving out header, footer and placeholder rows.
     */
    @Override
    public int getItemRealCount() {
        return getItemCounts();
    }


    /**
     * 设置加载更多的view
     *
     * @param loadMoreView
     */
    @Override
    public final void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /**
     * 底部的ViewHolder的创建
     *
     * @param bottomRoot
     */
    @Override
    public RecyclerView.ViewHolder onBottomViewHolderCreate(View bottomRoot) {
        // Returning null makes onCreateViewHolder throw once a custom footer view is set, so
        // subclasses that call setLoadMoreView must override this.
        return null;
    }

    /**
     * 底部的bind
     *
     * @param holder
     * @param loadState
     */
    @Override
    public void onBottomViewHolderBind(RecyclerView.ViewHolder holder, int loadState) {

    }

    /**
     * 设置空数据view
     *
     * @param emptyView
     */
    @Override
    public final void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 设置Error状态的view
     *
     * @param errorView
     */
    @Override
    public final void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    /**
     * 显示空View
     */
    @Override
    public void showEmpty() {
        // Takes effect only while there is no data, since only then does getItemViewType report
        // currentType; unlike showError it does not check enableShowOtherState.
        currentType = TYPE_EMPT;
        notifyDataSetChanged();
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showError() {
        // Ignored unless other states were enabled and there are no items.
        if (!enableShowOtherState) return;
        if (getItemCounts() > 0) return;
        currentType = TYPE_ERROR;
        notifyDataSetChanged();
    }

    /**
     * 得到当前的view类型
     */
    @Override
    public final int getItemViewType(int position) {
        // With no data position 0 reports TYPE_HEADER when a header exists, and every other
        // position reports currentType.
        if (getItemCounts() == 0) {//getItemRealCount() 真实的列表中有多少数据
            // With a header and no data, getItemCount gives the header at 0 and, when currentType
            // is non-zero, the placeholder at 1.
            if (hasHeaderView() && position == 0) {
                return TYPE_HEADER;
            }
            return currentType;
        }
        // The branches below write currentType, so after data rows are laid out it holds
        // TYPE_HEADER or the last subclass type returned, and that value decides the placeholder
        // row if the data later becomes empty.
        if (position == 0) {
            if (hasHeaderView()) {
                currentType = TYPE_HEADER;
                return TYPE_HEADER;
            }
        }
        if (getItemCounts() > 0) {
            if (hasHeaderView()) {
                if (position <= getItemCounts()) {
                    // getItemViewTypes receives the adapter position, header offset included, not
                    // the data index.
                    currentType = getItemViewTypes(position);
                    return currentType;
                }
            } else {
                if (position < getItemCounts()) {
                    currentType = getItemViewTypes(position);

                    return currentType;
                }

            }
        }
        // Positions past the data rows are the footer, e.g. position 4 with a header and 3 items.
        return TYPE_BOTTOM;
    }


    /**
     * 加载更多失败
     */
    @Override
    public final void loadMoreError() {
        // Refreshes the footer row, which follows the header and the data rows. STATE_ERROR
        // survives the next footer bind only when other states are
        // enabled.
        loadState = STATE_ERROR;

        // The footer position is the data count, plus one with a header: with a header and 5 items
        // it is 6.
        notifyItemRangeChanged(hasHeaderView() ? getItemRealCount() + 1 : getItemRealCount(), 1);
    }

    /**
     * 设置是否可以 加载更多
     *
     * @param enableLoadMore
     */
    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        // Notifies only on a real change; the footer itself is added later by the scroll listener
        // through enableLoadMore.
        if (enableLoadMore != this.enableLoadMoreSetting) {
            this.enableLoadMoreSetting = enableLoadMore;
            notifyDataSetChanged();
        }
    }

    @Override
    public void enableShowOtherState(boolean enableShowOtherState) {
        // Does not refresh the list; the value applies at the next footer bind or showError call.
        this.enableShowOtherState = enableShowOtherState;
    }

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        // A null RecyclerView is ignored and nothing is attached.
        if (recyclerView == null) return;
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);

        // The layout manager must be set before this call; without one it throws.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            throw new NullPointerException("Did you forget call setLayoutManager() at first?");
        }
        // In a grid, header, footer and placeholder rows take the full span count, while data rows
        // take getSpanSize with the adapter position.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return initSpanSize(position, (GridLayoutManager) manager);
                }
            });
        }
        // Each call adds one more scroll listener to the given RecyclerView.
        setScrollListener(recyclerView);
    }

    /**
     * 初始化SpanSize
     *
     * @param position
     * @param manager
     * @return
     */
    private int initSpanSize(int position, GridLayoutManager manager) {

        // Goes through getItemViewType, which also updates currentType.
        switch (getItemViewType(position)) {
            case TYPE_BOTTOM:
            case TYPE_EMPT:
            case TYPE_ERROR:
            case TYPE_HEADER:
                return manager.getSpanCount();
            default:
                return getSpanSize(position);
        }
    }

    /**
     * 设置item的点击监听事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(ILoadMoreEven.OnItemClickListener<T> onItemClickListener) {
        // The same listener also gets long clicks; rows bound before it was set have no handlers
        // until they are bound again.
        this.clickListener = onItemClickListener;
    }


    @Override
    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Every position shift in this class depends on this check.
     */
    public boolean hasHeaderView() {
        return headerView != null;
    }


    /**
     * Non-static inner holder for header, empty and error rows; onBind does nothing here.
     */
    public class RecycleHolder<T> extends RecyclerView.ViewHolder {


        public RecycleHolder(View itemView) {
            super(itemView);
        }



        public void onBind(T data) {
        }

        public Context getContext(){
            return itemView.getContext();
        }
    }

    /**
     * 初始化监听器
     *
     * @param recyclerView
     */
    public void setScrollListener(final RecyclerView recyclerView) {
        // Logs and returns when given null.
        if (recyclerView == null) {
            Log.e("tag","recycleView is null");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                //列表停止滑动时，检查是否需要加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && checkFullScreen(recyclerView)
                        ) {
                    // A load starts only when the list is idle, checkFullScreen passes, loading is
                    // switched on, isHasMore is true and the last visible position is the last
                    // counted row. Example: no header, 20 items, footer hidden, count 20; last
                    // visible 19 gives 19 + 1 = 20 and starts a load.
                    if (enableLoadMoreSetting) {
                        Log.e("tag","last.pos:"+findLastVisibleItemPosition(recyclerView.getLayoutManager()));
                        Log.e("tag","getItemCount():"+getItemCount());
                        Log.e("tag","enableLoadMore:"+enableLoadMore);
                        if (isHasMore()
                                && (findLastVisibleItemPosition(recyclerView.getLayoutManager()) + 1 == getItemCount())) {
                            Log.e("tag","loadmore.notifyItemInserted");
                            Log.e("tag","getItemCount.count.before："+getItemCount());
                            // Turning on enableLoadMore adds the footer to getItemCount, and
                            // notifyDataSetChanged makes the list lay that row out.
                            enableLoadMore = true;

                            notifyDataSetChanged();
                            // Clears any earlier STATE_ERROR before the footer is bound on the
                            // next layout pass, so the state chosen in onBindViewHolder starts
                            // from loading.
                            loadState = STATE_LOADING;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            Log.e("tag","getItemCount.count.after："+getItemCount());
                        }
                        Log.e("tag","------------------------------------------------------------------------------");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!enableLoadMoreSetting) return;//如果没开启啊，就没必要作下面的判断啊！
                boolean scrollTop = recyclerView.canScrollVertically(-1);
                boolean scrollBottom = recyclerView.canScrollVertically(1);
                Log.e("tag","scrollBottom:"+scrollBottom+" scrollTop:"+scrollTop);
                // Content that scrolls neither up nor down fits on screen, so the footer is
                // dropped from the count.
                if (!scrollBottom && !scrollTop) {
                    enableLoadMore = false;
                }
            }
        });
    }

    @Override
    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * 设置load more 回调监听
     *
     * @param loadMoreListener
     */
    public void setOnLoadMoreListener(ILoadMoreEven.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 获取最后一个可见Item的位置
     *
     * @param layoutManager
     * @return
     */
    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {

        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Staggered grids report one last position per span; the largest is the last visible
            // row.
            int findLastVisibleItemPositions[] = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            return findMax(findLastVisibleItemPositions);
        }
        // Any other manager gives -1, which matches the load-more check only when getItemCount is
        // 0.
        return -1;
    }

    private int findMax(int[] lastPositions) {
        // Reads the first element, so the array must hold at least one value.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    @Override
    public int getLoadState() {
        return loadState;
    }

    @Override
    public boolean isLoadingMore() {
        // True for every state set by the loading flow; only 0, the start value also restored by
        // closeLoadmoreView, gives false.
        return loadState == STATE_LOADING
                || loadState == STATE_LASTED
                || loadState == STATE_ERROR;
    }

    @Override
    public void closeLoadmoreView() {
        if (recyclerView == null) {
            return;
        }
        // Acts only when the last visible holder is the default footer, so with a custom
        // loadMoreView nothing changes.
        int position = findLastVisibleItemPosition(recyclerView.getLayoutManager());
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof DefaultBottomViewHolder) {
            enableLoadMore = false;
            notifyItemRemoved(getItemCount());
            Log.e("tag","closeLoadmoreView");
            // 0 matches no state constant, so isLoadingMore is false afterwards.
            loadState = 0;
        }
    }

    /**
     * 检查当前列表的内容是否全屏
     *
     * @param mRecyclerView
     * @return
     */
    private boolean checkFullScreen(RecyclerView mRecyclerView) {
        // With no children there is nothing to measure and the check passes.
        View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        View firstChild = mRecyclerView.getChildAt(0);
        if (firstChild == null || lastChild == null) return true;
        int top = firstChild.getTop();
        int bottom = lastChild.getBottom();
        int bottom2 = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
        int top2 = mRecyclerView.getPaddingTop();
        // True when the first child's top is above the top padding and the last child's bottom is
        // at or above the bottom padding edge. Example: height 1000, no padding, first top -40,
        // last bottom 990 gives true; first top 0 gives false.
        return bottom <= bottom2 && top < top2;
    }

    @Override
    public boolean isHasMore() {
        return isHasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Only stored; the footer reads it at its next bind and the scroll listener at its next
        // idle check.
        isHasMore = hasMore;
    }

    @Override
    public T getItem(int position) {
        // By default clicks pass null data unless a subclass overrides this.
        return null;
    }

    @Override
    public int getItemViewTypes(int position) {
        // All data rows default to type 0; subclass types must differ from the four reserved TYPE_
        // constants, or those rows are created and bound as header, footer, empty or error rows.
        return 0;
    }

    @Override
    public int getSpanSize(int position) {
        // By default each data row takes one column in a grid.
        return 1;
    }

    /**
     * By default insertItem and removeItem change nothing, and removeItem returns null.
     */
    @Override
    public void insertItem(int position, T data) {
    }

    @Override
    public T removeItem(int position) {
        return null;
    }

}
