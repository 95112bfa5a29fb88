package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * ImageView that shows its picture fitted to the view, scaled and panned by an ImageZoomState.
 */
public class ImageZoomView extends ImageView implements Observer {
    private ImageZoomState zoomState;
    private final Matrix drawMatrix = new Matrix();

    public ImageZoomView(Context context) {
        super(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageZoomState(ImageZoomState state) {
        if (zoomState != null) {
            zoomState.deleteObserver(this);
        }
        zoomState = state;
        if (zoomState != null) {
            zoomState.addObserver(this);
        }
        applyZoom();
    }

    @Override
    public void update(Observable observable, Object data) {
        applyZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    private void applyZoom() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float zoom = zoomState != null ? zoomState.getmZoom() : 1f;
        float panX = zoomState != null ? zoomState.getmPanX() : 0.5f;
        float panY = zoomState != null ? zoomState.getmPanY() : 0.5f;
        float scale = Math.min(vw / dw, vh / dh) * zoom;
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        float sw = dw * scale, sh = dh * scale;
        float tx = sw <= vw ? (vw - sw) / 2 : Math.max(vw - sw, Math.min(0, vw / 2f - panX * sw));
        float ty = sh <= vh ? (vh - sh) / 2 : Math.max(vh - sh, Math.min(0, vh / 2f - panY * sh));
        drawMatrix.postTranslate(tx, ty);
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
