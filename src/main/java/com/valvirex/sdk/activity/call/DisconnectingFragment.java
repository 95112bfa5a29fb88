/*
 * Shows the disconnect message passed under TOAST_MSG; setArguments reads it into a field so it is
 * ready when onCreateView fills the text view.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.utils.ResourceUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Call disconnection fragment with some tips for the reason of disconnection.
 */

public class DisconnectingFragment extends Fragment {


    /**
     * Key that CallStateManager uses for the message in the argument Bundle.
     */
    public static final String TOAST_MSG = "toast_msg";

    private TextView mTextViewAddress;

    private String toastMsg;

    public DisconnectingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResLayoutID("disconnecting_fragment"), container, false);
        mTextViewAddress = (TextView) view.findViewById(ResourceUtils.getResIdID("disconnting_mt_text"));
        // With no message, the layout's own text stays.
        if (toastMsg != null) {
            mTextViewAddress.setText(toastMsg);
        }

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        toastMsg = (String) args.get(TOAST_MSG);
    }

}
