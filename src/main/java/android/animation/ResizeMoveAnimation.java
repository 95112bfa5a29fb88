package android.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves and resizes a view from one rectangle (in its parent) to another over the given time, by
 * laying it out anew at each step; the view ends laid out at the target rectangle.
 */
public class ResizeMoveAnimation extends Animation {
    private final View view;
    private final Rect from;
    private final Rect to;

    public ResizeMoveAnimation(View view, Rect from, Rect to, long durationMs) {
        this.view = view;
        this.from = new Rect(from);
        this.to = new Rect(to);
        setDuration(durationMs);
        setFillAfter(true);
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        int left = (int) (from.left + (to.left - from.left) * t);
        int top = (int) (from.top + (to.top - from.top) * t);
        int right = (int) (from.right + (to.right - from.right) * t);
        int bottom = (int) (from.bottom + (to.bottom - from.bottom) * t);
        view.layout(left, top, right, bottom);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
