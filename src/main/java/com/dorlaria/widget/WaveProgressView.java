package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download gauge: a circle filled from the bottom up to the current progress, with a text
 * (usually "NN%") in the middle.
 */
public class WaveProgressView extends View {
    private int current;
    private String text = "";
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#88000000"));
        fillPaint.setColor(Color.parseColor("#3F9FE0"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** progress 0..100; text is drawn in the centre. */
    public void setCurrent(int progress, String text) {
        this.current = Math.max(0, Math.min(100, progress));
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        circle.reset();
        circle.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(circle);
        canvas.drawRect(0, 0, w, h, bgPaint);
        float top = h / 2f + r - 2 * r * current / 100f;
        canvas.drawRect(0, top, w, h, fillPaint);
        canvas.restoreToCount(save);
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, w / 2f, y, textPaint);
    }
}
