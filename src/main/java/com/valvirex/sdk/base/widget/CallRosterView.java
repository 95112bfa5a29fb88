package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * The call's roster panel: one line for each entry the engine reports ("name: value", sorted by
 * name), and a close button.
 */
public class CallRosterView extends LinearLayout {
    private final TextView text;
    private final Button close;

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xB3000000);
        close = new Button(context);
        close.setText("\u00d7");
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void updateRoster(Map data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (Object e : new TreeMap<Object, Object>(data).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        text.setText(sb);
    }
}
