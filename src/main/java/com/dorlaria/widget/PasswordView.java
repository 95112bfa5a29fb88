/*
 * Draws a row of password cells and fills one dot for each entered character. The pwd_length XML
 * attribute sets the number of cells through pwdLength. rawTexts holds the input; enterText,
 * delete and setText change it and then call invalidate so that onDraw repaints from it. Each cell
 * is boxWidth by boxHeight, and onMeasure sizes the view to the whole row when the parent does not
 * fix its size.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaria.R;

/**
 * 密码框控件
 */
public class PasswordView extends View {

    /**
     * Blue stroke paint, used only for the outer rectangle around all cells.
     */
    private Paint paint;
    private Paint ovalPaint; // 密码圆点的画笔
    /**
     * Gray paint for the vertical lines between cells.
     */
    private Paint linePaint;

    private int defaultBoxWH = 100; // 默认每个输入框的宽高

    private int boxWidth; // 每个方框X轴长度
    private int boxHeight; // 每个方框Y轴长度
    private int pwdLength; // 密码框的位数
    /**
     * Only its length reaches the screen; the characters themselves are never drawn.
     */
    private String rawTexts; // 原始字符串

    public PasswordView(Context context) {
        super(context);
        initData();
        initPaint();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        initData();
        initPaint();
    }

    public void initAttr(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PasswordView);
        // Falls back to -1 when the attribute is absent, so the drawing loops draw no cells and
        // onMeasure uses a single box width. The one-argument constructor skips this and leaves
        // pwdLength at 0, which makes enterText refuse every input.
        pwdLength = typedArray.getInteger(R.styleable.PasswordView_pwd_length, -1);
        typedArray.recycle();
    }

    // 初始化画笔
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5); // 画笔宽度
        paint.setColor(Color.parseColor("#000fff"));
        paint.setStyle(Paint.Style.STROKE);

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.parseColor("#000000"));
        ovalPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true); // 抗锯齿
        linePaint.setColor(Color.parseColor("#aaaaaa"));
        linePaint.setStyle(Paint.Style.FILL); // 生成的图形为实心
    }

    public void initData() {
        boxWidth = boxHeight = defaultBoxWH;
        rawTexts = "";
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBgRect(canvas);

        drawAllBox(canvas);

        drawTextOrOval(canvas, rawTexts, true);
    }

    /**
     * 绘出整体的矩形外框
     *
     * @param canvas
     */
    public void drawBgRect(Canvas canvas) {
        // With the default 100-pixel box and pwdLength 6, the rectangle spans 0..600 by 0..100.
        canvas.drawRect(0, 0, boxWidth * pwdLength, boxHeight, paint);
    }

    /**
     * 绘出整体框中每个方框之间的分隔线
     *
     * @param canvas
     */
    public void drawAllBox(Canvas canvas) {
        for (int i = 0; i < pwdLength; i++) {
            // For six cells the lines sit at x = 0, 100, ..., 500, so the first one lies on the
            // left edge of the outer rectangle.
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, boxHeight, linePaint);
        }
    }

    /**
     * Only the length of text is used, and nothing is drawn when isOval is false.
     */
    public void drawTextOrOval(Canvas canvas, String text, boolean isOval) {
        for (int i = 0; i < text.length(); i++) {
            // Dot i is centered in cell i: for i = 2 and 100-pixel boxes the center is (250, 50)
            // with radius 25, both from integer division of boxHeight.
            if (isOval) {
                // 绘制密码圆点
                canvas.drawCircle((float) (i + 0.5) * boxWidth, boxHeight / 2, boxHeight / 4, ovalPaint);
            }
        }
    }

    public void enterText(String text) {
        if (rawTexts == null) {
            rawTexts = "";
        }
        // Input is refused once the text holds pwdLength characters. The check runs before
        // appending, so a multi-character text is added whole while any slot is free.
        if (rawTexts.length() >= pwdLength) {
            return;
        }
        rawTexts += text;
        invalidate();
    }

    public void delete() {
        // Removes the last character; on empty text it still triggers a repaint.
        if (rawTexts.length() > 0) {
            rawTexts = rawTexts.substring(0, rawTexts.length() - 1);
        }
        invalidate();
    }

    public void setText(String text) {
        // Longer text is cut to pwdLength, so "12345678" with six cells becomes "123456".
        rawTexts = (text.length() > pwdLength ? text.substring(0, pwdLength) : text);
        invalidate();
    }

    public String getText() {
        return rawTexts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;
        // An exact spec (a fixed size or match_parent) wins. Otherwise the width is pwdLength *
        // boxWidth, e.g. 6 * 100 = 600, or a single box when pwdLength is not positive.
        if (widthMode == MeasureSpec.EXACTLY) {
            // match_parent , accurate
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            if (pwdLength > 0) {
                width = pwdLength * boxWidth;
            } else
                width = boxWidth;
        }
        // Height is one box high unless the parent fixes it.
        if (heightMode == MeasureSpec.EXACTLY) {
            // match_parent , accurate
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = boxHeight;
        }
        // Replaces the size that super.onMeasure computed.
        setMeasuredDimension(width, height);
    }
}
