/*
 * Floats a flag that rises and fades over the screen by placing a view in its own overlay window.
 * The constructor picks a TextView or ImageView as the moving view and wraps it in a LinearLayout.
 * Each startAnimator variant sizes a WindowManager window, either from given coordinates or from
 * an anchor view, adds the layout, sets the flag drawable and runs the animation. When the
 * animation ends, releaseAnimator removes the window and clears the fields, so one builder serves
 * a single startAnimator call.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

public class WindowAnimatorBuilder {
    private WindowManager mWindowManager;
    private LinearLayout mRootView;
    /**
     * The moving view, chosen by the constructor; replace it through setmAnimatorVirtualView only
     * before a startAnimator call adds it to mRootView.
     */
    private View mAnimatorVirtualView;

    public View getmAnimatorVirtualView() {
        return mAnimatorVirtualView;
    }

    public void setmAnimatorVirtualView(View mAnimatorVirtualView) {
        this.mAnimatorVirtualView = mAnimatorVirtualView;
    }

    private Context mContext;

    /**
     * useTextView decides the later branch: a TextView gets the flag as its background and, in the
     * label variant, text as well; an ImageView gets the flag as its image.
     */
    public WindowAnimatorBuilder(Context context, boolean useTextView){
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext=context;
        mRootView=new LinearLayout(context);
        if(useTextView){
            mAnimatorVirtualView = new TextView(mContext);
        }else{
            mAnimatorVirtualView = new ImageView(mContext);
        }
    }

    /**
     * Called from the animation's end callback. The null check makes any further call do nothing,
     * because the first call clears mRootView once the window is gone.
     */
    private void releaseAnimator() {
        if (mRootView != null) {
            System.out.println("------------------------------------------->mRootView be removed");
            mWindowManager.removeView(mRootView);
            mRootView = null;
            mAnimatorVirtualView = null;
            mContext = null;
        }
    }

    /**
     * Shifts the window top by offset and up by a quarter of the height, and adds |offset| to the
     * height so the view has room to move. Example: y=500, offset=-100, height=80 gives
     * params.y=500-100-20=380 and params.height=180.
     */
    public void startAnimator(int x,int y,int width,int height,int offset) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = x;
        params.y = y + offset - height/4;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = height + Math.abs(offset);
        params.width = width;
        // The window takes no focus and no touches, so input goes to the screen below it; it also
        // keeps the screen on while shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format= PixelFormat.TRANSLUCENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity puts the view at the lower edge of the taller window.
        lp.gravity=(Gravity.BOTTOM);
        mRootView.addView(mAnimatorVirtualView,lp);
        mWindowManager.addView(mRootView,params);

        // As a TextView background, the drawable stretches to the view's bounds.
        if(mAnimatorVirtualView instanceof ImageView){
            ((ImageView)mAnimatorVirtualView).setImageResource(R.drawable.comment_like_flag);
            ((ImageView)mAnimatorVirtualView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            ((TextView) mAnimatorVirtualView).setBackgroundResource(R.drawable.comment_like_flag);
        }

        animator(mAnimatorVirtualView,offset);
    }

    public void startAnimator(View animatorView,int offset,int flagResId) {
        startAnimator(animatorView,offset,flagResId,null);
    }

    /**
     * label is null when this is reached through the three-argument form. The window sits one
     * anchor height plus 5 px above the anchor, clamped to the top edge: an anchor at window y=40
     * with height 60 gives max(40-60-5,0)=0.
     */
    public void startAnimator(View animatorView,int offset,int flagResId,String label) {
        int[] viewPosition = new int[2];
        animatorView.getLocationInWindow(viewPosition);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = viewPosition[0];
        params.y = Math.max(viewPosition[1]-animatorView.getHeight()-5,0);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = animatorView.getHeight() + Math.abs(offset);
        params.width = animatorView.getWidth();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format= PixelFormat.TRANSLUCENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity=(Gravity.BOTTOM);
        mRootView.addView(mAnimatorVirtualView,lp);
        mWindowManager.addView(mRootView,params);

        if(mAnimatorVirtualView instanceof ImageView){
            ((ImageView)mAnimatorVirtualView).setImageResource(flagResId);
            ((ImageView)mAnimatorVirtualView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            ((TextView) mAnimatorVirtualView).setText(label);
            ((TextView) mAnimatorVirtualView).setBackgroundResource(flagResId);
        }

        animator(mAnimatorVirtualView,offset);
    }

    /**
     * Fades alpha from 1 to 0 over 2000 ms while moving the view 300 px up over the first 1000 ms.
     * The set ends with its longer child, about 2 s after the start, and only then is the window
     * removed.
     */
    private void animator(View imgView,int offset) {
        Animation alphaAnim  = new AlphaAnimation(1f,0f);
        alphaAnim.setRepeatCount(0);
        alphaAnim.setDuration(2000);

        Animation animation = new TranslateAnimation(0,0,0,-300);
        animation.setRepeatCount(0);
        animation.setDuration(1000);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(alphaAnim);
        as.addAnimation(animation);
        imgView.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                releaseAnimator();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
