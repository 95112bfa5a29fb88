package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

/**
 * Told the new network state whenever the device's network changes.
 */
public interface NetChangedCallback {
    void handleNetStateChanged(NetworkState state);
}
