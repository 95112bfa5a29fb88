package vulture.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the system's connectivity changes (registered by the SDK service) and hands the new
 * network state to every NetChangedCallback through NetworkModuleKeeper.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkModuleKeeper.getInstance().broadcastNetStateChanged(Networks.getNetworkState(context, intent));
    }
}
