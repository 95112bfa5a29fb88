package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.interfaces.IDialog;

/**
 * The app's standard dialog body: title, message, an optional custom content view and a row of
 * cancel / confirm buttons. Buttons stay hidden until they get a text.
 */
public class VBaseDialog implements IDialog {
    protected View rootView;
    protected TextView titleView;
    protected TextView messageView;
    protected FrameLayout contentContainer;
    protected TextView positiveButton;
    protected TextView negativeButton;

    public VBaseDialog() {
    }

    /** Builds the body once for the given context and returns it. */
    public View createView(Context context) {
        if (rootView != null) {
            return rootView;
        }
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * d));
        int pad = (int) (16 * d);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setPadding(pad, pad, pad, 0);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(pad, (int) (8 * d), pad, 0);
        root.addView(contentContainer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad, pad, pad, (int) (8 * d));
        negativeButton = button(context, Color.parseColor("#999999"), d);
        positiveButton = button(context, Color.parseColor("#3F9FE0"), d);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = root;
        return root;
    }

    private static TextView button(Context context, int color, float d) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setPadding((int) (16 * d), (int) (8 * d), (int) (16 * d), (int) (8 * d));
        tv.setVisibility(View.GONE);
        return tv;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    public View getNegativeButton() {
        return negativeButton;
    }
}
