/*
 * Wraps an Android Dialog that shows an inflated layout with a title, a description and left,
 * right and center buttons. init builds the dialog and looks up the views. The setters put text
 * and click listeners into those views, showDialog displays the dialog and dismiss closes it. init
 * must run before showDialog, which uses the dialog without a null check, while the setters and
 * dismiss do nothing as long as their targets are still null.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlaria.R;

public class YesNoCancelDialog {
    private Dialog alertDialog = null;
    private View view = null;
    private Button leftBT = null;
    private Button rightBT = null;
    private Button centerBT = null;
    private TextView titleTV = null;
    private TextView contentTV = null;

    public YesNoCancelDialog() {

    }

    /**
     * The layout is inflated with a null parent and only attached to the dialog window in
     * showDialog. Calling init again replaces the dialog and every view reference, so earlier
     * texts and listeners are lost.
     */
    public void init(Context context) {
        alertDialog = new Dialog(context, R.style.CustomDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.yes_no_cancel_dialog, null);
        leftBT = (Button) view.findViewById(R.id.public_dialog_left_bt);
        rightBT = (Button) view.findViewById(R.id.public_dialog_right_bt);
        centerBT = (Button) view.findViewById(R.id.public_dialog_center_bt);
        titleTV = (TextView) view.findViewById(R.id.public_dialog_title);
        contentTV = (TextView) view.findViewById(R.id.public_dialog_content);
    }

    /**
     * The inflated view is set as the window content after show, on every call. This throws if
     * init has not run, because alertDialog is still null.
     */
    public void showDialog() {
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
    }

    public void setTitle(String title) {
        if (null != titleTV) {
            titleTV.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (null != contentTV) {
            contentTV.setText(desc);
        }
    }

    /**
     * The listener is set as given, so a click does not close the dialog unless the listener calls
     * dismiss.
     */
    public void setLeftButtonClick(View.OnClickListener confirmOnClickListener) {
        if (null != leftBT) {
            leftBT.setOnClickListener(confirmOnClickListener);
        }
    }

    public void setRightButtonClick(View.OnClickListener cancelOnClickListener) {
        if (null != rightBT) {
            rightBT.setOnClickListener(cancelOnClickListener);
        }
    }

    public void setCenterButtonClick(View.OnClickListener neutralOnClickListener) {
        if (null != centerBT) {
            centerBT.setOnClickListener(neutralOnClickListener);
        }
    }

    public void setLeftButtonText(String confirm) {
        if (null != leftBT) {
            leftBT.setText(confirm);
        }
    }

    public void setRightButtonText(String cancel) {
        if (null != rightBT) {
            rightBT.setText(cancel);
        }
    }

    public void setCenterButtonText(String neutral) {
        if (null != centerBT) {
            centerBT.setText(neutral);
        }
    }

    public void dismiss() {
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
    }
}
