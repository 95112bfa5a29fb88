package vulture.module.call.sdk;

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

/**
 * The engine events the call module handles (see CallSdkObserverWrapImpl).
 */
public interface ICallSdkObserverWrap {
    void onCallMsgSendRequest(String msgData);

    void onCallException(int callIndex, String exception);

    void onCallStateChanged(int callIndex, CallState state, String reason, String meetingId, String remoteURI, String pulbicNumber);

    void onIncommingCall(int callIndex, CallInfo callInfo);

    void onConfCall(int callIndex, CallInfo callInfo);

    void onConfereeStateChanged(int callIndex, CalleeStateInfo calleeStateInfo);

    void onVideoStreamRequested(String sourceId, int w, int h, float fps);

    void onVideoStreamReleased(String sourceId);

    void onAudioStreamRequested(String sourceId);

    void onAudioStreamReleased(String sourceId);

    void onAudioStreamReceived(String sourceId, int datasourceKey);

    void onAudioStreamRemoved(String sourceId, int datasourceKey);

    void onRecordingStateChanged(String controlUri, RecordingState state, String reason);

    void onCDRReport(ReportEvent event);

    void onActiveSpeakerChanged(int participantId);

    void onLayoutChanged(boolean isShowContent, boolean isVideoCallState,boolean isShowMainPartLoading, ArrayList<SDKLayoutInfo> layoutInfos, int partNums);

    void onHowlingDetected(boolean howlingDetected);

    void onVideoStatusChange(int videoStatus);

    void onEventReport(String eventContent);

    void onUploadFile(int uploadFileType, String uploadComments);

    void onCallReplace(int newCallIndex, int oldCallIndex, CallMode callMode, String meetingId, String remoteUri);

    void onContentStateChanged(int callIndex, int state, ContentState contentState, String contentResourceId, String contentKey, String contentRestURL);

    void onConfMgmtStateChanged(int callIndex, String operator, boolean parseChairmanMode, int confRole, boolean chairmanMode, boolean muteDisabled, boolean feccDisabled, boolean contentDisabled);

    void onWhiteboardStateChanged(int idx, String state, String reason);

    void onCallEventReport(int callIndex, CallEventType type, String content);

    void onRecordStatusNotification(int callIndex, boolean recordStatus, String content);

    void onLiveStatusNotification(int callIndex, boolean isStart, String content);

    void onIMNotification(int callIndex, String msgName, String msgData);
}
