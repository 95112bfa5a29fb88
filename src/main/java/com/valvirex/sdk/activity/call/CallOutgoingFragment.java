/*
 * Shows the screen for an outgoing call: a spinning background, the callee's name and picture, and
 * a cancel button. Tapping cancel sends action 2 with a null Bundle to the host activity, which
 * must implement UserActionListener. Callee details come from setArguments before the view is
 * built. The host can start and stop a ringtone through beginToRing and releaseRingtone.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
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

public class CallOutgoingFragment extends Fragment {

    private TextView mTextViewAddress;

    private ImageButton mButtonCancel;

    private UserActionListener mUserActionListener;

    private ImageView mProfilePicture;

    private ImageView mImageTurn;

    private UserProfile contact;

    private UserDevice device;

    private MediaPlayer mMediaPlayer;

    private Animation operatingAnim;

    public ImageLoader imageLoader;

    private NemoAvatarLoader nemoAvatarLoader;

    public CallOutgoingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();
        // The cast throws ClassCastException unless the host activity implements
        // UserActionListener.
        mUserActionListener = (UserActionListener) activity;

        operatingAnim = AnimationUtils.loadAnimation(getActivity(), ResourceUtils.getResAnimID("rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResLayoutID("calloutgoing_fragment"), container, false);
        mButtonCancel = (ImageButton) view.findViewById(ResourceUtils.getResIdID("conn_mt_cancelcall_btn"));
        mProfilePicture = (ImageView) view.findViewById(ResourceUtils.getResIdID("user_capture"));
        mImageTurn = (ImageView) view.findViewById(ResourceUtils.getResIdID("bg_turn"));
        mImageTurn.startAnimation(operatingAnim);

        // Each tap sends action 2 again; nothing here disables the button after the first tap.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserActionListener.onUserAction(2, null);
            }
        });

        mTextViewAddress = (TextView) view.findViewById(ResourceUtils.getResIdID("conn_mt_dial_to_text"));
        // Here the device wins over the contact for the name, the reverse of the incoming screen;
        // only a contact's picture is loaded.
        String showName = "";
        // dial to common user Nemo
        if (device != null) {
            showName = device.getDisplayName();
        } else if (contact != null) { // then check contact
            if (contact.getProfilePicture() != null) {
                imageLoader.loadImage(CommonUtils.getImageHttpUri(contact.getProfilePicture()),
                        mProfilePicture, 0);
            }
            showName = contact.getDisplayName();
        }
        mTextViewAddress.setText(showName);

        // A device replaces the profile picture block with the device picture block.
        if (device != null) {
            mTextViewAddress.setText(showName);
            view.findViewById(ResourceUtils.getResIdID("profile_pic")).setVisibility(View.GONE);
            view.findViewById(ResourceUtils.getResIdID("nemo_pic")).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must be non-null; both entries may be absent, which leaves the name empty.
        contact = (UserProfile) args.get("key_contact");
        device = (UserDevice) args.get("key_device");
    }

    protected void beginToRing(AssetFileDescriptor afd) {
        mMediaPlayer = RingUtil.init(getActivity(), afd, ResourceUtils.getResRawID("ring"));
        RingUtil.playRing(mMediaPlayer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the rotation started in onCreateView; mImageTurn is set only once the view has
        // been created.
        mImageTurn.clearAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void releaseRingtone() {
        // The null check and the reset make a second call do nothing.
        if (mMediaPlayer != null) {
            RingUtil.releaseRingtone(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

}
