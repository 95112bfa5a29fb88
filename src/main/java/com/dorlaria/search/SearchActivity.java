/*
 * Hosts a tabbed search screen: one shared text field above a ViewPager whose fragments are built
 * from the title_tab string array, with TabLayout tabs drawn from custom text views. A keyboard
 * search action and a page change both send the current text to the fragment at selectPosition,
 * picking that fragment's search method by its type. An empty field shows a toast on search, or
 * only a tab-specific hint on page change. initView must run initDatas before initViewPager and
 * initTabLayout, because the adapter and the tabs read the fragments list and the tab titles it
 * fills.
 */
package com.dorlaria.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    //新建搜索广播
    public static String SEARCH_ACTION = BaseApp.getInstance().getPackageName() + ".action.search";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText editContent;

    private String[] tabs;
    private List<Fragment> fragments;
    private ImageView backImg;
    private ImageView clearImg;
    public static final int MOVABLE_COUNT = 6;//超过6个tab就需要滚动
    /**
     * Starts at MOVABLE_COUNT but initDatas overwrites it with the real tab count before
     * initTabLayout reads it.
     */
    private int tabCount = MOVABLE_COUNT;
    /**
     * Mirrors the ViewPager's current page; it starts at 0 to match the pager's first page, and
     * onPageSelected updates it.
     */
    private int selectPosition = 0;
    /**
     * Set to true only when the last keyboard search went to an AllSearchFrament page.
     */
    protected boolean isSearchAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_avtivity);
        initView();
    }

    @Override
    protected void registerRequestHandler() {

    }

    private void initView() {
        backImg = findViewById(R.id.img_back);
        clearImg = findViewById(R.id.img_search_clean);
        tabLayout = findViewById(R.id.title_tab);
        initDatas();
        viewPager = findViewById(R.id.viewpager);
        initViewPager();
        initTabLayout();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editContent.setText("");
            }
        });
    }

    private void initDatas() {
        editContent =  findViewById(R.id.edit_content);
        editContent.setHint(getString(R.string.tab_title_str_3) + getString(R.string.tab_title_str_0));
        tabs = getResources().getStringArray(R.array.title_tab);
        // Fragments are matched to tabs by index: 0 gets AllSearchFrament, 1 gets SearchFragment,
        // and every later index gets OrgSearchFragment with its title. onPageSelected casts by
        // position and relies on this order.
        tabCount = tabs.length;
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            if(i == 0) {
                fragments.add(new AllSearchFrament());
            } else if(i == 1) {
                fragments.add(new SearchFragment(tabs[i]));
            } else {
                fragments.add(new OrgSearchFragment(tabs[i]));
            }
        }
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Guards against a position outside the fragment list before the list is
                    // indexed.
                    if(selectPosition >= 0 && selectPosition < fragments.size()) {
                        String content = editContent.getText().toString();
                        if(!TextUtils.isEmpty(content)) {
                            // Each fragment type has its own search entry point, so the call is
                            // chosen by instanceof rather than by position.
                            if(fragments.get(selectPosition) instanceof SearchFragment) {
                                isSearchAll = false;
                                SearchFragment fragment = ((SearchFragment)fragments.get(selectPosition));
                                fragment.showFilterData(content);
                            } else if(fragments.get(selectPosition) instanceof OrgSearchFragment){
                                isSearchAll = false;
                                OrgSearchFragment fragment = ((OrgSearchFragment)fragments.get(selectPosition));
                                fragment.search(content, true);
                            } else if(fragments.get(selectPosition) instanceof AllSearchFrament){
                                isSearchAll = true;
                                AllSearchFrament fragment = ((AllSearchFrament)fragments.get(selectPosition));
                                fragment.showFilterDataKeyBoard(content);
                            }
                        } else {
                            toast("请输入搜索内容！");
                        }
                    }
                }
                // Returning false reports the action as unhandled, so the editor's default
                // handling still runs after the search is dispatched.
                return false;
            }
        });
    }

    /**
     * init tabLayout
     */
    private void initTabLayout(){
        // With the usual small tab set, such as 3 tabs (3 <= 6), the tabs are fixed and share the
        // width. With 7 or more they scroll.
        tabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.title_tab_h_4));
        // This runs after initViewPager has set the adapter, so one tab is created for each
        // adapter page. That makes getTabAt(i) valid for every i below tabs.length.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The view is inflated against tabLayout without being attached, so it gets matching
            // layout params. setCustomView then places it inside the tab.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_tv_layout, tabLayout, false);
            view.setText(tabs[i]);
            tab.setCustomView(view);
        }
    }

    private void initViewPager(){
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // Switching tabs repeats the current query on the newly shown fragment, or shows
                // that tab's hint when the field is empty. Only positions 0 to 2 are handled, and
                // later positions just update selectPosition.
                if(position == 0) {
                    if(TextUtils.isEmpty(editContent.getText().toString())) {
                        editContent.setHint(getString(R.string.tab_title_str_3) + getString(R.string.tab_title_str_0));
                    } else {
                        ((AllSearchFrament)fragments.get(0)).showFilterDataKeyBoard(editContent.getText().toString());
                    }
                } else if(position == 1) {
                    if(TextUtils.isEmpty(editContent.getText().toString())) {
                        editContent.setHint(getString(R.string.tab_title_str_3) + getString(R.string.tab_title_str_1));
                    } else {
                        ((SearchFragment)fragments.get(position)).showFilterData(editContent.getText().toString());
                    }
                } else if(position == 2) {
                    if(TextUtils.isEmpty(editContent.getText().toString())) {
                        editContent.setHint(getString(R.string.tab_title_str_3) + getString(R.string.tab_title_str_2));
                    } else {
                        ((OrgSearchFragment)fragments.get(position)).search(editContent.getText().toString(), true);
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((NoScrollViewPager)viewPager).setNoScroll(true);
        // Keeps up to three pages on each side alive, so the fragments' views and adapters still
        // exist when a tab switch calls their search methods.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Reaches TabLayout's private mTabStrip and each tab's private mTextView by reflection. It
     * sets the text to 15 sp and gives every tab width 0 with weight 1 and zero margins, so all
     * tabs share the strip equally. If a field is missing or not accessible, the stack trace is
     * printed and the remaining tabs are left unchanged.
     */
    public void setIndicator(TabLayout tabs) {
        try {
            Field tabStrip = tabs.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            int left = dip2px(this, 0);
            int right = dip2px(this, 0);
            for(int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                Field textView = child.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView mTextView = (TextView) textView.get(child);
                mTextView.setTextSize(15);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight =  1;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5
        // + 0.5 = 5.0, which becomes 5. At density 2.0, 10 dp gives 20.5, which becomes 20.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Serves the pre-built instances from fragments instead of creating new ones, so the activity
     * keeps references to the same fragments it calls search methods on.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
