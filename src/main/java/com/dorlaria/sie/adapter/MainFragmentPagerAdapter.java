/*
 * Supplies a view pager with fragments taken from a list of tab beans. Page i shows the fragment
 * of the bean at index i, and a null list gives zero pages.
 */
package com.dorlaria.sie.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorlaria.sie.bean.MainTabBean;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<MainTabBean> list;

    public MainFragmentPagerAdapter(FragmentManager fm, List<MainTabBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        // The pager asks only for indexes from 0 to getCount minus one, so the null branch matters
        // only if it is called while getCount reports zero.
        return list != null ? list.get(i).getFragment() : null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

}
