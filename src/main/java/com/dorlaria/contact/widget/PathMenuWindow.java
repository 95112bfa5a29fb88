/*
 * Pops up a full-screen window whose menu items fan out along a quarter circle from an anchor view
 * and fold back when tapped. The constructor sizes the arc from the screen width and the item
 * count, and init builds the view tree once. attachTo must run first: it records the target, spins
 * it, places the container above or below the target depending on the room there, shows the window
 * and plays the fly-out. A tap then goes to onClick, which starts the collapse in disattch and
 * reports the tapped index, and the end of a collapse animation dismisses the window.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlaria.R;

public class PathMenuWindow extends PopupWindow implements View.OnClickListener, Animation.AnimationListener {

    private Context context;
    private FrameLayout container; // 整个菜单容器
    private View topView;          // 窗口随着此控件show出
    /**
     * Screen density, used only to turn the fixed 35dp item size into pixels.
     */
    private float den;
    private int wndRadius;         // 圆心所在的半径也就是窗口大小
    private OnMenuItemEvent afterMenuClick;
    private boolean isShowing;
    private View targetView;      // attach到此控件
    private double offsetAngle;  // 相邻菜单项之间的角度
    private int itemDiameter;    // 每一个菜单项的直径
    /**
     * Item views in imgIds order; an item's array index is the position passed to OnMenuItemEvent.
     */
    private View[] menuItems;

    /**
     * 初始化路径菜单
     *
     * @param context         context
     * @param itemDiameter    每一个菜单项的直径
     * @param labels          显示的标签
     * @param imgIds          显示的图片
     * @param afterMenuClick  Menu点击之后的回调函数
     * @param topView         用于显示窗口的控件
     */
    public PathMenuWindow(Context context, int itemDiameter, String[] labels, int[] imgIds,
                          OnMenuItemEvent afterMenuClick, View topView) {
        super(context);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        den = dm.density;
        // Side of the square container: the smaller of 300px and half the screen width, plus one
        // item, but never less than one item per image. Example: width 1080, itemDiameter 100 and
        // 4 images give max(300 + 100, 400) = 400.
        wndRadius = Math.max(Math.min(300, dm.widthPixels * 2 / 4) + itemDiameter,
                imgIds.length * itemDiameter);
        this.itemDiameter = itemDiameter;
        // Spreads the items over 90 degrees, with the first at 0 and the last at 90; for 4 images
        // the step is 90 / 3 = 30 degrees.
        this.offsetAngle = (double) 90 / (imgIds.length - 1);
        this.afterMenuClick = afterMenuClick;
        this.topView = topView;
        init(labels, imgIds);
    }


    private void init(String[] labels, int[] imgIds) {
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwnd_bg));
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(context.getResources().getDisplayMetrics().heightPixels);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The popup covers the screen and root has no tag, so a tap outside the items reaches
        // onClick with a null tag and closes the window.
        root.setOnClickListener(this);
        setContentView(root);
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(wndRadius, wndRadius));
        root.addView(container);
        FrameLayout fl = container;
        menuItems = new View[imgIds.length];
        for (int i = 0; i < imgIds.length; i++) {
            View inflate = View.inflate(context, R.layout.menu_item, null);
            ImageView iv = (ImageView) inflate.findViewById(R.id.img_menu_item);
            // This index tag is on the inner image, not on the clickable item view, so onClick
            // finds the index by comparing views.
            iv.setTag(i);
            iv.setImageResource(imgIds[i]);
            TextView txt_menu_item = (TextView) inflate.findViewById(R.id.txt_menu_item);
            if (labels == null) {
                txt_menu_item.setVisibility(View.GONE);
            } else {
                txt_menu_item.setText(labels[i]);
            }
            // Items are sized at 35dp here, while the arc positions in relocation are computed
            // from itemDiameter.
            inflate.setLayoutParams(new FrameLayout.LayoutParams((int) (den * 35), (int) (den * 35)));
            fl.addView(inflate);
            menuItems[i] = inflate;
            inflate.setTag("I"); // 用于识别那部分可以被点击
            menuItems[i].setClickable(true);
            menuItems[i].setOnClickListener(PathMenuWindow.this);
        }
        // Together these let the popup take touches and close when touched outside its window.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Every collapse animation started in disattch reports here, so the window closes as soon
        // as the first one ends, which is item 0's because its start offset is zero.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    public interface OnMenuItemEvent {

        public void afterMenuItemClick(int position);

    }

    @Override
    public void onClick(View v) {
        // The collapse starts for every tap, on an item or on the background. It reads targetView,
        // so attachTo must have run first.
        disattch();
        if (v.getTag() != null) {
            if (afterMenuClick != null) {
                for (int i = 0; i < menuItems.length; i++) {
                    // Matching by identity gives the item's position, and the callback fires at
                    // once, before the collapse ends.
                    if (v == menuItems[i]) {
                        afterMenuClick.afterMenuItemClick(i);
                        break;
                    }
                }

            }
        } else {
            dismiss();
        }
    }


    /**
     * Places the container at the target's screen position and each item on a quarter arc of
     * radius wndRadius minus itemDiameter. Going up, the arc runs from the target's right round to
     * directly above it; going down, it runs from the right round to below.
     */
    private void relocation(boolean up, View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        if (up) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            // Moves the container up by wndRadius less the target's height, so the container's
            // bottom edge meets the target's bottom edge.
            lp.setMargins(location[0], location[1] - wndRadius + target.getHeight(), 0, 0);
            container.setLayoutParams(lp);
            container.requestLayout();
            for (int i = 0; i < menuItems.length; i++) {
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) menuItems[i].getLayoutParams();
                int marginLeft = Math.max((int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle * Math.PI / 180)), 0);
                // With wndRadius 400, itemDiameter 100 and 30-degree steps, item 1 gets left
                // 300·cos30 = 259 and top 400 − 300·sin30 − 100 = 150. Item 0 sits at (300, 300)
                // and the last item at (0, 0).
                int marginTop = Math.max(wndRadius - (int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle * Math.PI / 180)) - itemDiameter, 0);
                llp.setMargins(marginLeft, marginTop, 0, 0);
                menuItems[i].setLayoutParams(llp);
                menuItems[i].requestLayout();
            }
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            lp.setMargins(location[0], location[1], 0, 0);
            container.setLayoutParams(lp);
            container.requestLayout();
            for (int i = 0; i < menuItems.length; i++) {
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) menuItems[i].getLayoutParams();
                int marginLeft = Math.max((int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle * Math.PI / 180)), 0);
                // The same arc mirrored downward: with those numbers, item 0 is at (300, 0) and
                // the last item at (0, 300).
                int marginTop = Math.max((int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle * Math.PI / 180)), 0);
                llp.setMargins(marginLeft, marginTop, 0, 0);
                menuItems[i].setLayoutParams(llp);
                menuItems[i].requestLayout();
            }
        }

    }

    public void attachTo(View target) {
        this.targetView = target;
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        showRotateAnimation(true);
        // Opens upward only when the target's top is at least wndRadius pixels below the top of
        // the screen, so the container fits above it.
        if (location[1] >= wndRadius) {
            relocation(true, target);
            // Shown at 0,0 with no gravity, so that margins taken from getLocationOnScreen line up
            // with the target.
            showAtLocation(topView, Gravity.NO_GRAVITY, 0, 0);
            showInUpAnimation();
        } else {
            relocation(false, target);
            showAtLocation(topView, Gravity.NO_GRAVITY, 0, 0);
            showInDownAnimation();
        }
    }


    public void disattch() {
        int[] location = new int[2];
        // Repeats attachTo's up/down test so that each item folds back toward the side it opened
        // on.
        targetView.getLocationOnScreen(location);
        showRotateAnimation(true);
        if (location[1] >= wndRadius) {
            for (int i = 0; i < menuItems.length; i++) {
                TranslateAnimation translateAnim =
                        new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, (int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle * Math.PI / 180)) * -1,
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, (int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle * Math.PI / 180)));
                translateAnim.setInterpolator(new OvershootInterpolator());
                // Grows by 40 ms per item after the first: 4 items give 4·40 − 40 + 100 = 220 ms.
                translateAnim.setDuration(menuItems.length * 40 - 40 + 100);
                translateAnim.setStartOffset(30 * i); // 设置每一个View 的动画执行时间 造成一个差值
                translateAnim.setFillAfter(true);
                translateAnim.setAnimationListener(this);
                menuItems[i].startAnimation(translateAnim);
            }
        } else {
            for (int i = 0; i < menuItems.length; i++) {
                // Shifts each item back by its whole offset, to the container's top-left corner at
                // the target.
                TranslateAnimation translateAnim =
                        new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, (int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle * Math.PI / 180)) * -1,
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, (int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle * Math.PI / 180)) * -1);
                translateAnim.setInterpolator(new OvershootInterpolator());
                translateAnim.setDuration(menuItems.length * 40 - 40 + 100);
                translateAnim.setStartOffset(20 * i); // 设置每一个View 的动画执行时间 造成一个差值
                translateAnim.setFillEnabled(true);
                translateAnim.setFillAfter(true);
                translateAnim.setAnimationListener(this);
                menuItems[i].startAnimation(translateAnim);
            }
        }
    }

    // 上面的动画
    private void showInUpAnimation() {
        for (int i = 0; i < menuItems.length; i++) {
            TranslateAnimation translateAnim =
                    new TranslateAnimation(Animation.ABSOLUTE, ((int) (wndRadius * Math.cos(i * offsetAngle * Math.PI / 180)) - itemDiameter) * -1,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, (int) (wndRadius * Math.sin(i * offsetAngle * Math.PI / 180)),
                            Animation.ABSOLUTE, 0);
            translateAnim.setInterpolator(new OvershootInterpolator());
            translateAnim.setDuration(menuItems.length * 40 - 40 + 100);
            translateAnim.setStartOffset(20 * i); // 设置每一个View 的动画执行时间 造成一个差值
            menuItems[i].startAnimation(translateAnim);
        }
    }

    // 下面的动画
    private void showInDownAnimation() {
        for (int i = 0; i < menuItems.length; i++) {
            TranslateAnimation translateAnim =
                    new TranslateAnimation(Animation.ABSOLUTE, (int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle * Math.PI / 180)) * -1,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE,(int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle * Math.PI / 180)) * -1,
                            Animation.ABSOLUTE, 0);
            translateAnim.setInterpolator(new OvershootInterpolator());
            translateAnim.setDuration(menuItems.length * 40 - 40 + 100);
            translateAnim.setStartOffset(20 * i); // 设置每一个View 的动画执行时间 造成一个差值
            menuItems[i].startAnimation(translateAnim);
        }
    }

    // target 旋转动画  false 反方向 动画 ， ture正方向动画
    private void showRotateAnimation(boolean forward) {
        float pivotXValue = targetView.getWidth() / 2f;
        float pivotYValue = targetView.getHeight() / 2f;
        RotateAnimation rotateAnim = null;
        if (!forward) {
            rotateAnim = new RotateAnimation(0, 360,
                    Animation.ABSOLUTE, pivotXValue, Animation.ABSOLUTE, pivotYValue);
        } else {
            // attachTo and disattch both pass true, so each time the target turns from 360 to 0
            // degrees about its centre and fill-after holds the final angle.
            rotateAnim = new RotateAnimation(360, 0,
                    Animation.ABSOLUTE, pivotXValue, Animation.ABSOLUTE, pivotYValue);
        }
        rotateAnim.setDuration(320);
        rotateAnim.setFillAfter(true);
        targetView.startAnimation(rotateAnim);
    }

}
