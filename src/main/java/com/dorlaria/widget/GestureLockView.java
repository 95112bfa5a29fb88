package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern pad. The drawn pattern is the string of the touched points' numbers (1-9).
 * When the finger lifts, the listener gets the pattern and whether it equals the key; in
 * first-setting mode there is no key to match and success is always true.
 */
public class GestureLockView extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#3F9FE0");
    private static final int COLOR_ERROR = Color.parseColor("#F25A5A");

    private String key;
    private boolean firstSetting;
    private OnGestureFinishListener onGestureFinishListener;

    private final List<Integer> path = new ArrayList<Integer>();
    private final float[] cx = new float[9];
    private final float[] cy = new float[9];
    private float radius;
    private float touchX = -1, touchY = -1;
    private boolean drawing;
    private boolean error;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            path.clear();
            error = false;
            invalidate();
        }
    };

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String pwd);
    }

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFirstSetting(boolean firstSetting) {
        this.firstSetting = firstSetting;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.onGestureFinishListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cell = Math.min(w, h) / 3f;
        radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            cx[i] = cell * (i % 3) + cell / 2;
            cy[i] = cell * (i / 3) + cell / 2;
        }
    }

    private int hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - cx[i], dy = y - cy[i];
            if (dx * dx + dy * dy <= radius * radius * 1.6f) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                path.clear();
                error = false;
                drawing = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    int i = hit(x, y);
                    if (i >= 0 && !path.contains(i)) {
                        path.add(i);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    return true;
                }
                drawing = false;
                touchX = touchY = -1;
                if (path.isEmpty()) {
                    invalidate();
                    return true;
                }
                StringBuilder sb = new StringBuilder();
                for (int i : path) {
                    sb.append(i + 1);
                }
                String pwd = sb.toString();
                boolean success = firstSetting || (key != null && key.equals(pwd));
                error = !success;
                invalidate();
                postDelayed(clearRunnable, 500);
                if (onGestureFinishListener != null) {
                    onGestureFinishListener.OnGestureFinish(success, pwd);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = error ? COLOR_ERROR : COLOR_SELECTED;
        linePaint.setColor(active);
        for (int k = 1; k < path.size(); k++) {
            canvas.drawLine(cx[path.get(k - 1)], cy[path.get(k - 1)], cx[path.get(k)], cy[path.get(k)], linePaint);
        }
        if (drawing && !path.isEmpty() && touchX >= 0) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(cx[last], cy[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = path.contains(i);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(on ? active : COLOR_NORMAL);
            canvas.drawCircle(cx[i], cy[i], radius, circlePaint);
            if (on) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx[i], cy[i], radius / 3f, circlePaint);
            }
        }
    }
}
