/*
 * Shows one page of the app shop as a list. The list is loaded from the server in pages of 50 and
 * filtered by module type, tag and search text. onCreateView reads those filters, builds the
 * adapter and its setup helper, and starts the first query. After that, pull-to-refresh, scrolling
 * to the bottom and item taps either send more queries or open the app detail screen. Replies
 * reach the handler methods named in registerRequestHandler, which merge results into the shared
 * apps list and page cursor. The adapter reports the app a user acts on through setAppId, so the
 * later subscribe or unsubscribe reply can update that app's flag.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.VAppConfigManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 应用市场
 */
public class AppShopListFragment extends BaseFragment {
    /**
     * Filter sent with every query; it is also given to the setup helper and to the detail screen.
     */
    private String moduleType;
    private String tagName;
    /**
     * Sent as the app name filter of the query.
     */
    private String searchToken;
    /**
     * Tag sent with each query. afterQueryApp ignores any reply whose stamp differs, so only
     * answers to this page's own requests change its list.
     */
    private String stamp;
    private ListView lv_listview;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Id of the app last reported by the adapter. Subscribe and unsubscribe replies use it to find
     * the row to update, and a value of zero or less updates no row.
     */
    private long appId;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    /**
     * Runs after a successful unsubscribe. It clears both the fragment's and the activity's mask
     * and marks the first app whose id equals appId as not subscribed. It redraws the list even
     * when no row matched.
     */
    public void afterUnSubsribeApp(HashMap<String, Object> runData) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
        }
        if (appId > 0) {
            if (apps != null && apps.size() > 0) {
                for (MpAppHisV app : apps) {
                    if (app != null && app.appId == appId) {
                        app.isSubscribed = "N";
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On a failed unsubscribe the mask is cleared, and a toast appears only while the fragment is
     * still attached to an activity.
     */
    public void onUnSubsribeAppError(RequestErrorEvent errorEvent) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
        }
        if (act != null) {
            String hint = act.getString(R.string.toast_service_info_unfollow_fail);
            act.toast(hint);
        }
    }

    /**
     * Optional pager that receives this page's list view under index; only the two-argument
     * constructor sets it.
     */
    WrapContentHeightViewPager viewPager;
    int index;

    /**
     * Used when the system re-creates the page; it then has no pager to report its height to.
     */
    public AppShopListFragment() {
    }

    /**
     * Registers the page with a pager, which later gets the list view at this index once the view
     * is created.
     */
    public AppShopListFragment(WrapContentHeightViewPager viewPager, int index) {
        this.viewPager = viewPager;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments supply the filters first; saved state below overrides them, keeping the
        // argument value when a key is absent.
        Bundle exraData = getArguments();
        if (exraData != null) {
            moduleType = exraData.getString("moduleType");
            tagName = exraData.getString("tagName");
            searchToken = exraData.getString("searchToken");
        }
        if (savedInstanceState != null) {
            moduleType = savedInstanceState.getString("moduleType", moduleType);
            tagName = savedInstanceState.getString("tagName", tagName);
            searchToken = savedInstanceState.getString("searchToken", searchToken);
        }

        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshApp();
            }
        });
        adapter = new AppListAdapter();
        // The adapter reports the app that a subscribe or unsubscribe action targets, so the reply
        // handlers can find its row.
        adapter.setAppChangeListener(new AppChangeListener() {
            @Override
            public void onChange(long appId) {
                setAppId(appId);
            }
        });
        adapter.setContext((BaseActivity) getActivity());
        // The setup helper works on the same adapter, with app messages turned off and this page's
        // module type.
        setupMgr = new SetupAppMgr(adapter);
        setupMgr.setUseAppMessage(false);
        setupMgr.setModuleType(moduleType);
        setupMgr.loadApps();
        // On a first creation apps is still null until the first query answers, so the adapter
        // starts empty.
        if (adapter != null) {
            adapter.setApps(apps);
        }
        lv_listview.setAdapter(adapter);
        //响应点击事件
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                View imgIco = view.findViewById(R.id.img_app_icon);
                // position indexes apps directly, so the adapter rows must stay in the same order
                // as this list.
                showAppDetail(apps.get(position), view.getX(), view.getY(), imgIco);
            }
        });
        // 滑到底部时加载下一页
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Loads the next page only when scrolling stops with the last row in view and the
                // end has not been reached; for example, with 50 rows the last visible position 49
                // equals count − 1.
                if (scrollState == SCROLL_STATE_IDLE && !page.isEof()
                        && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    nextPageApp();
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // For example, "AppShopListFragment", then a number from 0 to 99, then the current time in
        // milliseconds.
        stamp = "AppShopListFragment" + ((int) (Math.random() * 100)) + System.currentTimeMillis();
        refreshApp();
        // Only the two-argument constructor sets viewPager, so a page re-created by the system
        // skips this step.
        if (null != viewPager) {
            viewPager.setObjectForPosition(lv_listview, index);
        }
        return view;
    }


    /**
     * Starts a fresh window at offset 0 with 50 rows and clears the end flag; once created, the
     * Page object is reused.
     */
    private void resetPage() {
        if (page == null) {
            page = new Page();
        }
        page.setEof(false);
        page.setBegin(0);
        page.setLength(50);
        page.setCount(false);
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "afterQueryApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "onQueryAppError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "afterSubscribeApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "onSubscribeError");

        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "afterUnSubsribeApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "onUnSubsribeAppError");
    }

    /**
     * Parameters are sent as alternating name and value pairs, together with the current page
     * window and the stamp.
     */
    private void queryApp() {
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST,
                new Object[]{"userId", BaseApp.getCurrentUserId(), "tagName", tagName, "osName", "ANDROID",
                        "page", page, "moduleType", moduleType, "appName", searchToken, "includeSetup", "Y", "stamp", stamp});

    }

    private List<MpAppHisV> apps;

    private void nextPageApp() {
        // Moves the window forward by one page length; for example, begin 0 becomes 50 and then
        // 100.
        page.setBegin(page.getBegin() + page.getLength());
        queryApp();
    }

    /**
     * Runs on first display and on pull-to-refresh. Resetting begin to 0 makes afterQueryApp
     * replace the list instead of appending to it.
     */
    private void refreshApp() {
        resetPage();
        queryApp();
    }

    /**
     * Merges one page of results: it stops the refresh spinner, drops replies with a foreign
     * stamp, appends to apps unless the page starts at 0 (in which case it replaces the list), and
     * optionally sorts.
     */
    public void afterQueryApp(HashMap<String, Object> runData) {
        hideMask();
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }

        if (runData != null) {
            if (runData.containsKey("apps")) {
                String resStamp = (String) runData.get("stamp");
                // equalsIgnoreCase returns false for null, so a reply with no "stamp" entry is
                // dropped as well.
                if (!stamp.equalsIgnoreCase(resStamp)) {
                    return;
                }
                List<MpAppHisV> appList = (List<MpAppHisV>) runData.get("apps");
                if (apps != null && page.getBegin() != 0) {
                    apps.addAll(appList);
                } else {
                    apps = appList;
                }
                // 组织排序
                if (VAppConfigManager.getInstance().isAppUseServiceOrder()) {
                    SortComparator comparator = new SortComparator();
                    Collections.sort(apps, comparator);
                }
                if (adapter != null) {
                    adapter.setApps(apps);
                }
                // new Handler() binds to the calling thread's looper; the redraw happens 500 ms
                // after the reply.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
                // A short page marks the end; for example, 37 rows returned for a length of 50
                // sets eof, and scrolling then stops loading.
                if (appList == null || appList.size() < page.getLength()) {
                    page.setEof(true);
                }
            }
        }
    }

    /**
     * Only clears the mask and the spinner; the current list is left as it is.
     */
    public void onQueryAppError(RequestErrorEvent event) {
        hideMask();
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Success needs a "contact" entry in the reply and an attached activity. The app matching
     * appId is then marked subscribed and the list redrawn; otherwise a generic request error is
     * shown as a toast.
     */
    public void afterSubscribeApp(HashMap<String, Object> runData) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
        }
        if (runData != null && runData.containsKey("contact") && act != null) {
            if (appId > 0) {
                if (apps != null && apps.size() > 0) {
                    for (MpAppHisV appV : apps) {
                        if (appV != null && appV.appId == appId) {
                            appV.isSubscribed = "Y";
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (act != null) {
                act.toast(act.getString(R.string.request_error));
            }
        }
    }

    public void onSubscribeError(RequestErrorEvent event) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
            act.toast(act.getString(R.string.request_error));
        }
    }

    /**
     * 显示应用详情
     */
    private void showAppDetail(MpAppHisV app, float px, float py, View imgIco) {
        Intent intent = new Intent()
                .putExtra("appHisId", app.appHisId)
                .putExtra("appId", app.appId);
        intent.putExtra("px", px);
        intent.putExtra("py", py);
        intent.putExtra("moduleType", moduleType);
        intent.setClass(getActivity(), BaseAppDetailActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                imgIco, "app_icon_translate");
        // Started through the activity with request code 1000, so the result goes to the
        // activity's onActivityResult rather than to this fragment.
        ActivityCompat.startActivityForResult(getActivity(), intent, 1000, options.toBundle());
    }

    @Override
    public boolean handlePushMsg(String msgType, List appMsgs) {
        return false;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgs) {
        return false;
    }

    private SetupAppMgr setupMgr;
    private AppListAdapter adapter;
    private Page page;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (setupMgr != null) {
            setupMgr.destroy();
        }
    }

    public void setTitle(String title) {
    }

    /**
     * Orders apps by ascending seqNo; used only when the config asks for the service's order.
     */
    class SortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MpAppHisV app1 = (MpAppHisV) o1;
            MpAppHisV app2 = (MpAppHisV) o2;
            return (int) (app1.seqNo - app2.seqNo);
        }
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    private HashMap<Long, Integer> downloadTasks;

    /**
     * Callback through which the adapter passes the id of the app a user acts on.
     */
    public interface AppChangeListener {
        void onChange(long appId);
    }
}
