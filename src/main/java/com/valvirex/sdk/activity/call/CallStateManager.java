/*
 * Swaps the call-status fragment shown in one container as the call moves through the incoming,
 * outgoing, ongoing and disconnecting states. Each show method stores any data it needs.
 * setCurrentFragment then records the wanted type and, unless paused, changeFragment builds and
 * commits the matching fragment. While paused the type is only stored, and onResume applies it.
 * After a fragment is committed the type goes back to FRAGMENT_TYPE_INVALID so the same state can
 * be shown again; the ongoing state instead removes the current fragment and hides the container.
 */
package com.valvirex.sdk.activity.call;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class CallStateManager {

    public static final String KEY_CALLINFO = "";

    public static final int FRAGMENT_TYPE_CALL_INCOMING = 0;

    public static final int FRAGMENT_TYPE_CALL_OUTGOING = 1;

    public static final int FRAGMENT_TYPE_CALL_OUTGOINGTOWATCH = 2;

    public static final int FRAGMENT_TYPE_CALL_ONGOING = 3;

    public static final int FRAGMENT_TYPE_CALL_DISCONNECTING = 4;

    public static final int FRAGMENT_TYPE_INVALID = -1;

    /**
     * Holds the requested state until a fragment is committed, then returns to
     * FRAGMENT_TYPE_INVALID; for the ongoing and watch states it keeps its value, so repeats of
     * those requests are ignored.
     */
    private int mCurrentFragmentType = FRAGMENT_TYPE_INVALID;

    private ViewGroup mfragmentContainerView;

    private Fragment mCurrentFragment;

    private FragmentManager fragmentManager;

    private Bundle callInfo;

    private String disConnMsg;

    private boolean paused;

    public CallStateManager(ViewGroup fragmentContainer, FragmentManager fm) {
        super();
        this.mfragmentContainerView = fragmentContainer;
        this.fragmentManager = fm;

    }

    private void setCurrentFragment(int currentFragmentType) {
        if (paused) {
            // pending
            mCurrentFragmentType = currentFragmentType;
            return;
        }
        // Skips a repeat of a state that produced no fragment, such as a second showCallOngoing; a
        // repeat of incoming passes because the type was reset after the first commit.
        if (mCurrentFragmentType == currentFragmentType) {
            return;
        }
        mCurrentFragmentType = currentFragmentType;

        changeFragment();
    }

    private void changeFragment() {
        // The container is shown first; the ongoing case then hides it again through
        // clearCallStateFragments.
        setVisible(true);

        Fragment fragment = null;
        switch (mCurrentFragmentType) {
            case FRAGMENT_TYPE_CALL_INCOMING:
                // incomming call
                fragment = new CallIncomingFragment();
                fragment.setArguments(callInfo);
                break;
            case FRAGMENT_TYPE_CALL_OUTGOING:
                // outgoing call
                fragment = new CallOutgoingFragment();
                fragment.setArguments(callInfo);
                break;
            case FRAGMENT_TYPE_CALL_OUTGOINGTOWATCH:
                // no fragment for this state
                break;
            case FRAGMENT_TYPE_CALL_ONGOING:
                // ongoing call
                clearCallStateFragments();
                break;
            case FRAGMENT_TYPE_CALL_DISCONNECTING:
                // diconnecting
                fragment = new DisconnectingFragment();

                Bundle bundle = new Bundle();
                bundle.putString(DisconnectingFragment.TOAST_MSG, disConnMsg);
                fragment.setArguments(bundle);
                break;
        }
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(mfragmentContainerView.getId(), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
            mCurrentFragment = fragment;
            mCurrentFragmentType = FRAGMENT_TYPE_INVALID;
        }
    }

    protected void showIncomingView(Bundle callInfo) {
        // The call info must be stored first because changeFragment passes it as the new
        // fragment's arguments.
        setCallInfo(callInfo);
        setCurrentFragment(FRAGMENT_TYPE_CALL_INCOMING);
    }

    protected void showOutGoingView(Bundle callInfo) {
        setCallInfo(callInfo);

        setCurrentFragment(FRAGMENT_TYPE_CALL_OUTGOING);
    }

    protected void showCallOngoing() {
        setCurrentFragment(FRAGMENT_TYPE_CALL_ONGOING);
    }

    protected void showCallOngoingToWatch() {
        setCurrentFragment(FRAGMENT_TYPE_CALL_OUTGOINGTOWATCH);
    }

    protected void showDisconnectingView(String msg) {
        // Stored before the state change so changeFragment can put it under TOAST_MSG.
        disConnMsg = msg;
        setCurrentFragment(FRAGMENT_TYPE_CALL_DISCONNECTING);
    }

    private void clearCallStateFragments() {
        if (mCurrentFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(mCurrentFragment);
            transaction.commitAllowingStateLoss();
            mCurrentFragment = null;
        }
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        setVisible(false);
    }

    protected void destroy() {
        clearCallStateFragments();
    }

    private void setVisible(boolean visible) {
        mfragmentContainerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Applies any state requested while paused; with nothing pending the type is
     * FRAGMENT_TYPE_INVALID, so the container is made visible and no fragment is added.
     */
    protected void onResume() {
        paused = false;
        changeFragment();
    }

    protected void onPause() {
        paused = true;
    }

    public void setCallInfo(Bundle callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * Returns the pending state; once a fragment has been committed this reads
     * FRAGMENT_TYPE_INVALID.
     */
    public int getCurrentFragmentType() {
        return mCurrentFragmentType;
    }
}
