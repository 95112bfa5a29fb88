/*
 * Shows the work circle's new-message records in a paged list or, when the launching intent asks
 * for it, only the unread ones. onCreate reads the intent flag, builds the views, then loads
 * either the unread set once or page zero. Later pages come from onLoadListener, which the scroll
 * listener fires when the list settles on its last row. Each load appends to the list the adapter
 * was built with and then notifies the adapter. Tapping a row that has a positive linkChatId opens
 * the album detail screen for the linked record's clientId.
 */
package com.dorlaria.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.adapter.WorkCircleNewMsgAdapter;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.contact.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈  新消息列表
 */
public class WorkCircleNewMsgListActivity extends BaseActivity{
    
    protected RecyclerView msgRecyclerView;
    protected WorkCircleNewMsgAdapter msgAdaper;
    protected RefreshLayout refreshLayout;
    protected LinearLayoutManager linearLayoutManager;
    protected int lastVisibleItem = 0;
    /**
     * Backing list handed to the adapter in initView; loaders only append to it and then call
     * notifyDataSetChanged, so it must stay the same instance.
     */
    protected List<MpCircleMsgHis> data = new ArrayList<>();

    /**
     * Zero-based page counter; onLoad increments it before each fetch, even when the previous
     * fetch returned nothing.
     */
    protected int pageIndex = 0;
    public static final int PAGE_SIZE = 20;
    /**
     * Set from the intent extra of the same name; true switches to the single unread load and
     * blocks paging in the scroll listener.
     */
    protected boolean checkUnReadNewMsg = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_circle_new_msg_list);

        // Must run first because its flag picks the loader below, and initView must come before
        // either loader because both use refreshLayout and msgAdaper.
        initIntent();

        initView();


        if (checkUnReadNewMsg) {
            initUnReadNewMsgData();
        }else {
            initData(pageIndex);
        }
    }

    protected void initUnReadNewMsgData() {
        // The unread set is loaded in one go, so pull-to-refresh and push-up loading are both
        // turned off.
        refreshLayout.setEnabled(false);
        refreshLayout.setPushUpEnabled(false);

        List<MpCircleMsgHis> newUnReadMsgList = CircleHisUtils.getNewUnReadMsgList();
        if (newUnReadMsgList != null && newUnReadMsgList.size() > 0) {
            data.addAll(newUnReadMsgList);
            msgAdaper.notifyDataSetChanged();

            //将查询到的未读新消息标记为已读
            for (MpCircleMsgHis his : newUnReadMsgList) {
                // Flags are changed only after the records were added to the list; the changed
                // objects are then written back in one batch call.
                his.isRead = "Y";
            }

            DbOperationUtils.saveListData2DataBase(newUnReadMsgList);
        }
    }

    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            checkUnReadNewMsg = intent.getBooleanExtra("checkUnReadNewMsg", false);
        }
    }

    protected void initData(int pageIndex) {
        List<MpCircleMsgHis> newMsgList = CircleHisUtils.getNewMsgList(pageIndex, PAGE_SIZE);
        if (newMsgList != null && newMsgList.size() > 0) {
              // A short page is taken as the last one: with PAGE_SIZE 20, a page of 12 rows turns
              // push-up loading off. A null or empty page changes nothing, so loading stays on.
              if(newMsgList.size() < PAGE_SIZE) {
                  refreshLayout.setPushUpEnabled(false);
              }

              data.addAll(newMsgList);
              msgAdaper.notifyDataSetChanged();
        }

    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initView() {
        createCenterTitle(getString(R.string.work_circle_msg));


        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        View inflate = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null);
        refreshLayout.addFootView(inflate);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadListener(onLoadListener);

        msgRecyclerView = (RecyclerView) findViewById(R.id.msg_recycler_view);

        // 设置RecyclerView 布局管理器，类似ListView
        linearLayoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(linearLayoutManager);

        msgAdaper = new WorkCircleNewMsgAdapter(this, data);
        msgAdaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof  MpCircleMsgHis) {
                    MpCircleMsgHis his = (MpCircleMsgHis) tag;
                    // Only rows linked to another record navigate; the linked record is looked up
                    // by linkChatId and opened only if it exists and has a non-empty clientId.
                    if (his.linkChatId > 0) {
                        MpCircleMsgHis mpCircleMsgHisByMsgId = CircleHisUtils.getMpCircleMsgHisByMsgId(his.linkChatId);
                        if (mpCircleMsgHisByMsgId != null && !TextUtils.isEmpty(mpCircleMsgHisByMsgId.clientId)) {
                            toActivity(PhotoAlbumDetailActivity.class, 0, "clientId", mpCircleMsgHisByMsgId.clientId);
                        }
                    }
                }
            }
        });
        msgRecyclerView.setAdapter(msgAdaper);
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling stops with the last row visible: with 40 items,
                // lastVisibleItem must be 39.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == msgAdaper.getItemCount()) {
                    //正在下拉刷新时，不执行上拉加载操作
                    if (!checkUnReadNewMsg && !refreshLayout.isRefreshing()) {
                        if (onLoadListener != null) {
                            onLoadListener.onLoad();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current on every scroll step, so the idle check above
                // compares against the latest position.
                if (null != linearLayoutManager)
                {
                    //lastVisibleItem 最后一个可见条目的位置，如果是流式或者网格布局则用 StaggeredGridLayoutManager.findLastVisibleItemPositions 找数组的最大值
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {


            // Nothing is reloaded here; the callback only stops the refresh indicator.
            refreshLayout.setRefreshing(false);
        }
    };



    RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Advances the page before fetching, so the first push-up asks for page 1 after the
            // initial page 0.
            pageIndex++;
            initData(pageIndex);

        }
    };



}
