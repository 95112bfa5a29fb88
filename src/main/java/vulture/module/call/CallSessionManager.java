package vulture.module.call;

import android.log.L;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls the engine has, by call index, with the state each is in. A call counts as in
 * progress from when it is made or offered until it is disconnected; the ongoing session is the
 * connected one (or, before any connects, the latest one).
 */
public class CallSessionManager {
    private final Map<Integer, CallSession> sessions = new LinkedHashMap<Integer, CallSession>();
    private final Map<Integer, CallState> states = new LinkedHashMap<Integer, CallState>();

    public synchronized void createCallSession(int callIndex, CallMode mode, boolean outgoing) {
        sessions.put(callIndex, new CallSession(callIndex, mode));
        states.put(callIndex, outgoing ? CallState.CALL_STATE_PROCESSING : CallState.CALL_STATE_OFFERING);
    }

    public synchronized void dropCallSession(int callIndex) {
        sessions.remove(callIndex);
        states.remove(callIndex);
    }

    public synchronized CallSession getCallSession(int callIndex) {
        return sessions.get(callIndex);
    }

    /** A copy, so callers may drop sessions while walking it. */
    public synchronized List<CallSession> getCallSessionList() {
        return new ArrayList<CallSession>(sessions.values());
    }

    public synchronized CallSession getOnGoingSession() {
        CallSession latest = null;
        for (CallSession s : sessions.values()) {
            if (states.get(s.getCallIndex()) == CallState.CALL_STATE_CONNECTED) {
                return s;
            }
            latest = s;
        }
        return latest;
    }

    public synchronized boolean isInCall() {
        return !sessions.isEmpty();
    }

    /** A disconnected call is dropped; any other state is recorded. */
    public synchronized void updateCallState(int callIndex, String meetingId, CallState state) {
        if (state == CallState.CALL_STATE_DISCONNECTED || state == CallState.CALL_STATE_IDLE) {
            dropCallSession(callIndex);
        } else if (sessions.containsKey(callIndex)) {
            states.put(callIndex, state);
        }
    }

    /** The engine replaced a call: the session moves to its new index. */
    public synchronized void updateCallIndex(int newIndex, int oldIndex) {
        CallSession s = sessions.remove(oldIndex);
        CallState state = states.remove(oldIndex);
        if (s != null) {
            s.setCallIndex(newIndex);
            sessions.put(newIndex, s);
            states.put(newIndex, state);
        }
    }

    /** The engine's latest layout belongs to the ongoing call. */
    public synchronized void setLayoutInfo(ArrayList<SDKLayoutInfo> layoutInfos) {
        CallSession s = getOnGoingSession();
        if (s != null && layoutInfos != null) {
            s.setLayoutInfos(layoutInfos);
        }
    }

    public synchronized void printInfo() {
        for (CallSession s : sessions.values()) {
            L.i("CallSessionManager: " + s + ", " + states.get(s.getCallIndex()));
        }
    }
}
