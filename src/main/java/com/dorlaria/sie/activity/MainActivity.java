package com.dorlaria.sie.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.PortalActivity;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.contact.fragment.MessageFragment;
import com.dorlaria.contact.interfaces.IMainFragmentPage;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.sie.adapter.MainFragmentPagerAdapter;
import com.dorlaria.sie.bean.MainTabBean;
import com.dorlaria.sie.fragment.RFBaseAppListFragment;
import com.dorlaria.sie.fragment.RFMineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: 底部四个页签(应用、通讯录、我的、消息), 每个页签是一个 BaseMainFragment, 由 ViewPager 承载。
 * 本界面即各页签的 IPortal: 工具栏菜单、标题、未读数和网络提示都经由它。
 */
public class MainActivity extends PortalActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout tabBar;
    private List<MainTabBean> tabs = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 主界面是首页, 没有返回
        headerToolbar.setNavigationIcon(null);
        initTabs();
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        // 所有页签常驻, 切换时不重建
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), tabs));
        viewPager.addOnPageChangeListener(this);
        initTabBar();
        selectTab(0);
        checkFirstSetGestureLock();
    }

    private void initTabs() {
        tabs.add(new MainTabBean(R.drawable.main_tab_app, R.drawable.main_tab_app_selected, R.string.application,
                R.color.main_tab_text, R.color.main_tab_text_selected, newTabFragment(new RFBaseAppListFragment())));
        tabs.add(new MainTabBean(R.drawable.main_tab_contact, R.drawable.main_tab_contact_selected, R.string.main_tab_contact,
                R.color.main_tab_text, R.color.main_tab_text_selected, newTabFragment(ContactFragment.getInstance())));
        // 我的页签: 个人信息加"我的"模块的应用(设置、个人信息等, 服务端配置的原生应用)
        BaseMainFragment mine = newTabFragment(new RFMineFragment());
        mine.getArguments().putString("moduleType", "MINE");
        tabs.add(new MainTabBean(R.drawable.main_tab_mine, R.drawable.main_tab_mine_selected, R.string.my,
                R.color.main_tab_text, R.color.main_tab_text_selected, mine));
        tabs.add(new MainTabBean(R.drawable.main_tab_message, R.drawable.main_tab_message_selected, R.string.main_tab_message,
                R.color.main_tab_text, R.color.main_tab_text_selected, newTabFragment(MessageFragment.getInstance())));
    }

    private BaseMainFragment newTabFragment(BaseMainFragment fragment) {
        // 应用列表类页签读取 arguments, 没有时会空指针
        fragment.setArguments(new Bundle());
        fragment.setPortalListener(this);
        return fragment;
    }

    private void initTabBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            View tabView = inflater.inflate(R.layout.item_main_tab, tabBar, false);
            ((TextView) tabView.findViewById(R.id.txt_main_tab)).setText(tabs.get(i).getTxtRes());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentIndex) {
                        tabs.get(index).getFragment().singleTabClick();
                    } else {
                        viewPager.setCurrentItem(index, false);
                    }
                }
            });
            tabBar.addView(tabView);
            tabViews.add(tabView);
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            MainTabBean tab = tabs.get(i);
            int state = i == index ? 1 : 0;
            View tabView = tabViews.get(i);
            tabView.setSelected(i == index);
            ((ImageView) tabView.findViewById(R.id.img_main_tab)).setImageResource(tab.getImgRes()[state]);
            ((TextView) tabView.findViewById(R.id.txt_main_tab)).setTextColor(getResources().getColor(tab.getTxtResColor()[state]));
        }
        BaseMainFragment old = tabs.get(currentIndex).getFragment();
        BaseMainFragment current = tabs.get(index).getFragment();
        if (old != current) {
            old.onPortalPageChange(false);
        }
        currentIndex = index;
        current.onPortalPageChange(true);
        showTitle(getString(tabs.get(index).getTxtRes()));
        setCurrentPortletMenu(current.getPortletId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getPortalOptionMenuResId() != 0) {
            getMenuInflater().inflate(getPortalOptionMenuResId(), menu);
        }
        // 工具栏菜单每次重建都会被清空, 各页签的菜单在此重新登记
        if (menuItems != null) {
            menuItems.clear();
        }
        for (MainTabBean tab : tabs) {
            tab.getFragment().onRegisterPortletMenu();
        }
        String portletId = currentPortletId;
        currentPortletId = null;
        if (portletId != null) {
            setCurrentPortletMenu(portletId);
        }
        return true;
    }

    @Override
    public int getPortalOptionMenuResId() {
        return 0;
    }

    @Override
    protected void onPortletMenuItemClick(MenuItem item, String portlId, PortalMenuItem menuItem) {
        for (MainTabBean tab : tabs) {
            if (tab.getFragment().getPortletId().equals(portlId)) {
                tab.getFragment().onPortletMenuItemClick(item, menuItem);
            }
        }
    }

    @Override
    public void showUnreadMsgCount(final BaseMainFragment mainFragment, final int unReadCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).getFragment() == mainFragment) {
                        TextView badge = (TextView) tabViews.get(i).findViewById(R.id.txt_main_tab_unread);
                        badge.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
                        badge.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
                    }
                }
            }
        });
    }

    @Override
    public void showTitle(final String title) {
        createCenterTitle(title);
    }

    @Override
    public void isShowNetWorkAppMsg(final boolean isShow) {
        if (isShow) {
            showAppMsg(APP_MSG_ICON_TYPE_WARING, getString(com.dorlaria.R.string.net_error_tip), APP_MSG_CLICK_SOURCE_NO_NETWORK);
        } else if (appMsg != null) {
            appMsg.cancel();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        BaseMainFragment fragment = tabs.get(position).getFragment();
        if (fragment instanceof IMainFragmentPage) {
            ((IMainFragmentPage) fragment).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        BaseMainFragment fragment = tabs.get(position).getFragment();
        if (fragment instanceof IMainFragmentPage) {
            ((IMainFragmentPage) fragment).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        BaseMainFragment fragment = tabs.get(currentIndex).getFragment();
        if (fragment instanceof IMainFragmentPage) {
            ((IMainFragmentPage) fragment).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onBackPressed() {
        // 当前页签先处理返回(如退出编辑状态), 未处理时退到后台而不是关闭主界面
        if (tabs.get(currentIndex).getFragment().onBackPressed()) {
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    protected void registerRequestHandler() {
    }
}
