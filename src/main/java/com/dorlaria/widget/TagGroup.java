package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of text tags that wraps to new lines. A tap toggles the tag's selected state and
 * tells the listener; getSelectedTags returns the selected ones in display order.
 */
public class TagGroup extends ViewGroup {
    private OnTagClickListener onTagClickListener;
    private final int spacing;
    private final int padH, padV;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        spacing = (int) (8 * d);
        padH = (int) (12 * d);
        padV = (int) (4 * d);
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        this.onTagClickListener = l;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(createTag(tag));
        }
    }

    public List<String> getSelectedTags() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.isSelected()) {
                list.add(((TextView) v).getText().toString());
            }
        }
        return list;
    }

    private TextView createTag(final String tag) {
        final TextView tv = new TextView(getContext());
        tv.setText(tag);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padH, padV, padH, padV);
        tv.setTextSize(13);
        applyState(tv, false);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyState(tv, !tv.isSelected());
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                }
            }
        });
        return tv;
    }

    private void applyState(TextView tv, boolean selected) {
        tv.setSelected(selected);
        int color = selected ? Color.parseColor("#3F9FE0") : Color.parseColor("#666666");
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100);
        bg.setStroke(2, color);
        bg.setColor(selected ? Color.parseColor("#E3F1FB") : Color.WHITE);
        tv.setBackground(bg);
        tv.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += cw + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, ch);
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + cw, getPaddingTop() + y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
