package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One input row: an optional small icon text (hidden until given text), a label on the left, a
 * right-aligned number field in the middle and a unit on the right.
 */
public class NumberInputLayout extends LinearLayout {
    private TextView leftIconTv;
    private TextView leftTv;
    private EditText centerEdit;
    private TextView rightTv;

    public NumberInputLayout(Context context) {
        this(context, null);
    }

    public NumberInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, 0, pad, 0);
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        leftIconTv = new TextView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            }
        };
        leftIconTv.setTextColor(Color.WHITE);
        leftIconTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        leftIconTv.setGravity(Gravity.CENTER);
        LayoutParams iconLp = new LayoutParams(dp(20), dp(20));
        iconLp.rightMargin = dp(4);
        addView(leftIconTv, iconLp);

        leftTv = new TextView(context);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(leftTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        centerEdit = new EditText(context);
        centerEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        centerEdit.setSingleLine(true);
        centerEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(centerEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTv.setPadding(dp(4), 0, 0, 0);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public EditText getCenterEdit() {
        return centerEdit;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public View getLeftIconTv() {
        return leftIconTv;
    }
}
