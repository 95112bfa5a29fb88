/*
 * Shows a grid of installed apps with a cover slideshow, pull-to-refresh, drag-to-reorder in edit
 * mode, and dialogs for deleting, upgrading or revoking apps. onCreateView reads the arguments and
 * builds the view: adapter, touch helper, grid, swipe layout and cover manager. It then binds a
 * SetupAppMgr to the adapter; one second later loadRefresh replaces that manager. A pull refresh
 * is cancelled automatically after five seconds by refreshRunnable, which also ends edit mode. The
 * dialogs share currentAppHisId, and leaving edit mode through cancelEdit persists the new app
 * order.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.meeting.view.RecyclerViewDivider;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.DividerGridItemDecoration;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.h5.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the adapter as the handler for delete requests, edit-state toggles, app
 * launches and app-change notices, so list taps come back into this fragment.
 */
public class BaseSetupAppListFragment extends BaseMainFragment implements SetupAppAdapter.IDeleteHandler, SetupAppAdapter.IStateChangeListener, SetupAppAdapter.IExecutorHandler, SetupAppAdapter.IAppChangedListener {

    protected SetupAppMgr appMgr;
    protected ShopCoverMgr coverMgr;
    protected RecyclerView recycler_view;
    protected SetupAppAdapter adapter;
    protected SimpleItemTouchHelperCallback callback;
    protected ItemTouchHelper itemTouchHelper;
    protected GridLayoutManager manager;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected PublicDialog deleteTip;
    protected PublicDialog upgradeTip;
    protected PublicDialog grantTip;
    // 当前弹窗操作的appHisId
    protected long currentAppHisId;
    // App封面类型
    protected String coverType;
    // 模块类型
    protected String moduleType;
    // 应用类型：消息、门户
    protected boolean useAppMessage;
    // 跳转到自定应用市场
    protected String shopAction;
    // 应用市场的封面类型
    protected String shopCover;
    /**
     * When true, loadRefresh also notifies the adapter and reloads the cover manager before it
     * rebuilds the app manager.
     */
    protected boolean isAppOrPublicNo = true;
    /**
     * Created in addSwipeRefresh during initView, so it already exists when onCreateView posts to
     * it. onStop sets it to null and the refresh listener recreates it lazily.
     */
    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds (5 * 1000 = 5000) before refreshRunnable forces the spinner off.
     */
    protected long autoRefreshFinish = 5 * 1000;  // 自动取消下拉刷新
    // 自动取消刷新控件
    protected Runnable refreshRunnable = new Runnable() {
        // Acts only if the spinner is still showing, so a refresh that already finished is left
        // alone. A forced stop also leaves edit mode, which saves any reordering.
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                if (adapter != null) {
                    cancelEdit();
                }
            }
        }
    };

    /**
     * Requires a non-null arguments bundle. Each missing string falls back to a default.
     * useAppMessage keeps its default of false unless the key is present.
     */
    protected void initArguments() {
        coverType = getArguments().getString("coverType");
        if (coverType == null) {
            coverType = "SETUPAPPS";
        }
        moduleType = getArguments().getString("moduleType");
        if (moduleType == null) {
            moduleType = "SHOP";
        }
        if (getArguments().containsKey("useAppMessage")) {
            useAppMessage = getArguments().getBoolean("useAppMessage");
        }
        shopAction = getArguments().getString("shopAction");
        if (shopAction == null) {
            shopAction = ShopConstants.SHOP_ACTION_CODE;
        }
        shopCover = getArguments().getString("shopCover");
        if (shopCover == null) {
            shopCover = "APPLIST";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because initView reads coverType in initCoverMgr and moduleType in
        // changeRecycleLine.
        initArguments();
        View view = initView(inflater, container, savedInstanceState);

        // Has to follow initView, since the manager is constructed around the adapter that
        // initAppGrid creates.
        appMgr = initSetupAppMgr();

        // After 1000 ms, loadRefresh destroys the manager just created and builds a new one, so
        // the installed apps load a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRefresh();
            }
        }, 1000);

        // 自动下拉刷新
        swipeRefreshLayout.setRefreshing(true);
        // Relies on the handler that addSwipeRefresh created inside initView; the runnable clears
        // the spinner shown on the line above after autoRefreshFinish ms.
        refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);

        return view;
    }

    /**
     * Binds a new manager to the current adapter. It applies the message and module settings
     * before running the precondition checks and the app load.
     */
    protected SetupAppMgr initSetupAppMgr() {
        SetupAppMgr appMgr = new SetupAppMgr(adapter);
        appMgr.setUseAppMessage(useAppMessage);
        appMgr.setModuleType(moduleType);
        // 检查APP运行前置条件
        appMgr.runAllHybirdThread();

        // 加载安装应用
        appMgr.loadApps();
        return appMgr;
    }

    /**
     * 前往应用市场
     */
    protected void toShop() {
        // Starts the store through an implicit intent resolved by shopAction plus the default
        // category, passing the module and store cover type. The slideshow is paused while the
        // store is in front.
        Intent intent = new Intent();
        intent.putExtra("moduleType", moduleType);
        intent.putExtra("coverType", shopCover);
        intent.setAction(shopAction);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, 1000);

        if (coverMgr != null) {
            coverMgr.stopSlide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restarts the slideshow paused by toShop. This happens for any request code or result.
        super.onActivityResult(requestCode, resultCode, data);
        if (coverMgr != null) {
            coverMgr.startSlide();
        }
    }

    /**
     * The grid must be built before initCoverMgr, which hands the cover manager to the adapter.
     * Drag can only be switched off once callback exists.
     */
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_app_list, container, false);
        // 更多
        view.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShop();
            }
        });
        initAppGrid(view, inflater);
        initCoverMgr();

        // 使用服务端排序时关闭长按拖动
        if (VAppConfigManager.getInstance().isAppUseServiceOrder()) {
            if (callback != null) {
                callback.setLongPressDragEnabled(false);
            }
        }

        return view;
    }

    /**
     * 应用列表分割线样式
     */
    protected void changeRecycleLine() {
        // Adds a second divider only when red points are enabled and the module is SHOP or
        // PUBLICNO, compared case-insensitively. initArguments guarantees moduleType is non-null.
        if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
            if (moduleType.equalsIgnoreCase("SHOP") || moduleType.equalsIgnoreCase("PUBLICNO")) {
                recycler_view.addItemDecoration(new RecyclerViewDivider(getContext(), 1, 1, Color.parseColor("#c39b72")));
            }
        }
    }

    /**
     * The touch callback forwards drag and swipe moves to the adapter, and span sizes come from a
     * lookup that reads both the adapter and the layout manager.
     */
    protected void initAppGrid(View view, LayoutInflater inflater) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        adapter = new SetupAppAdapter();
        adapter.setDelHandler(this);
        adapter.setExecutorHandler(this);
        adapter.setAppChangedListener(this);
        adapter.setStateHandler(this);
        adapter.setmInflater(inflater);
        callback = new SimpleItemTouchHelperCallback();
        callback.setMoveAndSwipeListener(adapter);     // 设置数据交换、滑动属性监听器
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        recycler_view.setAdapter(adapter);
        recycler_view.addItemDecoration(new DividerGridItemDecoration(getContext()));
        // 列表分割线样式
        changeRecycleLine();
        // The column count is 3 or 4, decided by getGridColumnCount.
        manager = new WrapContentGridLayoutManager(getContext(), getGridColumnCount());
        manager.setSpanSizeLookup(new SetupAppAdapter.SetupAppColSpanLookup(adapter, manager));
        recycler_view.setLayoutManager(manager);
        // Besides wiring the swipe layout, this also creates refreshHandler.
        addSwipeRefresh(view);

        // 设置、查询应用红点总数
        if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
            // portal comes from the base fragment; the adapter gets it here so it can report
            // unread totals for the tab.
            if (portal != null && adapter != null) {
                adapter.setMIPortal(portal, this);
            }
        }
    }

    protected void loadRefresh() {
        if (isAppOrPublicNo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Normally already set by initCoverMgr; a new one is made only if it is missing.
            if (coverMgr == null) {
                coverMgr = new ShopCoverMgr();
            }

            coverMgr.setCoverType(coverType);
            coverMgr.loadCovers();
            // Re-attaches the cover manager so the adapter uses the one just reloaded.
            adapter.setCoverMgr(coverMgr);
        }

        // Every refresh replaces appMgr with a new manager bound to the same adapter, which
        // reloads the installed apps. The previous manager is destroyed first.
        if (appMgr != null) {
            appMgr.destroy();
        }
        appMgr = initSetupAppMgr();
    }

    /**
     * 删除App本地数据库综合表
     */
    protected void deleteShopData() {
        // Runs a delete builder with no conditions, which removes every row of the MpAppHisV
        // table. Any exception is swallowed, so the caller cannot tell whether it worked.
        try {
            Dao mpAppHisV = BaseApp.getDao(MpAppHisV.class);
            mpAppHisV.delete(mpAppHisV.deleteBuilder().prepare());
        } catch (Exception e) {
        }
    }

    /**
     * 添加下拉刷新框架
     */
    protected void addSwipeRefresh(View view) {
        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_message_setup);
        // If the layout has no swipe view, no listener is attached, but the handler below is still
        // created.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull reloads, then schedules the five-second forced stop. The handler
                    // is recreated here because onStop may have cleared it.
                    loadRefresh();
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        refreshHandler = new Handler();
    }

    /**
     * 结束下拉刷新，并停止定时器
     */
    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending forced stop and releases the handler, so refreshRunnable cannot fire
        // after the fragment stops.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }

        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Divides the screen width by the cell width from dip2Pixel(80). For example, 1080 / 240 gives
     * 4, so 4 columns. A width of 600 with a 240 cell gives 2, which still yields 3 columns,
     * because any count below 4 maps to 3.
     */
    protected int getGridColumnCount() {
        int canUse1dpWidth = DimensionUtils.getScreenWidth(getContext());
        int cellWidth = DimensionUtils.dip2Pixel(getContext(), 80);
        int count = canUse1dpWidth / cellWidth;

        return count >= 4 ? 4 : 3; // 最多显示4列
    }

    /**
     * Dereferences adapter, so it must run after initAppGrid.
     */
    protected void initCoverMgr() {
        coverMgr = new ShopCoverMgr();
        coverMgr.setCoverType(coverType);
        coverMgr.loadCovers();
        adapter.setCoverMgr(coverMgr);
    }

    /**
     * The dialog is built once and reused. Its listeners read currentAppHisId when clicked, so
     * each showing acts on the id stored just before it. Confirming uninstalls the app, resets the
     * id to 0, and refreshes the red-point count when that feature is on.
     */
    @Override
    public void doDelete(long appHisId) {
        currentAppHisId = appHisId;
        if (deleteTip == null) {
            deleteTip = new PublicDialog(getActivity());
            deleteTip.setTitle(R.string.app_name);
            deleteTip.setContent(R.string.shop_confirm_delete);
            deleteTip.setLeftButtonVisible(true);
            deleteTip.setRightButtonVisible(true);
            deleteTip.setLeftButton(R.string.shop_delete_tip);
            deleteTip.setRightButton(R.string.shop_cancel_tip);
            deleteTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMgr.uninstallApp(currentAppHisId);
                    currentAppHisId = 0;
                    // 设置、查询应用红点总数
                    if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
                        if (portal != null && adapter != null) {
                            adapter.showUnreadCount4Tab(portal);
                        }
                    }
                }
            });

            deleteTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTip.dismissDialog();
                    currentAppHisId = 0;
                }
            });
        }

        deleteTip.showDialog();
    }

    /**
     * A forced update ("Y") upgrades at once, with no prompt. Otherwise the reused dialog offers
     * to upgrade, or on cancel launches the installed version looked up by currentAppHisId. The
     * cancel path does not reset the id.
     */
    public void tipAppUpgrade() {
        MpAppHisV currentApp = appMgr.getAppByHisId(currentAppHisId);
        if (currentApp != null && "Y".equalsIgnoreCase(currentApp.forceUpdate)) {
            appMgr.upgradeApp(currentAppHisId);
            currentAppHisId = 0;
            return;
        }

        if (upgradeTip == null) {
            upgradeTip = new PublicDialog(getActivity());
            upgradeTip.setTitle(R.string.app_name);
            upgradeTip.setContent(R.string.shop_upgrade_tip);
            upgradeTip.setLeftButtonVisible(true);
            upgradeTip.setRightButtonVisible(true);
            upgradeTip.setLeftButton(R.string.shop_confirm_tip);
            upgradeTip.setRightButton(R.string.shop_cancel_tip);

            upgradeTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMgr.upgradeApp(currentAppHisId);
                    currentAppHisId = 0;
                }
            });

            upgradeTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeTip.dismissDialog();

                    MpAppHisV app = appMgr.getAppByHisId(currentAppHisId);
                    if (app == null) {
                        return;
                    }
                    AppLauncher.getInstance().callApp(getActivity(), app);
                }
            });
        }

        upgradeTip.showDialog();
    }

    /**
     * Reached when an app is not allowed to run. Confirming uninstalls it and removes its history
     * through VPIMClient before clearing the id; cancelling only dismisses.
     */
    protected void tipNoAccessGrant() {
        if (grantTip == null) {
            grantTip = new PublicDialog(getActivity());
            grantTip.setTitle(R.string.app_name);
            grantTip.setContent(R.string.shop_no_grant_tip);
            grantTip.setLeftButtonVisible(true);
            grantTip.setRightButtonVisible(true);
            grantTip.setLeftButton(R.string.shop_delete_tip);
            grantTip.setRightButton(R.string.shop_cancel_tip);
            grantTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMgr.uninstallApp(currentAppHisId);
                    VPIMClient.getInstance().deleteAppHis(currentAppHisId);
                    currentAppHisId = 0;
                }
            });

            grantTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grantTip.dismissDialog();
                }
            });
        }

        grantTip.showDialog();
    }

    /**
     * These portal tab and title callbacks do nothing in this fragment.
     */
    @Override
    public void titleRightBtnClick() {

    }

    @Override
    public void singleTabClick() {

    }

    @Override
    public void doubleTabClick() {

    }

    @Override
    public void doubleTitleClick() {

    }

    /**
     * Releases both managers; loadRefresh has already destroyed each earlier app manager it
     * replaced.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appMgr != null) {
            appMgr.destroy();
        }

        if (coverMgr != null) {
            coverMgr.destroy();
        }
    }

    /**
     * Turns on edit mode and shows the cancel menu item (menuId 1) that addRefresh registered as
     * hidden.
     */
    @Override
    public void toggleEditState() {
        adapter.setEditing(true);
        adapter.stateToggleRefresh();

        if (portal != null) {
            portal.setMenuItemVisible(getPortletId(), 1, true);
        }
    }

    /**
     * Checks in order. allowExecute "N" opens the no-grant dialog. Next, a newer version opens the
     * upgrade prompt: with appHisId 5 and lastHisId 7 the prompt appears, while lastHisId 0 counts
     * as no newer version and the app launches. The resource cleanup after the branch runs in all
     * three cases.
     */
    @Override
    public void onExecuteApp(long appHisId) {
        MpAppHisV app = appMgr.getAppByHisId(appHisId);
        if (app == null) {
            return;
        }
        if ("N".equalsIgnoreCase(app.allowExecute)) {
            currentAppHisId = app.appHisId;
            tipNoAccessGrant();
        } else if (app.appHisId != app.lastHisId && app.lastHisId != 0) {
            currentAppHisId = app.appHisId;
            tipAppUpgrade();
        } else {
            AppLauncher.getInstance().callApp(getActivity(), app);
        }

        // 删除资源文件
        FileHandleUtil.deleteZie(app);
    }

    /**
     * The slideshow follows page visibility, and edit mode ends whether the page is shown or
     * hidden.
     */
    @Override
    public void onPortalPageChange(boolean on) {
        if (coverMgr != null) {
            if (on) {
                coverMgr.startSlide();
            } else {
                coverMgr.stopSlide();
            }
        }
        cancelEdit();
        super.onPortalPageChange(on);
    }

    /**
     * Back is consumed only when it closed edit mode; otherwise the base fragment handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (cancelEdit()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Returns true only if edit mode was active. In that case it redraws the items, saves the
     * reordered indexes through the app manager and hides the cancel item.
     */
    public boolean cancelEdit() {
        if (adapter != null && adapter.isEditing()) {
            adapter.setEditing(false);
            adapter.stateToggleRefresh();

            if (appMgr != null) {
                appMgr.saveIndexChanges();
            }

            if (portal != null) {
                portal.setMenuItemVisible(portletId, 1, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the cover-list request's success and failure to the methods named by these strings,
     * afterSyncCovers and onQueryShopCoverListError below.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "afterSyncCovers");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "onQueryShopCoverListError");
    }

    /**
     * Passes synced cover data to the cover manager, and is ignored when there is none.
     */
    public void afterSyncCovers(HashMap<String, Object> data) {
        if (coverMgr != null) {
            coverMgr.afterSyncCovers(data);
        }
    }

    /**
     * Cover-list failures are ignored.
     */
    public void onQueryShopCoverListError() {
    }

    /**
     * The cancel item is registered before the base class does its own menu registration.
     */
    @Override
    public void onRegisterPortletMenu() {
        addRefresh();
        super.onRegisterPortletMenu();
    }

    /**
     * Registers the item only if this portlet has no item with id 1 yet, so repeated registration
     * adds nothing. It starts hidden and becomes visible through toggleEditState.
     */
    protected void addRefresh() {
        if (portal.getPortletMenuItem(getPortletId(), 1) == null) {
            PortalMenuItem item = new PortalMenuItem();
            item.alwaysShow = false;
            item.autoHide = true;
            item.checkable = false;
            item.checked = true;
            item.enabled = true;
            item.iconRes = 0;
            item.menuId = 1;
            item.showAsAction = 2;
            item.title = "取消";
            item.visible = false;
            List<PortalMenuItem> menuItems = new ArrayList<>();
            menuItems.add(item);
            portal.registerPortletMenus(getPortletId(), menuItems, false);
        }
    }

    /**
     * Menu id 1 is the cancel item. It ends edit mode and hides the item, even if edit mode was
     * already off.
     */
    @Override
    public void onPortletMenuItemClick(MenuItem menuItem, PortalMenuItem selectedMenuItem) {
        if (selectedMenuItem != null && selectedMenuItem.menuId == 1) {
            cancelEdit();
            portal.setMenuItemVisible(getPortletId(), 1, false);
        }
        super.onPortletMenuItemClick(menuItem, selectedMenuItem);
    }

    /**
     * Saves any pending reorder before the fragment pauses.
     */
    @Override
    public void onPause() {
        cancelEdit();
        super.onPause();
    }

    /**
     * App change notices from the adapter need no action here.
     */
    @Override
    public void onAppChanged() {
    }

    /**
     * Asks the app manager for red points on every resume, once a manager exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 查询应用红点
        if (appMgr != null) {
            appMgr.getRedPoint();
        }
    }
}
