/*
 * Exposes one process-wide SDK object that starts and binds a background service over AIDL and
 * drives outgoing calls and meeting creation through it. init must run first. It sets the server
 * host, native libraries, logging and image cache, then starts and binds the service. Once the
 * service is bound, a Messenger wrapping MessageHandler is registered, so the service's replies
 * come back as Messages. Each makeCall* method checks its input, stores the call type, number and
 * callback in shared fields, logs out, and then either pushes a login response or requests a
 * temporary user. The replies then chain by message code: 5001 logs in, 1000 fetches call URL
 * info, and 4600 either launches CallActivity or starts a password check whose reply, 4601,
 * launches it.
 */
package com.valvirex.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.log.L;
import android.log.LogSettings;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.utils.BaseUtils;
import android.utils.DeviceInfoUtils;
import android.utils.LogUtils;
import android.utils.PrivateCloudUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.Signature;
import android.utils.imagecache.ImageLoader;

import api.IServiceAIDL;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallH323Callback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.callback.MakeCallNemoCallback;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.intent.IntentActions;
import com.valvirex.sdk.model.CallType;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;
import com.valvirex.sdk.preferences.MyPreference;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.types.Uris;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CharacterUtils;
import com.valvirex.sdk.utils.IntentUtils;
import com.valvirex.sdk.utils.LoginInfoUtil;
import com.valvirex.sdk.utils.SdkLogImpl;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.util.Locale;

import vulture.module.call.sdk.CallSdkJni;

/**
 * Holds the state of at most one pending outgoing call, so starting a new call request overwrites
 * the fields of any request still waiting for replies.
 */
public class NemoSDK implements INemoSDK {

    private static final String T = NemoSDK.class.getName();
    /**
     * Static so that the static getServerHost can read it; it stays null until init assigns it.
     */
    private static Settings settings;
    private Context mContext;

    /**
     * Null until onServiceConnected runs, and null again after a disconnect; every AIDL call reads
     * it through getAIDLService.
     */
    private IServiceAIDL mService;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile NemoSDK instance;


    /**
     * Decides which of the three call callbacks gets failures reported later by notifyCallFailed
     * and the response handlers.
     */
    private CallType callType;
    private String callNumber;
    /**
     * Empty for Nemo calls and for meetings without a password; makeCallDevice appends it to the
     * conference URI only when it is non-empty.
     */
    private String meetingPassword;

    /**
     * One callback per kind of request; each makeCall* or createMeeting call replaces the stored
     * one, and it stays set after the call finishes.
     */
    private CreateMeetingCallback createMeetingCallback;
    private MakeCallNemoCallback makeCallNemoCallback;
    private MakeCallMeetingCallback makeCallMeetingCallback;
    private MakeCallH323Callback makeCallH323Callback;
    private User me;
    /**
     * Built in handleCallUrlResponse and read again in handleCheckCloudMeetingPasswordResponse, so
     * it carries the call target across the password round trip.
     */
    private UserDevice destDevice;

    private Messenger mMessenger;

    /**
     * Set only when the service reports a temporary user was created (code 200); its credentials
     * feed TempUserLogin.
     */
    private OpenApiUser tempUser;

    private NemoSDKListener listener;

    private ImageLoader imageLoader;

    /**
     * Empty until init runs, then the package name joined to the signing fingerprint with "_",
     * e.g. "com.example.app" and fingerprint F give "com.example.app_F".
     */
    public static String wrappedAppID = "";


    /**
     * The first null test avoids taking the lock on every call, and the second one, under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static NemoSDK getInstance() {
        if (instance == null) {
            synchronized (NemoSDK.class) {
                if (instance == null) {
                    instance = new NemoSDK();
                }
            }
        }
        return instance;
    }


    /**
     * Bridges the bind started in doBindService to the AIDL proxy and registers the reply channel.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = IServiceAIDL.Stub.asInterface(iBinder);
            mMessenger = getMessenger();
            if (mMessenger != null) {
                try {
                    // Registering the messenger is what routes the service's replies into
                    // MessageHandler; if this fails, none of the handle* methods will ever run.
                    mService.registerCallback(mMessenger);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // From here getAIDLService returns null until the system reconnects the service.
            mService = null;
        }
    };

    public IServiceAIDL getAIDLService() {
        return mService;
    }

    /**
     * Must run before any other method, because it sets the context, settings, server host and the
     * service binding that all call paths depend on.
     */
    @Override
    public void init(Context context, Settings settings) throws RuntimeException{
        this.mContext = context;
        // Stored statically, so a later init replaces the settings seen by every caller, including
        // getServerHost.
        NemoSDK.settings = settings;

        PrivateCloudUtils.init(context);
        // Private cloud mode sends traffic to the configured address; otherwise the host is chosen
        // by the debug flag, the same choice getServerHost makes.
        if (settings.isPrivateCloudMode()) {
            PrivateCloudUtils.setPrivateCloudAddress(settings.getPrivateCloudAddress());
            Uris.setServerAddress(settings.getPrivateCloudAddress());
        } else {
            PrivateCloudUtils.setPrivateCloudAddress("");
            Uris.setServerAddress(settings.isDebug() ? "dev.meetingcloud.example" : "www.meetingcloud.example");
        }

        // Must come before hangup, which looks up the "call_disconnected" string through
        // ResourceUtils.
        ResourceUtils.init(mContext);

        //初始化Jni库
        CallSdkJni.initNativeLibraries();

        //初始化日志类
        LogSettings.init(".valvirex.sdk." + context.getPackageName(), "com.valvirex.sdk.log",
                "sdk_logcat.log", "sdk.zip");
        SdkLogImpl.getInstance().initSdkLog("1.0");
        // Routes the L logging facade into the SDK log implementation set up on the line above.
        L.setLogImpl(context, SdkLogImpl.getInstance());

        LogUtils.initializeLogging(mContext);

        //初始化图片缓存
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(context);

        Signature.init(mContext.getPackageResourcePath());
        LoginInfoUtil.init(mContext.getApplicationContext());
        DeviceInfoUtils.init(mContext.getApplicationContext());
        AlertUtil.init(mContext.getApplicationContext());
        //启动Nemo后台服务
        String serviceName = IntentActions.Service.getNemoService(mContext);
        L.i(T, "init: serviceName: " + serviceName);
        // The service is found by an action name that depends on the host app's context.
        Intent intent = new Intent(serviceName);
        // service 显式启动
        Intent eintent = new Intent(IntentUtils.createExplicitFromImplicitIntent(mContext, intent));
        // Starting the service as well as binding it keeps it running independently of the
        // binding; the AIDL proxy arrives later, asynchronously, in onServiceConnected.
        mContext.startService(eintent);
        //bindService
        doBindService();

        Signature.init(mContext.getPackageResourcePath());

        // Uses the fingerprint from the Signature.init call just above, so this line must stay
        // after it.
        wrappedAppID = mContext.getPackageName() + "_" + Signature.getFingerprint();
        L.i(T, "init ok, package: " + wrappedAppID + ", settings: " + settings.toString());

    }

    /**
     * The meeting number and password come back asynchronously as message 5000; if the service is
     * not bound, the request is only logged and the callback is never invoked.
     */
    @Override
    public void createMeeting(CreateMeetingParam createMeetingParam, CreateMeetingCallback callback) {
        this.createMeetingCallback = callback;
        if (getAIDLService() != null) {
            try {
                getAIDLService().createConf(settings.getExtID(), createMeetingParam);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (createMeetingCallback != null) {
                    // A failed binder call is reported right away with code 0, instead of waiting
                    // for message 5000.
                    createMeetingCallback.onDone(null, Result.fail(0, "aidl exception when call create conf"));
                }
            }
        } else {
            L.e(T, "createMeeting: createMeeting error becase of AIDL service is null.");
        }
    }

    /**
     * Checks the meeting and the user, stores the call state, then starts a fresh login whose
     * replies eventually reach handleCallUrlResponse; the callback gets a success only when
     * CallActivity is launched.
     */
    @Override
    public void makeCallMeeting(Meeting meeting, User me, MakeCallMeetingCallback callback) {
        L.i(T, "makeCallMeeting: called");
        this.makeCallMeetingCallback = callback;
        // Set before validation so that later failure reports, including notifyCallFailed, go to
        // the meeting callback.
        this.callType = CallType.MEETING;
        if (meeting == null || BaseUtils.isEmpty(meeting.getNumber())) {
            L.e(T, "makeCallMeeting: callNumber is null or empty");
           if (makeCallMeetingCallback != null) {
               makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: callNumber is null or empty"));
           }
        } else {
            // Login mode needs an existing account, meaning a positive id and a security key;
            // guest mode only needs a display name, because a temporary user is created for it.
            if (settings.isLoginMode()) {
                if (me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())) {
                    L.e(T, "makeCallMeeting: me is null or id is 0 or securityKey is empty ");
                    if (makeCallMeetingCallback != null) {
                        makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: me is null or id is 0 or securityKey is empty "));
                    }
                    return;
                }
            } else {
                if (me == null || BaseUtils.isEmpty(me.getDisplayName())) {
                    L.e(T, "makeCallMeeting: me is null or displayName is empty ");
                    if (makeCallMeetingCallback != null) {
                        makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: me is null or displayName is empty "));
                    }
                    return;
                }
            }
            this.callNumber = meeting.getNumber();
            // A null password becomes "", so makeCallDevice builds a URI from the number alone.
            this.meetingPassword = BaseUtils.toStr(meeting.getPassword(), "");
            this.me = me;
            // The number and password are already stored here, so the failure reported below
            // carries them.
            if (getAIDLService() == null) {
                notifyCallFailed(Result.fail(0, "aidl service is null"));
                return;
            }
            // Asks the service to log out before the new login, so replies that follow belong to
            // this call.
            logout();
            if (settings.isLoginMode()) {
                // In login mode, the service is given a login response built from the caller's
                // user, instead of the username and password login used on the guest path.
                LoginResponse loginResp = NemoSDKHelper.generateLoginResponse(me, settings.isDebug());
                L.i(T, "makeCallMeeting: " + loginResp.toString());
                try {
                    getAIDLService().initLoginResponse(loginResp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    if (makeCallMeetingCallback != null) {
                        makeCallMeetingCallback.onDone(meeting, new Result(0, "aidl exception when call init login response"));
                    }
                }
            } else {
                // In guest mode, the reply arrives as message 5001 and is handled by
                // handleCreateTmpUserResponse.
                getTempUser();
            }

        }

    }

    /**
     * Same flow as makeCallMeeting, with the password cleared. A success reaches the Nemo callback
     * only when the server classifies the number as a meeting or Nemo, through makeCallDevice; the
     * other launch paths report to other callbacks or to none.
     */
    @Override
    public void makeCallNemo(Nemo nemo, User me, MakeCallNemoCallback callback) {
        L.i(T, "makeCallNemo: called");
        this.makeCallNemoCallback = callback;
        this.callType = CallType.NEMO;
        if (nemo == null || BaseUtils.isEmpty(nemo.getNumber())) {
            L.e(T, "makeCallNemo: nemoNumber is null or empty");
            if (makeCallNemoCallback != null) {
                makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: nemoNumber is null or empty"));
            }
        } else {
            if (settings.isLoginMode()) {
                if (me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())) {
                    L.e(T, "makeCallNemo: me is null or id is 0 or securityKey is empty ");
                    if (makeCallNemoCallback != null) {
                        makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: me is null or id is 0 or securityKey is empty "));
                    }
                    return;
                }
            } else {
                if (me == null || BaseUtils.isEmpty(me.getDisplayName())) {
                    L.e(T, "makeCallNemo: me is null or displayName is empty ");
                    if (makeCallNemoCallback != null) {
                        makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: me is null or displayName is empty "));
                    }
                    return;
                }
            }
            this.callNumber = nemo.getNumber();
            this.meetingPassword = "";
            this.me = me;
            if (getAIDLService() == null) {
                notifyCallFailed(Result.fail(0, "aidl service is null"));
                return;
            }
            logout();
            if (settings.isLoginMode()) {
                LoginResponse loginResp = NemoSDKHelper.generateLoginResponse(me, settings.isDebug());
                L.i(T, "makeCallNemo: " + loginResp.toString());
                try {
                    getAIDLService().initLoginResponse(loginResp);
                } catch (RemoteException e) {
                    // This catch reports the failure to the callback but does not print the stack
                    // trace.
                    if (makeCallNemoCallback != null) {
                        makeCallNemoCallback.onDone(nemo, new Result(0, "aidl exception when call init login response"));
                    }
                }
            } else {
                getTempUser();
            }


        }



    }

    /**
     * Same flow as makeCallNemo, except that meetingPassword is left as it was; the server must
     * classify the number as H323 for the call to be launched.
     */
    @Override
    public void makeCallH323(String number, User me, MakeCallH323Callback callback) {
        L.i(T, "makeCallH323: called");
        this.makeCallH323Callback = callback;
        this.callType = CallType.H323;
        if (number == null || BaseUtils.isEmpty(number)) {
            L.e(T, "makeCallH323: number is null or empty");
            if (makeCallH323Callback != null) {
                makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: number is null or empty"));
            }
        } else {
            if (settings.isLoginMode()) {
                if (me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())) {
                    L.e(T, "makeCallH323: me is null or id is 0 or securityKey is empty ");
                    if (makeCallH323Callback != null) {
                        makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: me is null or id is 0 or securityKey is empty "));
                    }
                    return;
                }
            } else {
                if (me == null || BaseUtils.isEmpty(me.getDisplayName())) {
                    L.e(T, "makeCallH323: me is null or displayName is empty ");
                    if (makeCallH323Callback != null) {
                        makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: me is null or displayName is empty "));
                    }
                    return;
                }
            }
            this.callNumber = number;
            this.me = me;
            if (getAIDLService() == null) {
                notifyCallFailed(Result.fail(0, "aidl service is null"));
                return;
            }
            logout();
            if (settings.isLoginMode()) {
                LoginResponse loginResp = NemoSDKHelper.generateLoginResponse(me, settings.isDebug());
                L.i(T, "makeCallH323: " + loginResp.toString());
                try {
                    getAIDLService().initLoginResponse(loginResp);
                } catch (RemoteException e) {
                    if (makeCallH323Callback != null) {
                        makeCallH323Callback.onDone(number, new Result(0, "aidl exception when call init login response"));
                    }
                }
            } else {
                getTempUser();
            }


        }

    }

    /**
     * Passes the localized "call_disconnected" text to the service as the reason for dropping the
     * call.
     */
    @Override
    public void hangup() {
        try {
            getAIDLService().sdkDropCall(mContext.getString(ResourceUtils.getResStringID("call_disconnected")));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private NemoSDK() {

    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, so the binding works even if the earlier
     * startService has not run yet.
     */
    private void doBindService() {
        Intent intent = new Intent(IntentActions.Service.getNemoService(mContext));
        // service 显式启动
        Intent eintent = new Intent(IntentUtils.createExplicitFromImplicitIntent(mContext, intent));
        mContext.bindService(eintent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Triggered by message 1000. The lookup is sent for the stored callNumber, with an empty
     * nickname when no user is stored, and the answer arrives as message 4600.
     */
    private void getCallUrlInfo() {
        String nickname  = "";
        if (me != null) {
            nickname = me.getDisplayName();
        }
        try {
            getAIDLService().getCallUrlInfo(callNumber, nickname);
        } catch (RemoteException e) {
            // Rethrown rather than reported through a callback, so the exception leaves
            // handleMessage on the handler's thread.
            throw new NemoSDKException("aidl exception when call call url info");
        }
    }

    /**
     * Only reached from the makeCall* methods after they have checked that me and its display name
     * are non-null.
     */
    private void getTempUser() {
        // The display name is converted with CharacterUtils.toChineseHex before it is sent; a null
        // external id is sent as "".
        String  nickname  = CharacterUtils.toChineseHex(me.getDisplayName());
        String externalUserId  = me.getExternalUserId();
        try {
            getAIDLService().createTempUser(settings.getExtID(),nickname, BaseUtils.toStr(externalUserId, ""));
        } catch (RemoteException e) {
            e.printStackTrace();
            notifyCallFailed(Result.fail(0, "aidl exception when call create temp user"));
        }
    }

    /**
     * Prefers the telephony device id; an empty or unavailable one falls back to Build.SERIAL.
     */
    private String getSerialNumber(Context context) {
        Object deviceInfoService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (deviceInfoService instanceof TelephonyManager) {
            // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
            // SecurityException without it.
            String deviceId = ((TelephonyManager) deviceInfoService).getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        return Build.SERIAL;
    }

    /**
     * Logs the temporary account in, sending the CPU details cached in MyPreference and the device
     * serial along with the credentials; failures of the binder call go to the current call
     * callback.
     */
    private void TempUserLogin(OpenApiUser openApiUser) {
        MyPreference cachedSettings  = new MyPreference(mContext);
        try {
            getAIDLService().login(new LoginParams(
                    openApiUser.getUserName(),
                    openApiUser.getPassword(),
                    cachedSettings.getCpuFreq(),
                    cachedSettings.getCpuCoreCount(),
                    cachedSettings.getCpuName(),
                    getSerialNumber(mContext),
                    1
            ));
        } catch (RemoteException e) {
            e.printStackTrace();
            notifyCallFailed(Result.fail(0, "aidl exception when call login"));
        }

    }

    /**
     * Each call creates a new handler and Messenger; onServiceConnected registers the new one with
     * the service.
     */
    private Messenger getMessenger() {
        MessageHandler handler = new MessageHandler(this);
        return new Messenger(handler);
    }


    /**
     * A failed binder call is treated as "not in a call".
     */
    private boolean isInCall() {
        try {
            return getAIDLService().isInCall();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Code 200 means msg.obj holds an OpenApiConf; any other code is passed on as the failure
     * code, and nothing happens if no callback is stored.
     */
    private void handleCreateMeetingResponse(Message msg) {
        if (createMeetingCallback != null) {
            if (msg.arg1 == 200) {
                OpenApiConf openApiConf = (OpenApiConf) msg.obj;
                createMeetingCallback.onDone(new Meeting(openApiConf.getMeetingNumber(), openApiConf.getPassword()), Result.succeed());
            } else {
                createMeetingCallback.onDone(null, Result.fail(msg.arg1, "rest api error"));
            }
        }
    }

    /**
     * On 200, the temporary user is stored and logged in at once. On failure, the code goes to
     * whichever callback matches callType, rebuilt from the stored number and password.
     */
    private void handleCreateTmpUserResponse(Message msg) {
        if (msg.arg1 == 200) {
            OpenApiUser openApiUser = (OpenApiUser)msg.obj;
            tempUser = openApiUser;
            TempUserLogin(tempUser);
        } else {
            if (callType == CallType.NEMO) {
                if (makeCallNemoCallback != null) {
                    makeCallNemoCallback.onDone(new Nemo(callNumber), Result.fail(msg.arg1, "create temp user error "));
                }
            } else if (callType == CallType.MEETING) {
                if (makeCallMeetingCallback != null) {
                    makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.fail(msg.arg1, "create temp user error "));
                }
            } else if (callType == CallType.H323) {
                if (makeCallH323Callback != null) {
                    makeCallH323Callback.onDone(callNumber, Result.fail(msg.arg1, "create temp user error "));
                }
            }
            L.e(T, "handleCreateTmpUserResponse: create temp user error  " + msg.arg1);
        }
    }

    private void handleLayoutChanged(int participantCount) {

        if (listener != null) {
            listener.onParticipantChange(participantCount);
        }
    }

    private void handleCallStateChanged(CallState callState) {

        if (listener != null) {
            listener.onCallStateChange(callState);
        }
    }

    /**
     * Chooses how to place the call from the number type the server reports, with the type
     * compared case-insensitively. A "CONFERENCE" number needs a meeting call, "NEMO" needs a Nemo
     * call, and "H323" needs an H323 call. "VIRTUALNEMO" accepts any call type. Any other type
     * ends the flow without a callback or a logout.
     */
    private void handleCallUrlResponse(Message msg) {

        if (msg.arg1 == 200) {
            CallUrlInfoRestData callUrlInfo = (CallUrlInfoRestData)msg.obj;
            // Cleared first so that a target left over from an earlier call is never reused.
            destDevice = null;
            if (callUrlInfo.getNumberType().equalsIgnoreCase("CONFERENCE")) {
                if (callType != CallType.MEETING) {
                    L.e(T, "handleCallUrlResponse: current call type is not support, server call type is cmr. ");
                    // A mismatch here goes through notifyCallFailed, so it reaches the callback of
                    // the stored call type; the NEMO and H323 mismatches below report only to
                    // their own callback.
                    notifyCallFailed(Result.fail("handleCallUrlResponse: current call type is not support, server call type is cmr. "));
                    return;
                }

                // A password-protected conference waits for the 4601 check before launching;
                // otherwise it launches at once as a meeting.
                if (callUrlInfo.isEnablePwd()) {
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(callUrlInfo.getAvatar());
                    destDevice.setDisplayName(callUrlInfo.getDisplayName());
                    // The id is parsed from the value part of the call URL; Long.valueOf throws
                    // NumberFormatException when that value is not a decimal long.
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(callUrlInfo.getCallUrl())));
                    checkCloudMeetingPassword(callNumber, meetingPassword);
                } else {
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(callUrlInfo.getAvatar());
                    destDevice.setDisplayName(callUrlInfo.getDisplayName());
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(callUrlInfo.getCallUrl())));
                    makeCallDevice(destDevice, true);
                }

            } else if (callUrlInfo.getNumberType().equalsIgnoreCase("VIRTUALNEMO")) {
                if (callUrlInfo.isEnablePwd()) {
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(callUrlInfo.getAvatar());
                    destDevice.setDisplayName(callUrlInfo.getDisplayName());
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(callUrlInfo.getCallUrl())));
                    checkCloudMeetingPassword(callNumber, meetingPassword);

                } else {
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(callUrlInfo.getAvatar());
                    destDevice.setDisplayName(callUrlInfo.getDisplayName());
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(callUrlInfo.getCallUrl())));
                    // This launch fires no success callback, unlike makeCallDevice and
                    // makeCallH323.
                    makeCallNemoNo(destDevice);
                }
            } else if (callUrlInfo.getNumberType().equalsIgnoreCase("NEMO")) {
                if (callType != CallType.NEMO) {
                    L.e(T, "handleCallUrlResponse: current call type is not support, server call type is nemo number. ");
                    if (makeCallNemoCallback != null) {
                        makeCallNemoCallback.onDone(new Nemo(callNumber),Result.fail("handleCallUrlResponse: current call type is not support, server call type is nemo number. "));
                    }
                    return;
                }
                destDevice = new UserDevice();
                destDevice.setNemoNumber(callNumber);
                destDevice.setType(2);
                destDevice.setAvatar(callUrlInfo.getAvatar());
                destDevice.setDisplayName(callUrlInfo.getDisplayName());
                // Unlike the branches above, the id is taken directly from the response's device
                // id.
                destDevice.setId(callUrlInfo.getDeviceId());
                makeCallDevice(destDevice, false);
            } else if (!callUrlInfo.getNumberType().equalsIgnoreCase("APP") && callUrlInfo.getNumberType().equalsIgnoreCase("H323")) {
                if (callType != CallType.H323) {
                    L.e(T, "handleCallUrlResponse: current call type is not support, should call type is h323. ");
                    if (makeCallH323Callback != null) {
                        makeCallH323Callback.onDone(callNumber, Result.fail("handleCallUrlResponse: current call type is not support, should call type is h323. "));
                    }
                    return;
                }
                destDevice = new UserDevice();
                destDevice.setNemoNumber(callNumber);
                destDevice.setType(2);
                destDevice.setAvatar(callUrlInfo.getAvatar());
                destDevice.setDisplayName(callUrlInfo.getDisplayName());
                // No id is set here, because makeCallH323 dials by the stored number.
                makeCallH323(destDevice);
            }



        } else {
            int code;
            String errorMsg;
            // 500 carries no body to read; any other non-200 code expects a RestMessage in
            // msg.obj, whose own error code and message replace msg.arg1.
            if (msg.arg1 == 500) {
                code = msg.arg1;
                errorMsg = "rest api error ";
            } else {
                RestMessage message = (RestMessage)msg.obj;
                code = message.getErrorCode();
                errorMsg = message.getUserMessage();
            }

            Result errorResult = Result.fail(code, errorMsg);
            if (callType == CallType.NEMO) {
                if (makeCallNemoCallback != null) {
                    makeCallNemoCallback.onDone(new Nemo(callNumber), errorResult);
                }
            } else if (callType == CallType.MEETING) {
                if (makeCallMeetingCallback != null) {
                    makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), errorResult);
                }
            } else if (callType == CallType.H323) {
                if (makeCallH323Callback != null) {
                    makeCallH323Callback.onDone(callNumber, errorResult);
                }
            }
            // Logs out after reporting the failure, so the next call starts from a fresh login.
            logout();
        }
    }

    /**
     * Dials by the device id, tagged as DeviceType.NEMONO, with the displayed conference name
     * taken from the device.
     */
    private void makeCallNemoNo(UserDevice userDevice) {
        Intent intent = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", null, userDevice, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.NEMONO).getUri(), "",
                "app_contact");
        intent.putExtra("isSvcOrHard", true);
        intent.putExtra("isVirtualConference", false);
        intent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * Builds the call from a user profile instead of a device and tags the id as DeviceType.SOFT.
     * Unlike the other launchers, it does not add FLAG_ACTIVITY_NEW_TASK.
     */
    private void makeCallUser(UserProfile userProfile) {
        Intent intent = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", userProfile, null, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, new RemoteUri(String.valueOf(userProfile.getId()), DeviceType.SOFT).getUri(), "",
                "app_telephone");
        mContext.startActivity(intent);
    }

    /**
     * Reports success to the meeting or Nemo callback before the activity is started, so the
     * callback fires before the call UI appears.
     */
    private void makeCallDevice(UserDevice userDevice, boolean isMeeting) {

        if (isMeeting) {
            if (makeCallMeetingCallback != null) {
                makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.succeed());
            }
        } else {
            if (makeCallNemoCallback != null) {
                makeCallNemoCallback.onDone(new Nemo(callNumber), Result.succeed());
            }
        }
        Intent intent = new Intent(mContext, CallActivity.class);
        if (isMeeting) {
            // With a password, the conference URI value is number + "**" + password, e.g. "12345"
            // and "6789" give "12345**6789"; without one, it is just "12345".
            if (!BaseUtils.isEmpty(meetingPassword)) {
                CallIntent.putExtra(intent, "intent.action.call.out_call", null, userDevice, PeerType.PeerType_Peer,
                        CallMode.CallMode_AudioVideo, new RemoteUri(callNumber + "**" + meetingPassword, DeviceType.CONFNO).getUri(), "",
                        "app_telephone");
            } else {
                CallIntent.putExtra(intent, "intent.action.call.out_call", null, userDevice, PeerType.PeerType_Peer,
                        CallMode.CallMode_AudioVideo, new RemoteUri(callNumber, DeviceType.CONFNO).getUri(), "",
                        "app_telephone");
            }
        } else {
            // Non-meeting targets are dialled by device id tagged as DeviceType.HARD.
            CallIntent.putExtra(intent, "intent.action.call.out_call", null, userDevice, PeerType.PeerType_Peer,
                    CallMode.CallMode_AudioVideo, new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.HARD).getUri(), "",
                    "app_contact");
        }
        intent.putExtra("isSvcOrHard", true);
        intent.putExtra("isVirtualConference", isMeeting);
        intent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be an application context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Reports success, then dials the stored callNumber as an H323 URI; the device is used only
     * for display.
     */
    public void makeCallH323(UserDevice userDevice) {
        if (makeCallH323Callback != null) {
            makeCallH323Callback.onDone(callNumber, Result.succeed());
        }

        Intent intent = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", null, userDevice, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, new RemoteUri(String.valueOf(callNumber), DeviceType.H323).getUri(), "",
                "app_contact");
        intent.putExtra("isSvcOrHard", true);
        intent.putExtra("isVirtualConference", false);
        intent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The outcome arrives as message 4601. If the service is unbound or the binder call fails, no
     * reply comes and no callback is fired.
     */
    private void checkCloudMeetingPassword(String cmrNo, String password) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().checkConferencePwd(cmrNo, password);
            } catch (RemoteException e) {
                L.e(T, "checkCloudMeetingPassword: aidl error", e.getCause());
            }
        }
    }

    private void handleCheckCloudMeetingPasswordResponse(Message msg) {
        if (msg.arg1 == 200) {
            // Always launched as a meeting, whether the protected number was a conference or a
            // virtual Nemo.
            makeCallDevice(destDevice, true);
        } else {
            L.e(T, "handleCheckCloudMeetingPasswordResponse: wrong meeting password. ");
            if (makeCallMeetingCallback != null) {
                makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.fail(msg.arg1, "wrong meeting password. "));
            }
            // A wrong password also logs the session out, just as a failed call URL lookup does.
            logout();
        }
    }


    /**
     * The listener receives call state and participant count updates from MessageHandler; it may
     * be null, in which case the updates are dropped.
     */
    public void setListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Binder failures are only printed, so callers go on as if the logout succeeded.
     */
    private void logout() {
        try {
            getAIDLService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the result to the callback that matches the stored call type; if no type is set,
     * nothing is reported.
     */
    private void notifyCallFailed(Result result) {
        if (callType == CallType.NEMO) {
            if (makeCallNemoCallback != null) {
                makeCallNemoCallback.onDone(new Nemo(callNumber), result);
            }
        } else if (callType == CallType.MEETING) {
            if (makeCallMeetingCallback != null) {
                makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), result);
            }
        } else if (callType == CallType.H323) {
            if (makeCallH323Callback != null) {
                makeCallH323Callback.onDone(callNumber, result);
            }
        }
    }


    /**
     * 处理 aidl 回调 ui 逻辑
     */
    private final static class MessageHandler extends SafeHandler<NemoSDK> {

        /**
         * Passes the SDK object to SafeHandler, which supplies it as the first argument of
         * handleMessage.
         */
        private MessageHandler(NemoSDK rc) {
            super(rc);
        }

        /**
         * Maps the service's message codes to the NemoSDK handler methods; unknown codes are only
         * logged.
         */
        @Override
        public void handleMessage(NemoSDK sdk, Message msg) {
            L.i(T, String.format(Locale.US, "handleMessage, msg.what:%d, msg.arg1:%d", msg.what, msg.arg1));
            switch (msg.what) {
                case 3003 : {
                    // The state travels in the Bundle under "state"; callIndex and reason are read
                    // too, but only the state is passed to the listener.
                    final CallState callState = (CallState)msg.getData().getSerializable("state");
                    final int callIndex = msg.getData().getInt("callIndex");
                    final String reason = msg.getData().getString("reason");
                    sdk.handleCallStateChanged(callState);
                    break;
                }
                case 3024 : {
                    int participantCount = msg.getData().getInt("participantsCount");
                    sdk.handleLayoutChanged(participantCount);
                    break;
                }
                case 5001: {
                    sdk.handleCreateTmpUserResponse(msg);
                    break;
                }
                case 5000: {
                    sdk.handleCreateMeetingResponse(msg);
                    break;
                }

                case 4600: {
                    sdk.handleCallUrlResponse(msg);
                    break;
                }

                case 4601: {
                    sdk.handleCheckCloudMeetingPasswordResponse(msg);
                    break;
                }

                case 1000: {
                    // Code 1000 carries no data and only starts the call URL lookup for the stored
                    // number.
                    sdk.getCallUrlInfo();
                    break;
                }


            }
        }


    }
    /**
     * Static, and it relies on init having set the settings when private cloud mode is off; it
     * gives the same host choice that init applied to Uris.
     */
    public static String getServerHost() {
        if (PrivateCloudUtils.isPrivateCloudMode()) {
            return PrivateCloudUtils.getPrivateCloudAddress();
        } else {
            return settings.isDebug() ? "dev.meetingcloud.example" : "www.meetingcloud.example";
        }
    }

}
