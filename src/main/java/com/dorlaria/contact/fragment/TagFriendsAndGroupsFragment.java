/*
 * Pages through the user's friends and groups from a server request and returns one picked entry
 * to SelectContactActivity. Requests go out through BaseApp.sendRequest. Replies arrive at the
 * success or fail method whose name is registered in registerRequestHandler. Pull-to-refresh, a
 * new search and clearing the search all restart at the first page and replace the rows. Scrolling
 * to load more asks for the next page and appends to the rows. The shared clear flag tells the
 * success handler which of the two happens, and token carries the current search text into every
 * request.
 */
package com.dorlaria.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.HashMap;
import java.util.List;

public class TagFriendsAndGroupsFragment extends TagAbstractFragment {
    /**
     * Holds the offset and length sent with each request. After each successful reply it is
     * replaced by the Page the server returned.
     */
    private Page page = new Page();
    /**
     * Set before every request. When true, the next successful reply replaces the rows; when
     * false, it appends them.
     */
    private boolean clear;
    /**
     * The current search text. It is reused by refresh and load-more so they repeat the same
     * search.
     */
    private String token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request asks for 10 entries starting at offset 0.
        page.setBegin(0);
        page.setLength(10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        scanTreeView.hidePanel();
        // Posted so the spinner is shown once the layout is attached. The first page is then
        // loaded through the same listener a manual pull uses.
        scanTreeView.getRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                scanTreeView.getRefreshLayout().setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
        scanTreeView.setOnRefreshListener(onRefreshListener);
        scanTreeView.setOnLoadListener(onLoadListener);

        return v;
    }

    private void  queryAllFriendsAndGroupsWithPage(String token, boolean showMask){
        if(showMask){
            showMask();
        }
        // Without a search text, the token argument is left out of the request entirely.
        if(!TextUtils.isEmpty(token)){
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, new Object[]{"page", page, "token", token, "userId", BaseApp.getCurrentUserId()});
        }else{
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, new Object[]{"page", page, "userId", BaseApp.getCurrentUserId()});
        }
    }

    /**
     * 查询所有好友对应的群
     */
    public void  queryAllFriendsAndGroupsWithPageSuccess(HashMap<String, Object>  allFriendAndGroup){
        // Hides the mask and ends both the refresh and the load indicators before the rows are
        // updated.
        hideMask();
        onRefreshOrLoadCompelte();
        if (clear){
            data.clear();
        }

        if(allFriendAndGroup != null ){
            // The reply map carries the rows under "contacts" and the paging state under "page".
            List<MpFriendsAndGroups> mpFriendsAndGroupses = (List<MpFriendsAndGroups>)allFriendAndGroup.get("contacts");
            if(mpFriendsAndGroupses != null && mpFriendsAndGroupses.size() > 0){
                data.addAll(mpFriendsAndGroupses);
            }
            adapter.refreshData(data);
            page = (Page)allFriendAndGroup.get("page");
            // Advances by a fixed 10, matching the length set in onCreate. For example, a reply
            // with begin 0 makes the next load-more start at 10, then 20.
            page.setBegin(page.getBegin() + 10);
        }
    }

    public void queryAllFriendsAndGroupsWithPageFail(RequestErrorEvent event){
        // On failure only the indicators are stopped. The rows and the page offset are kept, so a
        // later load-more retries the same offset.
        hideMask();
        onRefreshOrLoadCompelte();
    }

    @Override
    protected void registerRequestHandler() {
        // The values are method names, so renaming queryAllFriendsAndGroupsWithPageSuccess or
        // queryAllFriendsAndGroupsWithPageFail breaks the reply dispatch.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, "queryAllFriendsAndGroupsWithPageSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, "queryAllFriendsAndGroupsWithPageFail");
    }

    @Override
    protected boolean needShowRightMenu() {
        return false;
    }

    @Override
    protected boolean isSelectAll() {
        return false;
    }

    @Override
    protected void cancleSelectAll() {

    }

    @Override
    protected void selectAll() {

    }

    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return tabs == null ? "" : String.valueOf(tabs.get(columnIndex));
    }

    @Override
    public void onColumnClick(int index, Object column) {

    }

    @Override
    public void deleteBtn() {
        tabs.clear();//清楚所有tab栏
        scanTreeView.hidePanel();//隐藏搜索框
        // Clearing the search restarts paging at offset 0 with no token. The reply replaces the
        // rows, and the mask is shown.
        clear = true;
        page.setBegin(0);
        clearEditSearch();
        token = "";
        queryAllFriendsAndGroupsWithPage(token, true);
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {
        Object o = checkBox.getTag();
        if(o != null && o instanceof MpFriendsAndGroups){
            MpFriendsAndGroups friendsAndGroups = (MpFriendsAndGroups)o;
            if(getActivity() != null && getActivity() instanceof SelectContactActivity){
                SelectContactActivity activity = (SelectContactActivity)getActivity();
                Intent  intent = new Intent();
                // The whole picked entry is returned under "friendsAndGroups".
                intent.putExtra("friendsAndGroups", friendsAndGroups);
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }
        }
    }

    @Override
    public void search(String key) {
        // Stored so that a later refresh or load-more continues this search rather than the full
        // list.
        token = key;
        tabs.clear();//清楚所有tab栏
        tabs.add(key);//修改标题显示为搜索内容
        scanTreeView.showPanel();//显示搜索框
        scanTreeView.initTabColumn();//修改标题,初始化标题

        // A new search starts again from the first page and replaces the rows.
        clear = true;
        page.setBegin(0);
        queryAllFriendsAndGroupsWithPage(token, true);
    }


    private SwipeRefreshLayout.OnRefreshListener  onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull restarts at the first page without the mask, because the swipe spinner is
            // already visible.
            clear = true;
            page.setBegin(0);
            queryAllFriendsAndGroupsWithPage(token, false);
        }
    };

    private RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Load-more keeps the offset advanced by the last success and appends the next page.
            clear = false;
            queryAllFriendsAndGroupsWithPage(token, false);
        }
    };
}
