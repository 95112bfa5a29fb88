package com.dorlaria.appshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页内容变化的 ViewPager。各页通过 setObjectForPosition 登记自己的内容视图,
 * 翻页时调用 resetHeight(position) 按该页内容重新测量高度。
 */
public class WrapContentHeightViewPager extends ViewPager {

    private int current = 0;
    private Map<Integer, View> objs = new HashMap<Integer, View>();

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = objs.get(current);
        // a height the parent fixes is kept: the page then scrolls its own content
        if (view != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // AT_MOST makes a ListView measure all its rows (UNSPECIFIED gives only the first)
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            int height = view.getMeasuredHeight();
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 切换到 position 页时调用, 按该页内容重新计算高度
     */
    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    /**
     * 登记 position 页的内容视图
     */
    public void setObjectForPosition(View view, int position) {
        objs.put(position, view);
        if (position == current) {
            requestLayout();
        }
    }
}
