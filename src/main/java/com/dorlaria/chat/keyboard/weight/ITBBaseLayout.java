/*
 * Bottom-gravity container for an input toolbar that stacks up to four children in a fixed
 * vertical order. It pins its measured height to the first height it was given, so a soft-keyboard
 * resize does not shrink it. onMeasure shifts that pinned height only by a difference equal to the
 * virtual-key height, and OnSoftClose, called through the resize listener it registers on itself,
 * resets it from the visible window frame minus the action bar and status bar heights. clear
 * resets the height state so the next size change records a new baseline; the context must be an
 * Activity.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

public class ITBBaseLayout extends KeyBoardHeightListenerLayout implements KeyBoardHeightListenerLayout.OnResizeListener{
    /**
     * Child ids that decide placement in addView: the fun view sits at the bottom and the input
     * view sits above it.
     */
    protected final int ID_FUN_VIEW = 31;
    protected final int ID_INPUT_VIEW = 47;
    protected final int ID_RECODE_VIEW = 63;
    private Context mContext;

    /**
     * 容器首次测得的高度
     */
    protected int mMaxParentHeight;

    protected boolean mConfigurationChangedFlag = false;
    /**
     * Height passed to super.onMeasure once a baseline exists; it starts as the first measured
     * height.
     */
    protected int showViewheight = 0;

    /**
     * Height from the previous onMeasure, used to detect jumps.
     */
    protected int mOldheightSize = 0;//上一次高度.

    /**
     * Keyboard height sampled on the first measure after a configuration change; later changes
     * keep the first value.
     */
    protected int mConfigurationChangedFlagHeight = 0;

    /**
     * Child inserted at index 3 once the third regular child is added.
     */
    protected View topView = null;

    protected ViewGroup.LayoutParams topViewLayoutParams;

    protected int actionBarHeight = 0;
    protected int statusBarHeight = 0;

    public ITBBaseLayout(Context context) {
        super(context);
        mContext = context;
        // Registers itself so that the superclass reports keyboard open and close to this layout.
        addKeyBoardHeightChangeListener(this);
    }

    public ITBBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.BOTTOM);

        addKeyBoardHeightChangeListener(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int count = getChildCount();
        // Up to four children are accepted; adding a fifth throws.
        if (count > 3) {
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);
        if (child.getId() == ID_FUN_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(layoutParams);
        } else if (child.getId() == ID_INPUT_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, ID_FUN_VIEW);
            child.setLayoutParams(layoutParams);
        }else if(count == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, ID_INPUT_VIEW);
            child.setLayoutParams(layoutParams);

            if (topView != null) {
                addView(topView, 3, topViewLayoutParams);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is recorded; later changes, keyboard resizes included, are ignored
        // until clear resets it to 0.
        if (mMaxParentHeight == 0) {
            mMaxParentHeight = h;
            showViewheight = h;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mConfigurationChangedFlag = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //根据配置改变重新记录键盘高度
        if(mConfigurationChangedFlag) {
            mConfigurationChangedFlag = false;

            Rect r = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Screen height minus the visible frame's bottom is the space covered at the bottom of
            // the screen.
            int screenKeyboardHeight = getScreenHeight() - r.bottom;

            if (mConfigurationChangedFlagHeight == 0)
                mConfigurationChangedFlagHeight = screenKeyboardHeight;

        }

        if (mMaxParentHeight != 0) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int diff = heightSize - mOldheightSize;//高度差:负数，软键盘弹起;正数为0，软件盘收缩.

            int virtualKeyHeigh = getVirtualKeyHeigh();

            // Only a jump equal to the virtual-key height moves the pinned height. With a previous
            // height of 1920, a new one of 1800 and virtual keys of 120, diff is -120 and
            // showViewheight drops by 120; a keyboard jump of 800 leaves it unchanged.
            if (Math.abs(diff) == virtualKeyHeigh) {
                if (diff > 0) {
                    showViewheight += virtualKeyHeigh;
                } else if (diff < 0) {
                    showViewheight -=virtualKeyHeigh;
                }

            }

            mOldheightSize = heightSize;
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

            // Measures with the pinned height in the incoming mode, so the parent's smaller,
            // keyboard-adjusted size is not followed.
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(showViewheight, heightMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only stores the view; addView inserts it when the third child arrives, so this must be
     * called before that happens.
     */
    protected void addTopView(View view, ViewGroup.LayoutParams o) {
        topView = view;
        topViewLayoutParams = o;
    }

    @Override
    public void clear() {
        mConfigurationChangedFlag = false;
        mMaxParentHeight = 0;
        showViewheight = 0;
        mOldheightSize = 0;
        // mConfigurationChangedFlagHeight is not reset here, so the first sample taken after a
        // configuration change stays.
        super.clear();
    }

    public int getActionBarHeight(Activity act) {
        if (act == null) return 0;
        Window window = act.getWindow();
        View contentView = window.findViewById(android.R.id.content);
        // The content view's top offset is used as the action bar height; a null activity gives 0.
        return contentView.getTop();
    }
    /** 获取状态栏的高度*/
    public int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        int statusBarHeight = 0;
        try {
            // Reads the internal dimen id by reflection; if that throws, it falls back to looking
            // up the framework resource by name, and it returns 0 when neither finds it.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
            }
        }
        return statusBarHeight;
    }

    //重写OnResizeListener方法
    @Override
    public void OnSoftClose() {
        Rect r = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int bottom = r.bottom;

        // Both bar heights are looked up once and cached; a lookup that yields 0 is retried the
        // next time.
        if (actionBarHeight == 0)
            actionBarHeight = getActionBarHeight((Activity) getContext());
        if (statusBarHeight == 0)
            statusBarHeight = getStatusBarHeight((Activity) getContext());

        //键盘失去焦点时，重新调整容器底部高度
        int currentShowHeight = bottom - actionBarHeight - statusBarHeight;

        if (currentShowHeight != showViewheight) {
            showViewheight = currentShowHeight;
        }
    }

    /**
     * Keyboard opening needs no work here, because onMeasure already keeps the pinned height.
     */
    @Override
    public void OnSoftPop(int height) {
        //键盘抬起

    }
}
