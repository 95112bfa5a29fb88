/*
 * Shows the user's meetings as three swipeable tabs (not started, in progress, ended) in a pager
 * that sizes itself to the selected page. initView hides the cover area, builds the tags and
 * fragments through initPager, then attaches the adapter and links the tab bar to the pager. Each
 * fragment receives its state filter as the "states" argument.
 */
package com.dorlaria.meeting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.appshop.WrapContentHeightViewPager;
import com.dorlaria.contact.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MineMeetingActivity extends BaseActivity {

    private List<String> tags;
    private ViewPager app_pager;
    private TabLayout tabs;
    private View lyt_ad_area;
    private AppTagsAdapter tagAdapter;
    private List<BaseFragment> meetingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_app_list);
        initView();
        createCenterTitle("我的会议");
    }

    private void initView() {
        lyt_ad_area = findViewById(R.id.lyt_shop_cover);
        lyt_ad_area.setVisibility(View.GONE);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        app_pager = (ViewPager) findViewById(R.id.app_pager);
        // Must run before the adapter below is created, since it builds both tags and meetingList,
        // which the adapter reads.
        initPager();
        app_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The pager is cast to WrapContentHeightViewPager here and below, so the layout must
            // supply that class; its height is reset for each newly selected page and once for
            // page 0 at start.
            @Override
            public void onPageSelected(int position) {
                ((WrapContentHeightViewPager) app_pager).resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((WrapContentHeightViewPager) app_pager).resetHeight(0);
        // With three pages, a limit of 2 keeps every page in range from any position, so the pager
        // drops none of them.
        app_pager.setOffscreenPageLimit(2);
        tagAdapter = new AppTagsAdapter(getSupportFragmentManager(), meetingList);
        app_pager.setAdapter(tagAdapter);
        tabs.setupWithViewPager(app_pager);
    }

    private void initPager() {
        initTab();
        initFragment();
    }

    private void initTab() {
        tags = new ArrayList<String>();
        tags.add("未开始");
        tags.add("进行中");
        tags.add("已结束");
    }

    private void initFragment() {
        meetingList = new ArrayList<>();
        // One fragment per tag, in the order of tags; each reads its filter from "states".
        String[] states = {"PENDING", "MEETING", "COMPLETE"};
        BaseFragment[] fragments = {new MeetingNotBeginBaseFragment(), new MeetingNotEndBaseFragment(), new MeetingEndBaseFragment()};
        // getCount reads tags.size() while getItem reads this list, so a new tab needs a tag, a
        // state and a fragment at the same index.
        for (int i = 0; i < fragments.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("states", states[i]);
            fragments[i].setArguments(bundle);
            meetingList.add(fragments[i]);
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    private class AppTagsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<BaseFragment> meetingListFrag;

        public AppTagsAdapter(FragmentManager fm, List<BaseFragment> appListFrag) {
            super(fm);
            this.fragmentManager = fm;
            this.meetingListFrag = appListFrag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position);
        }

        @Override
        public Fragment getItem(int pos) {
            return meetingListFrag.get(pos);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Shows the fragment each time it is placed, undoing the hide done in destroyItem.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment instead of calling super.destroyItem, so it stays in the fragment
            // manager; the passed object is ignored in favour of the list entry at position.
            Fragment fragment = meetingListFrag.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }
}
