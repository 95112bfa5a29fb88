/*
 * Builds an in-call prompt that offers to accept or reject another incoming call while one is
 * already active, and fades itself in and out. The caller first hands call details to setCallInfo
 * and a listener to setActionListener. Then showAddOtherConference rebuilds the layout from those
 * details, and setVisible runs a 150 ms fade-in or a 300 ms fade-out. Each button tap passes a
 * Bundle with the call index to the listener, and on accept also the mode, URI string and peer
 * type, then hides the prompt.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.utils.imagecache.ImageLoader;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.CommonUtils;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

public class AddOtherConference extends RelativeLayout {

    /**
     * Index read from the call info; -1 when the Bundle has no index entry.
     */
    private int mCallIndex;

    private CallMode mCallmode;

    private RemoteUri mUri;

    private PeerType mPeertype;

    /**
     * Rest Model
     */
    private UserProfile mContact;

    private UserDevice mDevice;

    private String mCallerName;

    private UserActionListener mUserActionListener;

    private TextView mTextViewIncomingAddress;

    private ImageButton mButtonAccept;

    private ImageButton mButtonReject;

    private ImageView mProfilePicture;

    private ImageView mImageTurn;

    public ImageLoader imageLoader;

    private volatile boolean actionSended;

    public static final int ANIMATION_DURATION_SHOW = 150;

    public static final int ANIMATION_DURATION_HIDE = 300;

    /**
     * Logical visibility: it flips as soon as setVisible is called, before the fade finishes, and
     * the fade-out end handler checks it.
     */
    private boolean mVisible = false;

    private AlphaAnimation mAlphShowaAnimation = null;

    private AlphaAnimation mAlphHideAnimation = null;

    private Context mContext;

    private Animation operatingAnim;

    /**
     * The animations are created before the context is stored, which works because neither needs
     * it; initView later needs mContext for the rotate animation.
     */
    public AddOtherConference(Context context) {
        super(context);
        initAnimations();
        mContext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public AddOtherConference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
        mContext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public void setActionListener(UserActionListener listener) {
        mUserActionListener = listener;
    }


    /**
     * Must run before showAddOtherConference, since the display name and both button Bundles are
     * built from these fields; missing keys leave the index at -1 and the other fields null.
     */
    public void setCallInfo(Bundle callInfo) {
        mCallIndex = callInfo.getInt("key_callIdex", -1);
        mCallmode = callInfo.getParcelable("key_callmode");
        mUri = callInfo.getParcelable("key_remote_uri");
        mPeertype = callInfo.getParcelable("key_peer_type");

        mContact = (UserProfile) callInfo.get("key_contact");
        mDevice = (UserDevice) callInfo.get("key_device");
        mCallerName = (String) callInfo.get("key_caller_name");
    }

    /**
     * Only fades out; if the prompt is already hidden, setVisible returns at once and nothing
     * happens.
     */
    public void destroy() {
        setVisible(false);
    }

    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);

        mAlphHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
        // Fill-after keeps the view at alpha 0 once the fade ends, so it does not jump back to
        // full opacity before it is set GONE.
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If setVisible(true) arrived during the fade-out, mVisible is true again and the
                // view is left shown instead of being removed.
                if (!mVisible) {
                    clearAnimation();
                    setVisibility(GONE);
                }
            }

        });
    }

    private void initView() {
        // Inflates straight into this layout, so the earlier children must be removed first, as
        // showAddOtherConference does.
        View view = inflate(getContext(), ResourceUtils.getResLayoutID("conversation_addother_conference"), this);

        mButtonAccept = (ImageButton) view.findViewById(ResourceUtils
                .getResIdID("conn_mt_answer_btn"));
        mButtonReject = (ImageButton) view.findViewById(ResourceUtils.getResIdID("conn_mt_endcall_btn"));
        mProfilePicture = (ImageView) view.findViewById(ResourceUtils.getResIdID("user_capture"));
        operatingAnim = AnimationUtils.loadAnimation(mContext, ResourceUtils.getResAnimID("rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing at each
        // loop.
        operatingAnim.setInterpolator(lin);
        mImageTurn = (ImageView) view.findViewById(ResourceUtils.getResIdID("bg_turn"));
        mImageTurn.startAnimation(operatingAnim);
        mTextViewIncomingAddress = (TextView) view.findViewById(ResourceUtils
                .getResIdID("conn_mt_dial_from_text"));
        // The name comes from the contact first, then the device, then the bare caller name; with
        // none of them the label is empty.
        String showName = "";
        // dial from common user Nemo
        if (mContact != null) { // first to check contact
            showName = mContact.getDisplayName();
            if (mContact.getProfilePicture() != null) {
                imageLoader.loadImage(CommonUtils.getImageHttpUri(mContact.getProfilePicture()),
                        mProfilePicture, 0);
            }
        } else if (mDevice != null) {
            showName = mDevice.getDisplayName();
        } else if (mCallerName != null) { // may be other caller's info
            showName = mCallerName;
        }
        mTextViewIncomingAddress.setText(showName);

        mButtonAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle callInfo = new Bundle();
                callInfo.putInt("key_callIdex", mCallIndex);
                callInfo.putParcelable("key_callmode", mCallmode);
                // The remote URI is sent as a string, so mUri must be non-null when accept is
                // tapped.
                callInfo.putString("key_remote_uri_string", mUri.getUri());
                callInfo.putParcelable("key_peer_type", mPeertype);

                // Accept reaches the listener as action 202 and reject as 201; reject carries only
                // the call index.
                sendAction(202, callInfo);
                setVisible(false);
            }
        });
        mButtonReject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle callInfo = new Bundle();
                callInfo.putInt("key_callIdex", mCallIndex);

                sendAction(201, callInfo);
                setVisible(false);
            }
        });
    }

    /**
     * The listener given to setActionListener must be set before any button is tapped.
     */
    private synchronized void sendAction(int actionType, Bundle callInfo) {
        mUserActionListener.onUserAction(actionType, callInfo);
    }

    public void showAddOtherConference() {
        // Each call rebuilds the view from the current call info, so calling it again after a new
        // setCallInfo shows the new caller.
        removeAllViews();
        initView();
        invalidate();
    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * Becoming visible sets VISIBLE before the fade-in so the animation can be seen; hiding leaves
     * visibility to the fade-out listener, which sets GONE when the fade ends.
     */
    public void setVisible(boolean visible) {
        if (mVisible == visible) {
            return;//the same
        }
        mVisible = visible;
        if (visible) {
            setVisibility(VISIBLE);
        }
        startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
    }

}
