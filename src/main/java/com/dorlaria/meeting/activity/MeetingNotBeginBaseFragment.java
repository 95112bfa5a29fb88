/*
 * Shows a paged list of meetings for one status, taken from the "states" argument, and lets the
 * user enter a meeting from it. Requests go out through BaseApp.sendRequest, and their replies
 * come back to the handler methods that registerRequestHandler names. A pull-to-refresh or the
 * first load asks for page one and replaces the list. Scrolling to the end while idle asks for the
 * next page and appends it, with the shared page field carrying the offset between those steps. A
 * tap on a meeting stores its id and password and asks for access; a successful reply places the
 * call while the fragment is resumed.
 */
package com.dorlaria.meeting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingNotEndAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingNotBeginBaseFragment extends BaseFragment {

    /**
     * Paging state for the list. queryMeetingList() builds it fresh with begin 1, load-more
     * advances it by its length, and each matching reply replaces it with the page that reply
     * returns.
     */
    protected Page page;
    protected int requestPageLength = 10; //请求数据条数
    /**
     * Handed to the adapter when the adapter is created. A first-page reply replaces this
     * reference with the reply's list and passes it to the adapter, while later pages are appended
     * to it.
     */
    private List<MpMeetings> meetingsList = new ArrayList<MpMeetings>();
    protected Handler refreshHandler = null; //延时关闭刷新动画
    protected long autoRefreshFinish = 5000; //刷新动画自动关闭时间
    //适配器
    private MeetingNotEndAdapter mMeetingEndAdapter;
    private RecyclerView recycler_view;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout lyt_no_data;
    private ViewSwitcher switcher;
    private Animation slide_in_left, slide_out_right;
    /**
     * Status filter read from the "states" argument; it is sent with every list query and compared
     * with the status carried in each reply.
     */
    private String status;
    /**
     * isUpPlush is true only while a load-more request is in flight, so queryMeetingListFail knows
     * whether to roll the page offset back.
     */
    private boolean isDownPlush = false, isUpPlush = false;
    /**
     * Kept from the last tapped meeting, because the access and status reply handlers need them to
     * place the call after the request returns.
     */
    private String enterMeetingId, enterPwd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_meeting_list, container, false);
        // getArguments() must be non-null and carry "states"; status is used in every query and in
        // reply matching.
        status = getArguments().getString("states");
        initView(view);
        // The first-page query is sent before the next line builds the adapter, and
        // queryMeetingListSuccess uses that adapter, so the reply has to be handled after
        // onCreateView returns.
        queryMeetingList();
        initListAdapter();
        return view;
    }

    private void initView(View view) {
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        lyt_no_data = (RelativeLayout) view.findViewById(R.id.lyt_no_data);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);//切换默认界面
        setAdminAnimation();//设置切换动画
        setSwipeRefreshLayout();
        // The scroll listener reads mMeetingEndAdapter, which is assigned later in onCreateView;
        // it only runs on scroll events, after that assignment.
        loadMore();
    }

    /**设置切换动画
     */
    private void setAdminAnimation() {
        //动画
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        // Starts on child 1, the child chosen for an empty list, until a reply or onResume picks
        // child 0.
        switcher.setDisplayedChild(1);//指定显示索引为1的子View
    }

    /**
     *设置刷新动画展示样式
     **/
    private void setSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            //刷新动画
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    queryMeetingList();
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    // The spinner is not turned off when the reply arrives. This delayed task and
                    // onStop are the only places in this class that stop it, so it stays up for
                    // autoRefreshFinish ms (5000) after each pull.
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish); //5秒后执行刷新结束代码
                }
            });
        }
        // Runs on every call, whether or not the listener was set; onStop later nulls it and
        // onRefresh recreates it.
        refreshHandler = new Handler();
    }
    /**
     *加载更多资源时使用
     **/
    private void loadMore() {
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Fires only when scrolling comes to rest with the last adapter position visible:
                // with 10 items the last visible index must be 9, since 9 + 1 == 10.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE  //每当滚动停止后触发
                        && lastVisibleItem + 1 == mMeetingEndAdapter.getItemCount()) {
                    if (page != null) {
                        // Once the last page is shown, the "no more" toast appears.
                        // Otherwise the next page is requested.
                        if (page.getCurrentPage() >= page.getTotalPage()) {
                            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                        } else {
                            mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.LOADING_MORE); //正在加载更多
                            // isUpPlush tells queryMeetingListFail to move begin back if this
                            // request fails.
                            isDownPlush = false;
                            isUpPlush = true;
                            // Moves the offset one page forward: begin 1 with length 10 becomes
                            // 11, then 21 on the next load.
                            page.setBegin(page.getBegin() + page.getLength());
                            queryMeetingList(page);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Updates the last visible position on every scroll, so the idle check above uses
                // the latest value.
                lastVisibleItem = ((LinearLayoutManager)view.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (refreshHandler != null) {
            // Drops a pending spinner-stop task so it cannot run after the fragment stops; nulling
            // the handler lets onRefresh make a new one.
            refreshHandler.removeCallbacks(refreshRunnable); //移除延时关闭刷新动画的任务
            refreshHandler = null;
        }

        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 初始化列表适配器
     */
    private void initListAdapter() {
        mMeetingEndAdapter = new MeetingNotEndAdapter(getActivity(), meetingsList, status);
        recycler_view.setAdapter(mMeetingEndAdapter);
        mMeetingEndAdapter.setEnterMeetingInterface(new MeetingNotEndAdapter.OnClickEnterMeetingInterface() {

            @Override
            public void enterMeeting(long MeetingId, String id, String pwd) {
                if (!TextUtils.isEmpty(id)) {
                    enterMeetingId = id;
                    enterPwd = pwd;
                    BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId", MeetingId, "userId", BaseApp.getCurrentUserId()});
                }
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Set only in onResume and onPause; the setUserVisibleHint override above does not touch it.
     */
    private boolean isVisibleToUser;


    @Override
    public void onResume() {
        super.onResume();
        // True only between onResume and onPause. It gates starting a call and updating the
        // switcher, which is brought up to date here for a reply that came while paused.
        isVisibleToUser = true;
        if (switcher != null) {
            // Child 0 for a non-empty list, child 1 otherwise.
            switcher.setDisplayedChild(meetingsList != null && meetingsList.size() > 0 ? 0 : 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    /**
     * Maps each request id to the names of its success and error handlers. The strings equal the
     * method names declared below, so renaming a handler means changing its string as well.
     */
    @Override
    protected void registerRequestHandler() {
        //583: 查询会议列表
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListFail");
        //582: 进入会议
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");
        //621: 查询会议状态
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusFail");
    }


    /**
     * 请求进入meeting;成功时回调
     */
    public void accessMeetingSuccess(HashMap<String, Object> result) {
        hideMask();
        // The call is placed only while resumed; a reply that arrives while paused places no call.
        if (isVisibleToUser) {
            MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                @Override
                public void onDoneCall(Meeting meeting, Result result) {

                }
            });
        }
    }

    /**
     * 请求进入meeting;失败时回调
     */
    public void accessMeetingFail(RequestErrorEvent error) {
        hideMask();
        // A NoConnectionError replaces whatever message came back with the no-network text. Any
        // other error keeps its own message unless that message is empty, in which case the
        // generic request-error text is used.
        if (null != error && null != error.exception) {
            if (error.exception instanceof NoConnectionError) {
                error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 查询会议状态;成功时回调
     */
    public void queryMeetingStatusSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String meetingStatus = (String) result.get("meetingStatus");
            if (!TextUtils.isEmpty(meetingStatus)) {
                // Only the status string "MEETING" leads to a call, and only while resumed; any
                // other status just redraws the list below.
                if (meetingStatus.equals("MEETING")) {
                    if (isVisibleToUser) {
                        MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                            @Override
                            public void onDoneCall(Meeting meeting, Result result) {

                            }
                        });
                    }
                }
            }

            // Runs for every non-empty reply, whatever its status.
            if (mMeetingEndAdapter != null) {
                mMeetingEndAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *查询会议列表;成功时回调
     */
    public void queryMeetingListSuccess(HashMap<String, Object> data) {
        if (data != null && data.size()>0) {
            String sta = (String) data.get("status");
            if (!TextUtils.isEmpty(sta)) {
                // Replies carrying another status are ignored here, so this list is only filled
                // with meetings for its own status.
                if (status.equals(sta)) {
                    page = (Page) data.get("page");
                    // The reply's page begin tells a first page (refresh, begin 1) from a later
                    // page (load-more), whichever of the two was started last.
                    if (page == null || page.getBegin() == 1) {
                        meetingsList = (List<MpMeetings>) data.get("meetings");
                        mMeetingEndAdapter.setItem(meetingsList);
                    }
                    else {
                        List<MpMeetings> meetingsList1 = (List<MpMeetings>) data.get("meetings");
                        // Appends the new page to the list already shown; the page field now holds
                        // the offset the reply reports.
                        meetingsList.addAll(meetingsList1);
                        isUpPlush = false;
                        mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE); //加载更多结束
                        mMeetingEndAdapter.setItem(meetingsList);
                    }
                    mMeetingEndAdapter.notifyDataSetChanged();
                    if (isVisibleToUser) {
                        // Both branches pick child 1 for an empty list and child 0 for a non-empty
                        // one. They differ only for a null list, which moves from child 0 to 1 but
                        // from child 1 to 0.
                        if (switcher.getDisplayedChild() == 0) {//初始化页面显示默认
                            if (meetingsList == null || meetingsList.size() <= 0) {
                                switcher.setDisplayedChild(1);
                            } else {
                                switcher.setDisplayedChild(0);
                            }
                        } else {//普通加载显示
                            if (meetingsList != null && meetingsList.size() == 0) {
                                switcher.setDisplayedChild(1);
                            } else {
                                switcher.setDisplayedChild(0);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 查询会议列表;失败时回调
     */
    public void queryMeetingListFail(RequestErrorEvent error) {
        // Undoes the step loadMore made, so begin 11 goes back to 1 and the next scroll to the end
        // asks for the same page again. A failed refresh has isUpPlush false and leaves the page
        // alone.
        if (isUpPlush && page != null) {
            page.setBegin(page.getBegin() - page.getLength());
            isUpPlush = false;
            if (mMeetingEndAdapter != null) {
                mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE); //加载更多结束
            }
        }
        if (null != error && null != error.exception) {
            if (error.exception instanceof NoConnectionError) {
                error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 查询会议状态;失败时回调
     */
    public void queryMeetingStatusFail(RequestErrorEvent error) {
        // Same message choice as the other failure handlers, though unlike accessMeetingFail it
        // does not call hideMask.
        if (null != error && null != error.exception) {
            if (error.exception instanceof NoConnectionError) {
                error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /*---------------查询会议列表--------------------*/
    private void queryMeetingList() {
        // Every refresh starts from a new Page at begin 1 with length requestPageLength and count
        // set, dropping any offset a load-more had reached.
        page = null;
        if (null == page) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(true);
            page.setBegin(1);
        }
        isDownPlush = true;
        // With isUpPlush cleared, a failure of this first-page request does not roll the offset
        // back.
        isUpPlush = false;
        queryMeetingList(page);
    }

    private void queryMeetingList(Page page) {
        // The parameter shadows the page field. Callers pass either a fresh first page or the
        // field after loadMore moved its begin.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, new Object[]{
                "status", status, "userId", BaseApp.getCurrentUserId(), "page", page});
    }

    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the spinner only if it is still showing; onRefresh posts this task and onStop
            // removes it.
            if (swipeRefreshLayout != null) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    };
}
