/*
 * Routes Handler messages between a module container and a call SDK wrapper, keeping a per-call
 * session record and a readiness status in step with them. The synchronized handleMessage
 * dispatches on message.what: commands are turned into sdkWarp calls, while SDK events update the
 * CallSessionManager and are copied on to the activity proxy, sharing or push module. The inner
 * CallConfigManager combines network state, the config string and push-module activity into a
 * WORKING or NOT_WORKING status, which prepareCall checks before placing a call and reports back
 * to the UI as message 3038. Construction pushes a layout mode to the SDK and copies the buzzer
 * sound into app storage, so its file path can later be handed to the SDK.
 */
package vulture.module.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallException;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkObserverWrapExtend;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * Registered as a Handler.Callback; handleMessage returns true for every what code, including
 * unknown ones, so the handler treats every message as consumed.
 */
public class CallModuleProcessor implements Handler.Callback {

    // 呼叫SDK交互的中介.
    private CallSdkWrapExtend sdkWarp = CallSdkWrapExtend.getInstance();

    // 模塊容器.
    private IModuleContainer mModuleContainer;

    // 呼叫SDK觀察者.
    protected CallSdkObserverWrapExtend sdkObserverWarp;

    /**
     * Tracks one CallSession per SDK call index; isInCall and getOngoingSession are answered from
     * here, so session updates must happen before those checks are made.
     */
    private CallSessionManager sessionManager;

    /**
     * Holds the readiness state that prepareCall consults; messages 1000, 1001, 2000 and 4020 feed
     * it.
     */
    private CallConfigManager callConfigManager;

    private Context mContext;
    /**
     * Absolute path of the copied PCM ringtone, assigned before the copy starts, so it stays set
     * even when the copy then fails with an IOException.
     */
    private String BuzzerRingName;

    /**
     * The session and config managers are created before initSdk because initSdk reads
     * callConfigManager.
     */
    public CallModuleProcessor(IModuleContainer moduleContainer, Context context) {
        this.mModuleContainer = moduleContainer;
        this.mContext = context;
        sessionManager = new CallSessionManager();
        sdkObserverWarp = new CallSdkObserverWrapExtend(mModuleContainer);

        callConfigManager = new CallConfigManager();
        // The CallConfigManager was just created with netState and callConfig still null, so here
        // only the layout mode actually reaches the SDK; network and config come later through
        // messages.
        initSdk();
        initBuzzerRing();
    }

    private void initSdk(){
        // The network is pushed only once an IP address is known; a state with a null address is
        // held back.
        if(null!=callConfigManager.netState&&null!=callConfigManager.netState.getIpAddr()){
            sdkWarp.notifyNetworkChanged(callConfigManager.netState);
        }

        if(null!=callConfigManager.callConfig) {
            Message message = Message.obtain();
            message.obj = callConfigManager.callConfig;
            sdkWarp.setConfig(callConfigManager.callConfig);
        }

        sdkWarp.setLayoutConfig(LayoutMode.kLayoutModeNemoApp);
    }

    /**
     * call 内部更新状态的管理.
     */
    private class CallConfigManager{
        /**
         * Raw config string from message 4020; while it is null, and the network is usable, the
         * status is NOT_WORKING with NO_CALL_CONFIG.
         */
        public String callConfig;

        /**
         * Null until one of the three change methods has run; prepareCall then takes its failure
         * branch, with a failure type that is also still null.
         */
        private CallModule.CallModuleStatus currentStatus;

        private MakeCallResult.FailureType failureType;

        /**
         * Shared, mutable object: handleWSActive changes its IP address in place instead of
         * replacing it.
         */
        public NetworkState netState;

        /**
         * Set true by message 1000 and false by message 1001; it defaults to false, so calls are
         * refused until the push module reports in.
         */
        public boolean pushModuleActive;

        public CallModule.CallModuleStatus getCurrentStatus() {
            return currentStatus;
        }

        public NetworkState getNetState() {
            return netState;
        }

        public MakeCallResult.FailureType getFailureType() {
            return failureType;
        }

        /**
         * Each of the three change methods stores its value and then recomputes the status, so the
         * status never lags behind an update made through them.
         */
        public void netStateChanged(NetworkState netState) {
            this.netState = netState;
            updateCurrentStatus();
        }

        public void callConfigChanged(String config) {
            this.callConfig = config;
            updateCurrentStatus();
        }

        public void pushModuleStatusChanged(boolean active){
            this.pushModuleActive = active;
            updateCurrentStatus();
        }

        /**
         * The checks run in fixed precedence: network, then config, then push module. For example,
         * with no network and no config the reason is NO_NETWORK. Only when all three pass is the
         * status WORKING, and the failure type is then UN_KNOWN.
         */
        private void updateCurrentStatus() {
            CallModule.CallModuleStatus status = CallModule.CallModuleStatus.WORKING;
            MakeCallResult.FailureType failureType = MakeCallResult.FailureType.UN_KNOWN;

            // The literal address "Unavailable" counts as no network, but a NetworkState whose IP
            // is null passes this check, because equals(null) is false.
            if(null==netState || "Unavailable".equals(netState.getIpAddr())){
                status = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.NO_NETWORK;
            }
            else if(null==callConfig) {
                status = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.NO_CALL_CONFIG;
            }
            else if(!pushModuleActive){
                status = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE;

            }

            this.currentStatus = status;
            this.failureType = failureType;
            L.i("CallModule status updated, status:"+currentStatus.toString()+", reason:"+failureType.toString());
        }
    }

    /**
     * Copies the raw buzzer resource into the app files directory so the SDK can be given a file
     * path. The copy is skipped when a file already exists with the same length as the resource; a
     * file of any other length, such as a truncated one, is overwritten.
     */
    private void initBuzzerRing(){
        try {
            FileInputStream is;
            BuzzerRingName = mContext.getFilesDir() + "/buzzer.pcm";
            File file = new File(BuzzerRingName);
            // This descriptor is opened only to read the resource length, and the outer finally
            // closes it.
            AssetFileDescriptor fs = mContext.getResources().openRawResourceFd(com.valvirex.core.R.raw.buzzer);
            try {
                if (!file.exists() || file.length() != fs.getLength()) {
                    is = mContext.getResources().openRawResourceFd(com.valvirex.core.R.raw.buzzer).createInputStream();
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            // Copies in 1024-byte chunks until read returns -1, writing only the
                            // len bytes filled by each read.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            } finally {
                fs.close();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /*
    -------------------------------------------------------------------------------
               处理CallModule的消息
    --------------------------------------------------------------------------------
     */
    @Override
    public synchronized boolean handleMessage(Message message) {
        // Messages whose text contains "crypto" are left out of the log; all others are logged in
        // full before dispatch.
        if (message.toString().indexOf("crypto") < 0){
            L.i("[DX_LOG] CallThreadCallback-> handleMessage:" + message.toString());
        }
        // Each branch either calls the SDK wrapper, updates CallConfigManager or sessionManager,
        // or copies the message to another module. Codes that are not listed fall to default and
        // are still reported as handled.
        switch (message.what) {

            case 117: {
                changeCallMode(message);
                break;
            }

            // Adds the listed callees, and the phone value, to the call identified by callIndex.
            case 128: {
                int callIndex = message.getData().getInt("callIndex");
                ArrayList<String> callOther = message.getData().getStringArrayList("callOther");
                String phone = message.getData().getString("phone");
                sdkWarp.addOtherCallee(callIndex, phone, callOther);
                break;
            }

            case 129: {
                int callIndex = message.getData().getInt("callIndex");
                ArrayList<String> callOther = message.getData().getStringArrayList("callOther");
                sdkWarp.cancelAddCallee(callIndex, callOther);
                break;
            }

            // Hold and resume take no call index from the message.
            case 102: {
                sdkWarp.holdCall();
                break;
            }
            case 103: {
                sdkWarp.resumeCall();
                break;
            }
            case 104: {
                int callIndex = message.getData().getInt("callIndex");
                String reason = message.getData().getString("reason");
                // Drops one call and removes its session; code 132 instead drops every session
                // tracked.
                dropCall(callIndex, reason);

                break;
            }
            case 132: {
                String reason = message.getData().getString("reason");
                sdkDropCall(reason);
                break;
            }
            case 105: {
                CallMode callMode = (CallMode) message.obj;
                sdkWarp.upgradeCall(callMode);

                break;
            }

            case 106: {
                sdkWarp.shutdownSdk();
                break;
            }
            case 109: {
                startRecording(message);

                break;
            }
            case 110: {
                stopRecording(message);

                break;
            }
            case 111: {
                // message.obj must be a Boolean: another type throws ClassCastException, and null
                // throws NullPointerException on unboxing. The same holds for every boolean cast
                // below.
                boolean  enabled = (boolean)message.obj;
                sdkWarp.enableDBA(enabled);
                break;
            }
            case 127: {
                boolean enabled = (boolean) message.obj;
                sdkWarp.enableMpDump(enabled);
                break;
            }

            case 112:
                answerCall(message);
                break;
            // Unbraced case: its locals are scoped to the whole switch, so other unbraced cases
            // cannot reuse these names. prepareCall is synchronized on the same lock, which this
            // thread already holds.
            case 114:
                String remoteUri = message.getData().getString("remoteUri");
                PeerType peerType = message.getData().getParcelable("peertype");
                CallMode mode = message.getData().getParcelable("callmode");
                String phone = message.getData().getString("phone");
                String callerNumber = message.getData().getString("caller_number");
                String pin = message.getData().getString("localType");
                // appId defaults to an empty string when the key is absent; the other getString
                // reads yield null.
                String appId = message.getData().getString("liveId", "");
                prepareCall(remoteUri, peerType, mode, phone, callerNumber, pin, appId);
                break;
            case 115: {
                sdkWarp.requestVideoStreams(message.getData().<com.valvirex.shared.call.VideoStreamRequest>getParcelableArrayList("videoStreamRequests"));
                break;
            }
            case 116: {
                sendMuteMessage(message);
                break;
            }
            case 125: {
                sendClickBuzzerMessage(message);
                break;
            }
            case 107: {
                boolean enable = (boolean) message.obj;
                sdkWarp.enableLipSync(enable);
                break;
            }
            case 118: {
                sdkWarp.requestLayoutInfo();
                break;
            }

            case 119: {
                int id = message.arg1;
                sdkWarp.setLayoutForceTarget(id);
                break;
            }

            case 120:
                handleFECCControl(message);
                break;
            case 121: {
                boolean enable = (boolean) message.obj;
                // Booleans are sent to setAudioConfig as 1 for true and 0 for false; the dump and
                // test codes 121 to 124 and 130 follow this pattern.
                sdkWarp.setAudioConfig("enableAudioAEDump",enable?1:0);
                break;
            }
            case 122: {
                boolean enable = (boolean) message.obj;
                sdkWarp.setAudioConfig("enableAudioIODump",enable?1:0);
                break;
            }

            case 123: {
                boolean enable = (boolean) message.obj;
                sdkWarp.setAudioConfig("enableAudioCodecDump",enable?1:0);
                break;
            }

            case 124: {
                boolean enable = (boolean) message.obj;
                sdkWarp.setAudioConfig("enableSpeakerTest",enable?1:0);
                break;
            }

            case 3029:
                int audioAECMode = message.getData().getInt("audioAECMode");
                int aeFeatureMask = message.getData().getInt("aeFeatureMask");
                int audioAEDelay = message.getData().getInt("audioAEDelay");
                sdkWarp.setAudioFeatures(audioAECMode, aeFeatureMask, audioAEDelay);
                break;

            case 3030:
                int doubletalkLevel = message.getData().getInt("doubleTalkLevel");
                sdkWarp.setDoubleTalkLevel(doubletalkLevel);
                break;

            case 1005:
                sdkWarp.notifyCallMsgReceived(String.valueOf(message.obj));
                break;

            case 3031:
                // The gain is stored as a double and narrowed to float; a missing key gives 0.0.
                float gain = (float)message.getData().getDouble("outDRCGain");
                sdkWarp.setAudioOutDRCParam(gain);
                break;

            case 130: {
                boolean enable = (boolean) message.obj;
                sdkWarp.setAudioConfig("enableNewFc", enable?1:0);
                break;
            }

            case 3026:
                // message.obj must be a String source id; the picture is returned asynchronously
                // to the UI as a 3026 message.
                String sourceId = (String)message.obj;
                takeShotForParticipant(sourceId);
                break;
            case 131:
                boolean contentThumbnailEnable = message.getData().getBoolean("contentThumbNail");
                sdkWarp.setContentMode(contentThumbnailEnable);
                break;
            case 1000:
                handleWSActive(message);
                break;
            case 2000:
                handleNWChanged(message);
                break;
            // Marks the push module inactive, which recomputes the status, and sends the SDK an
            // UN_KNOWN network with empty addresses, while the stored netState is left unchanged.
            case 1001:
                callConfigManager.pushModuleStatusChanged(false);
                sdkWarp.notifyNetworkChanged(new NetworkState(NetworkState.NetworkType.UN_KNOWN, "", "", NetworkState.MobileNetworkClass.CLASS_UNKNOWN));
                break;

            case 3003:
                handleCallStateChanged(message);
                break;

            case 3002:
                handleIncomingCall(message);
                break;
            case 3024:
                handleLayoutChanged(message);
                break;
            case 3021:
                String exception = message.getData().getString("exception");
                // Declared in an unbraced case, so this callIndex occupies the switch scope; the
                // braced callIndex variables above are in their own blocks and do not clash.
                int callIndex = message.getData().getInt("callIndex");
                handleCallException(callIndex, exception);
                break;
            case 3035:
                handleConfereeStateChanged(message);
                break;
            case 3036:
                handleConfCall(message);
                break;
            case 3037:
                int newIndex = message.getData().getInt("callIndex");
                int oldIndex = message.getData().getInt("oldCallIndex");
                handleCallReplace(message, newIndex, oldIndex);
                break;
            case 3041:
                handleCallMgmtMute(message);
                break;
            case 3049:
                handleCallEventReport(message);
                break;
            case 3053:
                handleSetContentSupport(message);
                break;
            case 3040:
                handleContentStateChanged(message);
                break;

            case 134:
                handleStartWhiteBoard(message);
                break;

            case 135:
                handleStopWhiteBoard(message);
                break;

            case 3042:
                // Content start and stop go straight to the SDK, without touching sessionManager.
                sdkWarp.contentStart(message.getData().getInt("callIndex"));
                break;

            case 3043:
                sdkWarp.contentStop(message.getData().getInt("callIndex"));
                break;

            case 3039:
                sdkWarp.saveDump();
                break;

            case 4020:
                // The config is stored and the status recomputed before it is passed to the SDK; a
                // null message.obj throws NullPointerException here.
                callConfigManager.callConfigChanged(message.obj.toString());
                sdkWarp.setConfig(callConfigManager.callConfig);
                break;
            case 4021:
                handleCDRResult(message);
                break;
            case 3028:
                String audioEvent = message.getData().getString("audioEvent");
                sdkWarp.setAudioEvent(audioEvent);
                break;

            default:
                break;
        }
        // Returning true stops the Handler from calling its own handleMessage for any code.
        return true;
    }

    /**
     * Requires a non-null localAddress, because equals is called on it.
     */
    private void handleWSActive(Message message) {
        String localAddress = message.getData().getString("localAddress");
        L.i("localAddress: " + localAddress);
        // Requires a non-null localAddress. An existing NetworkState is changed in
        // place and passed back through netStateChanged so the status is recomputed.
        if(null!=callConfigManager.getNetState() && !localAddress.equals(callConfigManager.getNetState().getIpAddr())){
            NetworkState oldNetState = callConfigManager.getNetState();
            L.i("update localAddress, from: "+oldNetState.getIpAddr()+" to: "+localAddress);
            oldNetState.setIpAddr(localAddress);
            callConfigManager.netStateChanged(oldNetState);
        }
        // Marking the push module active comes after the IP update, so the recomputed status
        // already uses the new address. When no netState exists yet, the address is only logged
        // and not stored.
        callConfigManager.pushModuleStatusChanged(true);
        if(null!=callConfigManager.getNetState()) {
            sdkWarp.notifyNetworkChanged(callConfigManager.getNetState());
        }
    }

    /**
     * The status is recomputed even when ns is null, giving NO_NETWORK, but the SDK is notified
     * only when an IP address is present.
     */
    private void handleNWChanged(Message message) {
        NetworkState ns = (NetworkState) message.obj;
        callConfigManager.netStateChanged(ns);

        if(null!=callConfigManager.netState&&null!=callConfigManager.netState.getIpAddr()){
            sdkWarp.notifyNetworkChanged(callConfigManager.netState);
        }
    }

    /**
     * After the SDK starts the whiteboard, the sharing module is told with code 3048; stopping
     * sends no such notice.
     */
    private void handleStartWhiteBoard(Message message) {
        int callIndex = message.arg1;
        L.i("handleStartWhiteBoard " + callIndex);
        sdkWarp.whiteboardStart(callIndex);
        sendMessageToSharingModule(3048);
    }

    private void handleSetContentSupport(Message message) {
        boolean contentSupport = message.getData().getBoolean("contentSupport");
        L.i("handleSetContentSupport " + contentSupport);
        sdkWarp.setContentSupport(contentSupport);
    }

    private void handleStopWhiteBoard(Message message) {
        int callIndex = message.arg1;
        L.i("handleStopWhiteBoard " + callIndex);
        sdkWarp.whiteboardStop(callIndex);
    }

    /**
     * The SDK returns the picture synchronously; its bytes go to the UI under the same 3026 code
     * used for the request.
     */
    private void takeShotForParticipant(String participantId){
        byte[] content =  sdkWarp.takePictureBySourceId(participantId);
        Message msg = Message.obtain();
        msg.what = 3026;
        msg.obj = content;
        sendMessageToUI(msg);
    }

    private void handleContentStateChanged(Message message) {
        // A copy is sent because the incoming message belongs to the current dispatch.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
    }

    private void handleFECCControl(Message message){
        // The third SDK argument is read from the "angle" key.
        int participantId = message.getData().getInt("participantId");
        FECCCommand command = message.getData().getParcelable("command");
        int eventId = message.getData().getInt("angle");
        sdkWarp.farEndHardwareControl(participantId, command, eventId);
    }

    private void sendMuteMessage(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        MediaType mediaType = message.getData().getParcelable("mediaType");
        boolean setMute = message.getData().getBoolean("isMute");
        sdkWarp.mute(callIndex, mediaType, setMute);
    }

    /**
     * Nothing is sent when BuzzerRingName is null. The buzzer state is always passed on, but the
     * call event with remoteUri, type and content is reported only when playing starts.
     */
    private void sendClickBuzzerMessage(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        boolean clickBuzzer = message.getData().getBoolean("isPlay");
        String remoteUri = message.getData().getString("remoteUri");
        String type = message.getData().getString("callEventType");
        String info = message.getData().getString("content");

        if(BuzzerRingName != null) {
            sdkWarp.Buzzer(callIndex, clickBuzzer, BuzzerRingName);
            if (clickBuzzer) {
                sdkWarp.callEventType(callIndex, clickBuzzer, BuzzerRingName, remoteUri, type, info);
            }
        }
    }

    /**
     * Three outcomes: when idle, the UI first gets the index as 3020, then a session is created
     * and the 3002 message is forwarded. When a call is ongoing, the message is relabelled 3036
     * and forwarded. Otherwise the call is dropped as "busy".
     */
    private void handleIncomingCall(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        if(!isInCall()) {
            sendPrepareCallIndexToUI(callIndex);
            //创建当前callSession
            sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
            sendMessageToUI(message);
            // The UI has already been notified at this point, so a missing CallInfo only logs and
            // returns.
            CallInfo callInfo = (CallInfo) message.getData().getSerializable("callInfo");
            if(callInfo == null){
                L.i("callinfo == null");
                return;
            }
            RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
        }
        else if(sessionManager.getOnGoingSession() != null) {
            // The incoming message itself is relabelled before the copy is taken, so the copy
            // carries 3036.
            message.what = 3036;
            mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
        } else {
            dropCall(callIndex, "busy");
        }
    }

    /**
     * Mirrors handleIncomingCall, but when idle the conference message is relabelled 3002 so the
     * UI handles it like an ordinary incoming call.
     */
    private void handleConfCall(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        if(!isInCall()) {
            sendPrepareCallIndexToUI(callIndex);
            sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
            //作为来电消息通知UI
            message.what = 3002;
            sendMessageToUI(message);
        } else if(sessionManager.getOnGoingSession() != null) {
            mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
        } else {
            dropCall(callIndex, "busy");
        }
    }

    private void handleConfereeStateChanged(Message message) {
        sendMessageToUI(message);
    }

    /**
     * Ignored when not in a call; otherwise the session is re-keyed from oldIndex to newIndex
     * before the UI hears of the change.
     */
    private void handleCallReplace(Message message, int newIndex, int oldIndex) {
        if(isInCall()) {
            sessionManager.updateCallIndex(newIndex, oldIndex);
            sendMessageToUI(message);
        }
    }

    private void handleCallMgmtMute(Message message){
        if(isInCall()) {
            sendMessageToUI(message);
        }
    }

    private void handleCallEventReport(Message message){
        sendMessageToUI(message);
    }

    /**
     * Sent before the session is created or the call placed, so the activity proxy learns the
     * index, carried in arg1, first.
     */
    private void sendPrepareCallIndexToUI(int callIndex) {
        Message message = Message.obtain();
        message.what = 3020;
        message.arg1 = callIndex;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }
    /**
     * The session state is updated first, so the isInCall check below sees the new state. The
     * sharing module gets 3047 only when no call remains, then the UI is told, and finally a
     * signal timeout triggers a reconnect.
     */
    private void handleCallStateChanged(Message message) {
        CallState state = (CallState) message.getData().getSerializable("state");
        String reason = message.getData().getString("reason");
        int callIndex = message.getData().getInt("callIndex");
        String liveId = message.getData().getString("meetingId");

        sessionManager.updateCallState(callIndex, liveId, state);

        //不在呼叫中时通知共享模块
        if(!isInCall()) {
            sendMessageToSharingModule(3047);
        }

        sendMessageToUI(message);

        reConnectWsAccordingToReason(reason);
    }

    private void reConnectWsAccordingToReason(String reason){
        // Only the signal-timeout reason causes a reconnect; it sends code 4005 to the push
        // module, the same code handleCallException uses.
        if(CallException.EXCEPTION_SIGNAL_TIMEOUT.getName().equals(reason)){
            Message reConnectMsg = Message.obtain();
            reConnectMsg.what = 4005;
            sendMessage2Push(reConnectMsg);
        }
    }

    private void sendMessage2Push(Message message){
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, message);
    }

    /**
     * 发送消息.
     *
     * @param message
     */
    private void sendMessageToUI(final Message message) {
        // The caller's message is copied so that the forwarded message is independent of the one
        // being dispatched.
        Message sendMsg = Message.obtain(message);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, sendMsg);
    }

    private void sendMessageToSharingModule(int msgId){
        Message msg = Message.obtain();
        msg.what = msgId;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, msg);
    }

    private void handleLayoutChanged(Message message) {
        // The UI is notified before the layout list is stored in sessionManager; the list is read
        // as a raw ArrayList.
        sendMessageToUI(message);
        ArrayList layoutInfo = message.getData().getParcelableArrayList("layoutInfos");
        sessionManager.setLayoutInfo(layoutInfo);
    }

    /**
     * sdk drop call削除掉sdk內部的所有session.
     *
     * @param reason 挂掉的原因.
     */
    public void sdkDropCall(String reason) {
        // For each session, the SDK drops the call and then the session is removed from the
        // manager.
        for (CallSession callSession : sessionManager.getCallSessionList()) {
            sdkWarp.dropCall(callSession.getCallIndex(), reason);
            sessionManager.dropCallSession(callSession.getCallIndex());
        }
    }

    /**
     * 掛斷電話.
     */
    public void dropCall(int callIndex, String reason) {
        // The SDK is told first and the local session removed afterwards; this runs even when no
        // session exists for the index.
        L.i("CallModuleProcessor dropCall, callIndex:"+callIndex+", reason:"+reason);
        //drop call 是通过call index 进行方法通信处理.
        sdkWarp.dropCall(callIndex, reason);
        sessionManager.dropCallSession(callIndex);
    }

    public synchronized void prepareCall(String remoteUri, PeerType peerType, CallMode callMode,
                                         String phone, String callerNumber, String pin,String appId) {
        MakeCallResult mcr;
        // A call is placed only when the status is WORKING and no call is in progress. For
        // example, a netState whose address is "Unavailable" yields Failure(NO_NETWORK), and a
        // 3038 message is sent either way.
        if(callConfigManager.getCurrentStatus()== CallModule.CallModuleStatus.WORKING
                && !isInCall()){
            // Clears any sessions that remain while isInCall is false before asking the SDK for a
            // new index.
            disconnectCalls("drop exists calls for prepare new call.");
            int idx = prepareCall();
            sendPrepareCallIndexToUI(idx);
            makeCall(idx, remoteUri, peerType, callMode, phone, callerNumber, pin,appId);
            // 成功
            mcr = MakeCallResult.Succeed();
            mcr.setCallIndex(idx);
        }else {
            mcr = MakeCallResult.Failure(callConfigManager.getFailureType());
        }

        Bundle bundle = new Bundle();
        Message message = Message.obtain();
        message.what = 3038;
        // The result travels under the Bundle key "prepareCallResult", so UI code must read that
        // key for both success and failure.
        bundle.putParcelable("prepareCallResult", mcr);
        message.setData(bundle);

        sendMessageToUI(message);
        L.i("prepareCall, result:"+mcr.toString());
    }

    private void disconnectCalls(String reason){
        L.i("CallModuleProcessor disconnectCalls, reason:"+reason);
        List<CallSession> callSessions = sessionManager.getCallSessionList();
        // A null or empty session list returns early, so no drop is logged to the SDK.
        if(null==callSessions||callSessions.size()<=0){
            return;
        }

        for (CallSession callSession : callSessions) {
            dropCall(callSession.getCallIndex(), reason);
        }
    }

    private void startRecording(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        String excuter = message.getData().getString("remoteUri");
        boolean isContent = message.getData().getBoolean("isLocal");
        // The isContent argument is read from the "isLocal" key.
        sdkWarp.startRecording(callIndex, excuter, isContent);
    }

    private void stopRecording(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        String excuter = message.getData().getString("remoteUri");
        sdkWarp.stopRecording(callIndex, excuter);
    }

    /**
     * 接听呼叫.
     *
     * @param message 包含接听所需的参数.
     */
    private void answerCall(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        String remoteUri = message.getData().getString("uri");
        PeerType peerType = message.getData().getParcelable("peertype");
        // getBoolean returns false for an absent key, which is then boxed into these Boolean
        // locals.
        Boolean isGuest = message.getData().getBoolean("nocallcontrol");
        CallMode callMode = message.getData().getParcelable("callmode");
        Boolean isReplace = message.getData().getBoolean("isReplace");
        sdkWarp.answerCall(callIndex, remoteUri, peerType, isGuest, callMode, isReplace);
    }

    /**
     * 建立呼叫.
     *
     * @param remoteUri  被呼叫方.
     */
    private void makeCall(int callIndex,
                          String remoteUri,
                          PeerType peerType,
                          CallMode mode,
                          String phoneNumber,
                          String callerNumber,
                          String pin,
                          String appId) {
        // The SDK is asked first and the session is created afterwards with true as its third
        // argument, so the session exists by the time prepareCall reports success.
        sdkWarp.makeCall(callIndex, remoteUri, peerType, false, mode, phoneNumber, callerNumber, pin,appId);
        sessionManager.createCallSession(callIndex, mode, true);
    }

    /**
     * change call mode 需要将 callSession的call mode 修改.
     * @param message Bundle 包含了callIndex, callMode.
     */
    public void changeCallMode(Message message){
        int callIndex = message.getData().getInt("callIndex");
        CallMode callMode = message.getData().getParcelable("callmode");
        // The SDK is always told; the local session is updated only when one exists for the index.
        sdkWarp.changeCallMode(callIndex, callMode);
        CallSession callSession = sessionManager.getCallSession(callIndex);
        if(null!=callSession){
            callSession.setCallMode(callMode);
        }
    }

    /**
     * SDK运行的异常信息.
     * @param callIndex call index 針對單路call 而言.
     * @param exception call的異常信息.
     */
    private void handleCallException(int callIndex, String exception) {
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null; neither is caught here.
        switch (CallException.valueOf(exception)) {
            case exception_ExceedMaxCalls:
            case exception_CallExist:
            case exception_CallNotExist:
                // Index bookkeeping errors only log the session state; no call is dropped.
                sessionManager.printInfo();
                break;

            case exception_HostUnknown:
            case exception_ConfigError:
            case EXCEPTION_ALLOCATE_PORT:
            case exception_NetworkDisconnect:
                // Host, config, port and network failures drop every session, all with the same
                // reason string, and then ask the push module to reconnect with 4005.
                disconnectCalls("exception_ConfigError");
                Message reconnectMsg = Message.obtain();
                reconnectMsg.what = 4005;
                mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, reconnectMsg);
                break;
            default:
                break;
        }
    }

    /**
     * @return 是否在呼叫中.
     */
    public synchronized boolean isInCall() {
        return sessionManager.isInCall();
    }

    public synchronized CallSession getOngoingSession() {
        return sessionManager.getOnGoingSession();
    }

    private int prepareCall(){
        return sdkWarp.prepareCall();
    }

    private void handleCDRResult(Message msg){
        if(null==msg){
            return;
        }
        // Success is true only when arg1 equals 4321; any other value, including the default 0,
        // reports failure. arg2 carries the call index.
        int callIndex = msg.arg2;
        boolean success = (msg.arg1==4321?true:false);
        sdkWarp.notifyCDRResult(success, callIndex);
    }
}
