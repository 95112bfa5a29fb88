/*
 * Receives named callbacks from the native call SDK, each carrying a JSON text argument, and turns
 * them into typed calls on a CallSdkObserverWrapImpl. The constructor builds that observer and
 * then registers this object with CallSdkJni, so every callback enters through onJniMessage.
 * onJniMessage uses reflection to find the public handler whose name matches the callback. Each
 * handler parses the JSON with JsonUtil, either into a map or into one of the inner input classes,
 * converts numbers and enum names, and calls the observer method of the same name. A payload that
 * parses to null is logged and dropped, and most parse failures surface as exceptions that
 * onJniMessage logs.
 */
package vulture.module.call.sdk.extend;

import android.log.L;
import android.utils.Base64Utils;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import vulture.module.base.IModuleContainer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkObserverWrapImpl;

/**
 * Each public method taking one String is a callback entry point, found by name at runtime, so
 * renaming or changing the signature of a handler silently stops it from being called.
 */
public class CallSdkObserverWrapExtend implements CallSdkJni.JniListener {

    /**
     * The anonymous TypeToken subclass captures the full generic type Map<String, String>.
     * Handlers built on it receive every value as a string and convert numbers themselves with
     * parseInt or parseFloat.
     */
    private static final Type STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {

    }.getType();

    /**
     * Set once in the constructor, and read by every handler as the single destination for decoded
     * callbacks.
     */
    private CallSdkObserverWrapImpl mObserver;

    /**
     * The observer is created before bindCallSdk runs, so it already exists when the first native
     * callback arrives through this listener.
     */
    public CallSdkObserverWrapExtend(IModuleContainer container) {
        mObserver = new CallSdkObserverWrapImpl(container);
        bindCallSdk();
    }

    // Dispatches a native callback to the public method of this class with the same name.
    @Override
    public String onJniMessage(String functionname, String args) {
        // Logs every callback name and raw payload before dispatch, including those that later
        // fail to parse.
        L.i("[DX_LOG] CallSdkObserverWrapExtend-> onJniMessage, function:"+functionname+" in:"+args);
        String result = null;
        try {
            // getMethod only finds public methods, including inherited ones, with exactly one
            // String parameter. An unknown name throws NoSuchMethodException, which the catch
            // below logs, and the method then returns null.
            Method method = CallSdkObserverWrapExtend.class.getMethod(functionname, String.class);
            if (method != null) {
                // Every handler here returns void, so invoke yields null and the native side
                // always gets null back. An exception thrown inside a handler arrives wrapped in
                // InvocationTargetException.
                result = (String) method.invoke(this, args);
            } else {
                L.e("cannot find method: " + functionname);
            }
        } catch (Exception ex) {
            // Catches lookup, access and handler failures alike, such as NumberFormatException
            // from a missing numeric key. It logs them without rethrowing, so one bad payload
            // never propagates back into CallSdkJni.
            L.e("Reflect function:" + functionname + " failure, exception is:", ex);
        }
        return result;
    }

    /**
     * Registers this instance so that native callbacks reach onJniMessage. The constructor calls
     * it once, after mObserver is assigned.
     */
    public void bindCallSdk() {
        CallSdkJni.setListener(this);
    }

    public void onCallMsgSendRequest(String args) {

        // The cast is unchecked and relies on STRINGMAP_TYPE. When the parse returns null, the
        // else branch logs a warning and the observer is not called.
        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {
            // A payload without a "message" key forwards null to the observer.
            String message = map.get("message");

            mObserver.onCallMsgSendRequest(message);
        } else {
            L.w("Can NOT call onCallMsgSendRequest, reason: args is null!");
        }

    }

    public void onCallException(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {
            // Given {"callIndex":"2","exception":"..."}, callIndex becomes 2. A missing key throws
            // NullPointerException at toString and a non-numeric value throws
            // NumberFormatException, and onJniMessage logs either one.
            int callIndex = Integer.parseInt(map.get("callIndex").toString());
            String exception = map.get("exception");

            mObserver.onCallException(callIndex, exception);
        } else {
            L.w("Can NOT call onCallException, reason: args is null!");
        }

    }

    /**
     * Holds the fields of a call state payload; the JSON keys must match these field names for
     * values to be filled.
     */
    class CallStateChangedInput {
        private String meetingId;
        private String reason;
        private String remoteURI;
        private CallState state;
        private int callIndex;
        private String vcnumber;

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRemoteURI() {
            return remoteURI;
        }

        public void setRemoteURI(String remoteURI) {
            this.remoteURI = remoteURI;
        }

        public CallState getState() {
            return state;
        }

        /**
         * Takes the state as a name and converts it with CallState.valueOf, which throws
         * IllegalArgumentException for a name that is not a constant and NullPointerException for
         * null.
         */
        public void setState(String state) {
            this.state = CallState.valueOf(state);
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getVcnumber() {
            return vcnumber;
        }

        public void setVcnumber(String vcnumber) {
            this.vcnumber = vcnumber;
        }

    }

    /**
     * The payload nests a full CallInfo object under "callInfo", beside the integer "callIndex".
     */
    class IncomingCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }

    }

    /**
     * Same shape as IncomingCallInput, but kept as a separate type for the conference callback.
     */
    class onConfCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }

    }

    /**
     * Carries both the new and the old call index, so the observer can map the replaced call onto
     * the new one.
     */
    class onCallReplaceInput {
        private int callIndex;
        private int oldCallIndex;
        private CallMode callMode;
        private String meetingId;
        private String remoteUri;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getOldCallIndex() {
            return oldCallIndex;
        }

        public void setOldCallIndex(int oldCallIndex) {
            this.oldCallIndex = oldCallIndex;
        }

        public CallMode getCallMode() {
            return callMode;
        }

        public void setCallMode(CallMode callMode) {
            this.callMode = callMode;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getRemoteUri() {
            return remoteUri;
        }

        public void setRemoteUri(String remoteUri) {
            this.remoteUri = remoteUri;
        }

    }

    /**
     * Despite its name, remoteURI holds a whole CalleeStateInfo object, so the JSON key
     * "remoteURI" must carry an object rather than a URI string.
     */
    class CalleeStateChangedInput {

        private int callIndex;
        private CalleeStateInfo remoteURI;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CalleeStateInfo getRemoteURI() {
            return remoteURI;
        }

        public void setRemoteURI(CalleeStateInfo remoteURI) {
            this.remoteURI = remoteURI;
        }

    }

    public void onCallStateChanged(String args) {

        // Parses directly into the inner class. Fields absent from the JSON keep their defaults: 0
        // for callIndex and null for the rest.
        CallStateChangedInput input = JsonUtil.toObject(args, CallStateChangedInput.class);
        if (input != null) {

            mObserver.onCallStateChanged(input.getCallIndex(), input.getState(), input.getReason(),
                    input.getMeetingId(), input.getRemoteURI(), input.getVcnumber());
        } else {
            L.w("Can NOT call onCallStateChanged, reason: args is null!");
        }

    }

    public void onIncommingCall(String args) {

        IncomingCallInput input = JsonUtil.toObject(args, IncomingCallInput.class);
        if (input != null) {

            // Routes the parsed append value through CallInfo's own setter before forwarding. A
            // payload without "callInfo" throws NullPointerException here, which onJniMessage
            // logs, and the observer is not called.
            input.getCallInfo().setAppend(input.getCallInfo().getAppend());

            mObserver.onIncommingCall(input.getCallIndex(), input.getCallInfo());
        } else {
            L.w("Can NOT call onIncommingCall, reason: args is null!");
        }

    }

    public void onConfCall(String args) {

        onConfCallInput input = JsonUtil.toObject(args, onConfCallInput.class);
        if (input != null) {

            // Same append round-trip and same null behaviour as onIncommingCall.
            input.getCallInfo().setAppend(input.getCallInfo().getAppend());

            mObserver.onConfCall(input.getCallIndex(), input.getCallInfo());
        } else {
            L.w("Can NOT call onConfCall, reason: args is null!");
        }

    }

    public void onCallReplace(String args) {
        onCallReplaceInput input = JsonUtil.toObject(args, onCallReplaceInput.class);
        if (input != null) {

            // callMode arrives as a CallMode constant parsed from its JSON name, not through a
            // String setter as CallState does.
            mObserver.onCallReplace(input.getCallIndex(), input.getOldCallIndex(), input.getCallMode(),
                    input.getMeetingId(), input.getRemoteUri());
        } else {
            L.w("Can NOT call onCallReplace, reason: args is null!");
        }

    }

    public void onConfereeStateChanged(String args) {
        CalleeStateChangedInput input = JsonUtil.toObject(args, CalleeStateChangedInput.class);
        if (input != null) {
            // getRemoteURI returns the CalleeStateInfo parsed from the "remoteURI" key.
            mObserver.onConfereeStateChanged(input.getCallIndex(), input.getRemoteURI());
        } else {
            L.w("Can NOT call onConfereeStateChanged, reason: args is null!");
        }

    }

    public void onVideoStreamRequested(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);

        if (map != null) {
            String sourceId = map.get("sourceId");
            // For {"sourceId":"s1","width":"1280","height":"720","framerate":"30"}, the observer
            // gets 1280, 720 and 30.0f. A missing width or height throws NumberFormatException,
            // and a missing framerate throws NullPointerException; both are logged by
            // onJniMessage.
            int width = Integer.parseInt(map.get("width"));
            int height = Integer.parseInt(map.get("height"));
            float framerate = Float.parseFloat(map.get("framerate"));

            mObserver.onVideoStreamRequested(sourceId, width, height, framerate);
        } else {
            L.w("Can NOT call onVideoStreamRequested, reason: args is null!");
        }

    }

    public void onVideoStreamReleased(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            mObserver.onVideoStreamReleased(sourceId);
        } else {
            L.w("Can NOT call onVideoStreamReleased, reason: args is null!");
        }

    }

    public void onAudioStreamRequested(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            mObserver.onAudioStreamRequested(sourceId);
        } else {
            L.w("Can NOT call onAudioStreamRequested, reason: args is null!");
        }

    }

    public void onAudioStreamReleased(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            String sourceId = map.get("sourceId");
            mObserver.onAudioStreamReleased(sourceId);
        } else {
            L.w("Can NOT call onAudioStreamReleased, reason: args is null!");
        }

    }

    public void onAudioStreamReceived(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            String sourceId = map.get("sourceId");
            // datasourceKey is required. Without it, parseInt(null) throws and no audio stream
            // event is forwarded.
            int datasourceKey = Integer.parseInt(map.get("datasourceKey"));

            mObserver.onAudioStreamReceived(sourceId, datasourceKey);
        } else {
            L.w("Can NOT call onAudioStreamReceived, reason: args is null!");
        }

    }

    public void onAudioStreamRemoved(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            String sourceId = map.get("sourceId");
            // Mirrors onAudioStreamReceived: the same two keys, the same integer conversion and
            // the same failure when datasourceKey is absent.
            int datasourceKey = Integer.parseInt(map.get("datasourceKey"));

            mObserver.onAudioStreamRemoved(sourceId, datasourceKey);
        } else {
            L.w("Can NOT call onAudioStreamRemoved, reason: args is null!");
        }

    }

    public void onRecordingStateChanged(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            String controlUri = map.get("controlUri");
            // The "state" value must be exactly a RecordingState constant name; otherwise valueOf
            // throws and the callback is dropped.
            RecordingState state = RecordingState.valueOf(map.get("state"));
            String reason = map.get("reason");

            mObserver.onRecordingStateChanged(controlUri, state, reason);
        } else {
            L.w("Can NOT call onRecordingStateChanged, reason: args is null!");
        }

    }

    private void onDualStreamStateChanged(String args) {

    }

    public void onCDRReport(String args) {

        // Built per call so that the "reportEvent" value is parsed as a ReportEvent object rather
        // than left as a string.
        Type REPORTEVENT_TYPE = new TypeToken<Map<String, ReportEvent>>() {

        }.getType();

        Map<String, ReportEvent> map = (Map<String, ReportEvent>) JsonUtil.toObject(args, REPORTEVENT_TYPE);
        if (map != null) {

            // A payload without "reportEvent" forwards null to the observer.
            ReportEvent reportEvent = map.get("reportEvent");

            mObserver.onCDRReport(reportEvent);
        } else {
            L.w("Can NOT call onCDRReport, reason: args is null!");
        }

    }

    public void onEventReport(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            // reportInfo is passed on as the raw string value, with no further parsing.
            String reportInfo = map.get("reportInfo");
            mObserver.onEventReport(reportInfo);
        } else {
            L.w("Can NOT call onCDRReport, reason: args is null!");
        }

    }

    public void onActiveSpeakerChanged(String args) {
        // Values are parsed as Integer, so the observer receives a boxed number, or null when
        // "participantId" is absent.
        Type INT_TYPE = new TypeToken<Map<String, Integer>>() {

        }.getType();

        Map<String, Integer> map = (Map<String, Integer>) JsonUtil.toObject(args, INT_TYPE);
        if (map != null) {
            mObserver.onActiveSpeakerChanged(map.get("participantId"));
        } else {
            L.w("Can NOT call onMuteStatusChange, reason: args is null!");
        }
    }

    /**
     * Layout payload; remote names inside layoutInfos arrive Base64-encoded and are decoded by
     * onLayoutChanged before use.
     */
    class LayoutChangedInput {
        private ArrayList<SDKLayoutInfo> layoutInfos;
        private boolean showContent;
        private int participantsCount;
        private boolean hasContent;
        /**
         * Flag for whether the conference carries video, including a screen-share stream.
         */
        private boolean hasVideoContent;//是否有视频,含有屏幕流

        public ArrayList<SDKLayoutInfo> getLayoutInfos() {
            return layoutInfos;
        }

        public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
            this.layoutInfos = layoutInfos;
        }

        public boolean isShowContent() {
            return showContent;
        }

        public void setShowContent(boolean showContent) {
            this.showContent = showContent;
        }

        public int getParticipantsCount() {
            return participantsCount;
        }

        public void setParticipantsCount(int participantsCount) {
            this.participantsCount = participantsCount;
        }

        public boolean isHasContent() {
            return hasContent;
        }

        public void setHasContent(boolean hasContent) {
            this.hasContent = hasContent;
        }

        public boolean isHasVideoContent() {
            return hasVideoContent;
        }

        public void setHasVideoContent(boolean hasVideoContent) {
            this.hasVideoContent = hasVideoContent;
        }

    }

    public void onLayoutChanged(String args) {

        LayoutChangedInput input = JsonUtil.toObject(args, LayoutChangedInput.class);
        if (input != null) {

            // Replaces the list with its decoded form. A missing or empty list becomes a new empty
            // list, so the observer never receives null layout infos.
            input.setLayoutInfos(base64DecodeLayoutInfos(input.getLayoutInfos()));
            // The first argument is the constant true. hasVideoContent, not hasContent, is what
            // reaches the observer.
            mObserver.onLayoutChanged(true, input.isShowContent(), input.isHasVideoContent(), input.getLayoutInfos(),
                    input.getParticipantsCount());
        } else {
            L.w("Can NOT call onLayoutChanged, reason: input is null!");
        }

    }

    public void onHowlingDetected(String args) {

        Type BOOLEAN_TYPE = new TypeToken<Map<String, Boolean>>() {

        }.getType();

        // Parsed as Map<String, Boolean>. A payload without "howlingDetected" forwards null.
        Map<String, Boolean> map = (Map<String, Boolean>) JsonUtil.toObject(args, BOOLEAN_TYPE);
        if (map != null) {
            mObserver.onHowlingDetected(map.get("howlingDetected"));
        } else {
            L.w("Can NOT call onHowlingDetected, reason: args is null!");
        }

    }

    public void onVideoStatusChange(String args) {

        Type INT_TYPE = new TypeToken<Map<String, Integer>>() {

        }.getType();

        // Same integer map pattern as onActiveSpeakerChanged, keyed on "videoStatus".
        Map<String, Integer> map = (Map<String, Integer>) JsonUtil.toObject(args, INT_TYPE);
        if (map != null) {
            mObserver.onVideoStatusChange(map.get("videoStatus"));
        } else {
            L.w("Can NOT call onVideoStatusChange, reason: args is null!");
        }

    }

    /**
     * Describes a content sharing change. toString lists every field in one line, which makes it
     * usable for logging a parsed payload.
     */
    class ContentStateChangedInput {
        private int callIndex;
        private int clientId;
        private ContentState contentState;
        private String contentResourceId;
        private String contentKey;
        private String restUrl;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getClientId() {
            return clientId;
        }

        public void setClientId(int clientId) {
            this.clientId = clientId;
        }

        public ContentState getContentState() {
            return contentState;
        }

        public void setContentState(ContentState contentState) {
            this.contentState = contentState;
        }

        public String getContentResourceId() {
            return contentResourceId;
        }

        public void setContentResourceId(String contentResourceId) {
            this.contentResourceId = contentResourceId;
        }

        public String getContentKey() {
            return contentKey;
        }

        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }

        public String getRestUrl() {
            return restUrl;
        }

        public void setRestUrl(String restUrl) {
            this.restUrl = restUrl;
        }

        @Override
        public String toString() {
            return "ContentStateChangedInput [callIndex=" + callIndex + ", clientId=" + clientId + ", contentState="
                    + contentState + ", contentResourceId=" + contentResourceId + ", contentKey=" + contentKey
                    + ", restUrl=" + restUrl + "]";
        }

    }

    public void onContentStateChanged(String args) {

        // Logs the raw payload before parsing. Unlike most handlers, a failed parse below is
        // logged at info level rather than as a warning.
        L.i("onContentStateChanged " + args);

        ContentStateChangedInput input = JsonUtil.toObject(args, ContentStateChangedInput.class);
        if (input != null) {

            mObserver.onContentStateChanged(input.getCallIndex(), input.getClientId(), input.getContentState(),
                    input.getContentResourceId(), input.getContentKey(), input.getRestUrl());
        } else {
            L.i("onContentStateChanged, in " + args + " can not be parsed");
        }

    }

    public void onUploadFile(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            // uploadFileType must be an integer string; a missing or non-numeric value throws, and
            // onJniMessage logs it.
            int uploadFileType = Integer.parseInt(map.get("uploadFileType"));
            String uploadFileComments = map.get("uploadFileComments");

            mObserver.onUploadFile(uploadFileType, uploadFileComments);
        } else {
            L.w("Can NOT call onCDRReport, reason: args is null!");
        }

    }

    /**
     * Most fields are public and have getters. isChairmanMode is true for chairman mode and false
     * for free conference mode.
     */
    class ConfMgmtStateChangedInput {
        private String operation;
        private int callIndex;
        public boolean isChairmanMode;// 会议是否是主持人模式，true为主持人模式，false为自由会议模式
        public int confRole;
        public boolean muteIsDisabled;
        public boolean feccIsDisabled;
        public boolean contentIsDisabled;

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public boolean isChairmanMode() {
            return isChairmanMode;
        }

        public void setChairmanMode(boolean isChairmanMode) {
            this.isChairmanMode = isChairmanMode;
        }

        public int getConfRole() {
            return confRole;
        }

        public void setConfRole(int confRole) {
            this.confRole = confRole;
        }

        public boolean isMuteIsDisabled() {
            return muteIsDisabled;
        }

        public void setMuteIsDisabled(boolean muteIsDisabled) {
            this.muteIsDisabled = muteIsDisabled;
        }

        public boolean isFeccIsDisabled() {
            return feccIsDisabled;
        }

        public void setFeccIsDisabled(boolean feccIsDisabled) {
            this.feccIsDisabled = feccIsDisabled;
        }

        public boolean isContentIsDisabled() {
            return contentIsDisabled;
        }

        public void setContentIsDisabled(boolean contentIsDisabled) {
            this.contentIsDisabled = contentIsDisabled;
        }

    }

    public void onConfMgmtStateChanged(String args) {

        // A boolean absent from the JSON stays false, so the parsed value alone cannot tell a
        // missing isChairmanMode apart from an explicit false.
        ConfMgmtStateChangedInput input = JsonUtil.toObject(args, ConfMgmtStateChangedInput.class);
        if (input != null) {
            // Whether the payload carries the chairman mode flag at all
            boolean isExist = args.contains("isChairmanMode");
            // isExist, derived by a plain substring search of the raw text, is passed alongside
            // the parsed flag. The key appearing anywhere in args, even inside a string value,
            // counts as present.
            mObserver.onConfMgmtStateChanged(input.getCallIndex(), input.getOperation(), isExist, input.getConfRole(),
                    input.isChairmanMode, input.isMuteIsDisabled(), input.isFeccIsDisabled(),
                    input.isContentIsDisabled());

        } else {
            L.w("Can NOT call onConfMgmtStateChanged, reason: args is null!");
        }

    }

    /**
     * Immutable holder with public final fields. The "im" value is itself a JSON string that
     * onIMNotification parses a second time.
     */
    class IMNotificationInput {
        public final int callIndex;
        public final String im;

        public IMNotificationInput(int callIndex, String im) {
            this.callIndex = callIndex;
            this.im = im;
        }
    }

    public void onIMNotification(String args) {
        IMNotificationInput input = JsonUtil.toObject(args, IMNotificationInput.class);
        if (input != null) {
            int callIndex = input.callIndex;
            // A payload without "im" ends here with no observer call and no log.
            if (input.im != null) {
                TypeToken<Map<String, ArrayList<String>>> token = new TypeToken<Map<String, ArrayList<String>>>() {
                };

                // The inner JSON maps each message type to a list of strings. When it cannot be
                // parsed, nothing is forwarded.
                Map<String, ArrayList<String>> msgType2MMMap = (Map<String, ArrayList<String>>) JsonUtil
                        .toObject(input.im, token.getType());
                if (msgType2MMMap != null) {
                    Set<String> msgTypes = msgType2MMMap.keySet();
                    for (String msgType : msgTypes) {
                        // One observer call per message type, with its list serialized back to
                        // JSON. For im {"text":["a","b"],"file":["c"]}, the observer is called
                        // twice, with ("text", ["a","b"]) and ("file", ["c"]). The order follows
                        // the map's key set.
                        mObserver.onIMNotification(callIndex, msgType, JsonUtil.toJson(msgType2MMMap.get(msgType)));
                    }
                }
            }
        } else {
            L.w("Can NOT call onIMNotification, reason: input is null!");
        }
    }

    public void onWhiteboardStateChanged(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            // callIndex is required and numeric. whiteboardData and whiteboardReason may be absent
            // and are then forwarded as null.
            int callIndex = Integer.parseInt(map.get("callIndex"));
            String whiteboardData = map.get("whiteboardData");
            String whiteboardReason = map.get("whiteboardReason");
            mObserver.onWhiteboardStateChanged(callIndex, whiteboardData, whiteboardReason);
        } else {
            L.w("onContentStateChanged, in " + args + " can not be parsed");
        }

    }

    /**
     * Unlike the other input holders this class is public; its event type is parsed straight into
     * the CallEventType enum.
     */
    public class CallEventReportInput {
        private int callIndex;
        private CallEventType callEventType;
        private String eventContent;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallEventType getCallEventType() {
            return callEventType;
        }

        public void setCallEventType(CallEventType callEventType) {
            this.callEventType = callEventType;
        }

        public String getEventContent() {
            return eventContent;
        }

        public void setEventContent(String eventContent) {
            this.eventContent = eventContent;
        }

    }

    public void onCallEventReport(String args) {

        CallEventReportInput input = JsonUtil.toObject(args, CallEventReportInput.class);
        if (input != null) {

            // Fields missing from the payload reach the observer as 0 or null.
            mObserver.onCallEventReport(input.getCallIndex(), input.getCallEventType(), input.getEventContent());
        } else {
            L.w("Can NOT call onIncommingCall, reason: args is null!");
        }

    }

    public void onRecordStatusNotification(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            // These defaults are overwritten before the observer call, which runs only if parsing
            // inside the try succeeds.
            int callIndex = 0;

            boolean isStart = false;

            // This handler catches its own parse failures, so a bad callIndex prints a stack trace
            // here instead of reaching onJniMessage's log, and the observer is skipped.
            try {
                callIndex = Integer.parseInt(map.get("callIndex"));
                // parseBoolean never throws: it returns true only for "true" in any letter case,
                // and false for null or any other text.
                isStart = Boolean.parseBoolean(map.get("isStart"));
                String uri = map.get("uri");

                mObserver.onRecordStatusNotification(callIndex, isStart, uri);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.w("Can NOT call onRecordStatusNotification, reason: args is null!");
        }
    }

    public void onLiveStatusNotification(String args) {

        Map<String, String> map = (Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE);
        if (map != null) {

            int callIndex = 0;

            boolean isStart = false;

            try {
                // Same parsing and local exception handling as onRecordStatusNotification, keyed
                // on the same three fields.
                callIndex = Integer.parseInt(map.get("callIndex"));
                isStart = Boolean.parseBoolean(map.get("isStart"));
                String uri = map.get("uri");

                mObserver.onLiveStatusNotification(callIndex, isStart, uri);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.w("Can NOT call onLiveStatusNotification, reason: args is null!");
        }
    }

    /**
     * Decodes each remoteName in place and returns the same list object, so callers see the
     * mutated elements. A null or empty input yields a fresh empty list rather than null.
     */
    private ArrayList<SDKLayoutInfo> base64DecodeLayoutInfos(ArrayList<SDKLayoutInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (SDKLayoutInfo info : list) {
                // Each element's encoded name is replaced by the result of Base64Utils.decode,
                // called with "" as its second argument.
                info.setRemoteName(Base64Utils.decode(info.getRemoteName(), ""));
            }
            return list;
        }
        return new ArrayList<SDKLayoutInfo>();
    }

}
