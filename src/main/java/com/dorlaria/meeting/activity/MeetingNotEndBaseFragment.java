/*
 * Shows the meetings of one status as a paged list with swipe-to-refresh, and lets the user join a
 * listed meeting. The status comes from the "states" argument. queryMeetingList asks for the first
 * page. Scrolling to the bottom moves the shared page field forward and asks for the next page.
 * queryMeetingListSuccess then replaces or extends meetingsList, depending on the begin of the
 * page that comes back. Joining stores the meeting number and password and sends an access
 * request; its success callback places the call only while the fragment is resumed.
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
import com.android.xiaoyu.util.TimerTaskUtil;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingNotEndAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会议Base Fragment
 */
public class MeetingNotEndBaseFragment extends BaseFragment {

    /** 顶部刷新控件 */
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last page sent or received. Load-more moves its begin forward in place before sending it,
     * and a list reply overwrites it with the page that came back.
     */
    protected Page page;
    /** 每页返回的会议数 */
    protected int requestPageLength = 10;
    private RecyclerView recycler_view;
    private RelativeLayout lyt_no_data;
    private MeetingNotEndAdapter mMeetingEndAdapter;
    private List<MpMeetings> meetingsList = new ArrayList<>();
    private String status;
    protected Handler refreshHandler = null;
    /**
     * Milliseconds the refresh spinner may run before refreshRunnable forces it off, whether or
     * not a reply has arrived.
     */
    protected long autoRefreshFinish = 5 * 1000;
    /**
     * Stops only the spinner. It leaves the list and page as they are, so a reply that arrives
     * late is still applied.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /** 当前页面是否可见 */
    private boolean isVisibleToUser;
    private ViewSwitcher switcher;
    private Animation slide_in_left, slide_out_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_meeting_list,container,false);
        // The status sent with every list request, and the value a reply's "status" must equal to
        // be applied.
        status = getArguments().getString("states");
        initView(view);
        // The first-page request goes out before initListAdapter has set the adapter; the reply
        // comes back through queryMeetingListSuccess, which uses that adapter.
        queryMeetingList();
        initListAdapter();
        return view;
    }

    private void initView(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        lyt_no_data = (RelativeLayout) view.findViewById(R.id.lyt_no_data);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
        setAdminAnimation();
        setSwipeRefreshLayout();
        loadMore();
    }

    private void setAdminAnimation() {
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        // Starts on child 1, the no-data view, until a reply with meetings switches to the list.
        switcher.setDisplayedChild(1);
    }

    /**
     * 加载刷新
     */
    private void setSwipeRefreshLayout() {
        if(swipeRefreshLayout != null){
            // A pull reloads from page one and arms the 5-second fallback that hides the spinner.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    queryMeetingList();
                    if(refreshHandler == null){
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        // Created unconditionally here. onStop clears it, and onRefresh creates a new one if it is
        // null.
        refreshHandler = new Handler();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // 实现滚动到底部自动加载更多
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated in onScrolled and read when scrolling goes idle, because
            // onScrollStateChanged does not report positions.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the last adapter position visible. For example,
                // with 11 items, position 10 must be the last one shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMeetingEndAdapter.getItemCount()) {
                    if(page != null){
                    // Load-more is skipped only when the result fits on a single page (current
                    // page and total page both 1).
                    if(!(page.getCurrentPage() == page.getTotalPage() && page.getCurrentPage() == 1)){
                        // 当前状态为正在加载更多
                            mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.LOADING_MORE);
                            isDownPlush = false;
                            isUpPlush = true;
                            // Moves the window one page forward: begin 1 with length 10 becomes
                            // 11, then 21. queryMeetingListFail takes this step back if the
                            // request fails.
                            page.setBegin(page.getBegin() + page.getLength());
                            queryMeetingList( page);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes the LinearLayoutManager set in initView; any other manager would fail
                // this cast.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if(refreshHandler != null){
            // Removing the pending runnable keeps it from touching the spinner after the fragment
            // stops.
            refreshHandler.removeCallbacks(refreshRunnable);
            //置空
            refreshHandler = null;
        }
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initListAdapter() {
        mMeetingEndAdapter = new MeetingNotEndAdapter(getActivity(), meetingsList,status);
        recycler_view.setAdapter(mMeetingEndAdapter);
        mMeetingEndAdapter.setEnterMeetingInterface(new MeetingNotEndAdapter.OnClickEnterMeetingInterface() {
            @Override
            public void enterMeeting(long meetingId, String meetingNumber, String password) {
                if (!TextUtils.isEmpty(meetingNumber)) {
                    enterMeetingId = meetingNumber;
                    enterPwd = password;
                    showMask("视频会议","正在进入视频会议...");
                    // Arguments are passed as alternating key/value entries; the access check is
                    // keyed by the numeric meetingId, not by the meeting number.
                    BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId", meetingId,"userId", BaseApp.getCurrentUserId()});
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility follows onResume and onPause, not setUserVisibleHint. A reply that came
        // while paused switches the list and no-data views here.
        isVisibleToUser =true;
        if(switcher != null){
            switcher.setDisplayedChild(meetingsList != null && meetingsList.size() > 0 ? 0 : 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
        // Hides the join mask so it does not stay up while the fragment is not shown.
        hideMask();
    }

    @Override
    protected void registerRequestHandler() {
        //获取直播或会议列表
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST,"queryMeetingListSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST,"queryMeetingListFail");
        //进入会议回调
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING,"accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING,"accessMeetingFail");
        //查询会议状态
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS,"queryMeetingStatusSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS,"queryMeetingStatusFail");
    }

    /*进入会议成功回调*/
    public void accessMeetingSuccess(HashMap<String, Object> datas) {
        //开启10秒的定时任务
        TimerTaskUtil.startTimer(getActivity(),10000L);
        //请求用户允许多媒体权限
        PermissionUtil.requestPermission((BaseActivity) getActivity(),getActivity());
        // While paused, the call is not placed; the mask was already hidden in onPause.
        if(isVisibleToUser){
            MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                @Override
                public void onDoneCall(Meeting meeting, Result result) {

                }
            });
        }
    }
    /*进入会议失败回调*/
    public void accessMeetingFail(RequestErrorEvent event) {
        hideMask();
        // A no-connection error gets the no-network text. Any other error with an empty message
        // falls back to the generic error text.
        if(event != null && event.exception != null && event.exception instanceof NoConnectionError){
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        if(TextUtils.isEmpty(event.errMsg)){
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
    }
    /*查询会议状态回调*/
    public void queryMeetingStatusSuccess(HashMap<String, Object> datas) {
        hideMask();
        if (datas != null && datas.size() > 0) {
            String meetingStatus = (String)datas.get("meetingStatus");
            if(!TextUtils.isEmpty(meetingStatus)){
                // Only the status "MEETING" places the call; any other status just hides the mask
                // and refreshes the rows.
                if(meetingStatus.equals("MEETING")){
                    if(isVisibleToUser){
                        MessageHandlerUtil.makeCallMeeting(enterMeetingId,enterPwd, new MakeCallMeetingInterface() {
                            @Override
                            public void onDoneCall(Meeting meeting, Result result) {
                            }
                        });
                    }
                }
            }
            if(mMeetingEndAdapter != null){
                mMeetingEndAdapter.notifyDataSetChanged();
            }
        }
    }
    public void queryMeetingStatusFail(RequestErrorEvent event) {
        if(event != null && event.exception != null && event.exception instanceof NoConnectionError){
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        if(TextUtils.isEmpty(event.errMsg)){
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), event.errMsg,Toast.LENGTH_SHORT).show();
    }
    /**
     * isUpPlush is true while a load-more request is outstanding, and tells queryMeetingListFail
     * to undo the begin step.
     */
    private boolean isDownPlush = false;
    private boolean isUpPlush = false;
    /**
     * Holds the meeting number from enterMeeting, not the numeric meetingId, together with its
     * password, for makeCallMeeting.
     */
    private String enterMeetingId;
    private String enterPwd;

    /*获取会议列表回调*/
    public void queryMeetingListSuccess(HashMap<String, Object> datas) {
        if (datas != null && datas.size() > 0) {
            String typeStatus = (String)datas.get("status");
            if(!TextUtils.isEmpty(typeStatus)){
                if(status.equals(typeStatus)){//只处理本列表状态的数据
                    // A reply with a different status has already been dropped above, so only this
                    // list's page is replaced here.
                    page = (Page) datas.get("page");
                    // The response's page begin tells a first page (refresh) from a later page
                    // (load-more), whichever of the two was started last.
                    if(page == null || page.getBegin() == 1){//下拉刷新
                        // Replaces the list reference with the reply's list, so earlier pages are
                        // discarded.
                        meetingsList = (List<MpMeetings>)datas.get("meetings");
                        mMeetingEndAdapter.setItem(meetingsList);
                    }else{//上拉加载更多
                        List<MpMeetings> tempMeetingList = (List<MpMeetings>)datas.get("meetings");
                        if(tempMeetingList.size() == 0){
                            Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_LONG).show();
                        }
                        // Appends the next page. The footer is reset to NO_LOAD_MORE so another
                        // scroll to the bottom can trigger again.
                        meetingsList.addAll(tempMeetingList);
                        isUpPlush = false;
                        //改变加载更多状态
                        mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
                        //更新数据
                        mMeetingEndAdapter.setItem(meetingsList);
                    }
                    //刷新数据
                    mMeetingEndAdapter.notifyDataSetChanged();
                    //切换列表与无数据视图
                    if(isVisibleToUser){
                        // Showing the list: a non-empty list keeps it, and null or empty shows
                        // no-data. Showing no-data: only an empty, non-null list keeps it, and
                        // anything else switches to the list. While paused nothing switches here;
                        // onResume does it.
                        if(switcher.getDisplayedChild() == 0){
                            if(meetingsList != null && meetingsList.size() > 0){
                                switcher.setDisplayedChild(0);
                            }else{
                                switcher.setDisplayedChild(1);
                            }
                        }else{
                            if(meetingsList != null && meetingsList.size() == 0){
                                switcher.setDisplayedChild(1);
                            }else{
                                switcher.setDisplayedChild(0);
                            }
                        }
                    }
                }
            }
        }
    }
    public void queryMeetingListFail(RequestErrorEvent event) {
        if(isUpPlush && page != null){
            // Undoes the load-more step, for example begin 21 back to 11, so the next scroll asks
            // for page 21 again. A failed refresh leaves begin alone.
            page.setBegin(page.getBegin() - page.getLength());
            isUpPlush = false;
            mMeetingEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
        }
        if(event != null && event.exception != null && event.exception instanceof NoConnectionError){
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        if(TextUtils.isEmpty(event.errMsg)){
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), event.errMsg,Toast.LENGTH_SHORT).show();
    }

    /*获取会议列表*/
    private void queryMeetingList() {
        // Every call builds a new first-page Page: length requestPageLength (10), count requested,
        // begin 1.
        page = null;
        if(page == null){
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(true);
            page.setBegin(1);
        }
        // Marks a refresh and clears the load-more flag, so a failed refresh does not roll back
        // begin.
        isDownPlush = true;
        isUpPlush = false;
        queryMeetingList(page);
    }

    private void queryMeetingList(Page tempPage) {
        // The page object is sent as is; its begin, as it comes back in the reply, decides whether
        // the result replaces or extends the list.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, new Object[]{"status",status,"userId", BaseApp.getCurrentUserId(),"page",tempPage});
    }
}
