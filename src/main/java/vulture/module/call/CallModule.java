package vulture.module.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.utils.ThreadedHandler;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * The call module: CallModuleProcessor does the work on the module's own thread. The service's
 * requests become the processor's messages (the codes and bundle keys it reads); the few
 * questions (in a call? which session? statistics?) are answered at once.
 */
public class CallModule implements IAinemoModule {

    public enum CallModuleStatus {
        WORKING, NOT_WORKING
    }

    private final Context context;
    private CallModuleProcessor processor;
    private ThreadedHandler handler;

    public CallModule(Context context) {
        this.context = context;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.CALL_MODULE;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        processor = new CallModuleProcessor(container, context);
        handler = ThreadedHandler.create("CallModule", Process.THREAD_PRIORITY_URGENT_AUDIO, processor);
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
        handler.sendMessage(msg);
    }

    @Override
    public void destroy() {
        handler.stop();
    }

    private void send(int what, Bundle data, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    private static Bundle callIndex(int callIndex) {
        Bundle b = new Bundle();
        b.putInt("callIndex", callIndex);
        return b;
    }

    public void prepareCall(boolean noCallControl, String remoteUri, PeerType peerType, CallMode mode, String phone,
                            String callerNumber, String localType, String liveId) {
        Bundle b = new Bundle();
        b.putString("remoteUri", remoteUri);
        b.putParcelable("peertype", peerType);
        b.putBoolean("nocallcontrol", noCallControl);
        b.putParcelable("callmode", mode);
        b.putString("phone", phone);
        b.putString("caller_number", callerNumber);
        b.putString("localType", localType);
        b.putString("liveId", liveId);
        send(114, b, null);
    }

    public void answerCall(boolean noCallControl, int callIndex, String uri, PeerType peerType, CallMode mode,
                           boolean isReplace) {
        Bundle b = callIndex(callIndex);
        b.putString("uri", uri);
        b.putParcelable("peertype", peerType);
        b.putBoolean("nocallcontrol", noCallControl);
        b.putParcelable("callmode", mode);
        b.putBoolean("isReplace", isReplace);
        send(112, b, null);
    }

    public void dropCall(int callIndex, String reason) {
        Bundle b = callIndex(callIndex);
        b.putString("reason", reason);
        send(104, b, null);
    }

    public void sdkDropCall(String reason) {
        Bundle b = new Bundle();
        b.putString("reason", reason);
        send(132, b, null);
    }

    public void addother(int callIndex, String phone, ArrayList<String> uris) {
        Bundle b = callIndex(callIndex);
        b.putString("phone", phone);
        b.putStringArrayList("callOther", uris);
        send(128, b, null);
    }

    public void cancelAddother(int callIndex, ArrayList<String> uris) {
        Bundle b = callIndex(callIndex);
        b.putStringArrayList("callOther", uris);
        send(129, b, null);
    }

    public void changeCallMode(int callIndex, CallMode mode) {
        Bundle b = callIndex(callIndex);
        b.putParcelable("callmode", mode);
        send(117, b, null);
    }

    public void muteAudio(int callIndex, boolean mute) {
        mute(callIndex, MediaType.MediaType_Audio, mute);
    }

    public void muteVideo(int callIndex, boolean mute) {
        mute(callIndex, MediaType.MediaType_Video, mute);
    }

    private void mute(int callIndex, MediaType type, boolean mute) {
        Bundle b = callIndex(callIndex);
        b.putParcelable("mediaType", type);
        b.putBoolean("isMute", mute);
        send(116, b, null);
    }

    public void startRecording(int callIndex, String remoteUri, boolean isLocal) {
        Bundle b = callIndex(callIndex);
        b.putString("remoteUri", remoteUri);
        b.putBoolean("isLocal", isLocal);
        send(109, b, null);
    }

    public void stopRecording(int callIndex, String remoteUri) {
        Bundle b = callIndex(callIndex);
        b.putString("remoteUri", remoteUri);
        send(110, b, null);
    }

    public void clickBuzzer(int callIndex, boolean play, String remoteUri, String eventType, String content) {
        Bundle b = callIndex(callIndex);
        b.putBoolean("isPlay", play);
        b.putString("remoteUri", remoteUri);
        b.putString("callEventType", eventType);
        b.putString("content", content);
        send(125, b, null);
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
        Bundle b = new Bundle();
        b.putInt("participantId", participantId);
        b.putParcelable("command", command);
        b.putInt("angle", angle);
        send(120, b, null);
    }

    public void holdCall() {
        send(102, null, null);
    }

    public void resumeCall() {
        send(103, null, null);
    }

    public void upgradeCall(CallMode mode) {
        send(105, null, mode);
    }

    public boolean isInCall() {
        return processor.isInCall();
    }

    public CallSession getOngoingSession() {
        return processor.getOngoingSession();
    }

    public Map<String, Object> getStatistics() {
        return CallSdkWrapExtend.getInstance().getStatistics();
    }

    public void requestLayoutInfo() {
        send(118, null, null);
    }

    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("videoStreamRequests", requests);
        send(115, b, null);
    }

    public void setLayoutForceTarget(int participantId) {
        Message msg = Message.obtain();
        msg.what = 119;
        msg.arg1 = participantId;
        handler.sendMessage(msg);
    }

    public void setContentMode(boolean thumbnail) {
        Bundle b = new Bundle();
        b.putBoolean("contentThumbNail", thumbnail);
        send(131, b, null);
    }

    public void takeVideoCellScreenShot(String sourceId) {
        send(3026, null, sourceId);
    }

    public void saveDump() {
        send(3039, null, null);
    }

    public void enableLipSync(boolean enable) {
        send(107, null, enable);
    }

    public void enableDBA(boolean enable) {
        send(111, null, enable);
    }
}
