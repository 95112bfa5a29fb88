package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * The picture of the picture clipper, shown centred in the view; clip() gives what lies inside
 * the clip box (the view's width less the horizontal padding, at the width:height ratio,
 * centred).
 */
public class ClipZoomImageView extends ImageView {
    private int horizontalPadding;
    private float whRatio = 1.0f;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    public void setWhRatio(float ratio) {
        whRatio = ratio;
    }

    public Bitmap clip() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int boxW = getWidth() - 2 * horizontalPadding;
        int boxH = (int) (boxW / whRatio);
        return Bitmap.createBitmap(whole, horizontalPadding, (getHeight() - boxH) / 2, boxW, boxH);
    }
}
