/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK is not served by Maven
 * Central and draws its tiles with native code). It draws no tiles: a plain background with a
 * grid, the markers of its BaiduMap at their places (Web-Mercator projection at the map's zoom) and,
 * when asked, a scale line. A drag pans the map while gestures are enabled.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showScale = true;
    private float lastX, lastY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        showScale = show;
        invalidate();
    }

    /** The stand-in has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + rad / 2)));
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercatorY))) - Math.PI / 2);
    }

    void postRendered() {
        post(new Runnable() {
            @Override
            public void run() {
                if (map.renderCallback != null) {
                    map.renderCallback.onMapRenderFinished();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.loaded = true;
                if (map.loadedCallback != null) {
                    map.loadedCallback.onMapLoaded();
                }
                if (map.renderCallback != null) {
                    map.renderCallback.onMapRenderFinished();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        paint.setColor(Color.rgb(0xD8, 0xD4, 0xCA));
        paint.setStrokeWidth(1);
        float step = 64 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < w; x += step) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = 0; y < h; y += step) {
            canvas.drawLine(0, y, w, y, paint);
        }
        MapStatus status = map.status;
        double scale = pixelsPerDegree(status.zoom);
        double cy = mercatorY(status.target.latitude);
        List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay o : sorted) {
            if (!(o instanceof Marker)) {
                continue;
            }
            Marker m = (Marker) o;
            float px = (float) (w / 2.0 + (m.position.longitude - status.target.longitude) * scale);
            float py = (float) (h / 2.0 - (mercatorY(m.position.latitude) - cy) * scale);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), m.icon.resId);
            if (icon != null) {
                canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(px, py, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
        if (showScale) {
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(3);
            float len = 80 * getResources().getDisplayMetrics().density;
            canvas.drawLine(16, h - 16, 16 + len, h - 16, paint);
            double metres = len / scale * 111320 * Math.cos(Math.toRadians(status.target.latitude));
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(metres >= 1000 ? Math.round(metres / 100) / 10.0 + " km" : Math.round(metres) + " m",
                    16, h - 24, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (!map.gesturesEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                map.gestureStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                map.panBy(event.getX() - lastX, event.getY() - lastY, false);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.panBy(event.getX() - lastX, event.getY() - lastY, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
