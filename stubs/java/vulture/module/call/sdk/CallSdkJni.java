package vulture.module.call.sdk;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.valvirex.cloud.VideoCloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's native media engine (libraries that are not served and could not run
 * here): a loopback engine with no audio or video. It keeps the call configuration the cloud
 * pushes (setConfig), and a call it is asked to make goes to the cloud's signalling: when the
 * dialled room takes the user, the call connects and the layout lists the room's roster, one
 * cell for each other member; otherwise the call is disconnected with the reason. Dropping a
 * call leaves the room. It keeps which media the user muted, and its statistics tell of the call
 * that is up: who is in the room now, how many, and whether the camera and mic are muted.
 * Callbacks go to the listener on the engine's own thread, as the native engine's do. Commands
 * with no media to act on are accepted and ignored.
 */
public class CallSdkJni {
    private static final String TAG = "CallSdkJni";

    public interface JniListener {
        String onJniMessage(String function, String args);
    }

    private static final Gson GSON = new Gson();
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor();
    private static JniListener listener;
    private static volatile String securityKey;
    private static int nextCallIndex = 1;
    /** callIndex -> dialled room, for the calls that are up. */
    private static final Map<Integer, String> calls = new HashMap<Integer, String>();
    /** callIndex -> the media types ("MediaType_Audio", "MediaType_Video") the user muted. */
    private static final Map<Integer, Set<String>> muted = new HashMap<Integer, Set<String>>();

    public static void initNativeLibraries() {
        Log.i(TAG, "loopback engine, no native libraries to load");
    }

    public static void setListener(JniListener l) {
        listener = l;
    }

    /** The engine renders no video, so there is no picture of any source. */
    public static byte[] takePictureBySourceId(String sourceId) {
        return null;
    }

    public static synchronized String invokeSdk(String function, String args) {
        Map<?, ?> in = args != null && args.startsWith("{") ? GSON.fromJson(args, Map.class) : null;
        switch (function) {
            case "uilog":
                Log.i(TAG, String.valueOf(args));
                return null;
            case "prepareCall":
                return "{\"callIndex\":" + (nextCallIndex++) + "}";
            case "setConfig": {
                Map<?, ?> config = in == null ? null : GSON.fromJson(String.valueOf(in.get("config")), Map.class);
                securityKey = config == null ? null : (String) config.get("securityKey");
                return null;
            }
            case "makeCall":
            case "answerCall": {
                final int callIndex = ((Number) in.get("callIndex")).intValue();
                final String uri = String.valueOf(in.get("uri"));
                ENGINE.execute(new Runnable() {
                    @Override
                    public void run() {
                        connect(callIndex, uri);
                    }
                });
                return null;
            }
            case "dropCall": {
                final int callIndex = ((Number) in.get("callIndex")).intValue();
                final String reason = in.get("reason") == null ? "" : String.valueOf(in.get("reason"));
                String room = calls.remove(callIndex);
                muted.remove(callIndex);
                if (room != null) {
                    VideoCloud.getInstance().leaveConference(room, securityKey);
                }
                ENGINE.execute(new Runnable() {
                    @Override
                    public void run() {
                        callState(callIndex, "CALL_STATE_DISCONNECTED", reason, null, null);
                    }
                });
                return null;
            }
            case "mute": {
                int callIndex = ((Number) in.get("callIndex")).intValue();
                if (!muted.containsKey(callIndex)) {
                    muted.put(callIndex, new HashSet<String>());
                }
                if (Boolean.TRUE.equals(in.get("isMute"))) {
                    muted.get(callIndex).add(String.valueOf(in.get("mediaType")));
                } else {
                    muted.get(callIndex).remove(String.valueOf(in.get("mediaType")));
                }
                return null;
            }
            case "getStatistics":
                return statistics();
            case "requestLayoutInfo":
                for (final Map.Entry<Integer, String> call : calls.entrySet()) {
                    ENGINE.execute(new Runnable() {
                        @Override
                        public void run() {
                            layout(call.getKey(), VideoCloud.getInstance().getRoster(call.getValue(), securityKey));
                        }
                    });
                }
                return null;
            default:
                return null;
        }
    }

    /** The statistics of the latest call that is up, null when none is. */
    private static String statistics() {
        int callIndex = -1;
        for (int c : calls.keySet()) {
            callIndex = Math.max(callIndex, c);
        }
        if (callIndex < 0) {
            return null;
        }
        List<VideoCloud.Participant> roster = VideoCloud.getInstance().getRoster(calls.get(callIndex), securityKey);
        StringBuilder names = new StringBuilder();
        for (VideoCloud.Participant p : roster == null ? new ArrayList<VideoCloud.Participant>() : roster) {
            names.append(names.length() == 0 ? "" : ", ").append(p.displayName);
        }
        Set<String> off = muted.containsKey(callIndex) ? muted.get(callIndex) : new HashSet<String>();
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("participants", names.toString());
        m.put("participantsCount", String.valueOf(roster == null ? 0 : roster.size()));
        m.put("videoMuted", String.valueOf(off.contains("MediaType_Video")));
        m.put("audioMuted", String.valueOf(off.contains("MediaType_Audio")));
        return GSON.toJson(m);
    }

    /** Joins the room named by a conference URI ("number[**password]@CONFNO"). */
    private static void connect(int callIndex, String uri) {
        int at = uri.lastIndexOf('@');
        String dialled = at < 0 ? uri : uri.substring(0, at);
        String type = at < 0 ? "" : uri.substring(at + 1);
        if (!"CONFNO".equals(type)) {
            callState(callIndex, "CALL_STATE_DISCONNECTED", "REMOTE_NOT_REACHABLE", uri, null);
            return;
        }
        callState(callIndex, "CALL_STATE_OFFERING", "", uri, null);
        List<VideoCloud.Participant> roster = VideoCloud.getInstance().joinConference(dialled, securityKey);
        if (roster == null) {
            callState(callIndex, "CALL_STATE_DISCONNECTED", "CONF_NOT_EXIST_OR_WRONG_PASSWORD", uri, null);
            return;
        }
        synchronized (CallSdkJni.class) {
            calls.put(callIndex, dialled);
        }
        String number = dialled.contains("**") ? dialled.substring(0, dialled.indexOf("**")) : dialled;
        callState(callIndex, "CALL_STATE_CONNECTED", "", uri, number);
        layout(callIndex, roster);
    }

    private static void callState(int callIndex, String state, String reason, String uri, String number) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("state", state);
        m.put("reason", reason);
        m.put("remoteURI", uri);
        m.put("meetingId", number);
        m.put("vcnumber", number);
        send("onCallStateChanged", m);
    }

    /** One cell for each member but the user (the first of the roster); names are Base64, as the engine sends them. */
    private static void layout(int callIndex, List<VideoCloud.Participant> roster) {
        List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
        if (roster != null) {
            for (int i = 1; i < roster.size(); i++) {
                VideoCloud.Participant p = roster.get(i);
                Map<String, Object> cell = new HashMap<String, Object>();
                cell.put("participantId", (int) p.id);
                cell.put("remoteID", p.id + "@SOFT");
                cell.put("remoteName", Base64.encodeToString(String.valueOf(p.displayName).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                cell.put("remoteType", "SOFT");
                cell.put("layoutVideoState", "kLayoutStateReceived");
                cell.put("dataSourceID", "source-" + p.id);
                cells.add(cell);
            }
        }
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("callIndex", callIndex);
        m.put("layoutInfos", cells);
        m.put("participantsCount", roster == null ? 0 : roster.size());
        m.put("showContent", false);
        m.put("hasContent", false);
        m.put("hasVideoContent", false);
        send("onLayoutChanged", m);
    }

    private static void send(String function, Object args) {
        JniListener l = listener;
        if (l != null) {
            l.onJniMessage(function, GSON.toJson(args));
        }
    }
}
