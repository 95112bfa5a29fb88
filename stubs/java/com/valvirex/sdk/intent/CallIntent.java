package com.valvirex.sdk.intent;

import android.content.Intent;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;

/**
 * Stand-in for the video SDK's intent helper (the SDK jar is not served): the extras a call
 * screen is started with, under the same "key_*" names the call screens read themselves.
 */
public class CallIntent {
    public static final String KEY_CONTACT = "key_contact";
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_PEER_TYPE = "key_peer_type";
    public static final String KEY_CALL_MODE = "key_callmode";
    public static final String KEY_REMOTE_URI = "key_remote_uri_string";
    public static final String KEY_REMOTE_PHONE = "key_remote_phone";
    public static final String KEY_LOCAL_TYPE = "key_local_type";
    public static final String KEY_CALL_INDEX = "key_callIdex";

    public static void putExtra(Intent intent, String action, UserProfile contact, UserDevice device, PeerType peerType,
                                CallMode callMode, String remoteUri, String remotePhone, String localType) {
        intent.setAction(action);
        intent.putExtra(KEY_CONTACT, contact);
        intent.putExtra(KEY_DEVICE, device);
        intent.putExtra(KEY_PEER_TYPE, (android.os.Parcelable) peerType);
        intent.putExtra(KEY_CALL_MODE, (android.os.Parcelable) callMode);
        intent.putExtra(KEY_REMOTE_URI, remoteUri);
        intent.putExtra(KEY_REMOTE_PHONE, remotePhone);
        intent.putExtra(KEY_LOCAL_TYPE, localType);
    }

    public static CallMode getCallMode(Intent intent) {
        CallMode mode = intent.getParcelableExtra(KEY_CALL_MODE);
        return mode == null ? CallMode.CallMode_AudioVideo : mode;
    }

    public static PeerType getPeerType(Intent intent) {
        PeerType type = intent.getParcelableExtra(KEY_PEER_TYPE);
        return type == null ? PeerType.PeerType_Peer : type;
    }

    public static UserDevice getDevice(Intent intent) {
        return intent.getParcelableExtra(KEY_DEVICE);
    }

    /** The call index of an incoming call; -1 when none was given. */
    public static int getCallIndex(Intent intent) {
        return intent.getIntExtra(KEY_CALL_INDEX, -1);
    }

    public static String getRemoteUriString(Intent intent) {
        return intent.getStringExtra(KEY_REMOTE_URI);
    }

    public static String getRemotePhone(Intent intent) {
        return intent.getStringExtra(KEY_REMOTE_PHONE);
    }

    public static String getLocalType(Intent intent) {
        return intent.getStringExtra(KEY_LOCAL_TYPE);
    }
}
