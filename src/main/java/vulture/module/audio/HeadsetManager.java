/*
 * Tracks whether a wired headset, a Bluetooth SCO link or a Bluetooth A2DP link is connected. It
 * reports changes to one listener and switches SCO audio routing on request. A single shared
 * instance is created from a Context. register must be called before the broadcast receiver starts
 * updating the cached flags. The receiver keeps the flags current and reapplies the wanted SCO
 * routing on every SCO update. setBluetoothOn records that wanted routing and starts or stops SCO.
 * The isBT* queries ask the Bluetooth adapter directly and do not use the cached flags.
 */
package vulture.module.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.media.AudioManager;

public class HeadsetManager {

    private static final String TAG = "HeadsetManager";
    /**
     * Passed to the listener as the type. The state argument is the raw value from the broadcast:
     * 0 or 1 for the wired headset, and an SCO or profile state for Bluetooth.
     */
    public static final int HEADSET_CHANGED = 0;
    public static final int BLUETOOTH_CHANGED = 1;

    private static HeadsetManager mInstance;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mIsWiredHeadsetConnected = false;
    private boolean mIsBluetoothConnected = false;
    private boolean mIsBluetoothA2DPConnected = false;
    /**
     * The routing last asked for through setBluetoothOn. It is reapplied on every SCO state
     * broadcast, because the platform can drop the SCO route when the link changes.
     */
    private boolean mTargetBluetoothOn = false;
    private AudioManager mAudioManager;
    private HeadsetChangeListener mHeadsetChangesListener;


    private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.i(TAG, "Headset action:" + action);

            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // Only the state 1 counts as connected. A missing extra reads as 0, so it counts
                // as unplugged.
                int state = intent.getIntExtra("state", 0);
                L.i(TAG, "wired headset state:" + state + ", name:" + intent.getStringExtra("name"));
                if (state == 1) {
                    mIsWiredHeadsetConnected = true;
                } else {
                    mIsWiredHeadsetConnected = false;
                }
                if (mHeadsetChangesListener != null) {
                    mHeadsetChangesListener.onHeadsetStateChanged(HEADSET_CHANGED, state);
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                L.i(TAG, "bluetooth state: " + state + ", mTargetBluetoothOn: " + mTargetBluetoothOn);
                // Applied for every SCO state, including intermediate ones, before the cached flag
                // is updated.
                mAudioManager.setBluetoothScoOn(mTargetBluetoothOn);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    mIsBluetoothConnected = true;
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    mIsBluetoothConnected = false;
                }
                // Only connected and disconnected are reported. Bluetooth is not reported while
                // A2DP is connected, so the listener hears about one Bluetooth link at a time.
                if (mHeadsetChangesListener != null && !mIsBluetoothA2DPConnected && (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)) {
                    mHeadsetChangesListener.onHeadsetStateChanged(BLUETOOTH_CHANGED, state);
                }
            } else if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                int state = intent.getIntExtra(
                    BluetoothProfile.EXTRA_STATE, -1);
                L.i(TAG, "bluetooth a2dp state: " + state);

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mIsBluetoothA2DPConnected = true;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    mIsBluetoothA2DPConnected = false;
                }

                // Mirrors the SCO case: A2DP changes are not reported while SCO is connected.
                if (mHeadsetChangesListener != null && !mIsBluetoothConnected && (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED)) {
                    mHeadsetChangesListener.onHeadsetStateChanged(BLUETOOTH_CHANGED, state);
                }
            }
        }
    };


    /**
     * Lazily creates one shared instance. Later calls ignore their context argument.
     */
    public static HeadsetManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HeadsetManager(context);
        }
        return mInstance;
    }

    public void setBluetoothChangeListener(HeadsetChangeListener listener) {
        mHeadsetChangesListener = listener;
    }

    /**
     * If the wanted state differs from the SCO link state, the link is started or stopped.
     * Otherwise only the routing flag is brought in line. For example, with on true, SCO connected
     * and routing off, SCO is started again and routing is set on.
     */
    public void setBluetoothOn(boolean on) {
        L.i(TAG, "setBluetoothOn on: " + on + ", mIsBluetoothConnected: " + mIsBluetoothConnected +
            ", isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn());

        mTargetBluetoothOn = on;
        if (on != mIsBluetoothConnected) {
            if (on) {
                // Starting is asynchronous. The routing flag is applied later, from
                // mTargetBluetoothOn, when the SCO broadcast arrives.
                mAudioManager.startBluetoothSco();
            } else {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }
        } else if (on != mAudioManager.isBluetoothScoOn()) {
            if (!mAudioManager.isBluetoothScoOn()) {
                mAudioManager.startBluetoothSco();
            }
            mAudioManager.setBluetoothScoOn(on);
        }
    }

    private HeadsetManager(Context context) {
        super();
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // getDefaultAdapter returns null on devices without Bluetooth. The isBT* methods then
        // return false.
        if (mBluetoothAdapter == null) {
            try {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (RuntimeException e) {
                L.w(TAG, "BluetoothManager.getInstance: get default bluetooth adapter faild, message is " + e.getMessage());
            }
        }
    }

    /**
     * Until this is called, the cached connection flags stay false and the listener hears nothing.
     */
    public void register() {
        //register media state change listener
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        mContext.registerReceiver(mediaStateReceiver, filter);
    }

    public void unregister() {
        // Exceptions are logged and swallowed, so calling this without a prior register does not
        // throw.
        try {
            mContext.unregisterReceiver(mediaStateReceiver);
        } catch (Exception e) {
            L.w(TAG, "BluetoothManager.unregister: unregister receiver faild, message is " + e.getMessage());
        }
    }

    public boolean isWiredHeadsetConnected() {
        return mIsWiredHeadsetConnected;
    }

    public boolean isBTHeadsetConnected() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Read live from the adapter, so the result can differ from mIsBluetoothConnected, which
        // only tracks SCO audio broadcasts.
        int profileState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        return (profileState == BluetoothProfile.STATE_CONNECTED);

    }

    public boolean isBTA2DPConnected() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        int profileState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        return (profileState == BluetoothProfile.STATE_CONNECTED);
    }

    public interface HeadsetChangeListener {
        void onHeadsetStateChanged(int type, int state);
    }
}
