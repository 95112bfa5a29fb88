package vulture.module.call.sdk;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.VideoStreamRequest;
import java.util.ArrayList;
import java.util.Map;

/**
 * The commands the call module gives the media engine (see CallSdkWrapImpl).
 */
public interface ICallSdkWrap {
    void enableLipSync(boolean enable);

    void addOtherCallee(int callIndex, String number, ArrayList<String> uriList);

    void cancelAddCallee(int callIndex, ArrayList<String> uriList);

    void Buzzer(int callIndex, boolean start, String sountUrl);

    void callEventType(int callindex, boolean set, String type, String callUid, String eventType, String content);

    void notifyCallMsgSendFailed();

    void notifyCallMsgReceived(String msg);

    void holdCall();

    void resumeCall();

    void dropCall(int callIndex, String info);

    void upgradeCall(CallMode mode);

    void setConfig(String info);

    void notifyNetworkChanged(NetworkState networkState);

    void shutdownSdk();

    void notifyCDRResult(boolean isUpload, int errorcode);

    void saveDump();

    int prepareCall();

    Map<String, Object> getStatistics();

    void setAudioConfig(String key, int audioOption);

    void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests);

    void contentStart(int callIndex);

    void contentStop(int callIndex);

    void whiteboardStart(int callIndex);

    void whiteboardStop(int callIndex);

    void setContentSupport(boolean contentSupport);

    void enableMpDump(boolean isToEnableLog);

    void enableDBA(boolean isDbaOpen);

    void setAudioEvent(String udid);

    void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay);

    void setDoubleTalkLevel(int level);

    void setAudioOutDRCParam(float audioOutDRCParam);

    void setLayoutConfig(LayoutMode layoutMode);

    void setLayoutForceTarget(int participantId);

    void setLayoutOffset(int offset);

    void requestLayoutInfo();

    void setContentMode(boolean isThumbnail);

    void farEndHardwareControl(int participantId, FECCCommand command, int angle);

    byte[] takePictureBySourceId(String videoSourceId);

    NewStatisticsInfo getStatisticsInfo();
}
