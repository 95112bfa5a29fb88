package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame around a video cell; the video is laid out inside it, getBorderWidth pixels in.
 */
public class CellRectView extends View {
    private final Paint paint = new Paint();
    private final int borderWidth;

    public CellRectView(Context context) {
        super(context);
        borderWidth = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
