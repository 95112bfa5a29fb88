/*
 * Shows the current user's group invitations from the local database table and keeps it in step
 * with the server. On create the list is filled from the database first, and then the server is
 * asked for invitations newer than the latest stored invitation date, 50 at a time. Each
 * successful query asks for the next page while the server's page is not the last, and reloads the
 * list from the database. The accept and reject buttons send requests whose success handlers,
 * registered by name in registerRequestHandler, update the matching row's status, redraw it and
 * save it. The isLoadingMore flag allows one query in flight, and a handler-posted runnable stops
 * the refresh spinner after five seconds if no reply has arrived.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.chat.adapter.GroupInvitationAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInvitationActivity extends BaseActivity {

    protected RefreshLayout refreshLayout;
    protected ListView lv;
    protected View footView;
    protected long userId;
    /**
     * Page length sent with every invitation query.
     */
    protected int requestPageLength = 50;
    /**
     * Set when a query is sent and cleared by both query handlers, so pull-to-refresh during a
     * running query does nothing.
     */
    protected boolean isLoadingMore = false;
    /**
     * The adapter holds this same instance, so updates must change its contents rather than assign
     * a new list.
     */
    protected List<MpGroupInvitation> listInvitation = null;
    protected GroupInvitationAdapter adapter = null;
    /**
     * Milliseconds (5 * 1000 = 5000) before refreshRunnable forces the refresh spinner off.
     */
    protected long autoRefreshFinish = 5 * 1000;
    /**
     * Created again by the refresh listener when null, and cleared in onStop.
     */
    protected Handler refreshHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invitation);
        // bindView must run before initData, because initData uses refreshLayout.
        bindView();
        initData();
        // Read before the remote query, which sends userId with the request.
        userId = BaseApp.getCurrentUserId();
        // Cached rows appear at once, before the server replies.
        loadLocalGroupInvitationList(true);
        loadGroupInvitationList();
    }
    /**
     * 加载控件对象
     */
	protected void bindView() {
        lv = (ListView) findViewById(R.id.lv_group_invitation);
        refreshLayout=(RefreshLayout)findViewById(R.id.freshlayout_group_invitation);
        footView = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer,null);
        refreshLayout.addFootView( footView);
        // initListView creates the adapter and also installs a refresh listener; initData installs
        // another one afterwards.
        initListView();
        //禁用上拉加载更多
        refreshLayout.setPushUpEnabled(false);
	}

    /**
     * 初始化参数
     */
    protected void initData() {
        createCenterTitle(getString(R.string.group_invitation_title));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The timeout below is scheduled even when the query is skipped because one is
                // already running.
                loadGroupInvitationList();
                //超时结束刷新动画
                if(refreshHandler == null){
                    refreshHandler = new Handler();
                }
                // If the reply comes first, the handlers stop the spinner and the runnable finds
                // nothing refreshing.
                refreshHandler.postDelayed(refreshRunnable,autoRefreshFinish);
            }
        });


        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // A load gesture only rereads the database and does not contact the server.
                loadLocalGroupInvitationList(true);
            }
        });

        refreshHandler = new Handler();
    }


    protected void initListView(){
        listInvitation = new ArrayList<>();
        if(adapter == null){
            // The adapter receives the same list object that loadLocalGroupInvitationList later
            // clears and refills.
            adapter = new GroupInvitationAdapter(this, listInvitation, btnClickListener);
        }
        refreshLayout.setChildView(lv);
        //添加footview
        View footView = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer,null);
        refreshLayout.addFootView(footView);
        lv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupInvitationList();
                //超时结束刷新动画
                if(refreshHandler == null){
                    refreshHandler = new Handler();
                }
                refreshHandler.postDelayed(refreshRunnable,autoRefreshFinish);
            }
        });
    }

    private void loadGroupInvitationList() {

        // Drops the call while a query is in flight; both query handlers reset the flag.
        if(isLoadingMore){
            return;
        }
        showMask(null, getString(R.string.dialog_chat_info_query_member));
        isLoadingMore = true;
        Page page = new Page();
        page.setLength(requestPageLength);
        page.setCount(false);
        // Only invitations newer than the newest stored invitation date are requested.
        long lastSyncTime = DbOperationUtils.getMaxInvitationDate();
        queryGroupInvitation(userId,lastSyncTime,page);
    }

    @Override
    protected void registerRequestHandler() {
        // Each entry point maps to the name of a public handler method below; a handler renamed
        // without updating this map is no longer named here.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY, "confirmApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY, "confirmApplyFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY, "queryGroupApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY, "queryGroupApplyFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY, "rejectApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY, "rejectApplyFail");

    }

    protected void queryGroupInvitation(final long userId, final long lastSyncTime,Page pageInfo){
        // Arguments are passed as alternating key and value entries.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY,new Object[] { "userId",
                userId, "lastSyncTime",lastSyncTime ,"page",pageInfo});
    }

    protected void rejectApply(final long userId,final long invitationId){

        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY,new Object[] { "invitationId",
                invitationId, "userId",userId });
    }

    protected void confirmApply(final long userId,final long applyId){

        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY,new Object[] { "userId",
                userId, "applyId",applyId });
    }

    GroupInvitationAdapter.IGroupInvitationBtnClickListener btnClickListener = new GroupInvitationAdapter.IGroupInvitationBtnClickListener() {
        @Override
        public void onRejectBtnClick(View view,MpGroupInvitation invitationBean, int position) {

            // The size check only rules out an empty list; the invitation is read from
            // listInvitation by position, not from invitationBean.
            if (listInvitation != null && listInvitation.size() > 0) {
                showMask(null,getString(R.string.dialog_group_invitation_submiting));
                rejectApply(userId, listInvitation.get(position).invitationId);
            }
        }

        @Override
        public void onAcceptBtnClick(View view,MpGroupInvitation invitationBean, int position) {
            if (listInvitation != null && listInvitation.size() > 0) {
                showMask(null,getString(R.string.dialog_group_invitation_submiting));
                // The invitation id is sent as applyId, and confirmApplySuccess reads "applyId"
                // back to find the row.
                confirmApply(userId, listInvitation.get(position).invitationId);
            }
        }
    };

    public void confirmApplySuccess(HashMap<String, Object> dataMap) {
        hideMask();
        if (dataMap != null && dataMap.size() > 0) {
            // A missing errCode becomes the string "null", which matches neither branch, so the
            // user sees no message.
            String errCode = String.valueOf(dataMap.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                // The returned id goes through toString and Long.valueOf; checkState with true
                // marks the row ACCEPT.
                checkState(Long.valueOf(dataMap.get("applyId").toString()), true);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) dataMap.get("errMsg");
                // Uses the server's errMsg when it has one, otherwise the generic failure text.
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_group_info_save_confirm_fail) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void confirmApplyFail(RequestErrorEvent requestErrorEvent){
        hideMask();
        // A NoConnectionError shows the app's no-network text instead of the request's own
        // message.
        if(requestErrorEvent != null && requestErrorEvent.exception!= null && requestErrorEvent.exception instanceof NoConnectionError){
            requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(requestErrorEvent.errMsg)){
            requestErrorEvent.errMsg = getString(R.string.toast_group_invitation_accept_fail);
        }
        Toast.makeText(this,requestErrorEvent.errMsg,Toast.LENGTH_SHORT).show();
    }

    public void queryGroupApplySuccess(HashMap<String, Object> dataMap) {
        hideMask();
        // Cleared before the next-page call below, otherwise the guard in loadGroupInvitationList
        // would drop it.
        isLoadingMore = false;
        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if (dataMap != null && dataMap.size() > 0) {
            String errCode = String.valueOf(dataMap.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                List<MpGroupInvitation> invitations = (List<MpGroupInvitation>) dataMap.get("invitations");
                Page pageInfo = (Page) dataMap.get("page");
                // For a page that is not the last, another query is sent; its lastSyncTime is read
                // again from the database, so it starts after the newest stored date.
                if (pageInfo != null && !pageInfo.isLast()) {
                    loadGroupInvitationList();
                }
                // Reloads from the database, not from the invitations list in the reply.
                loadLocalGroupInvitationList(false);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) dataMap.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_group_info_save_confirm_fail) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void queryGroupApplyFail(RequestErrorEvent requestErrorEvent){
        hideMask();
        // Clearing the flag lets the next pull-down query again after a failure.
        isLoadingMore = false;
        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(requestErrorEvent != null && requestErrorEvent.exception!= null && requestErrorEvent.exception instanceof NoConnectionError){
            requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(requestErrorEvent.errMsg)){
            // Empty messages fall back to the invitation-update failure text.
            requestErrorEvent.errMsg = getString(R.string.toast_group_invitation_invitaton_update_fail);
        }
        Toast.makeText(this,requestErrorEvent.errMsg,Toast.LENGTH_SHORT).show();
    }

    public void rejectApplySuccess(HashMap<String, Object> dataMap) {
        hideMask();
        if (dataMap != null && dataMap.size() > 0) {
            String errCode = String.valueOf(dataMap.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                // The server's echoed invitationId locates the row; false marks it REJECT.
                checkState(Long.valueOf(dataMap.get("invitationId").toString()), false);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) dataMap.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_group_info_save_confirm_fail) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void rejectApplyFail(RequestErrorEvent requestErrorEvent){
        hideMask();
        if(requestErrorEvent != null && requestErrorEvent.exception!= null && requestErrorEvent.exception instanceof NoConnectionError){
            requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(requestErrorEvent.errMsg)){
            // Empty messages fall back to the reject failure text.
            requestErrorEvent.errMsg = getString(R.string.toast_group_invitation_reject_fail);
        }
        Toast.makeText(this,requestErrorEvent.errMsg,Toast.LENGTH_SHORT).show();
    }

    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Only stops a spinner that is still running, so a late timeout after a reply does
            // nothing.
            if(refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    };

    IRecycleItemClickListener itemClicklistener = new IRecycleItemClickListener() {
        @Override public void onItemClick(View v, int position, Object data) {
            //暂时不做操作
        }
        @Override public void onItemLongClick(View v, int position, Object data) {
            //暂时不做操作
        }
    };

    @Override protected void onStop() {
        super.onStop();
        if(refreshHandler != null){
            // Removes any pending timeout so it cannot run after the activity stops; the refresh
            // listener creates a new handler if one is needed.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }

        if (refreshLayout != null) {
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            // Ends any load state left on the layout.
            refreshLayout.onLoadComplete();
        }

    }

    /**
     * Finds the first invitation whose invitationId equals applyId, sets its status (true gives
     * ACCEPT, false gives REJECT), redraws it and queues a database update. Ids of zero or less,
     * an empty list or a missing adapter do nothing.
     */
    protected void checkState(long applyId,boolean isFlag){
        if(listInvitation != null && listInvitation.size() > 0 && adapter != null && applyId > 0){
            for(int i=0;i<listInvitation.size();i++){
                MpGroupInvitation invitation = listInvitation.get(i);
                if(invitation != null && applyId == invitation.invitationId){
                    if(isFlag){
                        invitation.invitationStatus = "ACCEPT";
                    }else{
                        invitation.invitationStatus = "REJECT";
                    }

                    // Converts the list index to a child index of the visible rows: i = 7, no
                    // headers, first visible position 5 gives child 2. Rows off screen give null
                    // and lead to a full redraw.
                    View row = lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
                    if (row != null) {
                        adapter.notifyDataSetChanged(row, invitation);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Saves the changed status so the next reload from the database shows it.
                    DAOUtils.saveEntity(invitation, DBHandlerQueue.OP_UPDATE);
                    // Stops at the first match, so rows with a repeated id after it stay
                    // unchanged.
                    break;
                }
            }
        }
    }

    protected void loadLocalGroupInvitationList(boolean isLoadMore) {
        List<MpGroupInvitation> listInvitation = null;
        try {
            // Rows whose status is PENDING or an empty string sort first, then the newest
            // INVITATION_DATE first within each group.
            listInvitation = BaseApp.getDao(MpGroupInvitation.class).queryBuilder().orderByRaw("INVITATION_STATUS in ('PENDING',null,'') desc ").orderBy("INVITATION_DATE", false).query();
        }catch (Exception e){
            // If the query fails, the local variable stays null and the displayed list is left as
            // it was.
            e.printStackTrace();
        }
        // An empty result also keeps the current rows instead of clearing them.
        if (listInvitation != null && !listInvitation.isEmpty()) {
            if (this.listInvitation == null) {
                this.listInvitation = new ArrayList<MpGroupInvitation>();
            }
            // The same list is cleared and refilled, so the adapter keeps the object it was given.
            this.listInvitation.clear();
            if (listInvitation != null || !listInvitation.isEmpty()) {
                this.listInvitation.addAll(listInvitation);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs whatever the query returned, leaving push-up loading off and any load marked
        // complete.
        refreshLayout.setPushUpEnabled(false);
        refreshLayout.onLoadComplete();
    }
}
