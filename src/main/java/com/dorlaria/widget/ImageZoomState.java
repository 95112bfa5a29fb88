package com.dorlaria.widget;

import java.util.Observable;

/**
 * Zoom and pan of one ImageZoomView. Zoom 1 shows the whole picture; pan is the centre of the
 * visible part as a fraction of the picture (0.5 = middle). Observers (the view) redraw on
 * notifyObservers().
 */
public class ImageZoomState extends Observable {
    private float mZoom = 1f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;

    public float getmZoom() {
        return mZoom;
    }

    public void setmZoom(float zoom) {
        // Zoom never drops below the whole picture.
        float z = Math.max(1f, zoom);
        if (z != mZoom) {
            mZoom = z;
            setChanged();
        }
    }

    public float getmPanX() {
        return mPanX;
    }

    public float getmPanY() {
        return mPanY;
    }

    public void setmPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setmPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }
}
