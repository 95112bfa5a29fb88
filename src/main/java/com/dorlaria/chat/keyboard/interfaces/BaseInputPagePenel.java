/*
 * Base for input panels shown as paged views. createView inflates the panel layout and binds its
 * ViewPager and IndicatorView. Subclasses then call setViewList to fill the pager and attach the
 * indicator. The listener fields are protected for subclasses, and onActivityResult is an empty
 * hook they may override.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.weight.IndicatorView;

import java.util.List;

/**
 * 描述：BaseInputPagePenel;
 */
public abstract class BaseInputPagePenel {
    protected IITBAddMsgListener iITBMsgSendListener;
    protected IITBActionClickListener iITBActionClickListener;
    private View rootView;
    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;

    /**
     * Each call inflates a fresh layout with no parent and rebinds both views, replacing any
     * earlier ones.
     */
    public View createView(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_itb_panel_page, null);
        bindView();
        return rootView;
    }

    /**
     * Stores the ViewPager and IndicatorView from the inflated layout for later use by setViewList
     * and the getters.
     */
    private void bindView() {
        if (rootView != null) {
            mViewPager = (ViewPager) rootView.findViewById(R.id.vg_inputpanel_page);
            mIndicatorView = (IndicatorView)rootView.findViewById(R.id.indicator_inputpanel_page);
        }
    }

    /**
     * Requires createView to have run first; otherwise mViewPager is null and setAdapter throws
     * NullPointerException. The adapter is set before the indicator is linked, so the indicator is
     * attached to a pager that already has its pages.
     */
    protected void setViewList(Context context, List<View> viewList) {
        ITBPanelPageAdapter adapter = new ITBPanelPageAdapter(context, viewList);
        mViewPager.setAdapter(adapter);
        mIndicatorView.setViewPager(mViewPager);
    }

    protected ViewPager getViewPage() {
        return mViewPager;
    }

    protected IndicatorView getIndicatorView(){
        return mIndicatorView;
    }

    /**
     * Does nothing by default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

}
