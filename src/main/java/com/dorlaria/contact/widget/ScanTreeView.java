/*
 * A composite view that shows a horizontally scrolling strip of columns above a list, and the list
 * sits inside a refresh layout with pull-to-refresh and load-more. initTabColumn rebuilds the
 * strip from the ScanTreeListener, which supplies the items and their labels. The last column is
 * marked selected and the strip is scrolled to its right end. Clicking a column removes every
 * later column from the list, rebuilds the strip and reports the clicked index and item to the
 * listener. The adapter, selection and item clicks pass straight through to the inner ListView.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.contact.utils.ScreenUtil;

import java.util.List;

/**
 * 可扫描的树形列表
 * 顶部为可横向滚动的层级条目,下方为支持刷新和加载更多的列表
 */
public class ScanTreeView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "ScanTreeView";
    /**
     * Inner list that receives the adapter, the selection and the item click listener.
     */
    private ListView listView;
    private RefreshLayout refreshLayout;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Container for the column TextViews; each child's id equals its index in the column list, and
     * the click handler relies on that.
     */
    private LinearLayout mRadioGroup_content;
    /**
     * Root panel that showPanel, hidePanel and the delete icon show or hide.
     */
    private LinearLayout llMain;
    private ImageView ivDelete;

    /**
     * Edge shade images handed to the horizontal scroll view by setParam; the right shade is
     * hidden whenever the delete icon is shown.
     */
    private ImageView shadeLeft;
    private ImageView shadeRight;

    // 屏幕宽度
    private int mScreenWidth = 0;
    // Item宽度
    private int mItemWidth = 0;

    // 当前选中的条目索引
    private int columnSelectIndex = 0;

    /**
     * Must be called before initTabColumn, which does nothing while the listener is null; the
     * delete and column-click callbacks also go through it.
     */
    public void setScanTreeListener(ScanTreeListener scanTreeListener) {
        this.scanTreeListener = scanTreeListener;
    }

    private ScanTreeListener scanTreeListener;

    public ScanTreeView(Context context) {
        this(context, null, 0);
    }

    public ScanTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created in initView on the thread that builds the view, and used by scrollToBottom to defer
     * the scroll.
     */
    private Handler mHandler = null;

    public ScanTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates view_scan_tree directly into this LinearLayout, so the lookups below search
        // this view's own children.
        View view = layoutInflater.inflate(R.layout.view_scan_tree, this);

        mHandler = new Handler();
        mScreenWidth = ScreenUtil.getWindowsWidth(context);
        // Each column takes a third of the window width, e.g. 1080 px gives 360 px, so about three
        // columns fit before the strip scrolls.
        mItemWidth = mScreenWidth / 3;
        listView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        /* 设置刷新控件颜色 */
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // Registers the list and a footer, inflated without a parent, with the refresh layout;
        // RefreshLayout decides how they are used for load-more.
        refreshLayout.setChildView(listView);
        View loadmoreView = LayoutInflater.from(context).inflate(R.layout.swipe_refresh_layout_footer, null);
        refreshLayout.addFootView(loadmoreView);

        mColumnHorizontalScrollView = view.findViewById(R.id.column_horizontal_scrollView);
        mRadioGroup_content = view.findViewById(R.id.ll_radioGroup_content);

        shadeLeft = view.findViewById(R.id.img_shade_left);
        shadeRight = view.findViewById(R.id.img_shade_right);


        llMain = view.findViewById(R.id.ll_main);
        ivDelete = view.findViewById(R.id.img_delete);

        ivDelete.setOnClickListener(this);

        // 判断删除按钮是否显示
        // 读取自定义属性
        TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.ScanTreeView);
        // showDelete defaults to false, so without the attribute the right shade is shown and the
        // delete icon is gone; the two always swap visibility.
        boolean isShowDelete = ts.getBoolean(R.styleable.ScanTreeView_showDelete, false);
        if (isShowDelete) {
            ivDelete.setVisibility(VISIBLE);
            shadeRight.setVisibility(GONE);
        } else {
            shadeRight.setVisibility(VISIBLE);
            ivDelete.setVisibility(GONE);
        }
        // Recycled after the single read, because TypedArray instances come from a shared pool.
        ts.recycle();



    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Scrolls the inner list to the given adapter position; the argument is a position, not a view
     * id.
     */
    public void setSelection(int id) {
        listView.setSelection(id);
    }


    /**
     * @param <T> 动态设置列表顶部条目
     *            默认选中最后一个条目
     */
    public <T> void initTabColumn() {
        // Returns without touching the strip when no listener is set.
        if (scanTreeListener == null) {
            return;
        }
        // The click handlers below keep this list and shrink it in place when a column is clicked.
        final List<T> column = scanTreeListener.columnData();

        // Old columns are cleared on each call, so repeated calls rebuild the strip rather than
        // append to it.
        mRadioGroup_content.removeAllViews();
        int count = column.size();
        // An empty list leaves the panel's visibility unchanged and builds no columns.
        if (count > 0) {
            // 通知view显示出来
            showPanel();
        }
        // Selects the last column; with an empty list this is -1, so no column gets the selected
        // state.
        columnSelectIndex = count - 1;
        // The scroll view gets the screen width, the content row and both shades before the
        // children are added.
        mColumnHorizontalScrollView.setParam(mScreenWidth, mRadioGroup_content, shadeLeft, shadeRight);


        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(getContext());

            columnTextView.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 20, 5, 20);
            // The id doubles as the column index, which the click handler reads back.
            columnTextView.setId(i);
            columnTextView.setTextSize(14);
            columnTextView.setMaxLines(2);
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setText(scanTreeListener.getColumnName(i));
            // The tag carries the data item that onColumnClick receives.
            columnTextView.setTag(column.get(i));
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                // 在文本下方显示选中标记
                Drawable drawable = getResources().getDrawable(R.drawable.ww);
                // The indicator's bounds are 11 px taller than its minimum height, which sets it
                // further below the text as a bottom compound drawable.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 11);
                columnTextView.setCompoundDrawables(null, null, null, drawable);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with five columns (0 to 4) and a click on id 1, the loop removes
                    // indices 4, 3 and 2 from the shared list and leaves two columns; the loop
                    // stops above 0, so index 0 is never removed.
                    int id = v.getId();
                    // 删除点击条目之后的元素
                    for (int i = column.size() - 1; i > 0; i--) {
                        if (i > id) {
                            column.remove(i);
                        }
                    }
                    // Rebuilds the strip from the listener's columnData, which marks the new last
                    // column as selected.
                    initTabColumn();
                    // Marks the last remaining view as selected again after the rebuild.
                    mRadioGroup_content.getChildAt((column.size() - 1)).setSelected(true);
                    if (scanTreeListener != null) {
                        // The listener receives the clicked index and its item after the strip has
                        // been trimmed.
                        scanTreeListener.onColumnClick(id, v.getTag());
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }

        scrollToBottom(mColumnHorizontalScrollView, mRadioGroup_content);

    }


    /**
     * Scrolls the container right by the amount its content overflows; the scroll is posted to the
     * handler, so it runs after the current work, when the new children may already have been
     * measured.
     */
    public void scrollToBottom(final View scroll, final View inner) {

        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Example: content measured at 1200 px in a 1080 px scroll view gives an offset of
                // 120; content narrower than the view gives a negative value, which is clamped to
                // 0 so the strip stays at the left.
                int offset = inner.getMeasuredWidth() - scroll.getWidth();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(offset, 0);
            }
        });
    }
    /**
     * Only the delete icon is handled here: it hides the whole panel and then notifies the
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_delete) {
            // 隐藏view
            if (llMain != null) {
                llMain.setVisibility(GONE);
            }
            if (scanTreeListener != null) {
                scanTreeListener.deleteBtn();

            }
        }
    }

    private void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示view
     */
    public void showPanel() {
        // initTabColumn calls this when there is at least one column; hidePanel and the delete
        // icon hide the panel again.
        if (llMain != null) {
            llMain.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏view
     */
    public void hidePanel() {
        if (llMain != null) {
            llMain.setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    /**
     * Load-more callbacks come from RefreshLayout; call onLoadComplete when loading ends.
     */
    public void setOnLoadListener(RefreshLayout.OnLoadListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnLoadListener(listener);
        }
    }



    /**
     * 加载结束
     */
    public void onLoadComplete() {
        if (refreshLayout != null) {
            refreshLayout.onLoadComplete();
        }
    }

    /**
     * 刷新结束
     */
    public void onRefreshComplete() {
        // Stops the pull-to-refresh indicator; call it once the refresh listener's work has
        // finished.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
    /**
     * Exposes the refresh layout for settings that this view does not wrap.
     */
    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }


    /**
     * @param <T>
     * 回调函数
     */
    public interface ScanTreeListener<T> {
        /**
         * @return 顶部条目数据
         */
        List<T> columnData();

        /**
         * @param item  点击的条目item
         * @param index 点击列表索引
         *              作用：点击顶部条目时触发回调
         */
        void onColumnClick(int index, T item);

        /**
         * 点击删除按钮
         */
        void deleteBtn();

        /**
         * Supplies the label for the column at the given index while the strip is built; the index
         * matches the position in columnData.
         */
        String getColumnName(int index);
    }
}
