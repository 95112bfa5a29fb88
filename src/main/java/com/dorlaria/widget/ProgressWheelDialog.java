/*
 * A ProgressDialog whose window is created without a title bar, using either the default theme or
 * the given one.
 */
package com.dorlaria.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class ProgressWheelDialog extends ProgressDialog {

    public ProgressWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ProgressWheelDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
