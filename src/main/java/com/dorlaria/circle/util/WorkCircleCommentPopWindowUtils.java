/*
 * Builds and shows wrap-content popup windows anchored below a view. One popup carries like and
 * write-comment actions; the other only shows an inflated input layout. Both use the same window
 * setup, convert the offsets from dp to pixels with the screen density, and return the shown
 * window so the caller can dismiss it later.
 */
package com.dorlaria.circle.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;

public class WorkCircleCommentPopWindowUtils {
    public WorkCircleCommentPopWindowUtils() {
    }

    /**
     * A non-null his switches the like label to the cancel text. Both labels share one listener,
     * which must tell them apart by view id. The layout must contain tv_like and tv_write, or the
     * setOnClickListener calls fail on null.
     */
    public static PopupWindow showCommentPopWindow(Context context, int layoutId, View showView, View.OnClickListener listener, PopupWindow.OnDismissListener dismissListener, int marginLeft, int marginTop, MpCircleMsgHis his) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(layoutId, null);
        // Offsets are given in dp. For example, marginLeft 10 at density 3.0 becomes 30 pixels;
        // fractional results are truncated by the int cast.
        float desity = context.getResources().getDisplayMetrics().density;
        TextView praise = (TextView)contentView.findViewById(R.id.tv_like);
        praise.setOnClickListener(listener);
        if (his != null) {
            praise.setText(R.string.cancel);
        } else {
            praise.setText(R.string.praise);
        }

        TextView write = (TextView)contentView.findViewById(R.id.tv_write);
        write.setOnClickListener(listener);
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        // -2 is the wrap-content size, so the window takes the measured size of the inflated
        // layout.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        // Focusable lets the popup take key input, such as typing in an inflated input field,
        // while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(showView, (int)((float)marginLeft * desity), (int)((float)marginTop * desity));
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Same window setup, but no click listeners are wired; the caller reaches the views through
     * the returned window's content view.
     */
    public static PopupWindow showInputPopWindow(Context context, int layoutId, View showView, PopupWindow.OnDismissListener dismissListener, int marginLeft, int marginTop) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(layoutId, null);
        float desity = context.getResources().getDisplayMetrics().density;
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(showView, (int)((float)marginLeft * desity), (int)((float)marginTop * desity));
        popupWindow.update();
        return popupWindow;
    }
}
