/*
 * Translates call SDK callbacks into Android Message objects and posts them through the module
 * container, with CALL_MODULE as sender in every call and one or more modules (call, audio, push,
 * business, floating window, activity proxy, sharing) as receivers. Each callback picks a numeric
 * what code and places its arguments either in obj or under string keys in the data Bundle.
 * Receivers tell events apart by that code and read values by those keys, so the codes and key
 * names are the contract with them. No state is kept besides the container reference.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.utils.BaseUtils;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;

import java.util.ArrayList;

import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

/**
 * sdk事件监听器
 *
 */
public class CallSdkObserverWrapImpl implements ICallSdkObserverWrap {

    /**
     * Set by the constructor and used by every callback, so it must be non-null before the SDK
     * delivers any event.
     */
    private IModuleContainer mModuleContainer;

    /**
     * sdk事件监听器
     * 
     * @param moduleContainer
     */
    public CallSdkObserverWrapImpl(IModuleContainer moduleContainer) {
        mModuleContainer = moduleContainer;
    }

    @Override
    public final void onCallMsgSendRequest(String msgData) {
        L.i("onCallMsgSendRequest, message:" + msgData);

        // The raw message text travels in obj rather than in the data Bundle, so the push module
        // must read it from obj.
        Message message = Message.obtain();
        message.what = 1005;
        message.obj = msgData;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, message);
    }

    /**
     * 呼叫异常
     * 
     * @param exception
     * @param callIndex 
     */
    @Override
    public final void onCallException(int callIndex, String exception) {
        // Logged at warning level, unlike the info-level logs of the other callbacks.
        L.w("onCallException, exception:" + exception);
        Message message = Message.obtain();
        message.what = 3021;
        // getData creates an empty Bundle on first access, so values can be put into it directly.
        message.getData().putString("exception", exception);
        message.getData().putInt("callIndex", callIndex);
        // Routed back to the call module itself rather than to a UI module.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * call state changed.
     * 
     * @param state
     * @param reason
     * @param meetingId
     * @param remoteURI
     * @param pulbicNumber
     */
    @Override
    public final void onCallStateChanged(int callIndex, CallState state, String reason, String meetingId, String remoteURI, String pulbicNumber) {
        // state.name() is called for this log, so state must not be null.
        L.i(String.format("onCallStateChanged, state:%s, reason:%s, meetingId:%s, remoteURI:%s", state.name(), reason, meetingId, remoteURI));
        Message message = Message.obtain();
        message.what = 3003;
        message.getData().putString("meetingId", meetingId);
        message.getData().putString("uri", remoteURI);
        message.getData().putInt("callIndex", callIndex);
        message.getData().putString("reason", reason);
        // CallState is stored as Serializable, so receivers read it with getSerializable.
        message.getData().putSerializable("state", state);
        message.getData().putString("vcnumber", pulbicNumber);
        // Each of the five receivers gets its own copy from Message.obtain(message), which copies
        // what, obj and the data Bundle; the pooled original is never sent itself, so no instance
        // is handed to two receivers.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, Message.obtain(message));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(message));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, Message.obtain(message));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, Message.obtain(message));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(message));

    }

    /**
     * Incoming call
     * 
     * @param callInfo
     */
    @Override
    public final void onIncommingCall(int callIndex, CallInfo callInfo) {
        
        Message message = Message.obtain();
        message.what = 3002;
        // CallInfo goes in as Serializable, together with the callIndex that the other call-scoped
        // events also carry.
        message.getData().putSerializable("callInfo", callInfo);
        message.getData().putInt("callIndex", callIndex);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * conference call
     * 
     * @param callInfo
     */
    @Override
    public final void onConfCall(int callIndex, CallInfo callInfo) {
        Message message = Message.obtain();
        message.what = 3036;
        message.getData().putSerializable("callInfo", callInfo);
        message.getData().putInt("callIndex", callIndex);
        // isSvcOrHard is set to true unconditionally on this path.
        message.getData().putBoolean("isSvcOrHard", true);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * conferee state changed
     * 
     * @param calleeStateInfo
     */
    @Override
    public final void onConfereeStateChanged(int callIndex, CalleeStateInfo calleeStateInfo) {
        Message message = Message.obtain();
        message.what = 3035;
        // The key is spelled with a capital C, so receivers must look it up with exactly that
        // case.
        message.getData().putSerializable("CalleeStateInfo", calleeStateInfo);
        message.getData().putInt("callIndex", callIndex);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * 获取到sdk发来的视频需求通知
     * 
     * @param sourceId 视频数据id值
     * @param w 推荐宽
     * @param h 推荐高
     * @param fps 推荐帧率
     */
    @Override
    public void onVideoStreamRequested(String sourceId, int w, int h, float fps) {
        L.i("onVideoStreamRequested, sourceId:" + sourceId + ", width:" + w + ", height:" + h + ", framerate:" + fps);
        // A fresh Bundle replaces the message data through setData, which has the same effect as
        // filling getData directly; width, height and framerate are passed on as given, unchecked.
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putInt("width", w);
        bundle.putInt("height", h);
        bundle.putFloat("framerate", fps);
        Message message = Message.obtain();
        message.what = 3005;
        message.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 获取到sdk发来的释放视频流通知
     * 
     * @param sourceId 视频数据id值
     */
    @Override
    public void onVideoStreamReleased(String sourceId) {
        L.i("onVideoStreamReleased, sourceId:" + sourceId);
        Message message = Message.obtain();
        message.what = 3006;
        // sourceId travels in obj here, whereas the request event puts it under the sourceId key,
        // so receivers read the two events differently.
        message.obj = sourceId;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 获取到sdk发来的音频流需求
     * 
     * @param sourceId 音频数据源ID
     */
    @Override
    public void onAudioStreamRequested(String sourceId) {
        L.i("onAudioStreamRequested, sourceId:" + sourceId);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        Message message = Message.obtain();
        message.what = 3009;
        message.setData(bundle);
        // Every audio stream event (request, release, receive, remove) goes to the audio module
        // only.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * 获取到sdk发来的音频流释放通知
     * 
     * @param sourceId 音频数据源id值
     */
    @Override
    public void onAudioStreamReleased(String sourceId) {
        L.i("onAudioStreamReleased, sourceId:" + sourceId);
        Message message = Message.obtain();
        message.what = 3010;
        message.obj = sourceId;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * 获取到sdk发来的音频流添加通知
     * 
     * @param sourceId 音频数据源ID
     * @param datasourceKey 音频数据key
     */
    @Override
    public void onAudioStreamReceived(String sourceId, int datasourceKey) {
        L.i("onAudioStreamReceived, sourceId:" + sourceId + ", sourceKey:" + datasourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        // sourceId and datasourceKey arrive together in one Bundle, so the receiver can match a
        // stream with its key.
        bundle.putInt("datasourceKey", datasourceKey);
        Message message = Message.obtain();
        message.what = 3011;
        message.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * 获取到sdk发来的音频流移除通知
     * 
     * @param sourceId 音频数据源ID
     * @param datasourceKey 音频数据key
     */
    @Override
    public void onAudioStreamRemoved(String sourceId, int datasourceKey) {
        L.i("onAudioStreamRemoved, sourceId:" + sourceId + ", sourceKey:" + datasourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putInt("datasourceKey", datasourceKey);
        Message message = Message.obtain();
        message.what = 3012;
        message.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * 获取服务器端发来的录制状态更新通知
     * 
     * @param state 录制状态
     * @param reason
     * @param controlUri
     */
    @Override
    public void onRecordingStateChanged(String controlUri, RecordingState state, String reason) {
        L.i("onRecordingStateChanged, state:" + state + ", reason is:" + reason);
        Bundle bundle = new Bundle();
        // RecordingState is stored as a Parcelable, unlike CallState, which goes in as
        // Serializable.
        bundle.putParcelable("state", state);
        bundle.putString("reason", reason);
        bundle.putString("controlUri", controlUri);
        Message message = Message.obtain();
        message.what = 3004;
        message.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 获取到sdk发来的CDR json串
     * 
     * @param event 呼叫信息
     */
    @Override
    public void onCDRReport(ReportEvent event) {
        // The log dereferences event, so event must not be null.
        L.i("onCDRReport, event.type:" + event.getCollection() + ", id is:" + event.getId() + ", content is:" + event.getContent() +
                ", details is:" + event.getDetails());
        Message message = Message.obtain();
        message.what = 3013;
        message.obj = event;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);
        // The copy holds the same ReportEvent reference in obj, so both receivers see one shared
        // object.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
    }

    /**
     * 当前讲话人改变
     * 
     * @param participantId 当前讲话人id
     */
    @Override
    public void onActiveSpeakerChanged(int participantId) {
        Message message = Message.obtain();
        message.what = 3017;
        // Only the participant id is sent; no call index is attached.
        message.getData().putInt("participantId", participantId);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 视频布局改变
     * 
     * @param isShowContent
     * @param isVideoCallState
     * @param layoutInfos
     * @param partNums
     */
    @Override
    public void onLayoutChanged(boolean isShowContent, boolean isVideoCallState,boolean isShowMainPartLoading, ArrayList<SDKLayoutInfo> layoutInfos, int partNums) {
        Message message = Message.obtain();
        message.what = 3024;
        // Keys are filled by position: the first, second and third boolean parameters go under
        // isLandscape, isShowContent and hasVideoContent respectively, and receivers read them by
        // these keys.
        message.getData().putBoolean("isLandscape", isShowContent);
        message.getData().putBoolean("isShowContent", isVideoCallState);
        message.getData().putBoolean("hasVideoContent", isShowMainPartLoading);
        message.getData().putParcelableArrayList("layoutInfos", layoutInfos);
        message.getData().putInt("participantsCount", partNums);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
        // The floating window module gets a copy rather than the message already sent to the call
        // module.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(message));
    }

    /**
     * 啸叫回调
     * 
     * @param howlingDetected
     */
    @Override
    public void onHowlingDetected(boolean howlingDetected) {
        L.i("onHowlingDetected, detected:" + howlingDetected);
        Message message = Message.obtain();
        message.what = 3025;
        message.getData().putBoolean("howlingDetected", howlingDetected);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 视频状态变化回调
     * 
     * @param videoStatus
     */
    @Override
    public void onVideoStatusChange(int videoStatus) {
        L.i("onVideoStatusChange, videoStatus:" + videoStatus);
        Message message = Message.obtain();
        message.what = 3033;
        message.getData().putInt("videoStatus", videoStatus);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * eventReport 回调
     * 
     * @param eventContent eventReport 内容
     */
    @Override
    public void onEventReport(String eventContent) {
        // The log label reads onCDRReport even though this is the event report callback.
        L.i("onCDRReport:" + eventContent);
        Message message = Message.obtain();
        message.what = 3027;
        message.obj = eventContent;
        // Like the CDR report, the string goes in obj to both the business and the activity proxy
        // modules, the second one through a copy.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
    }

    /**
     * 上传logs或者上传截图
     * 
     * @param uploadFileType  上传类型
     * @param uploadComments  备注
     */
    @Override
    public void onUploadFile(int uploadFileType, String uploadComments) {
        L.i("onUploadFile: type " + uploadFileType + ", commets:" + uploadComments);
        Message message = Message.obtain();
        message.what = 3032;
        message.getData().putInt("uploadFileType", uploadFileType);
        message.getData().putString("uploadComments", uploadComments);
        // File upload requests go to the business module only.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);
    }

    /**
     * 呼叫被替换
     * 
     * @param newCallIndex 新会议
     * @param oldCallIndex 旧会议
     * @param callMode 呼叫模式
     * @param meetingId 会议ID
     * @param remoteUri 会议号
     */
    @Override
    public void onCallReplace(int newCallIndex, int oldCallIndex, CallMode callMode, String meetingId, String remoteUri) {
        Message message = Message.obtain();
        message.what = 3037;
        // The new call index goes under the usual callIndex key and the replaced one under
        // oldCallIndex, so receivers that read callIndex see the new call.
        message.getData().putInt("callIndex", newCallIndex);
        message.getData().putInt("oldCallIndex", oldCallIndex);
        message.getData().putString("meetingId", meetingId);
        message.getData().putString("remoteUri", remoteUri);
        // CallMode is stored as a Parcelable under the lower-case key callmode.
        message.getData().putParcelable("callmode", callMode);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    @Override
    public void onContentStateChanged(int callIndex, int state, ContentState contentState, String contentResourceId, String contentKey, String contentRestURL) {
        L.i("onContentStateChanged: state " + contentState + " resourceId " + contentResourceId + " key " + contentKey + " restUrl " + contentRestURL + " callIndex " + callIndex + " clientId " + state);
        
        Message message = Message.obtain();
        message.what = 3040;
        message.getData().putParcelable("contentState", contentState);
        message.getData().putString("contentResourceId", contentResourceId);
        message.getData().putString("contentKey", contentKey);
        message.getData().putString("contentRestURL", contentRestURL);
        message.getData().putInt("callIndex", callIndex);
        // The int parameter named state is stored as contentClientId, matching the clientId label
        // in the log, while the ContentState object goes under contentState.
        message.getData().putInt("contentClientId", state);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);

    }

    /**
     * 会议管理信息
     *  allow ：允许该操作
     *  deny：不允许该操作
     *  release：release owner
     * @param callIndex
     * @param operator 操作名称，allow、deny、release(释放主席权限)
     * 
     * @param parseChairmanMode
     * @param confRole 会议角色，normal- 普通与会者 / chairman- 主席
     * @param chairmanMode 主席模式设置，true 设置 ，false 取消
     * @param muteDisabled 设置谁发言，true 打开该操作 ，false 不允许该操作
     * @param feccDisabled :false 表示打开该操作
     * @param contentDisabled 设置是否允许共享本地操作，true 打开该操作 ，false 不允许该操作
     */
    @Override
    public final void onConfMgmtStateChanged(int callIndex, String operator, boolean parseChairmanMode, int confRole, boolean chairmanMode, boolean muteDisabled, boolean feccDisabled, boolean contentDisabled) {
        Message message = Message.obtain();
        message.what = 3041;
        message.getData().putInt("callIndex", callIndex);
        // operator passes through BaseUtils.toStr with an empty string as the second argument
        // before it is stored under operation.
        message.getData().putString("operation", BaseUtils.toStr(operator, ""));

        message.getData().putBoolean("parse_chairman_mode", parseChairmanMode);
        message.getData().putBoolean("chairmanMode", chairmanMode);

        message.getData().putInt("confRole", confRole);
        message.getData().putBoolean("muteDisabled", muteDisabled);
        message.getData().putBoolean("feccDisabled", feccDisabled);
        message.getData().putBoolean("contentDisabled", contentDisabled);
        // Only a copy is sent; the message filled above is never posted itself.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(message));
    }

    @Override
    public void onWhiteboardStateChanged(int idx, String state, String reason) {
        L.i("onWhiteboardStateChanged: callIndex "+idx +" data "+state+" reason "+reason);
        
        Message message = Message.obtain();
        message.what = 3046;
        // idx is stored under callIndex and the state string under whiteboardData.
        message.getData().putInt("callIndex", idx);
        message.getData().putString("whiteboardData", state);
        message.getData().putString("whiteboardReason", reason);
        // Whiteboard changes go to the sharing module only.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, Message.obtain(message));
    }

    /**
     * callEventReport 回调
     * 
     * @param type callEvent 类型
     */
    @Override
    public void onCallEventReport(int callIndex, CallEventType type, String content) {
        Message message = Message.obtain();
        message.what = 3049;
        message.getData().putInt("callIndex", callIndex);
        // CallEventType is stored as a Parcelable under callEventType.
        message.getData().putParcelable("callEventType", type);
        message.getData().putString("callContent", content);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * 录制通知，用于发送是否有人在录制
     * 
     * @param callIndex 当前来话索引
     * @param recordStatus 是否录制
     * @param content 通知内容
     */
    @Override
    public void onRecordStatusNotification(int callIndex, boolean recordStatus, String content) {
        Message message = Message.obtain();
        message.what = 3052;
        message.getData().putInt("callIndex", callIndex);
        // recordStatus goes under isStart, the key the live status event also uses, and the
        // content under displayname.
        message.getData().putBoolean("isStart", recordStatus);
        message.getData().putString("displayname", content);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * 直播通知，用于发送是否有人在直播
     * 
     * @param callIndex 当前来话索引
     * @param isStart 是否直播
     * @param content 通知内容
     */
    @Override
    public void onLiveStatusNotification(int callIndex, boolean isStart, String content) {
        Message message = Message.obtain();
        message.what = 3054;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putBoolean("isStart", isStart);
        // Here the content goes under uri, while the recording notification puts its content under
        // displayname.
        message.getData().putString("uri", content);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    @Override
    public void onIMNotification(int callIndex, String msgName, String msgData) {
        Message message = Message.obtain();
        message.what = 3055;
        message.getData().putInt("callIndex", callIndex);
        // msgName and msgData are passed on unchanged as notificationType and notificationValues
        // for the activity proxy module.
        message.getData().putString("notificationType", msgName);
        message.getData().putString("notificationValues", msgData);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

}
