/*
 * Process-wide registry that passes one network state to every registered callback, in
 * registration order.
 */
package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class NetworkModuleKeeper {
    private static volatile NetworkModuleKeeper instance = null;

    /**
     * Copy-on-write, so a broadcast iterates over a snapshot and callbacks may register or
     * unregister during it. A callback added twice is called twice, and each remove drops one
     * copy.
     */
    protected List<NetChangedCallback> callbacks = new CopyOnWriteArrayList<NetChangedCallback>();

    private NetworkModuleKeeper() {
    }

    /**
     * Creates the single instance lazily with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static NetworkModuleKeeper getInstance() {
        if (instance == null) {
            synchronized (NetworkModuleKeeper.class) {
                if (instance == null) {
                    instance = new NetworkModuleKeeper();
                }
            }
        }
        return instance;
    }

    public void registerCallback(NetChangedCallback callback) {
        callbacks.add(callback);
    }

    public void unRegisterCallback(NetChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void broadcastNetStateChanged(NetworkState state) {
        for (NetChangedCallback cb : callbacks) {
            cb.handleNetStateChanged(state);
        }
    }
}
