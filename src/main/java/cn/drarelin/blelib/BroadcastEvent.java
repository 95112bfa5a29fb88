package cn.drarelin.blelib;

import android.content.Context;
import android.content.Intent;

/**
 * A GATT broadcast of RFStarBLEService reposted on EventBus, with the device it came from.
 */
public class BroadcastEvent {

    private final Context context;
    private final Intent intent;
    private final String mac;
    private final String characUUID;

    public BroadcastEvent(Context context, Intent intent, String mac, String characUUID) {
        this.context = context;
        this.intent = intent;
        this.mac = mac;
        this.characUUID = characUUID;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getMac() {
        return mac;
    }
}
