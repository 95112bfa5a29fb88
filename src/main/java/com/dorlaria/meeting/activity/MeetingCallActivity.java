/*
 * Shows the caller's waiting screen for a meeting invitation until the invitation is answered,
 * cancelled or timed out. onCreate reads the mode from the "moduleType" extra: "GROUP" builds a
 * grid of invited members, and any other value shows one callee. While the screen waits, a local
 * ring sound plays and a 120-second countdown runs that closes the screen. Replies arrive through
 * the EventBus handler onEventMainThread: group replies are tallied in accetMember, and one-to-one
 * replies close the screen or start the meeting. enterMeetingRoom hands the stored reply message
 * to MessageHandlerUtil and closes the screen two seconds after its callback; relaseMyMedia is the
 * shared teardown.
 */
package com.dorlaria.meeting.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingCountDownTimer;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.meeting.adapter.MeetingGridAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the cancel, reject and enter controls, which are wired up in
 * initView.
 */
public class MeetingCallActivity extends BaseActivity implements View.OnClickListener{
    private Button cancerBtn;
    private Button sureBtn;
    private TextView rejustTv,handUpTv;

    private TextView user_name_tv;

    private TextView agreeTv;

    private XCRoundRectImageView imageView;
    private ImageView meeting_img_avatar;

    private MediaPlayer mediaPlayer;

    /**
     * The RecyclerView that shows the group grid; it is only given a layout manager and adapter in
     * group mode.
     */
    private RecyclerView mSwipeRefreshLayout;
    private MeetingGridAdapter gridAdapter;
    /**
     * Contacts built from requestMemberList in setpeopleDatas, and only in group mode. attribute1
     * records each reply: "Y" for accept, "N" for reject, and empty for no reply yet.
     */
    private List<MpContactsV> contacts;

    private GridLayoutManager manager;
    private List<MpGroupMembers> requestMemberList=null;

    private TextView gview_user_state_tv;
    private TextView user_state_tv;
    private String moduleType;//会议类型

    private MpMeetingMember mMpMeetingMember;

    /**
     * In one-to-one mode this holds the callee's id used as the MpUsers key; it defaults to 0 when
     * the "groupId" extra is absent.
     */
    private long groupId;

    private long userId;
   /**
    * The latest reply message, kept so that the group enter button can reuse it when starting the
    * meeting.
    */
   private   MpSvrMsgHis mpMsgHis=null;

    private RelativeLayout gridview_rl_view;

    private RelativeLayout single_rl_view;

    private String title="";

    private TextView user_title_tv;

    private LinearLayout meeting_ll_agree;

    /**
     * Created in onCreate and started by playMediaPlayerFromLocalMp3, whose listener closes the
     * screen when the countdown finishes.
     */
    private MeetingCountDownTimer meetingCountDownTimer=null;

    /**
     * These two counters are compared with contacts.size() to detect when every invited member has
     * answered.
     */
    private int rejeustCount=0;//拒绝人数
    private int accessCount=0;//同意人数

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.call_activity_layout);
        mpMeetings= (MpMeetings) getIntent().getExtras().getSerializable("meeting");
        moduleType = getIntent().getStringExtra("moduleType");
        title = getIntent().getStringExtra("title");
        // Sets the timeout to 120 * 1000 ms = 2 minutes, ticking every 1000 ms; the timer must
        // exist before playMediaPlayerFromLocalMp3 starts it.
        meetingCountDownTimer=new MeetingCountDownTimer(120*1000,1000);
        initView();
        // Must run after initView, because the mode setup reads agreeTv, rejustTv and the other
        // views that initView looks up.
        initGridview();
        playMediaPlayerFromLocalMp3();
        PermissionUtil.requestPermission(this, this);
        TimerTaskUtil.startTimer(this, 10 * 1000);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the shared call state as connected while the screen is visible; onStop and
        // relaseMyMedia set it back to "CALL_STATE_OFFERING".
        MeetingMessageType.MEETING_MSG_CALL_STATE = MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED;
        // Resumes the ring sound that onPause paused; the null check skips this after
        // relaseMyMedia has freed the player.
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }

    private void initView() {
        imageView=findViewById(R.id.img_avatar);
        cancerBtn=findViewById(R.id.cancer_meeting_btn);
        sureBtn=findViewById(R.id.sure_meeting_btn);
        cancerBtn.setVisibility(View.INVISIBLE);
        sureBtn.setVisibility(View.INVISIBLE);
        rejustTv=findViewById(R.id.meeting_rejust_tv);
        handUpTv=findViewById(R.id.meeting_hand_up_tv);
        agreeTv=findViewById(R.id.meeting_agree_tv);
        user_title_tv=findViewById(R.id.user_title_tv);
        user_title_tv.setText("会议主题:"+title);
        rejustTv.setVisibility(View.INVISIBLE);
        agreeTv.setVisibility(View.INVISIBLE);
        user_name_tv=findViewById(R.id.user_name_tv);
        meeting_img_avatar=findViewById(R.id.meeting_img_avatar);
        user_state_tv=findViewById(R.id.user_state_tv);
        meeting_ll_agree=findViewById(R.id.meeting_ll_agree);
        // The enter row stays half transparent until the first group acceptance raises its alpha
        // to 1.
        meeting_ll_agree.setAlpha(0.5f);
        gview_user_state_tv=findViewById(R.id.gview_user_state_tv);
        gview_user_state_tv.setText("等待接受...");
        rejustTv.setOnClickListener(this);
        handUpTv.setOnClickListener(this);
        cancerBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

     /**
      * Chooses group or one-to-one layout from moduleType; the group path reads "memberIds" and
      * the other path reads "member" and "groupId".
      */
     private  void initGridview(){
         mSwipeRefreshLayout = findViewById(R.id.recycler_view);
         gridview_rl_view=findViewById(R.id.gridview_rl_view);
         single_rl_view=findViewById(R.id.single_rl_view);
         if("GROUP".equals(moduleType)){
            // Leaves the enter button unclickable in group mode until onEventMainThread receives
            // an acceptance.
            agreeTv.setOnClickListener(null);
             requestMemberList= (List<MpGroupMembers>) getIntent().getSerializableExtra("memberIds");
             //主叫端
             isMainPersonMeeting();
         }else {
             mMpMeetingMember= (MpMeetingMember) getIntent().getSerializableExtra("member");
             groupId=getIntent().getLongExtra("groupId",0);
             //单聊
             isSingleMeeting();
         }
    }

    /**
     * Divides the screen width by a cell width (120 dp for two contacts, otherwise 80 dp) and
     * returns 4 columns if at least four cells fit, else 3. For example, 1080 / 240 = 4 gives 4
     * columns, while 1080 / 360 = 3 gives 3 columns.
     */
    private  int getGridColumnCount(){
        int with=DimensionUtils.getScreenWidth(this)/(contacts.size()==2?DimensionUtils.dip2Pixel(this, 120):DimensionUtils.dip2Pixel(this, 80));
       if(with>=4){
           return 4;
       }
        return 3;
    }

    /**
     * One-to-one layout: hides the grid and shows only the cancel control, which ends the call
     * through onClick.
     */
    private void isSingleMeeting() {
        user_title_tv.setVisibility(View.VISIBLE);
        single_rl_view.setVisibility(View.VISIBLE);
        gridview_rl_view.setVisibility(View.GONE);
        rejustTv.setVisibility(View.INVISIBLE);
        agreeTv.setVisibility(View.INVISIBLE);
        handUpTv.setVisibility(View.VISIBLE);
        handUpTv.setText("取消");
        getSingleMeetingPersonInfo();
    }

    /**
     * Fills the callee's name and avatar, first from the local MpUsers table and otherwise from
     * the intent extras.
     */
    private  void getSingleMeetingPersonInfo(){
         if(mMpMeetingMember==null){return;}
            //获取对方用户信息
            MpUsers mpUsers= DAOUtils.getEntity(MpUsers.class,groupId);
            if(mpUsers!=null){
                //通讯录存在
                user_name_tv.setText(mpUsers.userName);
                if(!TextUtils.isEmpty(mpUsers.avatar)){
                    ImageLoaderUtils.loadAvatar(this,meeting_img_avatar,mpUsers.avatar,R.drawable.default_avatar);
                }
            }else{
                //通讯录中不存在，不是好友
                //从传入参数中获取信息
              String memberName=  getIntent().getStringExtra("memberName");
              String memberAvatar=getIntent().getStringExtra("memberAvatar");
                if(!TextUtils.isEmpty(memberName)){
                    user_name_tv.setText(memberName);
                }
                if(!TextUtils.isEmpty(memberAvatar)){
                    ImageLoaderUtils.loadAvatar(this,meeting_img_avatar, memberAvatar,R.drawable.default_avatar);
                }
            }
            user_state_tv.setText("等待接受...");
        }

     //主叫方
    private void isMainPersonMeeting() {
        user_title_tv.setVisibility(View.GONE);
        single_rl_view.setVisibility(View.GONE);
        gridview_rl_view.setVisibility(View.VISIBLE);
        agreeTv.setText("进入会议");
        handUpTv.setVisibility(View.INVISIBLE);
        rejustTv.setText("取消");
        agreeTv.setVisibility(View.VISIBLE);
        rejustTv.setVisibility(View.VISIBLE);
        setpeopleDatas();
        // Adds a left padding in pixels (120 for three contacts, 150 for two) to shift small grids
        // toward the middle; other sizes get no padding.
        if(contacts.size()==3){
            mSwipeRefreshLayout.setPadding(120,0,0,0);
        }else  if(contacts.size()==2){
            mSwipeRefreshLayout.setPadding(150,0,0,0);
        }
        gridAdapter=new MeetingGridAdapter(contacts,this);
        // The column count depends on contacts.size(), so this runs only after setpeopleDatas has
        // filled the list.
        manager = new GridLayoutManager(this, getGridColumnCount());
        mSwipeRefreshLayout.setLayoutManager(manager);
        mSwipeRefreshLayout.setAdapter(gridAdapter);
    }

    /**
     * Converts each invited group member into a contact for the grid. A null list gives an empty
     * grid. sourceId must be a decimal number, or Long.parseLong throws NumberFormatException.
     */
    private    void setpeopleDatas(){
        contacts=new ArrayList<>();
        if(requestMemberList!=null){
            for (int i = 0; i <requestMemberList.size() ; i++) {
                MpGroupMembers members=requestMemberList.get(i);
                MpContactsV mpContactsV=new MpContactsV();
                mpContactsV.contactSourceId= Long.parseLong(members.sourceId);
                mpContactsV.contactId=Long.parseLong(members.sourceId);
                mpContactsV.contactName=members.memberName;
                mpContactsV.remarkName=members.memberName;
                if(!TextUtils.isEmpty(members.memberAvatar)){
                    mpContactsV.contactAvatar=members.memberAvatar;
                }
                contacts.add(mpContactsV);
            } }
     }

    /**
     * Handles only events whose result is "MS" and that carry a message; any other event is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(MsgCallBackEvent event){
        if (event != null&& !TextUtils.isEmpty(event.getCallBackResult())&&event.getCallBackResult().equals("MS")) {
            Object object = event.getMsgHis();
            if(object!=null){
                MpSvrMsgHis msgHis = (MpSvrMsgHis) object;
                mpMsgHis=msgHis;
                if(!TextUtils.isEmpty(msgHis.messageContent)){
                    MessageContent messageContent = MessageHandlerUtil.turnToMessageContent(msgHis.messageContent);
                    // In group mode every reply goes to accetMember, and an acceptance also
                    // enables the enter button.
                    if("GROUP".equals(moduleType)){
                        //群组会议
                        if(messageContent.response.equalsIgnoreCase("ACCEPT")){//已接受
                            accetMember(messageContent);
                            meeting_ll_agree.setAlpha(1.0f);
                            agreeTv.setOnClickListener(this);
                        }else{//已拒绝
                            accetMember(messageContent);
                        }
                    }else{
                        //个人会议
                        if(messageContent.response.equals("BUSY")){//对方正忙
                            Toast.makeText(this, "对方正忙，暂时无法接听，请稍后再拨！", Toast.LENGTH_LONG).show();
                            MessageHandlerUtil.setConversationIsRead(msgHis);
                            finish();
                        }else if(messageContent.response.equalsIgnoreCase("ACCEPT")) {//已接受开启视频
                            enterMeetingRoom(msgHis);
                        }else if(messageContent.response.equalsIgnoreCase("REJECT")){//已拒绝
                            Toast.makeText(this,"对方已拒绝，请稍后再拨！", Toast.LENGTH_LONG).show();
                            MessageHandlerUtil.setConversationIsRead(msgHis);
                            finish();
                        }
                    }
                    // Runs even after finish() in the branches above, because finish() does not
                    // end this method.
                    MessageHandlerUtil.setConversationIsRead(msgHis);
                }
            }
        }
    }

   /**
    * Shows a progress mask and marks the message read, then passes the message to
    * MessageHandlerUtil.HandlerCallRespond. Its callback resets the call state and schedules
    * sRunnable two seconds later to hide the mask and close the screen.
    */
   private void enterMeetingRoom(MpSvrMsgHis msgHisData){
       showMask("视频会议","正在进入视频会议...");
       MessageHandlerUtil.setConversationIsRead(msgHisData);
       MessageHandlerUtil.HandlerCallRespond(MeetingCallActivity.this,msgHisData, new MakeCallMeetingInterface() {
           @Override
           public void onDoneCall(Meeting meeting, Result rs) {
               MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
               mhandler.postDelayed(sRunnable, 2*1000);
           }
       });
   }

   /**
    * Counts one group member's reply. Only the first reply from each user is counted.
    * Accepted members are swapped to the front so the grid shows them first.
    */
   private  void accetMember(MessageContent messageContent){
        if(messageContent==null)return;
       String accceptUserId=messageContent.responeUserId+"";
      if(!TextUtils.isEmpty(accceptUserId)){
         for (int i = 0; i <contacts.size() ; i++) {
             MpContactsV mpContactsV=contacts.get(i);
             String userID=mpContactsV.contactId+"";
             if(accceptUserId.equals(userID) && TextUtils.isEmpty(mpContactsV.attribute1)){
                 if(messageContent.response.equalsIgnoreCase("ACCEPT")){
                     mpContactsV.attribute1="Y";
                     accessCount++;
                     Collections.swap(contacts,i,0);
                 }else{
                     mpContactsV.attribute1="N";
                     rejeustCount++;
                 }
                 // Example with three contacts: three rejects make rejeustCount 3 and close the
                 // screen. One accept and two rejects make 1 + 2 = 3 with accessCount > 0, so the
                 // meeting starts.
                 if(rejeustCount==contacts.size()){
                     finish();
                     Toast.makeText(MeetingCallActivity.this,"用户在忙！",Toast.LENGTH_LONG).show();
                 }

                 // The meeting starts when everyone accepts, or when everyone has answered and at
                 // least one accepted. Either way the sound and timer are stopped first.
                 if(accessCount==contacts.size()){
                     relaseMyMedia();
                     if(mpMsgHis!=null)
                     enterMeetingRoom(mpMsgHis);
                 }
                 else if(accessCount>0&& rejeustCount+accessCount==contacts.size()){
                     relaseMyMedia();
                     if(mpMsgHis!=null)
                     enterMeetingRoom(mpMsgHis);
                 }
                 // Refreshes the grid so the new reply mark and any swapped position appear.
                 gridAdapter.notifyDataSetChanged();
             }
         }
      }
   }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meeting_hand_up_tv://取消
                relaseMyMedia();
                finish();
                break;
            // Acts only in group mode and only once a reply message has been stored in mpMsgHis.
            case R.id.meeting_agree_tv://进入会议
                if("GROUP".equals(moduleType)){
                    //主叫方，群组会议
                    relaseMyMedia();
                    if(mpMsgHis!=null){
                        enterMeetingRoom(mpMsgHis);
                    }
                }
                break;
            case R.id.meeting_rejust_tv://主叫方取消，群组会议
                relaseMyMedia();
                finish();
                break;
        }
    }

    /**
     * Holds the meeting object that onCreate reads from the "meeting" extra.
     */
    private MpMeetings  mpMeetings;
    //播放本地等待铃声
    private void playMediaPlayerFromLocalMp3() {
        if(meetingCountDownTimer!=null){meetingCountDownTimer.start();}
        if (mediaPlayer == null) {
            mediaPlayer = createLocalMp3();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        meetingCountDownTimer.setmCountDownTImerInterface(new MeetingCountDownTimer.CountDownTImerInterface() {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * MediaPlayer.create returns a player that is already prepared; stop() moves it to the stopped
     * state, so callers must call prepare() before start().
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.meeting_wait_and_rp);
        // create gives null when the sound cannot be played here; the screen then stays silent.
        if (mp != null) mp.stop();
        return mp;
    }

    /**
     * MyHandler keeps only a weak reference to the activity; here it is used solely to post
     * sRunnable with a delay.
     */
    private MyHandler mhandler = new MyHandler(MeetingCallActivity.this);
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            hideMask();
            finish();
        }
    };

    private  static class MyHandler extends Handler {
        private final WeakReference<MeetingCallActivity> mActivity;
        public MyHandler(MeetingCallActivity activity){
            mActivity = new WeakReference<MeetingCallActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            MeetingCallActivity activity = mActivity.get();
        }
    }

    /**
     * Stops the countdown and frees the ring. Setting the player to null makes repeated calls,
     * such as a click followed by onDestroy, skip the player steps.
     */
    private void relaseMyMedia() {
        if(meetingCountDownTimer!=null){meetingCountDownTimer.cancel();}
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rather than releases the player, so onResume can start it again from the same
        // point.
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        relaseMyMedia();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //点击返回键  
                return true;
            case KeyEvent.KEYCODE_MENU: //点击菜单键  
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
