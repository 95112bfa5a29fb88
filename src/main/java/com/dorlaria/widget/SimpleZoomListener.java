package com.dorlaria.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for an ImageZoomView: one finger pans, two fingers pinch-zoom. It changes the
 * ImageZoomState it was given and notifies its observers. A short tap is left to the view's click
 * listener.
 */
public class SimpleZoomListener implements View.OnTouchListener {
    private ImageZoomState zoomState;
    private float lastX, lastY;
    private float startDistance, startZoom;
    private boolean moved;

    public void setZoomState(ImageZoomState state) {
        this.zoomState = state;
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (zoomState == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    startZoom = zoomState.getmZoom();
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    zoomState.setmZoom(startZoom * distance(event) / startDistance);
                    zoomState.notifyObservers();
                } else if (v.getWidth() > 0 && v.getHeight() > 0) {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    if (Math.abs(dx) > 4 || Math.abs(dy) > 4) {
                        moved = true;
                    }
                    float z = zoomState.getmZoom();
                    zoomState.setmPanX(Math.max(0f, Math.min(1f, zoomState.getmPanX() - dx / (v.getWidth() * z))));
                    zoomState.setmPanY(Math.max(0f, Math.min(1f, zoomState.getmPanY() - dy / (v.getHeight() * z))));
                    zoomState.notifyObservers();
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    v.performClick();
                }
                break;
        }
        return true;
    }
}
