/*
 * Draws a transparent view with a rounded-rectangle outline, using an anti-aliased, stroke-only
 * paint. The color and width are copied from the fields onto the paint at every draw, so changes
 * made through the setters show at the next redraw.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToastView extends View {
    public final static int DEFAULT_BORDER_WIDTH=2;
    public final static int HIDE_BORDER_WIDTH=0;

    private Paint mPaint;
    /**
     * 0 is fully transparent, so with the first and third constructors no outline is visible until
     * setRectColor is called.
     */
    private int mRectColor=0;
    private int mBorderWidth=DEFAULT_BORDER_WIDTH;
    private int mBorderRadius=6;

    public ToastView(Context context) {
        super(context);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, int borderColor, int borderWidth) {
        super(context);
        mRectColor = borderColor;
        mBorderWidth = borderWidth;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        mPaint.setColor(mRectColor);
        mPaint.setStrokeWidth(mBorderWidth);

        canvas.drawColor(Color.TRANSPARENT);
        // The 1 px inset keeps the default 2 px stroke, which is centered on the edge, inside the
        // view: it spans 0 to 2 px.
        RectF rect = new RectF(1, 1, width - 1, height - 1);
        canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, mPaint);
    }

    public int getRectColor() {
        return mRectColor;
    }

    public void setRectColor(int mRectColor) {
        this.mRectColor = mRectColor;
        mPaint.setColor(mRectColor);
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }
}
