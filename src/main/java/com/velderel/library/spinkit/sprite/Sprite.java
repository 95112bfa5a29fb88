package com.velderel.library.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 旋转的圆点加载动画
 */
public class Sprite extends Drawable implements Animatable {

    public static final int DEFAULT_COLOR = 0xFFFFFFFF;

    private static final int DOTS = 12;
    private static final long FRAME = 1000 / DOTS;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = DEFAULT_COLOR;
    private int baseAlpha = 255;
    private int step;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % DOTS;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    };

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        float dot = r / 6f;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int alpha = baseAlpha * (((i - step + DOTS) % DOTS) + 1) / DOTS;
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawCircle(b.exactCenterX() + (float) ((r - dot) * Math.sin(angle)),
                    b.exactCenterY() - (float) ((r - dot) * Math.cos(angle)), dot, paint);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(next, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(next);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        baseAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
