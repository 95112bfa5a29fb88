/*
 * Shows a zoomable image under a border overlay, with both children filling this layout, and crops
 * the image when asked. The padding and the width-to-height ratio are stored here and pushed to
 * both children by calcPadding, so the overlay and the crop area share the same geometry. clip()
 * and the bitmap setter pass straight through to the image view.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    private Bitmap zoomImageBitmap;

    /**
     * 这是图片距离边界的间距，因为其他两边会隐藏在布局外，所以这里只有左右2边
     */
    private int mHorizontalPadding = 10;

    /**
     * 设置宽度与高度的比值 ，默认为1:1
     */
    private float whRatio = 1.0f;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added before the border view, so the border is drawn on top of the image.
        addView(mZoomImageView, lp);
        addView(mClipImageView, lp);

    }

    /**
     * 计算padding 。 单位默认为DP
     */
    private void calcPadding() {
        // Overwrites the field with its pixel value, so the field must be set back to a dp value
        // before each call. At density 2, for example, 10 dp becomes 20 px.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.setWhRatio(whRatio);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setWhRatio(whRatio);
    }

    /**
     * 设置左右padding
     */
    private void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        calcPadding();
    }

    /**
     * 设置左右padding和宽高比
     */
    public void setParamters(int mHorizontalPadding , float whRatio){
        this.mHorizontalPadding = mHorizontalPadding;
        this.whRatio = whRatio;
        calcPadding();
    }

    /**
     * 设置宽度 和高度比
     */
    private void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
        calcPadding();
    }

    public Bitmap clip()
    {
        return mZoomImageView.clip();
    }

    public void setZoomImageBitmap(Bitmap bitmap){
        zoomImageBitmap = bitmap;
        mZoomImageView.setImageBitmap(zoomImageBitmap);
    }


}
