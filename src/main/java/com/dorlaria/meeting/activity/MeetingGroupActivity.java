/*
 * Builds an instant video meeting from a form with a title, a duration, an optional room and a
 * grid of participants, then asks the server to start it. Participants are kept twice:
 * requestMemberList is what gets sent, and memberList is the grid's copy, capped at sixteen tiles
 * and ending in add (-1) and remove (-2) tiles. In group mode the group is read from the local
 * database and the group-member picker opens after a delay; otherwise the list is seeded from one
 * user record. Picker and room results come back through onActivityResult, which edits both lists
 * and refreshes the count label. Submitting builds the meeting and member beans, and the success
 * callback registered in registerRequestHandler opens MeetingCallActivity and closes this screen.
 */
package com.dorlaria.meeting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.xiaoyu.bean.TypeBean;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.adapter.GroupInfoMemberAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both group-started and single-started meetings. Whether mpGroups is null decides which
 * click handler and adapter owner id are used.
 */
public class MeetingGroupActivity extends BaseActivity implements View.OnClickListener, DateTimePicker.OnDateTimeSetListener{
	private RecyclerView mRecyclerView; // 群信息成员显示列表

	/**
	 * Page length sent with the group member tree query in loadMemberList. The total count is not
	 * requested.
	 */
	private int requestPageLength = 1000; // 每次加载群成员数量
	/**
	 * Source of truth for the participants sent to the server and counted in the label. It is
	 * replaced wholesale by queryGroupMembersSuccess.
	 */
	private List<MpGroupMembers> requestMemberList = null; // 请求服务器的会议人员
	/**
	 * Display copy for the grid, trimmed to showMemberCount and padded with sentinel tiles. It can
	 * drift from requestMemberList, because additions are prepended here without the cap.
	 */
	private List<MpGroupMembers> memberList = null; // 界面展示的会议人员

	/**
	 * Tile cap for the grid. With four columns this is four rows, including the add and remove
	 * tiles.
	 */
	private int showMemberCount = 16;

	private long groupId;
	private long userId;
	private String moduleType;

	private GroupInfoMemberAdapter adapter;
	private GridLayoutManager gridLayoutManager;

	private MpGroups mpGroups = null;
	private EditText meeting_group_title;
    private TextView meeting_gropu_date;
    private TextView meeting_gropu_dur_time;
	private TextView call_group_meeting_tv;
	private TextView meeting_group_choice_person;
	private LinearLayout h5_footers;
	private TextView meeting_group_address;
	private static final int REQUEST_CODE_ADD = 10005;
	private final int REQUEST_CODE_REMOVE_MEMBER = 10001;

	/**
	 * Only TYPE_DELETE is passed to the picker activities in this class.
	 */
	private int TYPE_ALLMEMBER = 0; // 所有群组人员操作
	private int TYPE_DELETE = 1; // 删除群成员
	private int TYPE_RIGHT = 2; // 修改群成员权限

	/**
	 * The remove-member result is accepted only with this result code, not RESULT_OK.
	 */
	private final int RESULT_CODE_REMOVE_MEMBER = 20006;

	private DateTimePicker mDateTimePicker;
	/**
	 * Refilled by getMembers on each call with the source ids of the members that will be sent.
	 */
	private ArrayList<String> memberIds = new ArrayList<String>();
	/**
	 * Used only to post sRunnable with a delay. It is cancelled in onDestroy.
	 */
	private GroupHandler mHandler = new GroupHandler(this);
	/**
	 * Opens the first picker one second after setup. In group mode it opens the group-member list,
	 * but only if checkIsInGroup passes. Any other mode opens the contact picker in PERSONAL mode
	 * with 100 as the last argument.
	 */
	private Runnable sRunnable =  new Runnable() {
		@Override
		public void run() {
			if ("GROUP".equals(moduleType)) {
				if (checkIsInGroup()) {
					toActivity(AddMeetingGroupMemberListActivity.class, REQUEST_CODE_ADD, requestMemberList, new Object[] {"groupId", groupId, "isSelect", true, "isShowCurrentUser", false, "type", TYPE_DELETE});
				} else {
					Toast.makeText(MeetingGroupActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
				}
			} else {
				BaseApp.getInstance().getSelectContactManager().addMembers(MeetingGroupActivity.this, "PERSONAL", REQUEST_CODE_ADD, requestMemberList, 100);
			}
		}
	};
	private static final int REQUEST_CODE_CHOICE_ADDRESS = 10505;
	private String roomName;
	private long roomId;
	/**
	 * Base unit of the meeting duration in minutes. It is multiplied by dateIndex + 1.
	 */
	private int minute=30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_group_layout);
        // moduleType is read only from the extras bundle. Without extras it stays null, and
        // initData takes the single-person path.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            moduleType = b.getString("moduleType");
            groupId = b.getLong("id");
        } else {
            groupId = getIntent().getLongExtra("id", 0);
        }
		userId = BaseApp.getCurrentUserId();

		// initView must run before initData, because initData fills the RecyclerView and the label
		// views that initView looks up.
		createCenterTitle("视频会议");

		initView();
		initData();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		meeting_group_title=this.findViewById(R.id.meeting_group_title);
        meeting_gropu_date=this.findViewById(R.id.meeting_gropu_date);
        meeting_gropu_dur_time=this.findViewById(R.id.meeting_gropu_dur_time);
        meeting_group_choice_person=this.findViewById(R.id.meeting_group_choice_person);
        call_group_meeting_tv=this.findViewById(R.id.call_group_meeting_tv);
        meeting_group_address=this.findViewById(R.id.meeting_group_address);
        h5_footers=this.findViewById(R.id.h5_footers);

        call_group_meeting_tv.setOnClickListener(this);
        meeting_gropu_dur_time.setOnClickListener(this);
        meeting_group_address.setOnClickListener(this);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyviewchat_info_group_memeber);
		// Four columns with vertical scrolling turned off, so the grid itself never scrolls.
		gridLayoutManager = new GridLayoutManager(this, 4) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		//设置默认标题
		setDefaultText();
		mRecyclerView.setLayoutManager(gridLayoutManager);
		// The toolbar back arrow goes through the same confirmation as the hardware back key.
		headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backOutInfo();
			}
		});
	}
	/**
	 * Asks for confirmation before leaving, because the unsent meeting is not kept. Only the
	 * confirming button finishes the activity.
	 */
	private void backOutInfo(){
        AlertUtils.alertDialogWithYesAndNo(MeetingGroupActivity.this,"系统不会保留未发布的会议，是否退出","取消","确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                MeetingGroupActivity.this.finish();
            }
        });
	}

	// 监听返回键的操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check stops a held back key from stacking several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backOutInfo();
		}
		return false;
	}


	/**
	 * Defaults the title to a fixed prefix plus a timestamp of year, month, day, hour and minute.
	 * Every part after the year is zero-padded to two digits; for example month 3, day 7 at 9:05
	 * gives 0307 and 0905.
	 */
	private void setDefaultText() {
	    Calendar chN = Calendar.getInstance();
	    String year = String.valueOf(chN.get(Calendar.YEAR));
	    String month = String.valueOf(chN.get(Calendar.MONTH) + 1);
		String day = String.valueOf(chN.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(chN.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(chN.get(Calendar.MINUTE));
		if (Integer.parseInt(month) < 10) {
		    month = "0".concat(month);
        }
        if (Integer.parseInt(day) < 10) {
            day = "0".concat(day);
        }
        if (Integer.parseInt(minute) < 10) {
            minute = "0".concat(minute);
        }
        if (Integer.parseInt(hour) < 10) {
            hour = "0".concat(hour);
        }
        String maxDate = year + month + day + hour + minute;
		meeting_group_title.setText("临时会议" + maxDate);
	}

	/**
	 * mpGroups is loaded only in group mode. Later code uses its null-ness to tell group mode from
	 * single mode.
	 */
	private void initData() {
		if ("GROUP".equals(moduleType)) {
            mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        }
		if ("GROUP".equals(moduleType)) { // 群组发起的会议
			// Starts from an empty list, so the grid first shows only the add and remove tiles
			// until the picker returns.
			loadMemberListView(requestMemberList = new ArrayList<>());
            mHandler.postDelayed(sRunnable, 1000);
		} else { // 单独发起的会议
			// The returned member is not used here; the call's effect is filling requestMemberList
			// and the grid.
			getMemberSingleInfo();
			setMembereCount();
		}
	}

	/**
	 * Treats the groupId extra as a user id and builds one USER member from that user's record. If
	 * no record is found, the list stays empty and the contact picker is posted after one second.
	 */
	private MpGroupMembers getMemberSingleInfo() {
		MpGroupMembers member = new MpGroupMembers();
		MpUsers user = DAOUtils.getEntity(MpUsers.class, groupId);
		if(user != null) {
			member.memberId = user.userId;
			member.memberName = user.userName;
			member.sourceId = "" + user.userId;
			member.memberAvatar = user.avatar;
			member.sourceCode = "USER";
			requestMemberList = new ArrayList<MpGroupMembers>();
			requestMemberList.add(member);
		} else {
			requestMemberList = new ArrayList<MpGroupMembers>();
		}
		loadMemberListView(requestMemberList);
		if (requestMemberList.size() == 0) {
            // 弹出联系人选择框
            mHandler.postDelayed(sRunnable, 1000);
        }
		
		return member;
	}


	/**
	 * Shows the plain label for an empty list and the count in brackets otherwise. For example,
	 * three members give (3), and a null list gives (0).
	 */
	private void setMembereCount(){
		if(requestMemberList != null && requestMemberList.size() == 0) {
			meeting_group_choice_person.setText("选择会议人员");
		} else {
			meeting_group_choice_person.setText("选择会议人员（"+(requestMemberList == null ? 0 : requestMemberList.size())+"）");
		}
	}
	
	// 请求显示群成员
	private void loadMemberList(boolean mask) {
		if(mask) {
			showMask(null, getString(R.string.dialog_chat_info_query_member));
		}
		Page p = new Page();
		p.setLength(requestPageLength);
		p.setCount(false);
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE,
				new Object[] { "groupId", groupId, "userId", userId, "page", p});
	}
	
	
	
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersFail");
		
		requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, "sendMeetingSuccess");
		requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, "sendMeetingFail");
	}

	/**
	 *服务器回调成功
	 * @param result
	 */
	public void sendMeetingSuccess(HashMap<String, Object> result) {
		hideMask();
        if (result != null && result.size() > 0) {
            String title=meeting_group_title.getText().toString();
            List<MpMeetingMember> meetingMembers = (List<MpMeetingMember>) result.get("members");
            MpMeetings o = (MpMeetings) result.get("meeting");
            Bundle bundle=new Bundle();
            bundle.putSerializable("meeting",o);

            Intent intent = new Intent(MeetingGroupActivity.this,
					MeetingCallActivity.class);
            // More than one requested member is treated as a group call. Otherwise the call is
            // single, and it takes the name and avatar of the first requested member and the
            // source id of the first returned member.
            if (requestMemberList.size()>1) {//群发起的会议
                intent.putExtra("moduleType", "GROUP");
                intent.putExtra("groupId", groupId);
            }else{//个人发起的会议
                intent.putExtra("moduleType", "SINGLE");
                intent.putExtra("memberName", requestMemberList.get(0).memberName);
                intent.putExtra("memberAvatar", requestMemberList.get(0).memberAvatar);
                bundle.putSerializable("member",meetingMembers.get(0));
                intent.putExtra("groupId", meetingMembers.get(0).memberSourceId);
            }
            // Passes requestMemberList itself as a Serializable, so its element type must stay
            // serializable.
            intent.putExtra("memberIds", (Serializable)requestMemberList);
            intent.putExtra("title",title);
            intent.putExtras(bundle);
            startActivity(intent);
			// Finishing here keeps the back key from returning to the filled-in form after the
			// call starts.
			finish();
        } else {
            Toast.makeText(MeetingGroupActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
	}
	
	public void sendMeetingFail(RequestErrorEvent event) {
		hideMask();
		// A missing connection gets the no-network message. Any other error without text falls
		// back to the generic request error.
		if(event != null && event.exception != null && event.exception instanceof NoConnectionError) {
			event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if(TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(MeetingGroupActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
	}

    /**
     * 发起会议请求
     */
    private void sendMeeting() {
		// getMeetingBean and getMembers show their own toasts on failure. The request goes out
		// only when the bean is non-null, the member list is non-empty and the network check
		// passes.
		MpMeetings bean = getMeetingBean();
		List<MpMeetingMember> members = getMembers();
		if(bean!=null && members.size()>0 && NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "")){
			// The mask stays up until sendMeetingSuccess or sendMeetingFail hides it.
			showMask("视频会议", "正在发起视频会议...");
			BaseApp.sendRequest(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, new Object[] { "meeting", bean, "members", members,"userId",BaseApp.getCurrentUserId()});
		}
	}

    /**
     * 获取会议的名称，会议的开始时间，会议的时长
     * @return
     */
    private MpMeetings getMeetingBean(){
		if(!TextUtils.isEmpty(meeting_group_title.getText().toString().trim())) {
			MpMeetings bean=new MpMeetings();
			bean.meetingSubject=meeting_group_title.getText().toString();

			Date date = TimeUtils.newDate();
			bean.beginDate = -1;
			bean.duration =minute*(dateIndex+1);
			// Room fields are set only after a room was picked through AddressActivity.
			if(!TextUtils.isEmpty(roomName)){
				bean.meetingAddress=roomName;
				bean.roomId=roomId;
			}
			//临时会议按所选时长结束
			bean.endDate= (date.getTime()+minute*(dateIndex+1)*60*1000L);

			// Marks the meeting as real-time rather than scheduled.
			bean.meetingRemark = "REALTIME";
			bean.meetingOwner = BaseApp.getCurrentUserId();
			bean.ownerName = BaseApp.getInstance().getCurrentUser().userName;
			return bean;
		}else{
			Toast.makeText(this, "请输入会议主题", Toast.LENGTH_LONG).show();
			return null;
		}
	}

    /**
     * 获取会议的成员
     * @return
     */
    private List<MpMeetingMember> getMembers(){
    	// memberIds is cleared first, so it reflects only the latest attempt.
    	memberIds.clear();
		List<MpMeetingMember> members =new ArrayList<MpMeetingMember>();
		// An empty list or more than 30 members shows a toast and returns an empty list, which
		// makes sendMeeting stop.
		if(requestMemberList==null || requestMemberList.size()==0){
			Toast.makeText(this, "请添加参加会议人员", Toast.LENGTH_LONG).show();
			return members;
		}else if(requestMemberList.size()>30) { //大于最大限制
			Toast.makeText(this, R.string.meeting_num_max_str, Toast.LENGTH_LONG).show();
			return members;
		}
		 MpMeetingMember bean;
		for(MpGroupMembers item:requestMemberList){
			bean=new MpMeetingMember();
			// Entries with memberId 0 are skipped. sourceId must be numeric, because it is parsed
			// as a long.
			if(item.memberId != 0) {
				bean.memberSourceId = Long.parseLong(item.sourceId);
				// The source code, such as USER or DEPT, is sent as the member type.
				bean.memberType =item.sourceCode; //USER DEPT
				members.add(bean);
				memberIds.add(item.sourceId);
			}
		}
		return members;
	}

	/**
	 * 服务器回调成功
	 * @param result
	 */
	public void queryGroupMembersSuccess(HashMap<String, Object> result) {
		hideMask();
		if(result != null && result.size() > 0) {
			List<MpGroupMembers> members = (List<MpGroupMembers>) result.get("members");
			// The server list replaces the requested list outright, and any earlier picks are
			// dropped.
			requestMemberList = members;
			loadMemberListView(requestMemberList);
		} else {
			Toast.makeText(MeetingGroupActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 服务器回调失败
	 * @param event
	 */
	public void queryGroupMembersFail(RequestErrorEvent event) {
		hideMask();
		if(event != null && event.exception != null && event.exception instanceof NoConnectionError) {
			event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if(TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(MeetingGroupActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 加载群成员信息
	 */
	@SuppressWarnings("unchecked")
	protected void loadMemberListView(List<MpGroupMembers> members) {
		if(memberList == null) {
			memberList = new ArrayList<MpGroupMembers>();
		}
		memberList.clear();
		memberList.addAll(members);
		// For example, 20 members are cut to the first 16.
		if(memberList.size() > showMemberCount) {
			memberList = memberList.subList(0, showMemberCount);
		}
		if (mpGroups != null) {
            if (!TextUtils.isEmpty(mpGroups.groupType) && 
            		!mpGroups.groupType.equals("DEPT") &&
            		!TextUtils.isEmpty(mpGroups.memberPolicy) &&
            		(mpGroups.memberPolicy.equals("ALL") ||
            				(mpGroups.memberPolicy.equals("MASTER") &&
            				(mpGroups.groupMaster==userId)))) {
            	
                // Removing a tile before each sentinel keeps the total at 16. From 16 members, one
                // member is removed before the -1 tile is added, another is removed just before
                // it, and then the -2 tile is added, leaving 14 members plus the two tiles. Three
                // members simply become five tiles.
                if (memberList != null && memberList.size() >= showMemberCount){
                    memberList.remove(memberList.size() - 1);
                }
                MpGroupMembers m = new MpGroupMembers();
                m.memberId = -1;
                memberList.add(m);
                
                if (memberList != null && memberList.size() >= showMemberCount){
                    memberList.remove(memberList.size() - 2);
                }
                MpGroupMembers m1 = new MpGroupMembers();
                m1.memberId = -2;
                memberList.add(m1);
            }
        } else {
             if (memberList != null && memberList.size() >= showMemberCount){
                 memberList.remove(memberList.size() - 1);
             }
             MpGroupMembers m = new MpGroupMembers();
             m.memberId = -1;
             memberList.add(m);
             
             if (memberList != null && memberList.size() >= showMemberCount){
                 memberList.remove(memberList.size() - 2);
             }
             MpGroupMembers m1 = new MpGroupMembers();
             m1.memberId = -2;
             memberList.add(m1);
        }
		adapter = new GroupInfoMemberAdapter(MeetingGroupActivity.this, memberList, 
				listener, mpGroups == null ? 0 : mpGroups.groupMaster);
		mRecyclerView.setAdapter(adapter);
	}
	
	IRecycleItemClickListener listener = new IRecycleItemClickListener() {

		@Override
		public void onItemClick(View v, int position, Object data) {
			// A non-null group sends clicks to the group handler; otherwise they go to the
			// single-mode handler.
			if(mpGroups!=null){
				setOnItemClick(v, position, data);
			}else{
				setOnSingleItemClick(v, position, data);
			}
		}

		// Long presses are ignored.
		@Override
		public void onItemLongClick(View v, int position, Object data) {
		}
	};
	
	/**
	 * 设置跳转单人时的事件点击
	 * @param view
	 * @param position
	 * @param data
	 */
	private void setOnSingleItemClick(View view, int position, Object data){
		if (memberList != null) {
            // 弹出联系人选择框
            MpGroupMembers members = memberList.get(position);
            if (members.memberId == -1) {
            	BaseApp.getInstance().getSelectContactManager().addMembers(MeetingGroupActivity.this, "PERSONAL", REQUEST_CODE_ADD, requestMemberList, 100);
            } else if (members.memberId == -2) {
            	if (requestMemberList != null && requestMemberList.size() >= 1) {
            		toActivity(RemoveMeetingGroupMemberListActivity.class, REQUEST_CODE_REMOVE_MEMBER, requestMemberList, new Object[] {"groupId", groupId, "isSelect", true, "isShowCurrentUser", false, "type", TYPE_DELETE});
				} else {
					Toast.makeText(MeetingGroupActivity.this, "暂时没有会议人员，不能进行删除", Toast.LENGTH_SHORT).show();
				}
            } else if (members != null && members.memberId != 0) {
            	if (members.sourceId != null) {
            		long sourceId = Long.valueOf(members.sourceId).longValue();
				}
            }
        }
	}
	
	/**
	 * 设置跳转事件点击
	 * @param view
	 * @param position
	 * @param data
	 */
	private void setOnItemClick(View view, int position, Object data){
		if (memberList != null) {
			MpGroupMembers members = memberList.get(position);
			if(mpGroups != null && !StringUtils.isNullOrEmpty(mpGroups.groupStatus) && mpGroups.groupStatus.equalsIgnoreCase("A")){
				if (members.memberId == -1) {
					sendMeetingChoice();
				} else if (members.memberId == -2) {
					if (requestMemberList != null && requestMemberList.size() >= 1) {
						toActivity(RemoveMeetingGroupMemberListActivity.class, REQUEST_CODE_REMOVE_MEMBER, requestMemberList, new Object[] {"groupId", groupId, "isSelect", true, "isShowCurrentUser", false, "type", TYPE_DELETE});
					} else {
						Toast.makeText(MeetingGroupActivity.this, "暂时没有会议人员，不能进行删除", Toast.LENGTH_SHORT).show();
					}
				} else if (members != null && members.memberId != 0) {
					long sourceId;
					// USER tiles have no click action here.
					if(members.sourceCode != null && members.sourceCode.equals("USER")){
					}else if(members.sourceCode != null && members.sourceCode.equals("DEPT")){
						if(!TextUtils.isEmpty(members.includeChild) && !members.includeChild.equalsIgnoreCase("N")){
							if(!TextUtils.isEmpty(members.sourceId)){
								sourceId = Long.valueOf(members.sourceId).longValue();
								if(sourceId > 0){
									MpDepartments dep = new MpDepartments();
									dep.deptId = sourceId;
									dep.deptName = members.memberName;
									Intent intent = new Intent(MeetingGroupActivity.this, OrgActivity.class);
									intent.putExtra("dep", dep);
									intent.putExtra("orgId", mpGroups.orgId);
									startActivity(intent);
								}
							}
						}
					}
				}
			}else{
				if (members != null && members.memberId != 0) {
	
				    if(members.sourceCode != null && members.sourceCode.equals("USER")){
				    }else if(members.sourceCode != null && members.sourceCode.equals("DEPT")){
				        long sourceId;
						if(!TextUtils.isEmpty(members.includeChild) && !members.includeChild.equalsIgnoreCase("N")){
							if(!TextUtils.isEmpty(members.sourceId)){
								sourceId = Long.valueOf(members.sourceId).longValue();
								if(sourceId > 0){
									MpDepartments dep = new MpDepartments();
									dep.deptId = sourceId;
									dep.deptName = members.memberName;
									Intent intent = new Intent(MeetingGroupActivity.this, OrgActivity.class);
									intent.putExtra("dep", dep);
									intent.putExtra("orgId", mpGroups.orgId);
									startActivity(intent);
								}
							}
						}
				    }
				}
			}
		}
	}
	
	/**
	 * 判断自己是否在群中
	 * 
	 * @return
	 */
	protected boolean checkIsInGroup() {
		if (mpGroups == null) {
			mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
		}
		if (mpGroups != null) {
			if (!StringUtils.isNullOrEmpty(mpGroups.groupStatus) && mpGroups.groupStatus.equalsIgnoreCase("A")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores groupId from the id key, keeping the current value if the key is missing. The
		// member lists and form fields are not restored here.
		groupId = savedInstanceState.getLong("id", groupId);
		userId = BaseApp.getCurrentUserId();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending runnable stops a picker from opening after the activity is gone.
		mHandler.removeCallbacks(sRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
        // Dispatches by view id. Submit, duration and address have their listeners set in
        // initView.
        if (v.getId() == R.id.call_group_meeting_tv) {//提交会议
            sendMeeting();
        }else if (v.getId() == R.id.meeting_gropu_date) {//选择会议开始日期
			pickupDateTime(null,this);
        }else if (v.getId() == R.id.meeting_gropu_dur_time) {//会议时长
            choiceMeetingDur();
        }else if (v.getId() == R.id.meeting_group_address) {//选择会议地点
			// The chosen room comes back in onActivityResult under REQUEST_CODE_CHOICE_ADDRESS.
			startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_CODE_CHOICE_ADDRESS);
		}
	}

	/**
	 * 发起人员选择
	 */
	private void sendMeetingChoice() {
		ArrayList<TypeBean> weightOptionsItems=new ArrayList<>();
		TypeBean group=new TypeBean(0,"从群成员添加");
		TypeBean chatOption=new TypeBean(1,"从联系人添加");
		weightOptionsItems.add(group);
		weightOptionsItems.add(chatOption);
		com.android.xiaoyu.util.Util.alertBottomWheelOption(this,  weightOptionsItems, 0, new com.android.xiaoyu.util.Util.OnWheelViewClick() {
			@Override
			public void onClick(View view, int postion) {
				if (postion == 0) {
					toActivity(AddMeetingGroupMemberListActivity.class, REQUEST_CODE_ADD, requestMemberList, new Object[] {"groupId", groupId, "isSelect", true, "isShowCurrentUser", false, "type", TYPE_DELETE});
				} else {
					// The list is created if missing so that addToRequestList can append the
					// returned picks.
					if(requestMemberList == null){
						requestMemberList = new ArrayList<MpGroupMembers>();
					}
					String moduleType2 = TextUtils.isEmpty(mpGroups.groupType) ? "PERSONAL" : mpGroups.groupType;
					BaseApp.getInstance().getSelectContactManager().addMembers(MeetingGroupActivity.this, moduleType2, REQUEST_CODE_ADD, requestMemberList, mpGroups.orgId);
				}
			}
		});
	}

	/**
	 * Creates the picker once, anchored to the footer layout, but sets the listener again on every
	 * call. The default date is parsed with timeFmt, and without one the current time is used. The
	 * Calendar month is zero-based, so one is added before passing it.
	 */
	private void pickupDateTime(String defaultDate, DateTimePicker.OnDateTimeSetListener listener) {
		if (mDateTimePicker == null) {
			mDateTimePicker = DateTimePicker.newInstance(this, listener, h5_footers);
		}
		mDateTimePicker.setOnDateTiemSetListener(listener);
		Date date = null;
		if (defaultDate != null) {
			try {
				date = timeFmt.parse(defaultDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			date = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		mDateTimePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		mDateTimePicker.setTime(date.getHours(), date.getMinutes());
		mDateTimePicker.show();
	}

	/**
	 * 添加人员
	 * @param list
	 * @param moduleType
	 */
	protected void addDeptAndUserMembers(List<SelectedModel> list, String moduleType){
		if(memberList == null){
			memberList=new ArrayList<MpGroupMembers>();
		}
		if(list != null && list.size() > 0){
			List<MpUsers> _users = new ArrayList<MpUsers>();
			List<MpDepartments> _depts = new ArrayList<MpDepartments>();
			SelectedModel model;
			for(int i=0;i<list.size();i++){
				model = list.get(i);
				addToRequestList(model);
				if(moduleType.equals("PERSONAL")){
					if(model.getType() == null || !(model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))){
						continue;
					}
					MpUsers u = new MpUsers();
					u.userId = model.getContactId();
					_users.add(u);
				}
				if(moduleType.equals("ORG")){
					if(model.getType() != null && !(model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP") || model.getType().equalsIgnoreCase("DEPT"))){
						continue;
					}
					if(model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))){
						MpUsers u = new MpUsers();
						u.userId = model.getContactId();
						_users.add(u);
					}else if(model.getType() != null && model.getType().equalsIgnoreCase("DEPT")){
						MpDepartments d = new MpDepartments();
						d.deptId = model.getModelId();
						_depts.add(d);
					}
				}
				MpGroupMembers m = new MpGroupMembers();
				m.memberId = model.getModelId();
				m.memberName = model.getName();
				m.sourceId = ""+model.getContactId();
				m.memberAvatar = model.getAvatar();
				// Inserting at index 0 puts new picks first and keeps the add and remove tiles at
				// the end. This path does not apply the 16-tile cap.
				memberList.add(0,m);
			}
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Copies the selection, including its type as sourceCode, which getMembers later sends as the
	 * member type. Nothing happens if requestMemberList is null.
	 */
	private void addToRequestList(SelectedModel model){
		MpGroupMembers m = new MpGroupMembers();
		m.memberId = model.getModelId();
		m.memberName = model.getName();
		m.sourceId = ""+model.getContactId();
		m.memberAvatar = model.getAvatar();
		m.sourceCode = model.getType();
		if(requestMemberList != null){
			requestMemberList.add(m);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_ADD == requestCode && resultCode == RESULT_OK) {
			List<SelectedModel> members = (List<SelectedModel>) data.getSerializableExtra("contact");
			if(mpGroups != null && !TextUtils.isEmpty(mpGroups.groupType)) {
				addDeptAndUserMembers(members, mpGroups.groupType);
			} else {
				// Without a group type, the empty module type makes addDeptAndUserMembers show
				// every pick.
				addDeptAndUserMembers(members, "");
			}
			
			// More than 30 picks only shows a warning; the picks are still added, and sending is
			// then blocked by getMembers.
			if (members != null && members.size() > 30) { //大于最大限制
				Toast.makeText(this, R.string.meeting_num_max_str, Toast.LENGTH_LONG).show();
			}
		}  else if(REQUEST_CODE_REMOVE_MEMBER == requestCode && resultCode == RESULT_CODE_REMOVE_MEMBER) {
			long[] userIds = data.getLongArrayExtra("userIds");
			long[] deptIds = data.getLongArrayExtra("deptIds");
			// The result is ignored when neither user ids nor department ids came back.
			if((userIds == null || userIds.length == 0) && (deptIds == null || deptIds.length == 0)) {
				return;
			}
			List<Long> userIdList = new ArrayList<Long>();
			for(int i = 0; i < userIds.length; i++) {
				userIdList.add(userIds[i]);
			}
			List<Long> deptIdList = new ArrayList<Long>();
			for(int i = 0; i < deptIds.length; i++) {
				deptIdList.add(deptIds[i]);
			}
			removeMemberList(userIdList, deptIdList);
			
		}else if(REQUEST_CODE_CHOICE_ADDRESS ==requestCode && resultCode == RESULT_OK){
			// A missing roomId extra defaults to 0. The label changes only when a room name came
			// back.
			roomId =data.getLongExtra("roomId",0);
			roomName=data.getStringExtra("roomName");
			if(!TextUtils.isEmpty(roomName)){
				meeting_group_address.setText(roomName);
			}
		}
		setMembereCount();
	}


	/**
	 * 删除人员列表
	 * @param userIds
	 * @param deptIds
	 */
	private void removeMemberList(List<Long> userIds, List<Long> deptIds) {
		// User ids and department ids are both matched; nothing is removed when neither is given.
		if (userIds.size() == 0 && deptIds.size() == 0)
			return;
		if (memberList == null || memberList.size() == 0)
			return;
		if (requestMemberList == null || requestMemberList.size() == 0)
			return;
		// User and department ids are matched in one pass against the string form of sourceId. For
		// example, id 42 matches a member whose sourceId is "42".
		List<Long> ids = new ArrayList<Long>(userIds);
		ids.addAll(deptIds);
		for (int i = 0; i < ids.size(); i++) {//人员
			Long id = ids.get(i);
			// Only the first match in each list is removed for each id.
			for (int index = 0; index < memberList.size(); index++) {
				if (memberList.get(index).sourceId.equals(id + "")) {
					memberList.remove(index);
					break;
				}
			}
			for (int index = 0; index < requestMemberList.size(); index++) {
				if (requestMemberList.get(index).sourceId.equals(id + "")) {
					requestMemberList.remove(index);
					break;
				}
			}
		}
		adapter = null;
		// The adapter is rebuilt rather than notified, because the list was changed in place.
		adapter = new GroupInfoMemberAdapter(MeetingGroupActivity.this, memberList, listener, mpGroups == null ? 0 : mpGroups.groupMaster);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Holds the activity only through a weak reference, so a pending delayed post does not keep it
	 * alive.
	 */
	private static class GroupHandler extends Handler {

		private final WeakReference<MeetingGroupActivity> mActivity;

		public GroupHandler(MeetingGroupActivity activity) {
			mActivity = new WeakReference<MeetingGroupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetingGroupActivity activity = mActivity.get();
		}
	}

	@Override
	public void onDateTimeSet(int year, int month, int day, int dayOfWeek, String dayOfWeekStr, int hourOfDay, int minute) {
		String mDateTime = String.format("%d-%02d-%02d %02d:%02d:00", year, (month + 1), day, hourOfDay, minute);
		meeting_gropu_date.setText(mDateTime);
	}


	/**
	 * Rebuilds the options from the string array on each call, using the array position as the id.
	 * The wheel opens at dateIndex, and the chosen position becomes the new dateIndex, which
	 * getMeetingBean turns into the duration.
	 */
	private void choiceMeetingDur() {
		String[] dateArr=getResources().getStringArray(R.array.meeting_dete_dur_arr);
		durDateList.clear();
		for(int i=0;i<dateArr.length;i++){
			TypeBean type=new TypeBean(i,dateArr[i]);
			durDateList.add(type);
		}
		com.android.xiaoyu.util.Util.alertBottomWheelOption(this,  durDateList, dateIndex, new com.android.xiaoyu.util.Util.OnWheelViewClick() {
			@Override
			public void onClick(View view, int postion) {
				dateIndex=postion;
				meeting_gropu_dur_time.setText(durDateList.get(postion).getPickerViewText());
			}
		});
	}
	/**
	 * Must match the text written by onDateTimeSet so that pickupDateTime can parse it.
	 */
	private SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ArrayList<TypeBean> durDateList =new ArrayList<>();
	/**
	 * The default of 0 gives a 30-minute meeting.
	 */
	private int dateIndex=0;
}
