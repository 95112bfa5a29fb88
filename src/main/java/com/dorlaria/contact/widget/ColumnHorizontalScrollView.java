package com.dorlaria.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的栏目条：左右两侧的阴影提示还有未显示的栏目。
 * 设为 GONE 的阴影保持隐藏（如显示删除按钮时的右侧阴影）。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout content;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParam(int screenWidth, LinearLayout content, ImageView shadeLeft, ImageView shadeRight) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades(getScrollX());
    }

    private void updateShades(int scrollX) {
        if (content == null) {
            return;
        }
        int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
        setShade(shadeLeft, scrollX > 0);
        setShade(shadeRight, content.getWidth() > 0 && scrollX + visibleWidth < content.getWidth());
    }

    private void setShade(ImageView shade, boolean show) {
        if (shade != null && shade.getVisibility() != View.GONE) {
            shade.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
