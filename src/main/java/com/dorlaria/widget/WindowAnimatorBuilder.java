/*
 * Plays a short fade-and-rise animation of an image in its own overlay window. startAnimator sizes
 * a WindowManager.LayoutParams from the given coordinates or from a view's position, puts the
 * ImageView at the bottom of a LinearLayout, adds that layout as a window and starts animator.
 * When the animation ends, releaseAnimator removes the window and sets the views and context to
 * null. Each builder therefore serves one animation, and a new one is needed for the next.
 */
package com.dorlaria.widget;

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

import com.dorlaria.R;

/**
 * 通过WindowManager插入view对象，实现window动画
 */
public class WindowAnimatorBuilder {

    /**
     * Taken from the constructor's context; windows are added and removed through it.
     */
    private WindowManager mWindowManager;
    private Context mContext;
    private LinearLayout mRootView;
    private ImageView mAnimatorVirtualView;

    public WindowAnimatorBuilder(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = context;
        mRootView = new LinearLayout(context);
        mAnimatorVirtualView = new ImageView(context);
    }

    /**
     * 动画结束后,统一再次释放动画View和相关对象
     */
    private void releaseAnimator() {
        // The null check makes a second release do nothing once mRootView is gone.
        if (mRootView != null) {
            System.out
                    .println("------------------------------------------->mRootView be removed");
            mWindowManager.removeView(mRootView);
            mRootView = null;
            mAnimatorVirtualView = null;
            mContext = null;
        }
    }

    /**
     * 添加view并启动动画
     */
    public void startAnimator(int x, int y, int w, int h, int animatorHeight) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = x;
        // Places the window above the target: with y 500, h 80 and animatorHeight -300, the top is
        // 500 - 300 - 20 = 180 and the height is 80 + 300 = 380.
        params.y = y + animatorHeight - h / 4;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = h + Math.abs(animatorHeight);
        params.width = w;
        // The overlay takes no focus or touches, so input reaches the app underneath. It keeps the
        // screen on while present and is positioned in screen coordinates.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // TRANSLUCENT lets the fading image blend with what lies under the window.
        params.format = PixelFormat.TRANSLUCENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pins the image to the window's bottom edge, the point the upward translation starts
        // from.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.BOTTOM;
        mRootView.addView(mAnimatorVirtualView, layoutParams);
        mWindowManager.addView(mRootView, params);
        mAnimatorVirtualView.setImageResource(R.drawable.comment_like_flag);
        mAnimatorVirtualView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        animator(mAnimatorVirtualView, animatorHeight);
    }

    /**
     * 给一个View对象添加动画
     *
     * @param view
     * @param animHeight
     */
    public void startAnimator(View view, int animHeight, int src) {
        // 获取view在窗口中的位置
        int[] btns = new int[2];
        // Fills btns with the view's x and y in its window.
        view.getLocationInWindow(btns);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = btns[0];
        // The window top sits one view height plus 5 pixels above the view, clamped at 0: a view
        // at y 800 with height 60 gives 735.
        params.y = Math.max(btns[1] - view.getHeight() - 5, 0);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Height grows by the absolute animation height, so a negative value still enlarges the
        // window.
        params.height = view.getHeight() + Math.abs(animHeight);
        params.width = view.getWidth();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.BOTTOM;
        mRootView.addView(mAnimatorVirtualView, layoutParams);
        mWindowManager.addView(mRootView, params);
        mAnimatorVirtualView.setImageResource(src);
        mAnimatorVirtualView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        animator(mAnimatorVirtualView, animHeight);
    }

    private void animator(View view, int animHeight) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setRepeatCount(0); // 当不需要反复时设置为0
        alphaAnimation.setDuration(2000); // 动画的间隔时间

        // Moves up a fixed 300 pixels whatever animHeight is; animHeight only affects the window
        // size.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -300);
        translateAnimation.setRepeatCount(0); // 当不需要反复时设置为0
        translateAnimation.setDuration(2000); // 动画的间隔时间

        // true makes both animations share the set's interpolator. Both last 2000 ms, so the image
        // fades to fully transparent while it rises.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Window removal waits for the end of the set, so the overlay stays for the full
                // two seconds.
                releaseAnimator();
            }
        });
    }
}
