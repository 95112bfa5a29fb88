/*
 * Shows a paged list of meetings filtered by the "states" argument, with pull-to-refresh and
 * load-more at the bottom. Pull-down and first load request the page starting at begin 1;
 * scrolling to the last item advances begin by the page length and requests the next page. Every
 * instance uses the same request id, so a reply is used only when its status matches this
 * fragment's status. The ViewSwitcher shows child 0, the list, when there are items and child 1,
 * the empty view, otherwise. The refresh spinner is stopped by a delayed runnable rather than by
 * the reply.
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
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingEndRecyclerAdapter;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 下拉刷新和分页加载处理
 * */
public class MeetingEndBaseFragment extends BaseFragment {
	private RecyclerView recycler_view;
	private MeetingEndRecyclerAdapter mMeetingEndAdapter;
	private ViewSwitcher switcher;
	private Animation slide_in_left;
	private Animation slide_out_right;
	private String status;
	protected Page page;
	protected SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Page size for each request; load-more advances begin by this amount, e.g. 1, 11, 21 with the
	 * default of 10.
	 */
	protected int requestPageLength = 10;
	private List<MpMeetings> meetingsList = new ArrayList<>();
	/**
	 * Set in onResume and cleared in onPause, not by setUserVisibleHint; the success handler only
	 * switches views while it is true.
	 */
	private boolean isVisibleToUser; // Fragment是否当前显示
	protected Handler refreshHandler = null;
	/**
	 * Milliseconds after a pull-down before refreshRunnable stops the spinner, whether or not the
	 * reply has arrived.
	 */
	protected long autoRefreshFinish = 5 * 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_meeting_list, container, false);
		Bundle bundle = getArguments();
		// The fragment must be created with arguments holding "states"; that value is sent with
		// each request and checked against each reply.
		status = bundle.getString("states");
		initView(view);
		queryMeetingList();// 请求接口
		initListAdapter();// 初始化list
		return view;
	}

	private void initView(View view) {
		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		recycler_view.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recycler_view.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
		setAdminAnimation();
		setSwipeRefreshLayout();
		loadMore();
	}

	private void setAdminAnimation() {
		slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		switcher.setInAnimation(slide_in_left);
		switcher.setOutAnimation(slide_out_right);
		// Starts on the empty view until a reply or onResume finds items.
		switcher.setDisplayedChild(1);

	}

	private void setSwipeRefreshLayout() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					queryMeetingList();
					if (refreshHandler == null) {
						// onStop nulls the handler, so a pull after the fragment restarts needs a
						// new one here.
						refreshHandler = new Handler();
					}
					refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
				}
			});
		}
		refreshHandler = new Handler();
	}

	/**
	 * @param isVisibleToUser 当前Fragment是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		isVisibleToUser = true;
		if (switcher != null) {
			// Resyncs the switcher on return, since replies that arrived while paused did not
			// change it.
			switcher.setDisplayedChild(meetingsList != null && meetingsList.size() > 0 ? 0 : 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisibleToUser = false;
	}

	/**
	 * 向上滑动刷新
	 */
	private void loadMore() {
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			int lastVisibleItem;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// lastVisibleItem comes from onScrolled, so load-more triggers only once scrolling
				// stops with the adapter's final item on screen.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMeetingEndAdapter
						.getItemCount()) {
					if (page != null) {
						// The "no more data" toast is shown when the current page is the last one.
						if (page.getCurrentPage() >= page.getTotalPage()) {
							Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
							return;
						} else {
							mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.LOADING_MORE);
							isDownPlush = false;
							isUpPlush = true;
							// Advancing begin before the request lets the failure handler roll it
							// back by the same length.
							page.setBegin(page.getBegin() + page.getLength());
							queryMeetingList(page);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
						.findLastVisibleItemPosition();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler = null;
		}
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void initListAdapter() {
		mMeetingEndAdapter = new MeetingEndRecyclerAdapter(getActivity(), meetingsList);
		recycler_view.setAdapter(mMeetingEndAdapter);
	}

	/**
	 * 刷新判断请求方式
	 */
	private boolean isDownPlush = false; // 是否下拉刷新
	private boolean isUpPlush = false; // 是否上划加载

	private void queryMeetingList() {
		page = null;
		// queryMeetingList always builds a fresh page, so a pull-down drops any load-more position
		// and restarts from begin 1.
		if (page == null) {
			page = new Page();
			page.setLength(requestPageLength);
			page.setCount(true);
			page.setBegin(1);
		}
		isDownPlush = true;
		isUpPlush = false;
		queryMeetingList(page);
	}

	private void queryMeetingList(Page page) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "status", status, "userId", BaseApp.getCurrentUserId(), "page",
				page);
	}

	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListCompleteSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListCompleteFail");
	}

	public void queryMeetingListCompleteSuccess(HashMap<String, Object> body) {
		hideMask();
		if (body != null && body.size() > 0) {
			// A reply whose status is missing or different belongs to another list and is ignored
			// without touching this fragment's state.
			String statusResult = (String) body.get("status");
			if (TextUtils.isEmpty(statusResult)) {
				return;
			}
			if (!status.equals(statusResult)) {
				return;
			}
			// The page in the reply replaces the local one, so its begin and totals drive the next
			// load-more.
			page = (Page) body.get("page");
			// The reply's page begin tells a first page (pull-down, begin 1), which replaces the
			// whole list, from a later page (load-more), which is appended and sets the footer
			// state to 2.
			if (page == null || page.getBegin() == 1) {
				meetingsList = (List<MpMeetings>) body.get("meetings");
				mMeetingEndAdapter.setItem(meetingsList);
			} else {
				List<MpMeetings> meetingInfos = (List<MpMeetings>) body.get("meetings");
				meetingsList.addAll(meetingInfos);
				isUpPlush = false;
				mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.NO_LOAD_MORE);
				mMeetingEndAdapter.setItem(meetingsList);
			}
			mMeetingEndAdapter.notifyDataSetChanged();
			if (isVisibleToUser) {
				// Both branches come to the same rule: a non-empty list shows child 0, and an
				// empty list shows child 1.
				if (switcher.getDisplayedChild() == 0) {
					if (meetingsList != null && meetingsList.size() > 0) {
						switcher.setDisplayedChild(0);
					} else {
						switcher.setDisplayedChild(1);
					}
				} else {
					if (meetingsList != null && meetingsList.size() == 0) {
						switcher.setDisplayedChild(1);
					} else {
						switcher.setDisplayedChild(0);
					}
				}
			}
		}
	}

	public void queryMeetingListCompleteFail(RequestErrorEvent event) {
		hideMask();
		if (event != null) {
			if (event.exception != null) {
				if (event.exception instanceof NoConnectionError) {
					event.errMsg = BaseApp.getInstance().getApplicationInstance()
							.getString(R.string.request_nonetwork);
				}
			}
		}
		if (TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		// Only a failed load-more is rolled back; for example, begin 21 goes back to 11, so the
		// next scroll asks for the same page again. A failed pull-down leaves the page and footer
		// as they were.
		if (isUpPlush && page != null) {
			page.setBegin(page.getBegin() - page.getLength());
			isUpPlush = false;
			mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.NO_LOAD_MORE);
		}
		Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stops the spinner only if it is still running; onStop removes any pending run.
	 */
	protected Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	};
}
