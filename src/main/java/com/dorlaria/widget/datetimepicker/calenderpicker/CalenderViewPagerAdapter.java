package com.dorlaria.widget.datetimepicker.calenderpicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Endless-looking month pager over three reused grids: page i shows views[i % 3]. Paging starts in
 * the middle (page 400), so there is room both ways.
 */
public class CalenderViewPagerAdapter extends PagerAdapter {
    private final GridView[] views;

    public CalenderViewPagerAdapter(GridView[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return 800;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views[position % views.length];
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grids are shared between pages; instantiateItem moves one when it is needed again.
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
