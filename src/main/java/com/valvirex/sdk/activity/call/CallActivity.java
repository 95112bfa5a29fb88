/*
 * Runs the call screen. It reads call parameters from the launching Intent, then builds the
 * toolbar, overlay panels and video renderer in onCreate. It waits until both the views and the
 * bound remote service are ready before it places an outgoing call, resumes an ongoing session or
 * shows the incoming view. Service events arrive as Messages on CallHandler and go to handle*
 * methods, which update the participant cells, the owned call indexes and the toolbar; user taps
 * come back through onUserAction as numeric codes that become remote service calls. mainCallIndex,
 * callIndexList and mLayoutInfos are the shared state that all of these paths read and change.
 */
package com.valvirex.sdk.activity.call;

import android.animation.OpenGLFragmentAnimation;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OpenGLFragmentAnimationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.IServiceAIDL;

import com.valvirex.sdk.activity.call.view.content.ContentFrame;
import com.valvirex.sdk.activity.call.view.content.ContentRxProcessor;
import com.valvirex.sdk.activity.call.view.svc.VideoGroupView;
import com.valvirex.sdk.base.BaseActivity;
import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.sdk.base.widget.RoundedImageView;
import com.valvirex.sdk.base.widget.VolumeManager;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CommonUtils;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.ContentStateInfo;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.debug.DebuggingPreferences;
import vulture.module.call.camera.CameraHelper;
import vulture.module.call.camera.CameraOrientationChangeListener;

/**
 * 提供通话基本功能
 */
public class CallActivity extends BaseActivity
    implements EventListener, UserActionListener, VolumeManager.MuteCallback,
    PhoneStateManager.PhoneStateCallback, VideoGroupView.ForceLayoutListener,
    VideoGroupView.ContentModeListener, VideoGroupView.BGCellLayoutInfoListener,
    ContentRxProcessor.CRXListener {

    private static final String TAG = "CallActivity";

    /**
     * 刷新统计信息的时间是2s
     */
    private final static int REFRESH_MEDIA_STATICS_DELAYED = 2000;
    /**
     * Delay in milliseconds between roster refreshes. startRefreshRoster reposts itself with this
     * delay, so the roster updates every 2 s until action 104 or releaseResources cancels it.
     */
    private final static int REFRESH_ROSTER_DELAYED = 2000;

    /**
     * Bundle key under which onUserAction reads the list of remote URIs to invite for action 200;
     * the next constant plays the same role for cancelling invitations with action 203.
     */
    public static final String CALL_EVENT_ADDOTHER = "CALL_EVENT_ADDOTHER";
    public static final String CALL_EVENT_CANCEL_ADDOTHER = "CALL_EVENT_CANCEL_ADDOTHER";
    private static final String CALL_EVENT_BUZZER = "CALL_EVENT_BUZZER";
     /**
     * 蓝牙连接状态改变action
     */
    private static final String BLUETOOTH_CONNECT_ACTION = "android.bluetooth.headset.profile"
        + ".action.CONNECTION_STATE_CHANGED";

    /**
     * Sizes in dp for the observer avatar row; setOtherObservers multiplies each by the display
     * density before it uses them as pixel values.
     */
    private final int LAYOUT_MARGIN = 5;
    private final int CAPTURE_SIZE = 40;
    private final int BORDER_WIDTH = 1;

    /**
     * Two readiness gates. onCreate sets viewReady and onServiceConnected sets serviceReady, each
     * then calls onViewAndServiceReady, so the call logic runs only once both are true, whichever
     * side finishes last.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);
    private AtomicBoolean serviceReady = new AtomicBoolean(false);
    /**
     * 处于通话状态
     */
    private AtomicBoolean incall = new AtomicBoolean(false);
    /**
     * Action of the launching Intent; onViewAndServiceReady compares it with the out-call and
     * incoming-call action strings to pick a path, and any other action leaves the screen idle.
     */
    private String action;
    /**
     * Current call mode. It starts from the Intent and is changed by switchToTalk,
     * onUserClickAudioOnly and handleCallReplace; it gates mic muting, video muting, add-other and
     * FECC-related buttons throughout the class.
     */
    private CallMode callmode;
    private VideoGroupView videoGroupView;// 视频渲染容器view
    private VolumeManager mVolumeManager;
    /**
     * Last orientation passed to requestOrientation; -1 means none was requested yet, and onResume
     * reapplies it only when it is not -1.
     */
    private int currentOrientation = -1;
    private Toolbar toolbar;
    private AddOther addOther;
    private AddOtherConference addOtherConference;
    private RecordingBar recordingBar;
    private VideoStatusBar videoStatusBar;
    /**
     * Set in initToolbar from the device in the Intent; when true the outgoing path shows the
     * watch view and skips the camera request.
     */
    private boolean watchPublicNemo = false;
    //是否是虚拟会议拨号
    private boolean isVirtualConferenceCall = false;
    //虚拟会议的名字
    private String virtualConferenceName = null;
    /**
     * Avatar caches keyed by the numeric remote id, holding an HTTP image URI or null. A null is
     * stored too, so containsKey stays true and a failed lookup is not repeated on every layout
     * change.
     */
    private Map<Long, String> mProfilePictureMap = new HashMap<>();
    private Map<Long, String> mNemoAvatarMap = new HashMap<>();
    /**
     * Row of avatars for the other observers, filled only in observer mode and cleared whenever
     * the layout status leaves OBSERVER or the call is replaced.
     */
    private LinearLayout otherObserversLayout;
    private ImageLoader mImageLoader;
    private NemoAvatarLoader nemoAvatarLoader;

    /**
     * Swaps the outgoing, incoming and ongoing fragments inside fragment_container; created in
     * initFratmentManager during onCreate and destroyed in releaseResources.
     */
    private CallStateManager callStateManager;
    private ViewGroup mfragmentContainerView;

    /***************************************************
     *
     * SDK视频通讯相关
     *
     **************************************************/
    private ContentState currentContentState = ContentState.CONTENT_STATE_IDLE;
    private CameraHelper cameraHelper;
    /**
     * Last hasVideoContent flag from handleLayoutChanged; updateLayoutInfos passes it to the video
     * view whenever the cell list is re-rendered, including from onUserAddOther.
     */
    private boolean hasVideoContent = false;
    /**
     * 标识是否用户点击锁屏或者home后回到电话呼入界面状态，如果是，在拒绝或结束时候要回到后台，而不是继续finish跳转
     */
    private volatile boolean isFromBg = false;
    /**
     * Set by disconnectCall on its first run so any later disconnect returns at once instead of
     * releasing and finishing a second time.
     */
    private volatile boolean destroyed = false;
    /**
     * Main-thread Handler that carries the toolbar hide timer, the video status timer and the two
     * refresh loops; releaseResources clears every callback on it at once.
     */
    private Handler handler = new Handler();
    /**
     * Used as a set of owned calls: each entry has the call index as both key and value. dropCall
     * ends every value, and onUserAccept answers valueAt(0), which is the smallest index because
     * SparseIntArray keeps keys sorted.
     */
    private SparseIntArray callIndexList = new SparseIntArray();// 通话通知的callIndex
    /**
     * Index of the call whose connect and disconnect events drive this screen; every other index
     * in callIndexList is an extra incoming call shown as a dialog.
     */
    private int mainCallIndex;//主通话的
    /**
     * Picture cache for the non-observer path of handleLayoutChanged. Unlike mProfilePictureMap it
     * is refetched on each layout change and keeps the last good URI when a lookup returns no
     * user.
     */
    private Map<Long, String> profilePictureMap = new HashMap<>();
    /**
     * Circle list loaded when the screen becomes ready and reloaded when the add-other panel
     * opens; it stays at its previous value, possibly null, if the query throws.
     */
    private List<NemoCircle> nemoCircles;

    /**
     * Logged-in user, fetched in onViewAndServiceReady. makeCall, buildLocalLayoutInfo and
     * onUserAddOther read its id, name, picture or phone, so they expect it to be set first.
     */
    private UserProfile me = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the call screen appear above the lock screen and dismiss the keyguard, so an
        // incoming call can be answered on a locked device.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Wakes the screen when the activity starts and keeps it on while this window is shown.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Draws the content beneath a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        action = getIntent().getAction();
        callmode = CallIntent.getCallMode(getIntent());
        isFromBg = getIntent().getBooleanExtra("callFromBg", false);
        allowControlCamera = getIntent().getBooleanExtra("key_control_camera", true);
        // When false, onChanged keeps the buzzer button disabled even for a hardware main cell.
        allowRingReminder = getIntent().getBooleanExtra("key_ring_reminder", true);
        // A true extra forces the SVC_OR_HARD layout below, whatever kind of URI the remote has.
        boolean isSvcOrHard = getIntent().getBooleanExtra("isSvcOrHard",
            false);
        isVirtualConferenceCall = getIntent().getBooleanExtra("isVirtualConference", false);
        virtualConferenceName = getIntent().getStringExtra("virtualConferenceName");

        L.i(TAG, String.format("onCreate, action is: %s isfrombg %b", action, isFromBg));
        // Resources are looked up by name through ResourceUtils rather than by generated R
        // constants, so every view, string and drawable here is resolved at run time.
        setContentView(ResourceUtils.getResLayoutID("conversation_svc"));
        // The toolbar, recording bar and video status bar must exist before setLayoutStatus runs
        // below, because it calls into the toolbar.
        initToolbar();
        initAddOther();
        initAddOtherConference();
        // Creates callStateManager, which onViewAndServiceReady, onResume, onPause and
        // releaseResources all use.
        initFratmentManager();
        otherObserversLayout = (LinearLayout) findViewById(ResourceUtils.getResIdID("other_observers"));
        mImageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();

        // The video view reports back to this activity as force-layout, content-mode, main-cell
        // (onChanged) and user-action listener; the listeners are set before init.
        videoGroupView = (VideoGroupView) findViewById(ResourceUtils.getResIdID("render_bg"));
        videoGroupView.setForceLayoutListener(this);
        videoGroupView.setBGCellLayoutInfoListener(this);
        videoGroupView.setActionListener(this);
        videoGroupView.setContext(this);
        videoGroupView.setContentModeListener(this);
        videoGroupView.init();

        // View used by startCallEventAnimation to play the buzzer animation; destroyed in
        // onDestroy.
        OpenGLFragmentAnimationView view = (OpenGLFragmentAnimationView) findViewById(ResourceUtils
            .getResIdID("call_animation_view"));
        mAimation = new OpenGLFragmentAnimation(view);

        // The orientation listener passed here ignores every change.
        cameraHelper = new CameraHelper(this, mCameraOrientationChangeListener);
        // Volume overlay starts at level 0; its mute changes come back through muteChanged, which
        // mutes the speaker on the service.
        mVolumeManager = new VolumeManager(this,
            findViewById(ResourceUtils.getResIdID("operation_volume_brightness")), 0);
        mVolumeManager.setMuteCallback(this);
        // Watches system phone calls: onPhoneCallStart mutes the mic when a phone call begins. The
        // listener is removed in onDestroy.
        phoneStateManager = new PhoneStateManager(this);
        phoneStateManager.initSysCallListener(this);
        mCRXProcessor = new ContentRxProcessor(this);

        // Without a remote URI the activity finishes here, before viewReady is set, so
        // onViewAndServiceReady never places or shows a call.
        String remoteUri = CallIntent.getRemoteUriString(getIntent());
        if (BaseUtils.isEmpty(remoteUri)) {
            L.e(TAG, "CallActivity, RemoteUri is NULL!!");
            finish();
            return;
        } else {
            calleeUri = remoteUri;
        }

        // Layout choice: isSvcOrHard gives SVC_OR_HARD; otherwise a soft URI gives P2P_NO_HARD;
        // otherwise observer mode gives OBSERVER and any other mode gives SVC_OR_HARD.
        if (isSvcOrHard) {
            setLayoutStatus(LayoutStatus.SVC_OR_HARD);
        } else {
            if (RemoteUri.isSoft(remoteUri)) {
                setLayoutStatus(LayoutStatus.P2P_NO_HARD);
            } else {
                setLayoutStatus(callmode == CallMode.CallMode_Observer ?
                    LayoutStatus.OBSERVER : LayoutStatus.SVC_OR_HARD);
            }
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // viewReady is set only after every view and helper above exists; if the service connected
        // earlier, this call starts the call logic.
        viewReady.set(true);
        onViewAndServiceReady();
    }

    /**
     * 设置sdk的布局样式
     *
     * @param layoutStatus 布局类型
     */
    public void setLayoutStatus(LayoutStatus layoutStatus) {
        // On the first call from onCreate mLayoutStatus is still null, so the toolbar is not
        // forced visible; later changes show it and restart the 7 s hide timer.
        if (mLayoutStatus != null) {
            setToolbarVisible(true);
            StartToolbarVisibleTimer();
        }
        mLayoutStatus = layoutStatus;
        videoGroupView.setLayoutStatus(layoutStatus);
        toolbar.setLayoutStatus(layoutStatus);
        // Observer avatars belong only to the observer layout, so any other status empties the
        // row.
        if (layoutStatus != LayoutStatus.OBSERVER) {
            otherObserversLayout.removeAllViews();
        }
    }

    /**
     * 横竖屏切换
     *
     * @param newOrientation 目标方向
     */
    protected void requestOrientation(int newOrientation) {
        // Repeated requests for the same orientation are ignored; otherwise the window orientation
        // is requested and the camera orientation is recomputed to match.
        if (currentOrientation == newOrientation) {
            return;
        }
        currentOrientation = newOrientation;
        setRequestedOrientation(newOrientation);

        cameraHelper.setCameraOrientation();
    }

    @Override
    protected void onDestroy() {
        L.i(TAG, "onDestroy");

        // Helpers are released before the phone listener, animation and content processor, and
        // super.onDestroy runs last.
        releaseResources();

        clearSysNotifications();

        // Removes the system-call listener registered in onCreate.
        phoneStateManager.unInitSysCallListener(this);

        stopCallEventAnimation();
        mAimation.destroy();

        mCRXProcessor.destroy();

        super.onDestroy();
    }

    private void releaseResources() {
        L.i(TAG, "releaseResources");

        if (cameraHelper != null) {
            cameraHelper.destroy();
        }
        if (videoGroupView != null) {
            videoGroupView.destroy();
        }
        callStateManager.destroy();
        if (handler != null) {
            // A null token removes every posted runnable and message on handler: the toolbar and
            // video status timers and both refresh loops.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void makeCall() {
        String remoteUri = CallIntent.getRemoteUriString(getIntent());
        String remotePhone = CallIntent.getRemotePhone(getIntent());
        String localType = CallIntent.getLocalType(getIntent());
        try {
            // Starts the outgoing call with the Intent's URI and phone and the user's own cell
            // phone; the service answers later with message 3038, and handlePrepareCallResult
            // records the call index.
            getAIDLService().prepareCall(false, remoteUri, PeerType.PeerType_Peer, callmode,
                remotePhone, me.getCellPhone(), localType, "");
        } catch (RemoteException e) {
        }
    }

    /**
     * synchronized together with the destroyed flag means teardown runs at most once even when
     * several disconnect events arrive. toastMsg is only logged.
     */
    private synchronized void disconnectCall(String toastMsg, String reason) {
        if (destroyed) {
            return;
        }
        destroyed = true;

        L.i(TAG, String.format(Locale.US, "disconnectCall. toastMsg:%s", toastMsg));

        releaseResources();

        if (toolbar != null) {
            toolbar.destroy();
        }
        otherObserversLayout.removeAllViews();

        // reason must not be null, since equalsIgnoreCase is called on it. Only time_out and
        // cancel send a screen that was launched from the background back to the home screen;
        // every reason then finishes the activity.
        if (reason.equalsIgnoreCase("time_out") || reason.equalsIgnoreCase("cancel")) {
            if (isFromBg) {
                gotoBackGround();
            }
        }
        this.finish();
    }

    private void gotoBackGround() {
        // Starts the launcher's home activity, which puts the user back on the home screen with
        // this task behind it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onServiceConnected(IServiceAIDL service) {
        // Opens the service gate and retries the combined start-up, which proceeds only if
        // onCreate already set viewReady.
        serviceReady.set(true);
        onViewAndServiceReady();
    }

    private void onViewAndServiceReady() {
        if (viewReady.get() && serviceReady.get()) {
            try {
                // The login user is needed for the local preview cell; on a RemoteException the
                // method returns without placing or showing any call.
                me = getAIDLService().getLoginUser();
                videoGroupView.setLocalLayoutInfo(buildLocalLayoutInfo());
            } catch (RemoteException e) {
                L.e(TAG, "aidl error", e);
                return;
            }

            // Gives the content processor the user id read from me, which must be non-null at this
            // point.
            mCRXProcessor.setUserId(me.getId());

            try {
                // Circles are needed later by checkInDeviceCircle and by the add-other panel; a
                // failure is only printed.
                nemoCircles = getAIDLService().queryNemoCircleSortByMine();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            L.i(TAG, "onViewAndServiceReady");
            // Outgoing path: show the watch or outgoing view first, then either resume a session
            // the service already holds or dial.
            if ("intent.action.call.out_call".equals(action)) {
                // Watching a public device shows the watch view and does not request the camera.
                if (watchPublicNemo) {
                    callStateManager.showCallOngoingToWatch();
                } else {
                    cameraHelper.requestCamera();
                    RemoteUri.getRemoteTypeByUri(calleeUri);
                    callStateManager.showOutGoingView(getIntent().getExtras());
                }

                // 已有进行中的通话时恢复该通话，否则发起呼叫
                try {
                    // If the service already holds a session, the screen attaches to it instead of
                    // dialing a second call; a RemoteException here leaves the outgoing view
                    // without a call.
                    CallSession onGoingSession = getAIDLService().getOngoingSession();
                    if (onGoingSession == null) {
                        makeCall();
                    } else {
                        applyOnGoingCallSession(onGoingSession);
                    }
                } catch (RemoteException e) {
                }
            } else if ("intent.action.call.incoming_call".equals(action)) {
                // Incoming path: the index from the Intent becomes the main call before anything
                // else, so a later disconnect for it ends this screen.
                try {

                    Bundle args = getIntent().getExtras();

                    boolean isInCall=getAIDLService().isInCall();

                    int callIndex = CallIntent.getCallIndex(getIntent());
                    mainCallIndex = callIndex;
                    callIndexList.put(callIndex, callIndex);

                    // If the service is no longer in a call, the disconnect path runs at once:
                    // mainCallIndex equals callIndex, so it logs out and disconnectCall finishes
                    // with reason "", and the incoming view is never shown.
                    if (!isInCall) {
                        handleCallStateChanged(mainCallIndex, CallState.CALL_STATE_DISCONNECTED, "",
                            null, null);
                        return;
                    }

                    // For a hardware caller whose device carries no avatar, the avatar comes from
                    // mNemoAvatarMap or from getDeviceById, and key_device in args is replaced so
                    // the incoming view receives it.
                    if (RemoteUri.getRemoteTypeByUri(calleeUri) == DeviceType.HARD) {
                        UserDevice localDevice = null;
                        // update hard avatar to http uri
                        UserDevice device = CallIntent.getDevice(getIntent());
                        if (device != null && BaseUtils.isEmpty(device.getAvatar())) {
                            if (mNemoAvatarMap.containsKey(device.getId())) {
                                device.setAvatar(mNemoAvatarMap.get(device.getId()));
                                args.putParcelable("key_device", device);
                            } else {
                                try {
                                    localDevice = getAIDLService().getDeviceById(device.getId());
                                } catch (RemoteException e) {
                                }
                                if (localDevice != null && !BaseUtils.isEmpty(localDevice.getAvatar())) {
                                    mNemoAvatarMap.put(device.getId(), CommonUtils.getImageHttpUri
                                        (localDevice.getAvatar()));
                                    args.putParcelable("key_device", localDevice) ;
                                }
                            }
                        }
                    }
                    // args are the Intent extras, possibly with key_device updated above, so the
                    // incoming view reads the same keys the launcher supplied.
                    callStateManager.showIncomingView(args);
                } catch (RemoteException e) {
                    L.e(TAG, "aidl error", e);
                }
            }
        }
    }

    private void applyOnGoingCallSession(CallSession session) {
        L.i(TAG, "applyOnGoingCallSession, callsession:"+session);
        // Switches to the ongoing view first, which also sets incall and installs the tap,
        // long-press and double-tap handlers.
        showConversationView();
        int callIndex = session.getCallIndex();
        mainCallIndex = callIndex;
        callIndexList.put(callIndex, callIndex);
        // Status choice: an observer session with audio-video requested is upgraded through
        // changeCallMode and keeps SVC_OR_HARD; an observer session otherwise becomes OBSERVER;
        // every other session uses SVC_OR_HARD.
        LayoutStatus status = LayoutStatus.SVC_OR_HARD;
        if (session.getCallMode() == CallMode.CallMode_Observer) {
            if (callmode == CallMode.CallMode_AudioVideo) {
                try {
                    getAIDLService().changeCallMode(mainCallIndex, callmode);
                } catch (RemoteException e) {
                }
            } else {
                status = LayoutStatus.OBSERVER;
            }
        }

        // Video layouts get the camera and an open mic; observers are muted.
        if (status == LayoutStatus.SVC_OR_HARD) {
            setLayoutStatus(LayoutStatus.SVC_OR_HARD);
            cameraHelper.requestCamera();
            try {
                getAIDLService().setMicMute(false);
            } catch (RemoteException e) {
            }
        } else if (status == LayoutStatus.OBSERVER) {
            setLayoutStatus(LayoutStatus.OBSERVER);
            try {
                getAIDLService().setMicMute(true);
            } catch (RemoteException e) {
            }
        }
        // Renders the session's cells with the content flag set and no video content, as if a 3024
        // message had arrived.
        handleLayoutChanged(true, false, session.getLayoutInfos());
    }

    /**
     * 通知获取到当前应用的handler
     */
    @Override
    protected Messenger getMessenger() {
        // Each call wraps a new CallHandler in a Messenger; messages sent through it are delivered
        // to handleMessage below with this activity as owner.
        return new Messenger(new CallHandler(this));
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity reaches
     * handleMessage only through the owner parameter.
     */
    private static final class CallHandler extends SafeHandler<CallActivity> {

        private CallHandler(CallActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(CallActivity owner, Message msg) {
            L.i(TAG,
                String.format(Locale.US, "handleMessage, msg.what:%d, msg.obj:%s",
                    msg.what, String.valueOf(msg.obj)));
            // Dispatches on the numeric message code; each case unpacks its Bundle keys and
            // forwards to one handler on the owner, and unknown codes are ignored.
            switch (msg.what) {
                case 3003:
                    owner.handleCallStateChanged(msg.getData().getInt("callIndex"),
                        (CallState) msg.getData().getSerializable("state"),
                        msg.getData().getString("reason"), msg.getData().getString("uri"),
                        msg.getData().getString("vcnumber"));// 通话状态
                    break;
                case 3024:
                    ArrayList<SDKLayoutInfo> layoutInfos = msg.getData().getParcelableArrayList("layoutInfos");
                    boolean isLandscape = msg.getData().getBoolean("isLandscape");
                    owner.handleLayoutChanged(msg.getData().getBoolean("isShowContent"), msg.getData().getBoolean("hasVideoContent"), layoutInfos);
                    break;
                case 3038:
                    owner.handlePrepareCallResult((MakeCallResult) msg.getData().getParcelable
                        ("prepareCallResult"));
                    break;
                case 3004: {
                    // Recording state goes to both the toolbar button and the recording bar, which
                    // also receives the reason string.
                    RecordingState state = (RecordingState) msg.getData().getSerializable("state");
                    String reason = msg.getData().getString("reason");
                    owner.toolbar.setRecordingState(state);
                    owner.recordingBar.setRecordingState(state, reason);
                    break;
                }
                case 3035:
                    owner.handleConfereeStateChanged((CalleeStateInfo) msg.getData().getSerializable
                        ("CalleeStateInfo"));
                    break;
                case 3005:
                    owner.handleStreamRequested(msg.getData());
                    break;
                case 3014:
                    CallInfo callInfo = (CallInfo) msg.getData().getSerializable("callInfo");
                    owner.handleAddingCall(msg.getData().getInt("callIndex"), callInfo);
                    break;
                case 3040:
                    owner.handleContentStateChanged(msg.getData());
                    break;
                case 3025:
                    owner.handleHowlingDetected(msg.getData().getBoolean("howlingDetected"));
                    break;
                case 3033:
                    owner.handleVideoStatusChange(msg.getData().getInt("videoStatus"));
                    break;
                // Code 1006 ends every call this screen tracks, the same as the user hanging up.
                case 1006:
                    owner.dropCall();
                    break;
                case 3037:
                    // Missing indexes default to -1 so an incomplete message does not match a real
                    // call index.
                    int callIndex = msg.getData().getInt("callIndex", -1);
                    int oldCallIndex = msg.getData().getInt("oldCallIndex", -1);
                    String meetingId = msg.getData().getString("meetingId");
                    String remoteUri = msg.getData().getString("remoteUri");
                    CallMode callMode = msg.getData().getParcelable("callmode");
                    owner.handleCallReplace(callIndex, oldCallIndex, callMode,meetingId,remoteUri);
                    break;
                case 3022:
                    owner.handleAudioReady();
                    break;
                case 3034:
                    owner.handleAudioDisabled();
                    break;
                case 3036:
                    CallInfo callinfo = (CallInfo) msg.getData().getSerializable("callInfo");
                    owner.handleConfCall(msg.getData().getInt("callIndex"), callinfo);
                    break;
                case 3026:
                    // Code 3026 carries the screenshot bytes in msg.obj rather than in the Bundle;
                    // onCapture handles null or empty data.
                    owner.onCapture((byte[]) msg.obj);
                    break;
                case 3041:
                    owner.onConfMgmtMute(msg.getData().getInt("callIndex"), msg.getData().getString("operation"),
                        msg.getData().getBoolean("parse_chairman_mode"),
                        msg.getData().getBoolean("chairmanMode", false),
                        msg.getData().getBoolean("muteDisabled", false),
                        msg.getData().getBoolean("feccDisabled", false),
                        msg.getData().getBoolean("contentDisabled", false));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns content-share state changes into bitmaps, which come back through onContentBitmapReady
     * and are uploaded to the video view.
     */
    private ContentRxProcessor mCRXProcessor;
    public void handleContentStateChanged(Bundle data) {
        ContentState state = data.getParcelable("contentState");
        // A Bundle without a content state is ignored, and currentContentState keeps its previous
        // value.
        if (state == null) {
            return;
        }

        // Stored before the views change so the next handleLayoutChanged sees SENDING and keeps
        // content shown.
        currentContentState = state;

        L.i(TAG, "handleContentStateChanged, state = " + state);
        int callIndex = data.getInt("callIndex");
        int contentClientId = data.getInt("contentClientId");
        String contentKey = data.getString("contentKey");
        String contentStringId = data.getString("contentResourceId");
        String contentRestURL = data.getString("contentRestURL");

        // Receiving content shows the loading view and then the content view; idle or unknown
        // hides it, and sending leaves the views as they are.
        if (state == ContentState.CONTENT_STATE_RECEIVING) {
            VideoGroupView.isShowWhiteBoard();
            videoGroupView.showCRXLoadingView();
            videoGroupView.showCRXView();
        }
        if (state == ContentState.CONTENT_STATE_IDLE || state == ContentState.CONTENT_STATE_UNKNOW) {
            videoGroupView.hideCRXView();
        }
        // The processor receives every non-null state together with its resource id, key, REST
        // URL, call index and client id.
        mCRXProcessor.setCRXState(new ContentStateInfo(state, contentStringId, contentKey, contentRestURL,
                callIndex, contentClientId));
    }

    private void handleAudioReady() {
        // 在mic ready的时候设置mic mute
        try {
            // Observers keep a muted mic; every other mode starts with the mic open.
            getAIDLService().setMicMute(callmode == CallMode.CallMode_Observer);
        } catch (RemoteException e) {
        }
    }

    /**
     * Each alert is shown at most once per activity instance, no matter how many disabled events
     * arrive.
     */
    private boolean isAudioAlertShown = false;
    private boolean isCameralertShown = false;

    public void handleAudioDisabled() {
        if (isAudioAlertShown) {
            return;
        }
        isAudioAlertShown = true;
        alert(getResources().getString(ResourceUtils.getResStringID("audio_disabled")));
    }

    public void handlePrepareCallResult(MakeCallResult result) {
        L.i(TAG, "handlePrepareCallResult, makeCall result:" + result.toString());
        // A failed prepare tears the screen down with reason result_is_null; since that is neither
        // time_out nor cancel, the activity only finishes.
        if (!result.isSucceed()) {
            disconnectCall(getString(ResourceUtils.getResStringID("call_not_ready")), "result_is_null");
        } else {
            // On success the returned index becomes the main call and joins callIndexList, so
            // dropCall includes it.
            mainCallIndex = result.getCallIndex();
            callIndexList.put(result.getCallIndex(), result.getCallIndex());
        }
    }

    private void handleHowlingDetected(Boolean howlingDetected) {
        try {
            // On howling in audio-video mode the mic, the call audio and the speaker are muted; in
            // any mode the volume overlay shows muted and the toolbar with its top area is shown.
            // A false value changes nothing.
            if (howlingDetected) {
                if (callmode == CallMode.CallMode_AudioVideo) {
                    forceMicMute(true, true);
                    getAIDLService().setSpeakerMute(true);
                }
                mVolumeManager.onVolumeMute();
                toolbar.setTopAreaVisible(true);
                setToolbarVisible(true);
            }
        } catch (RemoteException e) {
        }
    }

    private void handleVideoStatusChange(int state) {
        // Status above normal starts the 5 s auto-hide only when neither the status bar nor the
        // toolbar is already visible; normal or lower cancels a running hide timer. The bar is
        // updated with the new status in both cases.
        if (state > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
            if (!videoStatusBar.isVisible() && !toolbar.getVisible()) {
                startVideoStatusVisibleTimer();
            }
        } else {
            if (videoStatusBar.isVisible()) {
                stopVideoStatusVisibleTimer();
            }
        }
        videoStatusBar.updateVideoStatus(state);
    }

    /**
     * Dialogs for extra incoming calls, keyed by call index; an entry is removed when the user
     * answers or rejects, or when that call disconnects.
     */
    private SparseArray<AlertDialog> addingCallsArray = new SparseArray<>();

    /**
     * Closes the dialog of an extra call that disconnected before the user answered it.
     */
    private void handleDisConnectedAddingCall(int callIndex) {
        AlertDialog addingCallDialog = addingCallsArray.get(callIndex);
        if (addingCallDialog != null) {
            addingCallDialog.dismiss();
            addingCallsArray.delete(callIndex);
        }
    }

    /**
     * 拉取用户头像
     * @param layoutInfos 通话信息
     */
    private void loadUserPictureUrl(ArrayList<SDKLayoutInfo> layoutInfos){
        // Only non-hardware cells get a contact picture; a remote id that does not parse as a
        // number becomes -1 and is looked up and cached under -1.
        for (SDKLayoutInfo info : layoutInfos) {
            if (info.getRemoteType() != DeviceType.HARD) {
                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()),
                    -1);
                // Each id is looked up once; a missing contact or a RemoteException caches null
                // and the cell gets no picture.
                if (!mProfilePictureMap.containsKey(remoteId)) {
                    UserProfile user = null;
                    try {
                        user = getAIDLService().getContactById(remoteId);
                    } catch (RemoteException e) {
                    }
                    String picture = null;
                    if (user != null) {
                        picture = CommonUtils.getImageHttpUri(user.getProfilePicture());
                    }
                    mProfilePictureMap.put(remoteId, picture);
                }
                info.setRemotePicture(mProfilePictureMap.get(remoteId));
            }
        }
    }

    /**
     * 获取nemo的头像
     * @param layoutInfos layoutInfos
     */
    private void loadNemoAvatarUrl(ArrayList<SDKLayoutInfo> layoutInfos){
        // Mirror of loadUserPictureUrl for hardware cells, using device avatars; a device with an
        // empty avatar also caches null.
        for (SDKLayoutInfo info : layoutInfos) {
            if (info.getRemoteType() == DeviceType.HARD) {
                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()),
                    -1);
                if (!mNemoAvatarMap.containsKey(remoteId)) {
                    UserDevice nemo = null;
                    try {
                        nemo = getAIDLService().getDeviceById(remoteId);
                    } catch (RemoteException e) {
                    }
                    String picture = null;
                    if (nemo != null && !BaseUtils.isEmpty(nemo.getAvatar())) {
                        picture = CommonUtils.getImageHttpUri(nemo.getAvatar());
                    }
                    mNemoAvatarMap.put(remoteId, picture);
                }
                info.setRemotePicture(mNemoAvatarMap.get(remoteId));
            }
        }
    }

    /**
     * 显示观察者的头像列表
     * @param observers 观察者列表
     */
    private void setOtherObservers(ArrayList<SDKLayoutInfo> observers) {
        // The row is rebuilt from scratch on every layout change, so stale avatars never remain.
        otherObserversLayout.removeAllViews();
        Context context = otherObserversLayout.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The (int) cast applies to the product of density and size. With density 2.75 this gives
        // a margin of 13 px, an avatar of 110 px and a border of 2 px.
        int marginDp = (int) (displayMetrics.density * LAYOUT_MARGIN);
        int dpCapture = (int) (displayMetrics.density * CAPTURE_SIZE);
        int borderWidth = (int) (displayMetrics.density * BORDER_WIDTH);

        // One LayoutParams object is shared by every avatar; the left, top and bottom margins give
        // the spacing and there is no right margin.
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(dpCapture, dpCapture);
        layoutParams.setMargins(marginDp, marginDp, 0, marginDp);

        for (SDKLayoutInfo layoutInfo : observers) {

            // Hardware observers use the device avatar loader with the same placeholder drawable
            // passed twice; everyone else gets a round, white-bordered avatar tagged with its
            // layout info.
            if (layoutInfo.getRemoteType() == DeviceType.HARD) {
                ImageView imageView = new ImageView(context);
                nemoAvatarLoader.loadNemoMemberAvatar(context, layoutInfo.getRemotePicture(), imageView, ResourceUtils
                        .getResDrawableID("ic_nemo_circle_nemo"),
                    ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
                otherObserversLayout.addView(imageView, layoutParams);
            } else {
                RoundedImageView roundImageView = new RoundedImageView(context);
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundImageView.setTag(layoutInfo);
                roundImageView.setBorderColor(Color.WHITE);
                roundImageView.setBorderWidth(borderWidth);
                roundImageView.setOval(true);
                mImageLoader.loadImage(layoutInfo.getRemotePicture(), roundImageView,
                    ResourceUtils.getResDrawableID("ic_contact_user_capture_sqlare"));
                otherObserversLayout.addView(roundImageView, layoutParams);
            }

            // While the toolbar is showing, the row stays hidden; the toolbar hide runnable makes
            // it visible again.
            if (toolbar.getVisible()) {
                otherObserversLayout.setVisibility(View.GONE);
            }
        }
    }


    private void handleLayoutChanged(boolean isShowContent, boolean hasVideoContent, ArrayList<SDKLayoutInfo> layoutInfos) {
        // A null cell list is ignored, and no state changes.
        if (layoutInfos == null) {
            return;
        }
        L.i(TAG, "handleLayoutChanged, showcontent:" + isShowContent+", hasVideoContent: "+hasVideoContent);

        this.hasVideoContent = hasVideoContent;

        // When content is shared together with video, the cells are told content is not shown; for
        // example isShowContent true and hasVideoContent true becomes false.
        if (isShowContent) { // showcontent表示共享状态
            if (hasVideoContent) {
                isShowContent = false;// 和视频混布时不通知layoutinfo showcontent
            }
        }

        // While this side is sending content, content is always shown whatever the message said;
        // showContent keeps the result for onUserAddOther.
        if (currentContentState == ContentState.CONTENT_STATE_SENDING) {
            isShowContent = showContent = true;
        } else {
            showContent = isShowContent;
        }


        // Observer mode: if the watched device (calleeUri) is missing from the cells, the call is
        // dropped and nothing is rendered.
        if (callmode == CallMode.CallMode_Observer) {
            boolean found = false;

            for (SDKLayoutInfo layoutInfo : layoutInfos) {
                if (calleeUri.equals(layoutInfo.getRemoteID())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                L.w(TAG, "Watch device not in call, will hangup this call."
                    + "calleeUri:"+calleeUri);
                dropCall();
                return;
            }
            videoGroupView.setLayoutInfo(layoutInfos, isShowContent, hasVideoContent);
            // Entries after the first are treated as the other observers; pictures are resolved
            // before setOtherObservers reads getRemotePicture.
            ArrayList<SDKLayoutInfo> otherObservers = new ArrayList<>();
            if (layoutInfos.size() > 1) {
                for (int i = 1; i < layoutInfos.size(); i++) {
                    otherObservers.add(layoutInfos.get(i));
                }
            }
            loadUserPictureUrl(otherObservers);
            loadNemoAvatarUrl(otherObservers);
            setOtherObservers(otherObservers);
            return;
        }
        // 以下是非观察者模式时的状态
        LayoutStatus newLayoutStatus = LayoutStatus.SVC_OR_HARD;
        // Contacts are fetched on every layout change for non-hardware cells; if the fetch returns
        // no user, the last cached picture is reused.
        for (SDKLayoutInfo layoutInfo : layoutInfos) {
            if (layoutInfo.getRemoteType() != DeviceType.HARD) {
                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue((layoutInfo.getRemoteID())), -1);
                UserProfile user = null;
                try {
                    user = getAIDLService().getContactById(remoteId);
                } catch (RemoteException e) {}
                if (user != null) {
                    String picture = CommonUtils.getImageHttpUri(user.getProfilePicture());
                    profilePictureMap.put(remoteId, picture);
                }
                layoutInfo.setRemotePicture(profilePictureMap.get(remoteId));
            }
        }
        if (newLayoutStatus != mLayoutStatus && mLayoutStatus != LayoutStatus.OBSERVER) {
            setLayoutStatus(newLayoutStatus);
        }

        updateLayoutInfos(layoutInfos, isShowContent);
    }

    /**
     * Current participant cells, including add-other placeholders that the server has not reported
     * yet; the same list object goes to the video view and the add-other panel.
     */
    private ArrayList<SDKLayoutInfo> mLayoutInfos;

    private void removeAddOtherByLayoutInfo(SDKLayoutInfo layoutInfo){
        // Callers have already removed the cell from mLayoutInfos, so the panel is refreshed with
        // the shortened list.
        videoGroupView.removeAddotherByLayoutInfo(layoutInfo);
        addOther.setLayoutInfos(this.mLayoutInfos);
    }

    private void updateLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos, boolean isShowContent) {
        // The first list is adopted as it is; later lists are merged so that pending invitations
        // survive.
        if (null == mLayoutInfos) {
            mLayoutInfos = layoutInfos;
        } else {
            if (mLayoutInfos != null) {
                // Placeholders in the add-other state that the new list lacks, matched by
                // case-insensitive remote ID, are appended to the new list in place. For example
                // old [A, B pending] and new [A] give [A, B pending].
                for (SDKLayoutInfo oldInfo : mLayoutInfos) {
                    if (oldInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother) {
                        boolean contained = false;
                        for (SDKLayoutInfo newInfo : layoutInfos) {
                            if (newInfo.getRemoteID().equalsIgnoreCase(oldInfo.getRemoteID())) {
                                contained = true;
                                break;
                            }
                        }
                        if (!contained) {
                            layoutInfos.add(oldInfo);
                        }
                    }
                }
            }
            mLayoutInfos = layoutInfos;
        }
        // Both the video view and the add-other panel receive the same merged list.
        videoGroupView.setLayoutInfo(mLayoutInfos, isShowContent, hasVideoContent);
        addOther.setLayoutInfos(mLayoutInfos);
    }

    /**
     * Orientation changes from the camera are ignored; requestOrientation sets the camera
     * orientation itself.
     */
    private CameraOrientationChangeListener mCameraOrientationChangeListener = new CameraOrientationChangeListener() {

        @Override
        public void onChanged(int degree) {

        }
    };

    private void handleCallStateChanged(int callIndex, CallState state, String reason,
                                        String url, String vcnumber) {
        L.i(TAG, String.format(Locale.US,
            "handleCallStateChanged, callIndex:%d, callState is: %s",
            callIndex, String.valueOf(state)));

        switch (state) {
            // vcNumber is saved from any connected event, before the index check, and later feeds
            // hand-up and hand-down; only the main call switches to the conversation view.
            case CALL_STATE_CONNECTED:
                vcNumber = vcnumber;
                if (mainCallIndex != callIndex) {
                    return;
                }
                showConversationView();
                break;

            case CALL_STATE_DISCONNECTED:
                // A main-call disconnect logs out and tears the screen down; an extra call's
                // disconnect only closes its dialog and forgets its index. Every other state is
                // ignored.
                if (mainCallIndex == callIndex) {
                    logout();
                    disconnectCall(getString(ResourceUtils
                            .getResStringID("call_disconnected")), reason);
                    incall.set(false);
                } else {
                    handleDisConnectedAddingCall(callIndex);
                    callIndexList.delete(callIndex);
                }
                break;
            default:
                break;
        }

    }

    private void logout() {
        try {
            getAIDLService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleAddingCall(final int callIndex, CallInfo callInfo) {

        // The index is recorded first so dropCall also ends this call, whether or not the user
        // answers.
        callIndexList.put(callIndex, callIndex);


        // With the debug auto-answer preference the call is answered at once in audio-video mode,
        // using the launching Intent's peer type and URI; if answerCall throws, the dialog is
        // shown instead.
        boolean autoAns = new DebuggingPreferences(this).isAutoAnswer();

        if (autoAns) {
            try {
                Intent args = getIntent();
                PeerType peerType = CallIntent.getPeerType(args);
                String remoteUri = CallIntent.getRemoteUriString(args);
                getAIDLService().answerCall(false, callIndex, remoteUri,
                    peerType, CallMode.CallMode_AudioVideo, false);
                return;
            } catch (RemoteException e) {
            }
        }
        // Name fallback: the callInfo name, replaced by the contact's name if the numeric id
        // matches a contact, otherwise by the device's name if it matches a device.
        String callerName = callInfo.getRemoteName();
        try {
            RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
            UserProfile user = getAIDLService().getContactById(BaseUtils.toLong(remoteUri.getUriValue(), -1));
            if (user != null) {
                callerName = user.getDisplayName();
            } else {
                UserDevice device = getAIDLService().getDeviceById(BaseUtils.toLong(remoteUri.getUriValue(), -1));
                if (device != null) {
                    callerName = device.getDisplayName();
                }
            }
        } catch (RemoteException e) {
        }

        // Touching outside does not close the dialog; accept answers in audio-video mode and
        // reject drops the call, and both remove the dialog from addingCallsArray.
        AlertDialog addingCallAlert = new AlertDialog.Builder(this).setTitle(
                ResourceUtils.getResStringID("title_new_call"))
                .setMessage(
                        getResources().getString(
                                ResourceUtils.getResStringID("prompt_new_call"),
                                callerName))
                .setPositiveButton(
                        ResourceUtils.getResStringID("button_text_accept"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent args = getIntent();
                                    PeerType peerType = CallIntent
                                            .getPeerType(args);
                                    String remoteUri = CallIntent
                                            .getRemoteUriString(args);
                                    getAIDLService().answerCall(false, callIndex,
                                            remoteUri, peerType,
                                            CallMode.CallMode_AudioVideo, false);
                                } catch (RemoteException e) {
                                }
                                dialog.dismiss();
                                addingCallsArray.delete(callIndex);
                            }
                        })
                .setNegativeButton(
                        ResourceUtils.getResStringID("button_text_reject"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getAIDLService().dropCall(callIndex, "");
                                } catch (RemoteException e) {
                                }
                                dialog.dismiss();
                                addingCallsArray.delete(callIndex);
                            }
                        }).create();
        addingCallAlert.setCanceledOnTouchOutside(false);
        addingCallAlert.show();
        // Stored so handleDisConnectedAddingCall can close it if the caller hangs up first.
        addingCallsArray.append(callIndex,addingCallAlert);
    }


    /**
     * Packs the contact, device, index, mode, URI, peer type and caller name into a Bundle for the
     * conference panel; its accept and reject come back through onUserAction as codes 202 and 201.
     */
    private void handleConfCall(int callIndex, CallInfo callInfo) {
        try {
            RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
            UserProfile user = getAIDLService().getContactById(BaseUtils.toLong(remoteUri.getUriValue(), -1));
            UserDevice device = getAIDLService().getDeviceById(BaseUtils.toLong(remoteUri.getUriValue(), -1));
            Bundle args = new Bundle();
            args.putParcelable("key_contact", user);
            args.putParcelable("key_device", device);
            args.putInt("key_callIdex", callIndex);
            args.putParcelable("key_callmode", callInfo.getCallMode());
            args.putParcelable("key_remote_uri", remoteUri);
            args.putParcelable("key_peer_type", callInfo.getPeerType());
            args.putString("key_caller_name", callInfo.getRemoteName());
            addOtherConference.setCallInfo(args);
            addOtherConference.showAddOtherConference();
            addOtherConference.setVisible(true);
        } catch (RemoteException e) {
        }
    }

    /***
     * @param callIndex  新呼叫的callIndex
     * @param oldCallIndex 原呼叫的callIndex
     */
    private void handleCallReplace(int callIndex, int oldCallIndex, CallMode callMode,String meetingId,String remoteUri) {
        // The new index replaces the old one as the main call, so later events for the old index
        // no longer end the screen; the mode follows the new call.
        callIndexList.delete(oldCallIndex);
        mainCallIndex = callIndex;
        callIndexList.put(callIndex, callIndex);
        this.callmode = callMode;
        otherObserversLayout.removeAllViews();
    }

    private void handleConfereeStateChanged(CalleeStateInfo calleeStateInfo) {

        boolean isSucc = calleeStateInfo.getIsSuccess();

        // For a failed invitation the first cell with a matching remote ID is removed, marked
        // failed and dropped from the view. Breaking right after the remove stops the loop before
        // it touches the changed list, and successful results change nothing.
        for (SDKLayoutInfo layoutInfo : mLayoutInfos) {
            if (layoutInfo.getRemoteID().equalsIgnoreCase(calleeStateInfo.getRemoteURI()) && !isSucc) {
                mLayoutInfos.remove(layoutInfo);
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                removeAddOtherByLayoutInfo(layoutInfo);
                break;
            }
        }
    }

    private void handleStreamRequested(Bundle data) {
        // The requested frame rate arrives as a float and is truncated, so 29.97 becomes 29.
        int frameRate = Float.valueOf(data.getFloat("framerate")).intValue();
        videoGroupView.setRequestRenderFramerate(frameRate);

        cameraHelper.handleStreamRequested(data);

        L.i(TAG, "handleStreamRequested, callmode is:"+callmode);
    }

    private Sensor mProximitySensor;
    private PhoneStateManager phoneStateManager;
    /**
     * Registers the listener only when the device has a proximity sensor.
     */
    private void registerProximitySensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (mProximitySensor != null) {
            sensorManager.registerListener(mProximitySensorEventListener, mProximitySensor,
                SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unRegisterProximitySensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(mProximitySensorEventListener);
    }

    private SensorEventListener mProximitySensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading below 1.0 is treated as near; either way the reading is only logged.
                if (event.values[0] < 1.0f) {
                    L.i(TAG, "sensor find proximity --------");
                } else {
                    L.i(TAG, "sensor find not proximity--------");
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    protected void showConversationView() {
        // incall enables the volume-key handling in onKeyDown; the tap, long-press and double-tap
        // handlers are installed only once the call is live.
        incall.set(true);
        callStateManager.showCallOngoing();

        setToolbarVisible(true);
        StartToolbarVisibleTimer();
        videoGroupView.setFrameCellClickListener(videoFrameCellClickListener);
        videoGroupView.setFrameCellLongClickListener(videoFrameLongClickListener);
        videoGroupView.setFrameCellDoubleTapListener(videoFrameDoubleTapListener);

        try {
            // If the mic is unavailable, the audio-disabled alert is raised, at most once per
            // activity.
            if (!getAIDLService().checkMicEnable()) {
                handleAudioDisabled();
            }
        } catch (RemoteException e) {
        }

        boolean autoConnect = isVirtualConferenceCall;
    }

    private SDKLayoutInfo buildLocalLayoutInfo() {
        // Local preview cell built from the logged-in user as a soft device; its fixed data source
        // id "LocalPreviewID" marks it as the local preview.
        SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
        layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateReceived);
        layoutInfo.setDataSourceID("LocalPreviewID");
        layoutInfo.setRemoteID(RemoteUri.generateUri(String.valueOf(me.getId()), DeviceType.SOFT));
        layoutInfo.setRemoteName(me.getDisplayName());
        layoutInfo.setRemotePicture(CommonUtils.getImageHttpUri(me.getProfilePicture()));
        layoutInfo.setRemoteType(DeviceType.SOFT);
        return layoutInfo;
    }

    /**
     * Builds one placeholder cell in the add-other state, with an empty data source, for each
     * soft, hardware or NEMONO URI; URIs of any other type get no cell.
     */
    private ArrayList<SDKLayoutInfo> buildAddOtherLayoutInfo(ArrayList<String> remoteUriList) {

        ArrayList<SDKLayoutInfo> layoutInfoList = new ArrayList<>();

        // i follows the position in remoteUriList so a NEMONO entry can be rewritten in place; it
        // advances for every URI, including skipped ones.
        int i = 0;
        for (String remoteUri : remoteUriList) {
            DeviceType remoteType = RemoteUri.getRemoteTypeByUri(remoteUri);
            if (remoteType == DeviceType.SOFT) {

                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue((remoteUri)), -1);

                UserProfile user = null;
                try {
                    user = getAIDLService().getContactById(remoteId);
                } catch (RemoteException e) {
                }

                SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                layoutInfo.setDataSourceID("");
                layoutInfo.setRemoteID(remoteUri);
                layoutInfo.setRemoteName(user != null ? user.getDisplayName() : null);
                layoutInfo.setRemotePicture(user != null ? CommonUtils.getImageHttpUri(user.getProfilePicture()) : null);
                layoutInfo.setRemoteType(DeviceType.SOFT);
                layoutInfoList.add(layoutInfo);
            } else if (remoteType == DeviceType.HARD) {

                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue((remoteUri)), -1);
                UserDevice device = null;
                try {
                    device = getAIDLService().getDeviceById(remoteId);
                } catch (RemoteException e) {
                }

                SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                layoutInfo.setDataSourceID("");
                layoutInfo.setRemoteID(remoteUri);
                layoutInfo.setRemoteName(device != null ? device.getDisplayName() : null);
                layoutInfo.setRemotePicture(null);
                layoutInfo.setRemoteType(DeviceType.HARD);
                layoutInfoList.add(layoutInfo);
            } else if (remoteType == DeviceType.NEMONO) {

                long remoteId = BaseUtils.toLong(RemoteUri.getUriValue((remoteUri)), -1);
                UserDevice device = null;
                try {
                    device = getAIDLService().getDeviceById(remoteId);
                } catch (RemoteException e) {
                }

                SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                layoutInfo.setDataSourceID("");

                // Searches every circle for the device id; the inner break leaves only the inner
                // loop, so a match in a later circle overwrites an earlier one.
                String nemoNumber = null;
                //从nemosecircle列表查找nemoNumber
                for (NemoCircle circle : nemoCircles) {
                    List<DeviceNemoCircle> nemoCircleList = circle.getNemos();
                    for(DeviceNemoCircle nemoCircle: nemoCircleList) {
                        if(nemoCircle.getDevice().getId()==remoteId) {
                            nemoNumber = nemoCircle.getNemoNumber();
                            break;
                        }
                    }
                }

                // The cell gets the hardware URI of the device id, while the list entry becomes a
                // NEMONO URI built from the nemo number, which onUserAddOther then sends to
                // addother.
                layoutInfo.setRemoteID(RemoteUri.generateUri(String.valueOf(remoteId), DeviceType.HARD));

                remoteUriList.set(i, RemoteUri.generateUri(nemoNumber, DeviceType.NEMONO));
                layoutInfo.setRemoteName(device != null ? device.getDisplayName() : null);
                layoutInfo.setRemotePicture(null);
                layoutInfo.setRemoteType(DeviceType.NEMONO);
                layoutInfoList.add(layoutInfo);
            }

            i++;
        }

        return layoutInfoList;
    }

    @Override
    public void onUserAction(int nAction, Bundle args) {
        L.i(TAG, "onUserAction, nAction:" + nAction + ", args:" + args);
        // Three independent switches; each code matches at most one case across them. Codes 25 and
        // 26 read args, so args must be non-null for them, while the 200-series cases check for
        // null.
        switch (nAction) {
            case 12:
                handleFECCControl(FECCCommand.FECC_TURN_LEFT);
                break;
            case 13:
                handleFECCControl(FECCCommand.FECC_TURN_RIGHT);
                break;
            case 20:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_UP);
                break;
            case 21:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_DOWN);
                break;
            case 15:
                handleFECCControl(FECCCommand.FECC_STEP_LEFT);
                break;
            case 16:
                handleFECCControl(FECCCommand.FECC_STEP_RIGHT);
                break;
            case 22:
                handleFECCControl(FECCCommand.TILT_CAMERA_STEP_UP);
                break;
            case 23:
                handleFECCControl(FECCCommand.TILT_CAMERA_STEP_DOWN);
                break;
            case 14:
                handleFECCControl(FECCCommand.FECC_TURN_STOP);
                break;
            case 24:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_STOP);
                break;
            case 3:
                onUserHangup();
                break;
            case 18:
                onUserEnableVoice();
                break;
            case 11:
                switchToTalk();
                break;
            case 10:
                backToVertical();
                break;
            case 0:// reject call
                onUserReject();
                break;
            case 1:// accept call
                onUserAccept();
                break;
            case 2:
                onUserCancel();
                break;
            case 4:
                onUserStartRecording();
                break;
            case 5:
                onUserStopRecording();
                break;
            case 7:
                onUserCapture();//截图
                break;
            case 6:
                onUserMute();
                break;
            case 8:
                onUserSwitchCamera();
                break;
            case 9:
                onUserMuteVideo();
                break;
            case 17:
                onUserClickBusser();
                break;
            case 19:
                onUserClickAddOther();
                break;
            case 25:
                onUserClickAudioOnly(args.getBoolean("key_call_audio_only_flag", true));
                break;
            case 26:
                onUserClickSpeakerMode(args.getBoolean("key_call_speaker_mode_flag", true));
                break;
            case 27:  // enter minimize.
                onEnterMinimizeMode();
                break;
            case 204:
                onUserHandup();
                break;
            case 205:
                onUserHanddown();
                break;
            default:
                break;
        }
        switch (nAction) {
            case 101:
                startRefreshMediaStatistics();
                break;
            case 102:
                stopRefreshMediaStatistics();
                break;
            case 103:
                startRefreshRoster();
                break;
            case 104:
                stopRefreshRoster();
                break;
            case 105:
                saveMediaDump();
                break;
            default:
                break;
        }
        switch (nAction) {
            case 200:
                if (args != null) {
                    ArrayList<String> remoteUriList = args.getStringArrayList(CALL_EVENT_ADDOTHER);
                    onUserAddOther(mainCallIndex, remoteUriList);
                }
                break;

            case 203:
                if (args != null) {
                    ArrayList<String> remoteUriList = args.getStringArrayList
                        (CALL_EVENT_CANCEL_ADDOTHER);
                    onUserCancelAddOther(mainCallIndex, remoteUriList);
                }
                break;

            case 202:
                if (args != null) {
                    int addingCallIndex = args.getInt("key_callIdex", -1);
                    CallMode callMode = args.getParcelable("key_callmode");
                    String remoteUri = args.getString("key_remote_uri_string");
                    PeerType peerType = args.getParcelable("key_peer_type");
                    onUserAddOtherConferenceAccept(addingCallIndex, remoteUri, peerType, callMode);
                }
                break;
            case 201:
                if (args != null) {
                    int addingCallIndex = args.getInt("key_callIdex", -1);
                    onUserAddOtherConferenceReject(addingCallIndex);
                }
                break;
            default:
                break;
        }
    }

    private void handleFECCControl(FECCCommand command) {
        // Sends the command to the main cell's participant with a fixed level of 10; nothing
        // happens without a main cell.
        if (getAIDLService() != null && mMainCellLayoutInfo != null) {
            try {
                getAIDLService().farEndHardwareControl(mMainCellLayoutInfo.getParticipantId(),
                    command, 10);
            } catch (RemoteException e) {
                L.e(TAG, "aidl error", e);
            }
        }
    }

    /**
     * Set in onCreate; onResume and onDestroy use it to cancel all of this app's notifications.
     */
    private NotificationManager notificationManager = null;
    /**
     * 对端uri
     */
    private String calleeUri = null;

    private void backToVertical() {
        // Stops a running recording before resources are released and the activity finishes; the
        // call itself is not dropped here.
        if (toolbar.isRecording()) {
            onUserStopRecording();
        }
        releaseResources();
        finish();
    }

    private void switchToTalk() {
        // Upgrades to a talking call: audio-video mode and an open mic on the service, the video
        // layout, the recording state copied from the bar, the camera, and a fresh layout that
        // arrives as message 3024.
        callmode = CallMode.CallMode_AudioVideo;
        try {
            getAIDLService().changeCallMode(mainCallIndex, callmode);
            getAIDLService().setMicMute(false);
        } catch (RemoteException e1) {
        }
        setLayoutStatus(LayoutStatus.SVC_OR_HARD);
        toolbar.setRecordingState(recordingBar.getRecordingState());
        cameraHelper.requestCamera();
        try {
            getAIDLService().requestLayoutInfo();
        } catch (RemoteException e) {
        }
    }

    private void startRefreshMediaStatistics() {
        // Self-rescheduling loop: refresh the statistics view, then post refreshMSRunnable again
        // in 2 s. removeCallbacks first keeps a repeated action 101 from starting a second loop,
        // and null statistics end the loop.
        if (getAIDLService() != null) {
            Map statistics = null;
            try {
                statistics = getAIDLService().getStatistics();
            } catch (RemoteException e) {
            }
            if (statistics != null) {
                toolbar.getStatisticsView().updateStatistics(statistics);
                handler.removeCallbacks(refreshMSRunnable);
                handler.postDelayed(refreshMSRunnable, REFRESH_MEDIA_STATICS_DELAYED);
            }
        }
    }

    private void stopRefreshMediaStatistics() {
        if (getAIDLService() != null) {
            handler.removeCallbacks(refreshMSRunnable);
        }
    }

    private void startRefreshRoster() {
        // Unlike the statistics loop, this one keeps reposting even when statistics are null, and
        // the roster view then receives null.
        Map statistics = null;
        if (getAIDLService() != null) {
            try {
                statistics = getAIDLService().getStatistics();
            } catch (RemoteException e) {
            }
        }
        toolbar.getRosterView().updateRoster(statistics);
        handler.removeCallbacks(refreshRosterRunnable);
        handler.postDelayed(refreshRosterRunnable, REFRESH_ROSTER_DELAYED);

    }

    private void stopRefreshRoster() {
        if (getAIDLService() != null) {
            handler.removeCallbacks(refreshRosterRunnable);
        }
    }

    private Runnable refreshMSRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshMediaStatistics();
        }
    };

    private Runnable refreshRosterRunnable = new Runnable() {

        @Override
        public void run() {
            startRefreshRoster();
        }
    };

    /**
     * Layout info of the current main cell, set by onChanged; FECC, recording, buzzer and capture
     * all act on it.
     */
    private SDKLayoutInfo mMainCellLayoutInfo = null;

    /**
     * Returns false with a toast when there is no main cell, when it has no remote ID, or when it
     * is not a hardware device; otherwise recording may start.
     */
    private Boolean recordingCheck() {
        // 判断是否可录像:主窗口，本地，非HARD终端
        if (mMainCellLayoutInfo == null) {
            AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));
            return false;
        }
        String remoteUri = mMainCellLayoutInfo.getRemoteID();
        if (remoteUri == null) {
            AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_local"));
            return false;
        } else {
            RemoteUri ruri = new RemoteUri(remoteUri);
            if (ruri.getRemoteType() != DeviceType.HARD) {
                AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));
                return false;
            }
        }
        return true;
    }

    /**
     * Remembered at start so stop targets the same device even if the main cell has changed since.
     */
    private String mCurrentRecordingRemoteUri = null;

    private void onUserStartRecording() {
        if (!recordingCheck())
            return;

        if (getAIDLService() != null) {
            String remoteUri = mMainCellLayoutInfo.getRemoteID();
            try {
                mCurrentRecordingRemoteUri = remoteUri;
                getAIDLService().startRecording(mainCallIndex, mCurrentRecordingRemoteUri, true);
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserStopRecording() {
        if (getAIDLService() != null) {
            if (mCurrentRecordingRemoteUri != null) {
                // The recording bar is set to idle before the service is asked to stop, so the UI
                // does not wait for the service.
                recordingBar.setRecordingState(RecordingState.RECORDING_STATE_IDLE, null);
                try {
                    getAIDLService().stopRecording(mainCallIndex, mCurrentRecordingRemoteUri);
                } catch (RemoteException e) {
                }
            }
        }
    }

    private void onUserMute() {
        if (getAIDLService() != null) {
            try {
                // switchMicMute toggles the mic and returns the new state, and the call audio is
                // set to match it; unmuting also hides the toolbar top area that howling detection
                // shows.
                boolean mute = getAIDLService().switchMicMute();
                getAIDLService().muteAudio(mainCallIndex, mute);// 通话mute、录像mute同歩
                toolbar.setMuteState(mute);
                videoGroupView.setMuteLocalAudio(mute);
                if (!mute) {
                    toolbar.setTopAreaVisible(false);
                }
            } catch (RemoteException e) {
            }
        }
    }

    private void onEnterMinimizeMode() {
        // Each step has its own try, so the floating window is still requested if the callback
        // throws.
        try {
            getAIDLService().callExtActivityCallback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            getAIDLService().setFloatingWindowVisiable(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private void onConfMgmtMute(int callIndex, String operation, boolean parse_chairman_mode,
                                boolean chairmanMode, boolean muteDisable, boolean feccDisable, boolean contentDisable) {
        // operation must not be null. A conference-manager mute or unmute changes only the mic,
        // not the call audio, and toasts the reason.
        if (operation.equalsIgnoreCase("mute")) {
            forceMicMute(true, false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_MUTED_BY_CONF_MANAGER);
        } else if (operation.equalsIgnoreCase("unmute")) {
            forceMicMute(false, false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_UNMUTED_BY_CONF_MANAGER);
        }
        // Chairman flags apply only when the message says to parse them; with muteDisable the mic
        // button is replaced by a hand-up button whose selected state follows the forced mute.
        if (parse_chairman_mode) {
            this.muteDisable = muteDisable;
            this.feccDisable = feccDisable;
            this.contentDisable = contentDisable;
            if (muteDisable) {
                toolbar.setMicMuteViewVisibility(false);
                toolbar.setHandupViewVisibility(true);
                if (operation.equalsIgnoreCase("mute")) {
                    toolbar.setHandupBtnSelectState(true);
                    AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_forcemute_tip")));
                } else if (operation.equalsIgnoreCase("unmute")) {
                    toolbar.setHandupBtnSelectState(false);
                    AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_handup_accepted")));
                }
            } else {
                toolbar.setMicMuteViewVisibility(true);
                toolbar.setHandupViewVisibility(false);
            }
        }
    }

    /**
     * Chairman restrictions last reported by onConfMgmtMute.
     */
    private boolean feccDisable;
    private boolean muteDisable;
    private boolean contentDisable;

    /**
     * aslomutecall also mutes the main call's audio stream; the toolbar and the local cell show
     * the new state either way.
     */
    private void forceMicMute(boolean mute, boolean aslomutecall) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().setMicMute(mute);

                if (aslomutecall) {
                    getAIDLService().muteAudio(mainCallIndex, mute);
                }

                toolbar.setMuteState(mute);
                videoGroupView.setMuteLocalAudio(mute);
            } catch (RemoteException e) {
            }
        }
    }

    private boolean allowControlCamera = true;

    private void onUserMuteVideo() {
        if (getAIDLService() != null) {
            // The new state is the toolbar state inverted: the button is updated first, then the
            // service and camera, then the local cell is marked as muted by the user.
            boolean mutevideo = toolbar.getMuteVideoState();

            toolbar.setMuteVideoState(!mutevideo);

            muteVideo(!mutevideo);
            videoGroupView.setMuteLocalVideo(!mutevideo, SDKLayoutInfo.MuteReason.MuteByUser);
        }
    }

    private void muteVideo(boolean muteVideo) {
        if (getAIDLService() != null) {
            // Observers never change video. The camera is released on mute and requested on unmute
            // only after the service call returns, so a RemoteException leaves the camera as it
            // was.
            if (callmode != CallMode.CallMode_Observer) {
                try {
                    getAIDLService().muteVideo(mainCallIndex, muteVideo);

                    if (muteVideo) {
                        cameraHelper.releaseCamera();
                    } else {
                        cameraHelper.requestCamera();
                    }
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * The flag is the audio-only flag from onUserClickAudioOnly: true releases the camera, false
     * requests it.
     */
    private void enableCamera(boolean enable) {
        if (enable) {
            cameraHelper.releaseCamera();
        } else {
            cameraHelper.requestCamera();
        }
    }

    private void switchSpeakerMode(boolean enable) {
        L.i(TAG, "speaker on = " + enable);
        try {
            getAIDLService().switchSpeakerOnMode(enable);

        } catch (RemoteException e) {
        }
    }

    private boolean allowRingReminder = true;

    private void onUserClickBusser() {
        if (getAIDLService() != null) {
            // Expects a main cell, since onChanged enables the buzzer button only for a hardware
            // main cell; a non-hardware main cell gets a failure toast.
            if (mMainCellLayoutInfo.getRemoteType() != DeviceType.HARD) {
                AlertUtil.toastText(ResourceUtils.getResStringID("call_buzzer_failed"));
                return;
            }

            String url = mMainCellLayoutInfo.getRemoteID();
            boolean isSelected = toolbar.getBuzzerState();
            toolbar.setBuzzerState(!isSelected);
            // Toggles the buzzer button, replays the animation, and sends the buzzer event to the
            // main cell's remote ID on the main call.
            startCallEventAnimation();
            try {
                getAIDLService().clickBuzzer(mainCallIndex, true, url, "CALL_EVENT_BUZZER", null);
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserClickAudioOnly(boolean on) {
        if (getAIDLService() != null) {
            // Entering audio-only releases the camera and disables record, camera switch and
            // capture; leaving does the reverse. The mode change goes to the service, then audio
            // state is resumed.
            if (on) {
                AlertUtil.toastText(ResourceUtils.getResStringID("button_enter_audio_only_mode"));
            }
            enableCamera(on);

            callmode = on ? CallMode.CallMode_AudioOnly : CallMode.CallMode_AudioVideo;
            toolbar.setRecordButtonEnable(!on);
            toolbar.setSwitchCameraButtonEnable(!on);
            toolbar.setCaptureButtonEnable(!on);
            videoGroupView.setAudioOnlyMode(on);
            try {
                getAIDLService().changeCallMode(mainCallIndex, callmode);
            } catch (RemoteException e) {
            }

            resumeAudioState();

            toolbar.setAudioOnlyButtonEnable(true);
        }
    }

    private void onUserClickSpeakerMode(boolean on) {
        if (getAIDLService() != null) {
            // A toast is shown only when switching away from the speaker; the choice is always
            // sent to the service.
            if (!on) {
                AlertUtil.toastText(ResourceUtils.getResStringID("button_enter_headphone_mode"));
            }
            switchSpeakerMode(on);

            toolbar.setSwitchSpeakerButtonEnable(true);
        }
    }

    private void onUserClickAddOther() {
        if (getAIDLService() != null) {
            long myUserId = -1;
            // Only talking calls can invite others; the panel gets fresh circles, the user's own
            // id and the current cells before it is shown.
            if ((callmode == CallMode.CallMode_AudioVideo)
                    || (callmode == CallMode.CallMode_AudioOnly)) {
                try {
                    nemoCircles = getAIDLService().queryNemoCircleSortByMine();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    myUserId = getAIDLService().getLoginUser().getId();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                addOther.setNemoCircles(nemoCircles);
                addOther.loadAddOthers();
                addOther.setMyUserId(myUserId);
                addOther.setLayoutInfos(mLayoutInfos);
                addOther.setVisible(true);
            }
        }
    }

    private void startCallEventAnimation() {
        if (mAimation == null)
            return;
        // Stops any running animation so each buzzer click restarts it from the beginning with the
        // settings below.
        mAimation.stop();
        mAimation.setRegion(-0.25f, 0.25f, 0.25f, 0.25f, -0.25f, -0.25f, 0.25f, -0.25f);
        mAimation.setFrameRate(12);
        mAimation.setCells(4, 4, 12);
        mAimation.setLoopCount(3);
        mAimation.setDrawable(ResourceUtils.getResDrawableID("buzzer_animation"));
        mAimation.start();
    }

    private void stopCallEventAnimation() {
        if (mAimation == null)
            return;
        mAimation.stop();
    }

    private void onUserCapture() {
        L.i(TAG, "onUserCapture");
        // Needs a main cell with a data source; the service returns the picture later as message
        // 3026, handled by onCapture.
        if (mMainCellLayoutInfo != null && mMainCellLayoutInfo.getDataSourceID() != null) {
            try {
                getAIDLService().takeVideoCellScreenShot(mMainCellLayoutInfo.getDataSourceID());
            } catch (RemoteException e) {
            }
        } else {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
        }

    }

    private void onUserSwitchCamera() {
        if (getAIDLService() != null) {
            cameraHelper.switchCamera(new CameraHelper.CameraSwitchCallback() {

                @Override
                public void onCameraOpen() {
                    // The camera callback is posted to the UI thread because it updates the
                    // toolbar view.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            toolbar.setSwitchCameraEnable();
                        }
                    });
                }
            });
        }
    }


    private void onUserAccept() {
        L.i(TAG, "onUserAccept");
        Intent args = getIntent();
        PeerType peerType = CallIntent.getPeerType(args);
        String remoteUri = CallIntent.getRemoteUriString(args);
        if (getAIDLService() != null) {
            try {
                cameraHelper.requestCamera();
                // Requests the camera before answering, then answers the first tracked index, the
                // smallest by key, with the mode from the launching Intent.
                getAIDLService().answerCall(false, callIndexList.valueAt(0),
                    remoteUri, peerType, callmode, false);
            } catch (RemoteException e) {
            }

        }
    }

    private void onUserReject() {
        L.i(TAG, "onUserReject");
        dropCall();
    }

    private void onUserCancel() {
        L.i(TAG, "onUserCancel");
        dropCall();
    }

    private void dropCall() {

        // incall is cleared at once so volume keys return to their default use. Every tracked
        // index is dropped in order, and a RemoteException stops the loop; the screen closes
        // later, when the main call's disconnect arrives.
        incall.set(false);
        L.i(TAG, "dropCall");
        if (getAIDLService() != null) {
            String reason = getString(ResourceUtils.getResStringID("call_disconnected"));
            try {
                for (int i=0;i<callIndexList.size();i++) {
                    getAIDLService().dropCall(callIndexList.valueAt(i), reason);

                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void onUserHangup() {
        L.i(TAG, "onUserHangup");
        dropCall();
    }

    private void onUserEnableVoice() {
        L.i(TAG, "onUserEnableVoice");
        // Toggles the mic like onUserMute, but only in audio modes; the volume overlay is unmuted
        // in every mode.
        if (callmode == CallMode.CallMode_AudioVideo || callmode == CallMode.CallMode_AudioOnly) {
            if (getAIDLService() != null) {
                try {
                    boolean mute = getAIDLService().switchMicMute();
                    getAIDLService().muteAudio(mainCallIndex, mute);// 通话mute、录像mute同歩
                    toolbar.setMuteState(mute);
                    videoGroupView.setMuteLocalAudio(mute);
                } catch (RemoteException e) {
                }
            }
        }
        mVolumeManager.onVolumeUnmute();
    }

    private void initToolbar() {
        // Wires the statistics and roster views into the toolbar, then creates the recording and
        // video status bars that setToolbarVisible and setLayoutStatus rely on.
        toolbar = (Toolbar) findViewById(ResourceUtils.getResIdID("conversation_toolbar"));
        toolbar.setActionListener(this);
        CallStatisticsView csvStatics = (CallStatisticsView) findViewById(ResourceUtils.getResIdID("conversation_statics"));
        toolbar.initStatisticsController(csvStatics);
        CallRosterView crvRoster = (CallRosterView) findViewById(ResourceUtils.getResIdID("conversation_roster"));
        toolbar.initRosterController(crvRoster);

        initRecordingBar();
        initVideoStatusBar();
        UserDevice device = CallIntent.getDevice(getIntent());
        // A public device makes the toolbar and the outgoing path behave as a watch session.
        if (device != null) {
            toolbar.setPublicNemo(device.isPublicNemo());
            watchPublicNemo = device.isPublicNemo();
        }
    }

    private void initAddOther() {
        // Both overlay panels start hidden and report user choices back through onUserAction.
        addOther = (AddOther) findViewById(ResourceUtils.getResIdID("conversation_add_other"));
        addOther.setVisible(false);
        addOther.setActionListener(this);
    }

    private void initAddOtherConference() {
        addOtherConference = (AddOtherConference) findViewById(ResourceUtils
                .getResIdID("conversation_addother_conference"));
        addOtherConference.setVisible(false);
        addOtherConference.setActionListener(this);
    }

    private void initRecordingBar() {
        recordingBar = (RecordingBar) findViewById(ResourceUtils.getResIdID("conversation_recordingbar"));
        recordingBar.setVisible(false);
    }

    private void initVideoStatusBar() {
        videoStatusBar = (VideoStatusBar) findViewById(ResourceUtils.getResIdID("conversation_videostatus_bar"));
        videoStatusBar.setVisible(false);
    }

    private void initFratmentManager() {
        mfragmentContainerView = (ViewGroup) findViewById(ResourceUtils.getResIdID("fragment_container"));
        callStateManager = new CallStateManager(mfragmentContainerView, getFragmentManager());
    }

    @Override
    public void onContentBitmapReady(ContentFrame renderFrame, final Bitmap[][] frameBitMap) {
        // Content bitmaps produced by the processor go straight to the video view for rendering.
        videoGroupView.uploadBitmap(renderFrame, frameBitMap);
    }

    @Override
    public void onContentTypeUnkown() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    private BroadcastReceiver callCameraReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String cameraAction = "com.valvirex.android.broadcast.camera";

            // The camera-disabled alert is raised at most once per activity.
            if (intent.getAction().equals(cameraAction)
                && !isCameralertShown) {
                isCameralertShown = true;
                alert(getResources().getString(
                    ResourceUtils.getResStringID("camera_disabled")));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        String cameraAction = "com.valvirex.android.broadcast.camera";

        filter.addAction(cameraAction);
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // screen is in the foreground.
        registerReceiver(callCameraReceiver, filter);
        videoGroupView.onResume();

        callStateManager.onResume();

        clearSysNotifications();

        // Restarts video the user had not muted, matching onPause, which mutes video in
        // audio-video calls.
        if (!toolbar.getMuteVideoState() &&
            callmode != CallMode.CallMode_AudioOnly) {
            muteVideo(false);
        }

        // Reapplies the last requested orientation after the activity comes back.
        if (currentOrientation != -1) {
            requestOrientation(currentOrientation);
        }
        L.i(TAG, "onResume");
    }

    private void clearSysNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(TAG, "onPause");

        unregisterReceiver(callCameraReceiver);
        videoGroupView.onPause();
        callStateManager.onPause();

        if (incall.get() && callmode != CallMode.CallMode_AudioVideo) {
            CallMode mode = CallMode.CallMode_AudioOnly;
        }

        // Audio-video calls stop sending video and release the camera while the screen is paused.
        if (callmode == CallMode.CallMode_AudioVideo) {
            muteVideo(true);
        }

    }

    private void alert(String message) {

    }

    private Runnable disconnectCallRunnable = new Runnable() {

        @Override
        public void run() {
            L.i(TAG, "disconnectCallRunnable");
            dropCall();
        }
    };

    private Handler DisconnectCallHandler = new Handler();

    private void doubleClickFeccControl(MotionEvent evt) {
        // Turns the horizontal offset of the double tap from screen center into an angle: a is
        // tan(pi/4), which is 1, so b equals half the width and the angle runs from 0 to pi/4.
        int ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int middle = ScreenWidth / 2;
        float miniY = evt.getX() - middle;

        double maxY = Math.abs(miniY);
        double a = Math.tan((float) (Math.PI / 4f));
        double b = middle / a;

        // 双击点偏离屏幕中线的角度决定转动幅度
        float radian = (float) Math.atan(maxY / b);

        FECCCommand feccCommand = FECCCommand.FECC_STEP_LEFT;

        if (miniY > 0) {
            feccCommand = FECCCommand.FECC_STEP_RIGHT;
        }

        // Degrees 0 to 45 are scaled by a factor that falls from 1.3. For width 1080 and x 1080
        // the angle is 45, the factor 0.9, the level 40, stepping right; for x 270 it is 26
        // degrees and level 27, stepping left.
        int frameValue = (int) ((180 * radian) / Math.PI);
        float controlLevel = (float) (1.3 - frameValue * (0.8 / 90));
        int levelSum = (int) (frameValue * controlLevel);

        if (getAIDLService() != null && mMainCellLayoutInfo != null) {
            try {
                getAIDLService().farEndHardwareControl(mMainCellLayoutInfo.getParticipantId(),
                    feccCommand, levelSum);
            } catch (RemoteException e) {
                L.e(TAG, "aidl error", e);
            }
        }

    }

    private void setToolbarVisible(boolean visible) {
        if (visible) {
            // Showing the toolbar refreshes a hidden status bar with its current status, or
            // cancels the hide timer of a visible one, and leaves fullscreen; hiding it hides the
            // bar and enters fullscreen.
            if (!videoStatusBar.isVisible()) {
                videoStatusBar.updateVideoStatus(videoStatusBar.getCurrentVideoStatus());
            } else {
                stopVideoStatusVisibleTimer();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoStatusBar.setVisible(false);
            stopVideoStatusVisibleTimer();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        toolbar.setVisible(visible);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the result is always true. Any action other than up or
        // cancel stops the hide timer, so the toolbar stays while a finger is down, and release
        // restarts the 7 s countdown.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                L.i(TAG, "dispatchTouchEvent up");
                StartToolbarVisibleTimer();
                break;
            default:
                StopToolbarVisibleTimer();
                break;
        }
        return true;
    }

    private View.OnClickListener videoFrameCellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap first closes an open panel, the conference panel before add-other; only with
            // no panel open does it toggle the toolbar. The observer row is always shown opposite
            // to the toolbar.
            if (addOtherConference.getVisible()) {
                addOtherConference.setVisible(false);
                otherObserversLayout.setVisibility(toolbar.getVisible() ? View.GONE :
                    View.VISIBLE);
            } else if (addOther.getVisible()) {
                addOther.setVisible(false);
                setToolbarVisible(true);
                otherObserversLayout.setVisibility(toolbar.getVisible() ? View.GONE :
                    View.VISIBLE);
            } else {
                setToolbarVisible(!toolbar.getVisible());
                otherObserversLayout.setVisibility(toolbar.getVisible() ? View.GONE :
                    View.VISIBLE);
            }

        }
    };

    private View.OnLongClickListener videoFrameLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Toggles the toolbar like a tap and resets the thumbnail cells to their original
            // places; returning false leaves the long press unconsumed.
            setToolbarVisible(!toolbar.getVisible());
            otherObserversLayout.setVisibility(toolbar.getVisible() ? View.GONE : View.VISIBLE);

            videoGroupView.moveThumbCellsToOriginal();
            return false;
        }
    };

    private GestureDetector.OnDoubleTapListener videoFrameDoubleTapListener = new
        GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap sends an FECC step sized by the tap position; the listener returns
                // false for every callback.
                doubleClickFeccControl(event);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        };

    /**
     * Fires 7 s after the last touch or toolbar show: hides the toolbar and brings back the
     * observer row.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            setToolbarVisible(false);
            otherObserversLayout.setVisibility(View.VISIBLE);
        }
    };

    private void StartToolbarVisibleTimer() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 7000L);
    }

    private void StopToolbarVisibleTimer() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Hides the video status bar 5 s after startVideoStatusVisibleTimer posts it.
     */
    private Runnable videoStatusRunnable = new Runnable() {
        public void run() {
            videoStatusBar.setVisible(false);
        }
    };

    private void startVideoStatusVisibleTimer() {
        handler.removeCallbacks(videoStatusRunnable);
        handler.postDelayed(videoStatusRunnable, 5000L);
    }

    private void stopVideoStatusVisibleTimer() {
        handler.removeCallbacks(videoStatusRunnable);
    }

    @Override
    public void muteChanged(boolean muted) {
        try {
            // Speaker mute follows the volume overlay; unmuting also hides the toolbar top area.
            getAIDLService().setSpeakerMute(muted);
            if (!muted) {
                toolbar.setTopAreaVisible(false);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键不结束呼叫
                return false;
            // Volume keys drive the call's volume overlay only while incall is set; otherwise they
            // fall through to the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (incall.get()) {
                    mVolumeManager.onVolumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (incall.get()) {
                    mVolumeManager.onVolumeDown();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resumeAudioState() {
        if (getAIDLService() != null) {
            try {
                getAIDLService().resumeAudioState();
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onPhoneCallStart() {
        L.i(TAG, "onPhoneCallStart");
        // Mutes the mic for a system phone call only if it is not already muted, because
        // onUserMute toggles and would otherwise unmute it.
        if (getAIDLService() != null) {
            if (callmode == CallMode.CallMode_AudioVideo || callmode == CallMode.CallMode_AudioOnly) {
                if (!toolbar.getMuteState()) {
                    onUserMute();
                }
            }
        }
    }

    @Override
    public void onPhoneCallStop() {
        // Nothing is restored when the phone call ends; the mic stays muted until the user
        // unmutes.
        L.i(TAG, "onPhoneCallStop");
    }

    private void onUserAddOther(int callIndex, ArrayList<String> remoteUriList) {
        // buildAddOtherLayoutInfo can rewrite NEMONO entries in remoteUriList, and the rewritten
        // list is what addother sends, so building must come first. The placeholders are appended
        // and rendered before the service is asked.
        if (getAIDLService() != null && remoteUriList != null) {
            ArrayList<SDKLayoutInfo> layoutInfos = buildAddOtherLayoutInfo(remoteUriList);
            if (mLayoutInfos == null) {
                mLayoutInfos = new ArrayList<>();
            }
            mLayoutInfos.addAll(layoutInfos);
            // Passing mLayoutInfos as the new list merges it with itself, so no placeholder is
            // added twice.
            updateLayoutInfos(mLayoutInfos, showContent);
            try {
                getAIDLService().addother(callIndex, me.getCellPhone(), remoteUriList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void onUserCancelAddOther(int callIndex, ArrayList<String> remoteUriList) {
        if (getAIDLService() != null && remoteUriList != null) {
            // For each cancelled URI, the first matching cell is removed and marked failed; the
            // break stops the loop before it touches the changed list. The service then cancels
            // all the URIs.
            for (String remoteUri : remoteUriList) {
                for (SDKLayoutInfo layoutInfo : mLayoutInfos) {
                    if (layoutInfo.getRemoteID().equalsIgnoreCase(remoteUri)) {
                        mLayoutInfos.remove(layoutInfo);
                        layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                        removeAddOtherByLayoutInfo(layoutInfo);
                        break;
                    }
                }
            }
            try {
                getAIDLService().cancelAddother(callIndex, remoteUriList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void onUserAddOtherConferenceAccept(int addingCallIndex, String remoteUri,
                                                PeerType peerType, CallMode callMode) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().answerCall(false, addingCallIndex, remoteUri, peerType, callMode,
                    true);
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserAddOtherConferenceReject(int addingCallIndex) {
        if (getAIDLService() != null) {
            try {
                // Rejecting a conference invitation drops that call with reason busy.
                getAIDLService().dropCall(addingCallIndex, "busy");
            } catch (RemoteException e) {
            }
        }
    }

    private void saveMediaDump() {
        if (getAIDLService() != null) {
            try {
                getAIDLService().saveDump();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 设置强制布局
     *
     * @param layout 布局类型
     */
    @Override
    public void setForceLayout(int layout) {
        // Forwards the video view's forced layout choice to the service when it is bound.
        if (getAIDLService() != null) {
            try {
                getAIDLService().setLayoutForceTarget(layout);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void setContentMode(boolean isContent) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().setContentMode(isContent);
            } catch (RemoteException e) {
            }
        }

    }

    public void onCapture(byte[] buf) {
        // Null or empty data shows the capture-failed toast; otherwise the success toast appears
        // before the picture is decoded, watermarked and written to the gallery.
        if (buf == null || buf.length == 0) {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
            return;
        }
        AlertUtil.toastText(ResourceUtils.getResStringID("capture_saved"));
        Bitmap origin = BitmapFactory.decodeByteArray(buf, 0, buf.length);
        Bitmap mark = addWaterMark(origin);
        CommonUtils.writeBitmapToGallery(getApplicationContext(), mark);
    }

    private Bitmap addWaterMark(Bitmap bitmap) {
        // Both the decoded capture and the watermark are recycled after composing, so the caller
        // must not use the input bitmap afterwards.
        Bitmap mark = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResDrawableID("water_mark_360"));
        Bitmap output = CommonUtils.toConformBitmap(bitmap, mark, false);
        mark.recycle();
        bitmap.recycle();
        return output;
    }


    @Override
    public void onChanged(SDKLayoutInfo layoutInfo) {
        // A new main cell re-evaluates the toolbar: record needs a hardware cell in the user's
        // circles outside audio-only, the buzzer needs a hardware cell and ring reminders allowed,
        // FECC tilt follows the cell's bits, and capture needs any cell.
        mMainCellLayoutInfo = layoutInfo;
        if (mMainCellLayoutInfo != null) {
            L.i(TAG, "main cell: " + mMainCellLayoutInfo.getRemoteName());
        }
        toolbar.setRecordButtonEnable(mMainCellLayoutInfo != null &&
            mMainCellLayoutInfo.getRemoteType() == DeviceType.HARD &&
            checkInDeviceCircle(BaseUtils.toLong(RemoteUri.getUriValue(mMainCellLayoutInfo.getRemoteID()), -1)) &&
            callmode != CallMode.CallMode_AudioOnly);
        toolbar.setBuzzerButtonEnable(mMainCellLayoutInfo != null &&
            mMainCellLayoutInfo.getRemoteType() == DeviceType.HARD && allowRingReminder);
        toolbar.setFeccTiltControl(mMainCellLayoutInfo != null && isSupportHorizontalFECC(mMainCellLayoutInfo.getFeccOri()), mMainCellLayoutInfo != null && isSupportVerticalFECC(mMainCellLayoutInfo.getFeccOri()));
        toolbar.setCaptureButtonEnable(mMainCellLayoutInfo != null);
        toolbar.setAddotherButtonEnable(callmode != CallMode.CallMode_Observer);
    }

    private boolean checkInDeviceCircle(Long aLong) {

        // Matches a circle whose device id or numeric nemo number equals the id; a null circle
        // list means no match.
        if (nemoCircles != null) {
            for (NemoCircle nemoCircle : nemoCircles) {
                if (nemoCircle.getNemo().getId() == aLong || BaseUtils.toLong(nemoCircle.getNemo()
                    .getNemoNumber(), -1) == aLong) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bit value 4 marks vertical FECC and bit value 2 horizontal, so feccOri 6 allows both and 2
     * allows horizontal only.
     */
    private boolean isSupportVerticalFECC(int feccOri) {
        return (4 & feccOri) != 0;
    }

    private boolean isSupportHorizontalFECC(int feccOri) {
        return (2 & feccOri) != 0;
    }

    /**
     * Buzzer animation created in onCreate and destroyed in onDestroy.
     */
    private OpenGLFragmentAnimation mAimation;

    public void onUserHandup() {
        // Hand-up and hand-down need the vcNumber saved from a connected event; without one
        // nothing is sent and no toast appears.
        if (vcNumber != null && !vcNumber.isEmpty()) {
            try {
                getAIDLService().handup(vcNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            AlertUtil.toastText(ResourceUtils.getResStringID("speak_request_sent"));
        }
    }

    public void onUserHanddown() {
        if (vcNumber != null && !vcNumber.isEmpty()) {
            try {
                getAIDLService().handdown(vcNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout modes passed to the video view and toolbar through setLayoutStatus.
     */
    public enum LayoutStatus {
        LOCAL, P2P_NO_HARD, SVC_OR_HARD, OBSERVER
    }

    /**
     * Content flag last computed by handleLayoutChanged, reused when onUserAddOther re-renders the
     * cells.
     */
    private boolean showContent;
    private String vcNumber;
    /**
     * Current layout mode; it stays null until the first setLayoutStatus in onCreate.
     */
    private LayoutStatus mLayoutStatus;
}
