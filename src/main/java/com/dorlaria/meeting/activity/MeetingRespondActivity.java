/*
 * Shows an incoming meeting invitation full screen, plays a bundled ring and lets the user accept
 * or reject it. onCreate reads the invitation record from the "meetingbean" extra and parses its
 * JSON into content. It then fills in the caller's name, avatar and subject, and starts both the
 * ring and a 110 second countdown that closes the screen when it runs out. Accepting or rejecting
 * stops the sound; when the invitation parsed and the network check passes, it sends the matching
 * request, whose reply comes back through the handler names registered in registerRequestHandler.
 * The static MeetingMessageType.MEETING_MSG_CALL_STATE is shared with other code: it reads
 * connected while this screen is resumed and is set back to offering on stop, on accept success
 * and on reject.
 */
package com.dorlaria.meeting.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingCountDownTimer;
import com.android.xiaoyu.util.MeetingManager;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.android.xiaoyu.util.UserUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 收到会议邀请
 */
public class MeetingRespondActivity extends BaseActivity implements View.OnClickListener {

    private TextView rejustTv, handUpTv, agreeTv;
    private Button cancerBtn, sureBtn;

    private TextView user_state_tv;
    private TextView user_title_tv;
    private TextView user_name_tv;

    private ImageView meeting_img_avatar;
    private AbstractMsgHis his;

    private XCRoundRectImageView imageView;
    private MeetingCountDownTimer meetingCountDownTimer = null;

    private MediaPlayer mediaPlayer;
    private boolean ringPausedOnPause;
    private MessageContent content;

    /**
     * Created during construction, so it posts to the main thread's looper; its only use here is
     * the delayed close after a successful join.
     */
    private MeetingRespondHandler mhandler = new MeetingRespondHandler(this);

    /**
     * Hides the joining mask and closes the screen; it is posted 2000 ms after the join callback
     * returns, so the mask stays up until then.
     */
    private Runnable sRunnable = new Runnable() {

        @Override
        public void run() {
            hideMask();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the content layout are set before any view lookups below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.call_activity_layout);
        // The extra must be present and be an AbstractMsgHis; accept and reject later cast it to
        // MpSvrMsgHis, so any other subtype throws ClassCastException there.
        his = (AbstractMsgHis) getIntent().getExtras().getSerializable("meetingbean");
        // 110000 ms in total with 1000 ms ticks gives the invitation 110 seconds before onFinish
        // closes the screen.
        meetingCountDownTimer = new MeetingCountDownTimer(110000, 1000);
        initView();

        setValuesText();
        playMediaPlayerFromLocalMp3();
        TimerTaskUtil.startTimer(this, 10000);

        PermissionUtil.requestPermission(this, this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the call as connected in the shared static state while this screen is in front;
        // onStop puts it back to "CALL_STATE_OFFERING".
        MeetingMessageType.MEETING_MSG_CALL_STATE = MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED;
        // Restarts only a ring that onPause paused; after accept or reject mediaPlayer is null, so
        // nothing plays again.
        if (ringPausedOnPause && mediaPlayer != null) {
            mediaPlayer.start();
        }
        ringPausedOnPause = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }

    /**
     * When messageContent is empty this returns early and content stays null, so accept and reject
     * later skip their server requests.
     */
    private void setValuesText() {
        String json = his.messageContent;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        content = MessageHandlerUtil.turnToMessageContent(json);
        getUserName(content.meetingOwner);
        if (!TextUtils.isEmpty(content.ownerAvatar)) {
            ImageLoaderUtils.loadAvatar(this, meeting_img_avatar, content.ownerAvatar, R.drawable.default_avatar);
        }
        user_name_tv.setText(content.ownerName);
        user_state_tv.setText("收到会议邀请...");
        user_title_tv.setText("会议主题:" + content.meetingSubject);
    }


    /**
     * Looks up the local MpUsers row whose USER_ID equals user_id through the ORMLite DAO and
     * returns the first match; no match, or any exception during the query, gives null.
     */
    private MpUsers getUserName(Long user_id) {
        try {
            Dao<MpUsers, Long> dao = BaseApp.getDao(MpUsers.class);
            QueryBuilder<MpUsers, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("USER_ID", user_id);
            List<MpUsers> list = dao.query(queryBuilder.prepare());
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Binds the views and sends every listened view to onClick; the hand-up text starts hidden and
     * the two buttons get their reject and accept captions here.
     */
    private void initView() {
        imageView = (XCRoundRectImageView) findViewById(R.id.img_avatar);
        cancerBtn = (Button) findViewById(R.id.cancer_meeting_btn);
        sureBtn = (Button) findViewById(R.id.sure_meeting_btn);

        rejustTv = (TextView) findViewById(R.id.meeting_rejust_tv);
        handUpTv = (TextView) findViewById(R.id.meeting_hand_up_tv);
        agreeTv = (TextView) findViewById(R.id.meeting_agree_tv);
        handUpTv.setVisibility(View.INVISIBLE);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        meeting_img_avatar = (ImageView) findViewById(R.id.meeting_img_avatar);
        user_state_tv = (TextView) findViewById(R.id.user_state_tv);
        user_title_tv = (TextView) findViewById(R.id.user_title_tv);

        rejustTv.setOnClickListener(this);
        handUpTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);

        cancerBtn.setText("拒绝");
        sureBtn.setText("接受");
        cancerBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * Maps each request id to the name of the public method below that handles its success or
     * error, so these strings must stay equal to those method names.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, "rejectAccessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, "rejectAccessMeetingFail");
    }

    public void rejectAccessMeetingSuccess(HashMap<String, Object> requestData) {
        hideMask();
    }

    /**
     * Hides the mask and shows a toast: a NoConnectionError becomes the no-network text, and an
     * empty message falls back to the generic request error.
     */
    public void rejectAccessMeetingFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (null != errorEvent && errorEvent.exception != null
                && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(
                    R.string.request_nonetwork);
        }

        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joining begins only after the server accepts. The shared call state goes back to offering
     * and the call is started for the invitation record. Once the call reports back, the
     * conversation is marked read and sRunnable closes the screen 2 seconds later, which is also
     * when the mask shown on accept is hidden.
     */
    public void accessMeetingSuccess(HashMap<String, Object> requestData) {
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
        MessageHandlerUtil.HandlerCallRespond(this, (MpSvrMsgHis) his, new MakeCallMeetingInterface() {
            @Override
            public void onDoneCall(Meeting meeting, Result rst) {
                MessageHandlerUtil.setConversationIsRead((MpSvrMsgHis) his);
                mhandler.postDelayed(sRunnable, 2000);
            }
        });
    }

    /**
     * The message handling matches rejectAccessMeetingFail. The screen stays open with the ring
     * released and the countdown already cancelled, so nothing closes it on its own, and another
     * accept tap sends the request again.
     */
    public void accessMeetingFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (null != errorEvent && errorEvent.exception != null
                && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(
                    R.string.request_nonetwork);
        }

        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the reject and agree texts are handled. Reject always closes the screen, even when its
     * request was not sent, while agree waits for the server reply.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meeting_rejust_tv) {
            relaseMyMediaReject();
            finish();
        } else if (id == R.id.meeting_agree_tv) {
            relaseMyMediaAgree();
        }
    }

    /**
     * Builds a Meeting from the raw invitation JSON and display text, and a user from the current
     * account's name and its id as text. It then starts a call through MeetingManager with a
     * callback that ignores the result.
     */
    private void callXiaoyuToMeeting() {
        MeetingManager.makeCallMeeting(new Meeting(his.messageContent, his.displayText), UserUtil.CreateUser(null,
                null,
                BaseApp.getInstance().getCurrentUser().userName,
                null,
                BaseApp.getCurrentUserId() + ""), new MakeCallMeetingInterface() {
            @Override
            public void onDoneCall(Meeting meeting, Result rst) {

            }
        });
    }


    /**
     * createLocalMp3 hands back a stopped player, so prepare must run before start. An IOException
     * from prepare is only printed; the screen then stays silent while the countdown still runs.
     */
    private void playMediaPlayerFromLocalMp3() {
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.start();
        }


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

        // The listener is attached after the countdown has started; on expiry it closes the
        // screen, and onDestroy then releases the player.
        meetingCountDownTimer.setmCountDownTImerInterface(new MeetingCountDownTimer.CountDownTImerInterface() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("kecai", "------" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * MediaPlayer.create returns a player that is already prepared; stopping it at once leaves it
     * stopped, which is why the caller prepares it again before starting.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.meeting_wait_and_rp);
        // create gives null when the sound cannot be played here; the screen then stays silent.
        if (mp != null) mp.stop();
        return mp;
    }

    /**
     * 释放媒体资源
     */
    private void relaseMyMedia() {
        // Stop, release, then null: a released player must not be used again, and the null check
        // guards each later call.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Cancels the countdown so the screen cannot time out while joining, and silences the ring.
     * The join request goes out only when the invitation parsed and the network check passes;
     * otherwise the screen stays open with no sound and no timeout.
     */
    private void relaseMyMediaAgree() {
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != content && NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "")) {
            PermissionUtil.requestPermission(this, MeetingRespondActivity.this);
            showMask("视频会议", "正在进入会议...");
            // The request carries the parsed meeting id and the current user id as name and value
            // pairs; the reply arrives in accessMeetingSuccess or accessMeetingFail.
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId", content.meetingId, "userId", BaseApp.getCurrentUserId()});
        }
    }

    /**
     * Unlike accept, this leaves the countdown running, and onDestroy cancels it. The conversation
     * is marked read before the request is sent with isBusy "N", and the screen closes without
     * waiting for the reply.
     */
    private void relaseMyMediaReject() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != content && NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "")) {
            MessageHandlerUtil.setConversationIsRead((MpSvrMsgHis) his);
            showMask("视频会议", "正在拒绝会议邀请...");
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, new Object[]{"meetingId", content.meetingId, "userId", BaseApp.getCurrentUserId(), "isBusy", "N"});
            MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a ring that is actually playing and records that, so onResume restarts just
        // that case.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ringPausedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up what the exits leave: a timeout keeps the player, and a reject keeps the
        // countdown running.
        relaseMyMedia();
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are consumed, so the user can leave only by accepting, rejecting or
        // letting the countdown run out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity only through a WeakReference; handleMessage takes no action, so the
     * handler only serves as the target of postDelayed.
     */
    private static class MeetingRespondHandler extends Handler {
        private final WeakReference<MeetingRespondActivity> mActivity;

        public MeetingRespondHandler(MeetingRespondActivity activity) {
            mActivity = new WeakReference<MeetingRespondActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetingRespondActivity activity = mActivity.get();
        }
    }
}
