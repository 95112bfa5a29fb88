package com.dorlaria.chat.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 描述：输入面板分页适配器;
 */
public class ITBPanelPageAdapter extends PagerAdapter {
    protected Context mContext;
    protected List<View> mViews;

    public ITBPanelPageAdapter(Context context, List<View> views) {
        this.mContext = context;
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // 页面可能仍挂在 inflate 出来的布局上，先从原父布局移除
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
