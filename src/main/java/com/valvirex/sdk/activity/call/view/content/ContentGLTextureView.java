package com.valvirex.sdk.activity.call.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.TextureView;

/**
 * Shows the shared screen: the frame's slice pictures (row by row) are drawn, scaled to fit,
 * onto the view's surface. Frames that come while it is stopped or paused are kept and drawn
 * when it runs again.
 */
public class ContentGLTextureView extends TextureView {
    private Bitmap[][] regions;
    private int frameWidth;
    private int frameHeight;
    private boolean running;

    public ContentGLTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public synchronized void start() {
        running = true;
        draw();
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized void pause() {
        running = false;
    }

    public synchronized void resume() {
        running = true;
        draw();
    }

    public synchronized void uploadBitmap(ContentFrame frame, Bitmap[][] regionTable) {
        regions = regionTable;
        if (frame != null && frame.getMetadata() != null) {
            frameWidth = frame.getMetadata().getWidth();
            frameHeight = frame.getMetadata().getHeight();
        }
        draw();
    }

    private void draw() {
        if (!running || regions == null || frameWidth <= 0 || frameHeight <= 0 || !isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            float scale = Math.min(getWidth() / (float) frameWidth, getHeight() / (float) frameHeight);
            float left = (getWidth() - frameWidth * scale) / 2;
            float top = (getHeight() - frameHeight * scale) / 2;
            int y = 0;
            for (Bitmap[] row : regions) {
                int x = 0;
                int rowHeight = 0;
                for (Bitmap slice : row) {
                    if (slice != null) {
                        Rect dst = new Rect((int) (left + x * scale), (int) (top + y * scale),
                                (int) (left + (x + slice.getWidth()) * scale), (int) (top + (y + slice.getHeight()) * scale));
                        canvas.drawBitmap(slice, null, dst, null);
                        x += slice.getWidth();
                        rowHeight = Math.max(rowHeight, slice.getHeight());
                    }
                }
                y += rowHeight;
            }
        } finally {
            unlockCanvasAndPost(canvas);
        }
    }
}
