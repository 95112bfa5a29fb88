/*
 * Shows the screen for an incoming call: a spinning background, the caller's name and picture, and
 * accept and reject buttons. The host activity must implement UserActionListener, which receives 1
 * for accept or 0 for reject through sendAction. Only the first action is delivered. Caller
 * details arrive through setArguments before the view is built, and a debugging preference can
 * answer as soon as the view is created. The host starts and stops the ringtone through
 * beginToRing and releaseRingtone.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.utils.ResourceUtils;
import android.utils.RingUtil;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.CommonUtils;

import vulture.debug.DebuggingPreferences;

public class CallIncomingFragment extends Fragment {

    private TextView mTextViewIncomingAddress;

    private ImageButton mButtonAccept;

    private ImageButton mButtonReject;

    private ImageView mProfilePicture;

    private ImageView mImageTurn;

    private UserActionListener mUserActionListener;

    private UserProfile contact;

    private UserDevice device;

    /**
     * Set when the first accept or reject is delivered; later taps are dropped.
     */
    private volatile boolean actionSended;

    private MediaPlayer mMediaPlayer;

    private Animation operatingAnim;

    private VibrateManager vManager;

    public ImageLoader imageLoader;

    private NemoAvatarLoader nemoAvatarLoader;

    public CallIncomingFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();
        // The cast throws ClassCastException unless the host activity implements
        // UserActionListener.
        mUserActionListener = (UserActionListener) activity;
        vManager = new VibrateManager((Vibrator) activity.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE));
        // Loaded here so onCreateView can start it; the linear interpolator gives an even spin
        // speed.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), ResourceUtils.getResAnimID("rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(ResourceUtils.getResLayoutID("callincoming_fragment"), container, false);
        mButtonAccept = (ImageButton) view.findViewById(ResourceUtils
                .getResIdID("conn_mt_answer_btn"));
        mButtonReject = (ImageButton) view.findViewById(ResourceUtils.getResIdID("conn_mt_endcall_btn"));
        mProfilePicture = (ImageView) view.findViewById(ResourceUtils.getResIdID("user_capture"));
        mImageTurn = (ImageView) view.findViewById(ResourceUtils.getResIdID("bg_turn"));
        mImageTurn.startAnimation(operatingAnim);
        mTextViewIncomingAddress = (TextView) view.findViewById(ResourceUtils
                .getResIdID("conn_mt_dial_from_text"));
        String showName = "";
        // dial from common user Nemo
        if (contact != null) { // first to check contact
            showName = contact.getDisplayName();
            if (contact.getProfilePicture() != null) {
                imageLoader.loadImage(CommonUtils.getImageHttpUri(contact.getProfilePicture()),
                        mProfilePicture, 0);
            }
        } else if (device != null) {
            showName = device.getDisplayName();
            mProfilePicture.setImageResource(ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
        }

        mTextViewIncomingAddress.setText(showName);

        // For any device, even when a contact supplied the name, the profile picture block is
        // swapped for the device picture block, and the avatar loader gets the same online
        // drawable ID for both of its last two arguments.
        if (device != null) {
            mTextViewIncomingAddress.setText(showName);
            view.findViewById(ResourceUtils.getResIdID("profile_pic")).setVisibility(View.GONE);
            view.findViewById(ResourceUtils.getResIdID("nemo_pic")).setVisibility(View.VISIBLE);
            ImageView nemoIcon = (ImageView) view.findViewById(ResourceUtils.getResIdID("nemo_icon"));
            nemoAvatarLoader.loadNemoBigAvatar(getActivity(), device.getAvatar(),
                    nemoIcon, ResourceUtils.getResDrawableID("ic_nemo_online"), ResourceUtils.getResDrawableID("ic_nemo_online"));
        }
        // With auto-answer on, accept is sent while the view is still being created, and the
        // buttons never get listeners.
        if (new DebuggingPreferences(getActivity()).isAutoAnswer()) {
            sendAction(1);
        } else {
            mButtonAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(1);
                }
            });
            mButtonReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(0);
                }
            });
        }

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read here rather than in onCreateView so the fields are set before the view is built;
        // args must be non-null.
        contact = (UserProfile) args.get("key_contact");
        device = (UserDevice) args.get("key_device");
    }

    /**
     * The synchronized method and the actionSended flag let only the first call reach the
     * listener; for example, tapping reject after accept sends nothing. The Bundle passed on is
     * always null.
     */
    private synchronized void sendAction(int actionType) {
        if (actionSended) {
            return;
        }
        actionSended = true;
        // Both buttons are disabled so the screen shows that no further choice is taken.
        disableButtons();
        mUserActionListener.onUserAction(actionType, null);
    }

    private void disableButtons() {
        mButtonReject.setEnabled(false);
        mButtonAccept.setEnabled(false);
    }

    @Override
    public void onDestroyView() {

        // Stops the rotation started in onCreateView before the view is torn down.
        mImageTurn.clearAnimation();

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void beginToRing(AssetFileDescriptor afd) {
        L.d("CallIncomingFragment, beginToRing.");
        mMediaPlayer = RingUtil.init(getActivity(), afd, ResourceUtils.getResRawID("ring"));
        RingUtil.playRing(mMediaPlayer);
    }

    protected void releaseRingtone() {
        L.i("CallIncomingFragment, releaseRingtone.");
        // The null check and the reset let this run more than once, or before any ringing started,
        // without error.
        if (mMediaPlayer != null) {
            L.d("CallIncomingFragment, releaseRingtone. mMediaPlayer not null.");
            RingUtil.releaseRingtone(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

    private static class VibrateManager {

        private Vibrator vibrator;

        public VibrateManager(Vibrator vibrator) {
            this.vibrator = vibrator;
        }

        /**
         * The pattern lists wait and vibrate times in milliseconds, starting with a 1000 ms wait;
         * repeat index 1 keeps looping the pattern from the first 2000 ms vibration until
         * stopVibrate cancels it.
         */
        public void startVibrateIncommingCall() {
            if (vibrator.hasVibrator()) {
                long[] pattern = {
                        1000, 2000, 1000, 2000, 1000, 2000
                };
                vibrator.vibrate(pattern, 1);
            }
        }

        public void stopVibrate() {
            vibrator.cancel();
        }
    }

}
