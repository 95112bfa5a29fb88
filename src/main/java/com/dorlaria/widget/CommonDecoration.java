package com.dorlaria.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin grey line of the given thickness under and to the right of every item, so that a
 * list or a grid of items gets separators.
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private final int divider;
    private final Paint paint = new Paint();

    public CommonDecoration(int dividerPx) {
        this.divider = dividerPx;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, divider, divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + divider, child.getBottom() + divider, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + divider, child.getBottom(), paint);
        }
    }
}
