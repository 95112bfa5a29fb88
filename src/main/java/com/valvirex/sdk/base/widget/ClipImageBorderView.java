package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame of the picture clipper: the part of the picture outside the clip box (the view's
 * width less the horizontal padding, at the width:height ratio, centred) is shaded, and the box
 * has a white border.
 */
public class ClipImageBorderView extends View {
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding;
    private float whRatio = 1.0f;

    public ClipImageBorderView(Context context) {
        super(context);
        shade.setColor(0xAA000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        invalidate();
    }

    public void setWhRatio(float ratio) {
        whRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int boxW = w - 2 * horizontalPadding;
        int boxH = (int) (boxW / whRatio);
        int top = (h - boxH) / 2;
        canvas.drawRect(0, 0, w, top, shade);
        canvas.drawRect(0, top + boxH, w, h, shade);
        canvas.drawRect(0, top, horizontalPadding, top + boxH, shade);
        canvas.drawRect(w - horizontalPadding, top, w, top + boxH, shade);
        canvas.drawRect(horizontalPadding, top, w - horizontalPadding, top + boxH, border);
    }
}
