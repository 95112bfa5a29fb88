package com.dorlaria.mail.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A chip for a chosen recipient (ChooseObjEntity): its name on a rounded background, sized to the
 * text.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public TextDrawable(String text, float textSize) {
        this.text = text == null ? "" : text;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#333333"));
        bgPaint.setColor(Color.parseColor("#E3F1FB"));
        padding = (int) (textSize / 2);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) textPaint.measureText(text) + 2 * padding;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent) + padding;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float y = r.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, r.left + padding, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
