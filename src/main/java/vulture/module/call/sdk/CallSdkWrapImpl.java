/*
 * Turns call-control requests into named JSON messages for a native call engine, with one entry
 * point for almost all of them. Most methods put their arguments in a HashMap, serialize it with
 * JsonUtil, and pass the function name and that text to invokeSdk, which may log them and then
 * forwards them to CallSdkJni.invokeSdk. Some methods pass null instead of a payload. prepareCall,
 * getStatistics and getStatisticsInfo parse the returned string back into objects, while
 * takePictureBySourceId calls its own native method. The class keeps no per-instance state, and
 * its only field is a shared reflection type for decoding responses.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.text.TextUtils;
import android.utils.Base64Utils;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallSdkWrapImpl implements ICallSdkWrap {
    /**
     * Built from an anonymous TypeToken subclass so the generic Map<String, Integer> argument
     * survives erasure; prepareCall uses it to decode the engine's reply, and since it is static
     * and immutable it is shared by every instance.
     */
    private static final Type INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>() {
    }.getType();

    /**
     * The constructor is protected, so only subclasses or classes in this package can create
     * instances.
     */
    protected CallSdkWrapImpl() {
    }

    @Override
    public void enableLipSync(boolean enable) {
        Map<String, Object> parm = new HashMap<>();
        parm.put("enabled", enable);
        invokeSdk("enableLipSync", JsonUtil.toJson(parm));
    }

    @Override
    public void addOtherCallee(int callIndex, String number, ArrayList<String> uriList) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        // The urilist key is always present: a null list is sent as the string "-1" rather than
        // omitted or sent as JSON null, and cancelAddCallee applies the same rule.
        if (uriList == null) {
            m.put("urilist", "-1");
        } else {
            m.put("urilist", uriList);
        }
        //add session append
        String append = null;
        // The caller number becomes JSON text of its own, {"caller_number": number}, and is stored
        // as a string under append, so the outer payload carries nested JSON as a plain string
        // value; when number is null, append is the empty string instead.
        Map map = new HashMap<>();
        if (number != null) {
            map.put("caller_number", number);
            append = JsonUtil.toJson(map);
        }
        if (append != null) {
            m.put("append", append);
        } else {
            m.put("append", "");
        }

        invokeSdk("addOtherCallee", JsonUtil.toJson(m));
    }

    @Override
    public void cancelAddCallee(int callIndex, ArrayList<String> uriList) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);

        if (uriList == null) {
            m.put("urilist", "-1");
        } else {
            m.put("urilist", uriList);
        }

        invokeSdk("cancelAddCallee", JsonUtil.toJson(m));
    }


    @Override
    public void Buzzer(int callIndex, boolean start, String sountUrl) {
        // The start flag alone chooses between startPlaySound and stopPlaySound, and both get the
        // same filePath payload.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("filePath", sountUrl);
        if (start) {
            invokeSdk("startPlaySound", JsonUtil.toJson(m));
        } else {
            invokeSdk("stopPlaySound", JsonUtil.toJson(m));
        }
    }


    public void makeCall(int callIndex, String url, PeerType peertype, Boolean noCallControl,
            CallMode mode, String getTelNo, String number, String level, String liveId) {
        // peertype.name() is called directly, so a null peertype throws NullPointerException
        // before anything reaches the engine; mode is put as the enum object, so its JSON form
        // depends on JsonUtil, unlike upgradeCall, which sends mode.name().
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("uri", url);
        m.put("callIndex", callIndex);
        m.put("peertype", peertype.name());
        m.put("nocallcontrol", noCallControl);
        m.put("callmode", mode);
        m.put("tel", getTelNo);
        m.put("liveId", liveId);
        //add session append
        String append = null;
        Map map = new HashMap<>();
        if (number != null) {
            map.put("caller_number", number);
            append = JsonUtil.toJson(map);
        }
        if (append != null) {
            m.put("append", append);
        } else {
            m.put("append", "");
        }

        // The level argument is sent under the key localType, not under a key named level.
        m.put("localType", level);

        invokeSdk("makeCall", JsonUtil.toJson(m));
    }

    public void startRecording(int callIndex, String remoteUri, boolean localVideo) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("remoteUri", remoteUri);
        m.put("isLocal", localVideo);
        invokeSdk("requestStartRecording", JsonUtil.toJson(m));
    }

    public void stopRecording(int callIndex, String remoteUri) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        // A null remoteUri is sent as "-1", matching the urilist rule used when adding callees, so
        // the engine always gets a remoteUri value.
        if (remoteUri == null) {
            m.put("remoteUri", "-1");
        } else {
            m.put("remoteUri", remoteUri);
        }
        invokeSdk("requestStopRecording", JsonUtil.toJson(m));
    }

    public void answerCall(int callIndex, String uri, PeerType peertype, Boolean noCallControl,
            CallMode mode, Boolean isReplace) {
        // As in makeCall, a null peertype fails at name(); isReplace and noCallControl are boxed
        // and go into the JSON as given, including null.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("uri", uri);
        m.put("peertype", peertype.name());
        m.put("nocallcontrol", noCallControl);
        m.put("callmode", mode);
        m.put("isReplace", isReplace);
        invokeSdk("answerCall", JsonUtil.toJson(m));
    }

    @Override
    public void callEventType(int callindex, boolean set, String type, String callUid,
            String eventType, String content) {
        // Only callindex, callUid, eventType and content go into the payload, and callUid travels
        // under the key remoteUri.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callindex);
        m.put("remoteUri", callUid);
        m.put("callEventType", eventType);
        m.put("content", content);
        invokeSdk("callEventNotify", JsonUtil.toJson(m));
    }

    @Override
    public void notifyCallMsgSendFailed() {
        // A null payload reaches invokeSdk, so this call is forwarded without a log line; the same
        // holds for holdCall, resumeCall, shutdownSdk and requestLayoutInfo.
        invokeSdk("notifyCallMsgSendFailed", null);
    }

    @Override
    public void notifyCallMsgReceived(String msg) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("message", msg);
        invokeSdk("notifyCallMsgReceived", JsonUtil.toJson(m));
    }

    public void changeCallMode(int callIndex, CallMode mode) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("callmode", mode);
        invokeSdk("changeCallMode", JsonUtil.toJson(m));
    }

    public void mute(int callIndex, MediaType mediaType, boolean isMute) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("mediaType", mediaType);
        m.put("isMute", isMute);
        invokeSdk("mute", JsonUtil.toJson(m));
    }

    @Override
    public void holdCall() {
        invokeSdk("holdCall", null);
    }

    @Override
    public void resumeCall() {
        invokeSdk("resumeCall", null);
    }

    @Override
    public void dropCall(int callIndex, String info) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("reason", info);
        m.put("callIndex", callIndex);
        invokeSdk("dropCall", JsonUtil.toJson(m));
    }

    @Override
    public void upgradeCall(CallMode mode) {
        Map<String, Object> m = new HashMap<String, Object>();
        // name() turns the enum into its constant's name string, and a null mode throws
        // NullPointerException here.
        m.put("callmode", mode.name());
        invokeSdk("upgradeCall", JsonUtil.toJson(m));
    }

    @Override
    public void setConfig(String info) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("config", info);
        invokeSdk("setConfig", JsonUtil.toJson(m));
    }


    @Override
    public void notifyNetworkChanged(NetworkState networkState) {
        // A null state returns at once, so the engine is not notified at all.
        if (networkState == null) {
            return;
        }
        Map<String, Object> m = new HashMap<String, Object>();

        // A missing IP address is sent as "" so the address key is always present.
        if (networkState.getIpAddr() != null) {
            m.put("address", networkState.getIpAddr());
        } else {
            m.put("address", "");
        }

        // Network kinds become integer codes: WIFI is 1, and MOBILE is 2 for CLASS_3G, 4 for
        // CLASS_2G, 5 for CLASS_4G and 7 for CLASS_3G_CHINA_MOBILE. For example, a MOBILE state
        // with CLASS_4G sends networkType 5.
        if (networkState.getType() == NetworkState.NetworkType.WIFI) {
            m.put("networkType", 1);
        } else if (networkState.getType() == NetworkState.NetworkType.MOBILE) {
            if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G) {
                m.put("networkType", 2);
            } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_2G) {
                m.put("networkType", 4);
            } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_4G) {
                m.put("networkType", 5);
            } else if (networkState.getMobileNetworkClass()
                    == NetworkState.MobileNetworkClass.CLASS_3G_CHINA_MOBILE) {
                m.put("networkType", 7);
            }
        }

        // Any case the branches above don't match, such as another network type or a mobile class
        // not listed, gets the code 0, so networkType is always set.
        if (!m.containsKey("networkType")) {
            m.put("networkType", 0);
        }

        // The SSID goes under networkKey, and null becomes "".
        if (networkState.getSSID() != null) {
            m.put("networkKey", networkState.getSSID());
        } else {
            m.put("networkKey", "");
        }

        invokeSdk("notifyNetworkChanged", JsonUtil.toJson(m));

    }

    @Override
    public void shutdownSdk() {
        invokeSdk("shutdownSdk", null);
    }

    /*
     * for cdr
     */
    @Override
    public void notifyCDRResult(boolean isUpload, int errorcode) {
        Map<String, Object> m = new HashMap<String, Object>();
        // The boolean goes under isSuccess and the error code under id; these keys differ from the
        // parameter names.
        m.put("isSuccess", isUpload);
        m.put("id", errorcode);
        invokeSdk("notifyCDRResult", JsonUtil.toJson(m));

    }

    @Override
    public void saveDump() {
        Map<String, Object> m = new HashMap<String, Object>();
        // An empty map serializes to non-null JSON text, so unlike the null-payload calls this one
        // is logged by invokeSdk.
        invokeSdk("saveDump", JsonUtil.toJson(m));
    }

    @Override
    public int prepareCall() {
        String s = invokeSdk("prepareCall", null);
        // The reply is decoded as a map of integers, and the cast unboxes the callIndex entry, so
        // a reply without that key makes the cast throw NullPointerException instead of returning
        // a value.
        Map<String, Object> o = JsonUtil.toObject(s, INTEGER_MAP_TYPE);
        return (int) o.get("callIndex");
    }

    @Override
    public Map<String, Object> getStatistics() {
        Map<String, Object> data = null;
        String s = invokeSdk("getStatistics", null);
        // A null reply leaves data null, and the method returns null without touching
        // layoutStatistics.
        if (s != null) {
            data = JsonUtil.toObject(s, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        if (data != null && data.containsKey("layoutStatistics")) {
            // The entry is cast to String, so a non-string layoutStatistics value throws
            // ClassCastException; a string value is Base64-decoded and written back under the same
            // key, replacing the encoded text in the returned map.
            String layoutStatistics = (String) data.get("layoutStatistics");
            if (layoutStatistics != null) {
                data.put("layoutStatistics", Base64Utils.decode(layoutStatistics, ""));
            }
        }
        return data;
    }

    @Override
    public void setAudioConfig(String key, int audioOption) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", key);
        m.put("value", audioOption);
        invokeSdk("setAudioConfig", JsonUtil.toJson(m));
    }

    @Override
    public void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests) {
        Map<String, Object> parm = new HashMap<>();
        // The whole list is serialized under one key, so the request objects' JSON form comes from
        // JsonUtil's handling of VideoStreamRequest.
        parm.put("videoStreamRequests", videoStreamRequests);
        invokeSdk("requestVideoStreams", JsonUtil.toJson(parm));
    }

    @Override
    public void contentStart(int callIndex) {
        Map<String, Object> parm = new HashMap<>(3);
        parm.put("callIndex", callIndex);
        // clientId and shareType are fixed at 1 for every call; contentStop sends the same
        // clientId, and only callIndex varies.
        parm.put("clientId", 1);
        parm.put("shareType", 1);
        invokeSdk("contentStart", JsonUtil.toJson(parm));
    }

    @Override
    public void contentStop(int callIndex) {
        Map<String, Object> parm = new HashMap<>(2);
        parm.put("callIndex", callIndex);
        parm.put("clientId", 1);
        invokeSdk("contentStop", JsonUtil.toJson(parm));
    }

    @Override
    public void whiteboardStart(int callIndex) {
        Map<String, Object> parm = new HashMap<>(2);
        parm.put("callIndex", callIndex);
        // whiteboardStart always sends an empty whiteboardData string with the call index.
        parm.put("whiteboardData", "");
        invokeSdk("whiteboardStart", JsonUtil.toJson(parm));
    }

    @Override
    public void whiteboardStop(int callIndex) {
        Map<String, Object> parm = new HashMap<>(2);
        parm.put("callIndex", callIndex);
        invokeSdk("whiteboardStop", JsonUtil.toJson(parm));
    }

    @Override
    public void setContentSupport(boolean contentSupport) {
        Map<String, Object> parm = new HashMap<>(2);
        parm.put("contentSupport", contentSupport);
        invokeSdk("setContentSupport", JsonUtil.toJson(parm));
    }

    @Override
    public void enableMpDump(boolean isToEnableLog) {
        Map<String, Object> parm = new HashMap<>(1);
        parm.put("enabled", isToEnableLog);
        invokeSdk("enableMpDump", JsonUtil.toJson(parm));
    }

    @Override
    public void enableDBA(boolean isDbaOpen) {
        Map<String, Object> parm = new HashMap<>(1);
        parm.put("enabled", isDbaOpen);
        invokeSdk("enableDBA", JsonUtil.toJson(parm));
    }

    /**
     * 设置语音事件
     */
    @Override
    public void setAudioEvent(String udid) {
        Map<String, Object> m = new HashMap<String, Object>();
        // The udid argument is sent under the audioEvent key.
        m.put("audioEvent", udid);
        invokeSdk("setAudioEvent", JsonUtil.toJson(m));
    }

    /**
     * 设置音频模块参数
     *
     * @param audioAECMode 回声消除模式
     * @param aeFeatureMask 回声消除机制
     */
    @Override
    public void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay) {
        Map<String, Object> m = new HashMap<String, Object>();
        // All three integers pass unchanged under keys named after the parameters; no range is
        // checked here.
        m.put("audioAECMode", audioAECMode);
        m.put("aeFeatureMask", aeFeatureMask);
        m.put("audioAEDelay", audioAEDelay);
        invokeSdk("setAudioFeatures", JsonUtil.toJson(m));
    }

    @Override
    public void setDoubleTalkLevel(int level) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("doubleTalkLevel", level);
        invokeSdk("setDoubleTalkLevel", JsonUtil.toJson(m));
    }

    @Override
    public void setAudioOutDRCParam(float audioOutDRCParam) {
        Map<String, Object> m = new HashMap<String, Object>();
        // The float is sent under outDRCGain, and its value is not checked here.
        m.put("outDRCGain", audioOutDRCParam);
        invokeSdk("setAudioOutDRCParam", JsonUtil.toJson(m));
    }

    @Override
    public void setLayoutConfig(LayoutMode layoutMode) {
        Map<String, Object> m = new HashMap<String, Object>();
        // The enum is put as an object, so its JSON form depends on JsonUtil, as with CallMode in
        // makeCall.
        m.put("layoutMode", layoutMode);
        invokeSdk("setLayoutConfig", JsonUtil.toJson(m));
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("participantId", participantId);
        invokeSdk("setLayoutForceTarget", JsonUtil.toJson(m));
    }

    @Override
    public void setLayoutOffset(int offset) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("layoutOffset", offset);
        invokeSdk("setLayoutOffset", JsonUtil.toJson(m));
    }

    @Override
    public void requestLayoutInfo() {
        invokeSdk("requestLayoutInfo", null);
    }

    @Override
    public void setContentMode(boolean isThumbnail) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("isThumbnail", isThumbnail);
        invokeSdk("setContentMode", JsonUtil.toJson(m));
    }

    @Override
    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("participantId", participantId);
        // The command enum, participant id and angle go together in one message; angle is passed
        // unchecked.
        m.put("command", command);
        m.put("angle", angle);
        invokeSdk("farEndHardwareControl", JsonUtil.toJson(m));
    }

    @Override
    public byte[] takePictureBySourceId(String videoSourceId) {
        // This skips invokeSdk, so nothing is logged and the native byte array is returned as is.
        return CallSdkJni.takePictureBySourceId(videoSourceId);
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        Map<Object, Object> parm = new HashMap<>(2);
        // An empty map is sent, so the payload is non-null and the request itself is logged.
        String json = invokeSdk("getStatisticsInfo", JsonUtil.toJson(parm));
        L.i("getStatisticsInfo", json);
        // The reply is parsed before the emptiness check, but a null or empty reply returns null
        // whatever the parse produced.
        NewStatisticsInfo info = JsonUtil.toObject(json, NewStatisticsInfo.class);
        if (!TextUtils.isEmpty(json)) {
            return info;
        }
        return null;
    }

    /**
     * 调用引擎的入口方法
     * 参数为空或含 crypto 时不打日志
     */
    private String invokeSdk(String key, String value) {
        // The crypto test is a case-sensitive substring match over the whole JSON text, keys and
        // values alike, so a payload containing that word anywhere is never logged.
        if (value != null && value.indexOf("crypto") < 0) {
            L.i(String.format("CallSdkWrapImpl->invokeSdk, function:%s, in:%s", key, value));
        }
        // The native result comes back unchanged, null included, and each caller decides whether
        // to parse it.
        return CallSdkJni.invokeSdk(key, value);
    }
}
