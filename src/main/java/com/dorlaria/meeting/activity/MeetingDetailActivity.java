/*
 * Shows one video meeting's details from a meeting id and owner name passed in the launching
 * intent, and lets the user join it from a toolbar menu item. onCreate fires two requests, one for
 * the meeting and its members and one for its status. Their replies arrive in the handler methods
 * named in registerRequestHandler: the info reply fills the text views and member grid, and the
 * status reply decides whether the join item is visible. Joining sends an access request; on
 * success it places the call and hides the progress mask two seconds after the call reports done.
 */
package com.dorlaria.meeting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.adapter.MeetingMemberAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频会议详情
 */
public class MeetingDetailActivity extends BaseActivity {

	private TextView meeting_detail_title_first;
	private TextView meeting_detail_title;
	private TextView meeting_detail_time;
	private TextView meeting_detail_dur_time;
	private TextView meeting_detail_send_time;
	private TextView meeting_detail_create_person;
	private TextView meeting_detail_meeting_person_name;
	private TextView meeting_detail_meeting_info;
	private LinearLayout meeting_remark_ll;
	private TextView meeting_detail_address;
	private RecyclerView mSwipeRefreshLayout;
	private GridLayoutManager manager;
	private MpMeetings mpMeetings;
	/**
	 * Passed by reference to the grid adapter in initGridview, so the adapter sees items added
	 * here once notifyDataSetChanged is called.
	 */
	private List<MpMeetingMember> meetingMembers = new ArrayList<>();
	private MeetingMemberAdapter gridAdapter;
	private String meetingId;
	/**
	 * May become null if the intent lacks the extra; setText checks it with isEmpty, which also
	 * covers null, and leaves the layout's default creator text in that case.
	 */
	private String ownerName = "";

	/**
	 * Holds the last non-empty status from the status reply; setMenuStatus reads it and compares
	 * it to "MEETING" ignoring case.
	 */
	private String meetingStatus;
	private long userId;

	/**
	 * Used only to post sRunnable with a delay after a call is placed; it holds the activity
	 * through a weak reference.
	 */
	private MeetingCallHandler mhandler = new MeetingCallHandler(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.meeting_detail_layout);
		// With a missing or empty meetingId, getMeetingInfo sends nothing, so the views keep their
		// layout defaults and the join item never gets a status.
		meetingId = getIntent().getStringExtra("meetingId");
		ownerName = getIntent().getStringExtra("ownerName");
		getMeetingInfo();
		initView();
		initGridview();
		createCenterTitle("会议详情");
	}

	private void initView() {
		meeting_detail_title_first = (TextView) findViewById(R.id.meeting_detail_title_first);
		meeting_detail_title = (TextView) findViewById(R.id.meeting_detail_title);
		meeting_detail_time = (TextView) findViewById(R.id.meeting_detail_time);
		meeting_detail_dur_time = (TextView) findViewById(R.id.meeting_detail_dur_time);
		meeting_detail_send_time = (TextView) findViewById(R.id.meeting_detail_send_time);
		meeting_detail_create_person = (TextView) findViewById(R.id.meeting_detail_create_person);
		meeting_detail_meeting_person_name = (TextView) findViewById(R.id.meeting_detail_meeting_person_name);
		meeting_detail_meeting_info = (TextView) findViewById(R.id.meeting_detail_meeting_info);
		meeting_remark_ll = (LinearLayout) findViewById(R.id.meeting_remark_ll);
		meeting_detail_address = (TextView) findViewById(R.id.meeting_detail_address);
	}

	private void initGridview() {
		mSwipeRefreshLayout = (RecyclerView) findViewById(R.id.recycler_view);
		gridAdapter = new MeetingMemberAdapter(meetingMembers, this);
		manager = new GridLayoutManager(this, getGridColumnCount());
		mSwipeRefreshLayout.setLayoutManager(manager);
		mSwipeRefreshLayout.setAdapter(gridAdapter);
	}

	private int getGridColumnCount() {
		// The column count is the screen width divided by dip2Pixel's value for 80, capped to 4 or
		// 3. For example, a width of 1080 and a value of 240 give 4, so 4 columns; a width of 600
		// and a value of 160 give 3, so 3 columns. Any result of 4 or more yields 4, and anything
		// lower, including 0, yields 3.
		int size = DimensionUtils.getScreenWidth(this) / DimensionUtils.dip2Pixel(this, 80);
		int column = size >= 4 ? 4 : 3;
		return column;
	}

	@Override
	protected void registerRequestHandler() {
		// Each request id is paired with the name of a public handler method in this class, so
		// renaming a handler without changing its string here would break the pairing.
		requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO, "queryMeetingListCompleteSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO, "queryMeetingListCompleteFail");

		requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusFail");

		requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");
	}

	public void accessMeetingSuccess(HashMap<String, Object> body) {
		// 10s后由AlarmReceiver安装会议状态监听
		TimerTaskUtil.startTimer(this, 1000 * 10);
		// The call is placed only when the meeting info has loaded, because its source meeting id
		// and password come from mpMeetings.
		PermissionUtil.requestPermission(this, this);
		if (mpMeetings != null) {
			MessageHandlerUtil.makeCallMeeting(mpMeetings.sourceMeetingId, mpMeetings.sourceMeetingPwd,
					new MakeCallMeetingInterface() {
						@Override
						public void onDoneCall(Meeting meeting, Result result) {
							// Only this path hides the mask shown by enterMeeting on success. It
							// hides it two seconds after the call helper reports completion.
							mhandler.postDelayed(sRunnable, 2000);
						}
					});
		}
	}

	public void accessMeetingFail(RequestErrorEvent event) {
		hideMask();
		if (event != null) {
			if (event.exception != null) {
				// A no-connection error swaps in the no-network message; any other error keeps the
				// server message, and a blank one falls back to the generic request error.
				if (event.exception instanceof NoConnectionError) {
					event.errMsg = BaseApp.getInstance().getApplicationInstance()
							.getString(R.string.request_nonetwork);
				}
			}
		}
		if (TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(MeetingDetailActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 查询视频会议状态
	 */
	public void queryMeetingStatusSuccess(HashMap<String, Object> body) {
		hideMask();
		if (body != null && body.size() > 0) {
			// If the reply has no status, the previous meetingStatus and the current menu
			// visibility stay unchanged.
			String status = (String) body.get("meetingStatus");// 取会议状态
			if (TextUtils.isEmpty(status)) {
				return;
			}
			meetingStatus = status;
			// 设置菜单
			setMenuStatus();
		}
	}

	private void getMeetingInfo() {
		if (!TextUtils.isEmpty(meetingId)) {
			// Both requests go out together, and their replies may arrive in either order; each
			// handler updates only its own part of the screen.
			BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO, "meetingId", meetingId, "userId",
					BaseApp.getCurrentUserId());
			BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "meetingId", meetingId);// 查询状态
		}
	}

	public void queryMeetingListCompleteSuccess(HashMap<String, Object> body) {
		hideMask();
		if (body != null && body.size() > 0) {
			mpMeetings = (MpMeetings) body.get("meeting");
			List<MpMeetingMember> list = (List<MpMeetingMember>) body.get("members");
			// Members are appended rather than replacing the list, so each successful info reply
			// adds its members to the grid.
			meetingMembers.addAll(list);
			gridAdapter.notifyDataSetChanged();
			setText();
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
		Toast.makeText(MeetingDetailActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
	}

	private void setText() {
		if (mpMeetings != null) {
			meeting_detail_title_first.setText(mpMeetings.meetingSubject);
			meeting_detail_time.setText(TimeUtil.parseTimeNormal(mpMeetings.beginDate));
			meeting_detail_dur_time.setText(TimeUtil.turnToHour(mpMeetings.duration));
			// Both the start-time view and the send-time view are filled from beginDate, formatted
			// the same way.
			meeting_detail_send_time.setText(TimeUtil.parseTimeNormal(mpMeetings.beginDate));
			if (!TextUtils.isEmpty(ownerName)) {
				meeting_detail_create_person.setText(ownerName);
			}

			// An empty remark hides the whole remark row, though the text is still set; with no
			// meeting loaded the row is hidden in the else branch.
			if (TextUtils.isEmpty(mpMeetings.meetingRemark)) {
				meeting_remark_ll.setVisibility(View.GONE);
			}
			meeting_detail_meeting_info.setText(mpMeetings.meetingRemark);
		} else {
			meeting_remark_ll.setVisibility(View.GONE);
		}
		if (mpMeetings != null && !TextUtils.isEmpty(mpMeetings.meetingAddress)) {
			meeting_detail_address.setText(mpMeetings.meetingAddress);
		} else {
			// The address falls back to "无" both when the meeting is missing and when its address
			// is empty.
			meeting_detail_address.setText("无");

		}

	}

	/**
	 * 设置菜单显示隐藏
	 */
	private void setMenuStatus() {
		Menu menu = headerToolbar.getMenu();
		if (menu == null) {
			return;
		}
		for (int i = 0; i < menu.size(); i++) {
			// Every item in the menu follows the same status. For example, "meeting" or "MEETING"
			// shows them all, and any other value such as "END" hides them all.
			if ("MEETING".equalsIgnoreCase(meetingStatus)) {
				menu.getItem(i).setVisible(true);
			} else {
				menu.getItem(i).setVisible(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.menu_into_meeting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.meeting_into_menu) {
			enterMeeting();
		}
		// Every selection still goes to the base class, including the join item after enterMeeting
		// runs.
		return super.onOptionsItemSelected(item);
	}

	private void enterMeeting() {
		// Nothing is sent, and no mask is shown, when the network check fails or the meeting info
		// has not loaded yet. The access request uses the loaded meeting's id, not the id from the
		// intent.
		boolean isAvaiable = NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "");
		if (isAvaiable && mpMeetings != null) {
			showMask("视频会议", "正在进入视频会议...");
			BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "meetingId", mpMeetings.meetingId, "userId",
					BaseApp.getCurrentUserId());
		}
	}

	/**
	 * The weak reference lets a delayed message or post avoid holding the activity alive after it
	 * is finished.
	 */
	private static class MeetingCallHandler extends Handler {
		private final WeakReference<MeetingDetailActivity> mActivity;

		public MeetingCallHandler(MeetingDetailActivity activity) {
			mActivity = new WeakReference<MeetingDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetingDetailActivity activity = mActivity.get();
		}
	}

	/**
	 * Only hides the progress mask; it is posted by mhandler after the call helper reports it is
	 * done.
	 */
	private Runnable sRunnable = new Runnable() {
		@Override
		public void run() {
			hideMask();
		}
	};

}
