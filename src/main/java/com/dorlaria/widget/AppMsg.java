package com.dorlaria.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An in-window message bar (like a Toast that lives inside the activity): a view inflated from the
 * given layout, whose android:id/message TextView holds the text, shown at the top of the parent
 * (or of the activity's content) until its duration runs out, or until cancel() for a negative
 * duration.
 */
public class AppMsg {
    private final Activity activity;
    private final View view;
    private final TextView messageView;
    private final Style style;
    private ViewGroup parent;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public static class Style {
        private final int duration;
        private final int background;

        /**
         * @param duration   milliseconds on screen; negative = until cancel()
         * @param resId      background colour or drawable resource
         */
        public Style(int duration, int resId) {
            this.duration = duration;
            this.background = resId;
        }
    }

    private AppMsg(Activity activity, View view, Style style) {
        this.activity = activity;
        this.view = view;
        this.style = style;
        View m = view.findViewById(android.R.id.message);
        messageView = m instanceof TextView ? (TextView) m : (view instanceof TextView ? (TextView) view : null);
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style, int layoutId,
                                  float textSize, View.OnClickListener clickListener) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        if (style.background != 0) {
            v.setBackgroundResource(style.background);
        }
        AppMsg msg = new AppMsg(context, v, style);
        if (msg.messageView != null) {
            msg.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        msg.setText(text);
        if (clickListener != null) {
            v.setOnClickListener(clickListener);
        }
        return msg;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public View getView() {
        return view;
    }

    public void setText(CharSequence s) {
        if (messageView != null) {
            messageView.setText(s);
        }
    }

    public void show() {
        view.removeCallbacks(hideRunnable);
        if (view.getParent() == null) {
            if (parent != null) {
                parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                activity.addContentView(view, lp);
            }
        }
        view.setVisibility(View.VISIBLE);
        if (style.duration > 0) {
            view.postDelayed(hideRunnable, style.duration);
        }
    }

    public void cancel() {
        view.removeCallbacks(hideRunnable);
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
    }
}
