/*
 * Bottom input bar that can swap its text-input row for a menu row, and that stacks a recording
 * layout above it. init inflates and attaches both layouts. initView runs the base setup, looks up
 * the menu views by id and wires the two menu images to setMenuMode, so it relies on the views
 * that init has already attached. setMenuMode(0) shows the reallayoutMenuDown group, closes the
 * soft keyboard and hides the function panels, while setMenuMode(1) shows reallayoutMenuUp
 * instead. checkHasMenu decides which of the groups and dividers are visible at all.
 */
package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;

/**
 * 底部带有menu的输入框
 */
public class ITBMultipleMenuLayout extends ITBLayout implements IRecordListener {

    /**
     * Constructor arguments kept as protected fields so subclasses can reuse them.
     */
    protected Context mContext = null;
    protected AttributeSet mAttrs = null;

    /**
     * Filled in by initView and null until it runs.
     */
    protected ImageView imgMenuUp;
    protected ImageView imgMenuDown;
    protected LinearLayout linlayoutMenuContent;
    //点击打开菜单
    protected RelativeLayout reallayoutMenuDown;
    //点击关闭菜单
    protected RelativeLayout reallayoutMenuUp;

    public ITBMultipleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
    }

    @Override
    public void init() {
        //底部带menu的Input布局
        layoutInput = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_itb_input_multiple_menu, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutInput.setLayoutParams(layoutParams);
        // Fixed id for the input row, which must stay unique among the ids used in this layout.
        layoutInput.setId(47);
        layoutInput.setGravity(Gravity.BOTTOM);
        // Index 0 makes the input row the first child, so children added later draw above it.
        addView(layoutInput, 0, layoutInput.getLayoutParams());

        //录音布局
        layoutRecord = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_record, null);
        // The record layout fills the whole parent, while the input row only wraps its content.
        RelativeLayout.LayoutParams layoutParamsRecord = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutRecord.setLayoutParams(layoutParamsRecord);
        layoutRecord.setId(63);
        addTopView(layoutRecord, layoutRecord.getLayoutParams());
    }

    @Override
    public void initView() {
        super.initView();
        imgMenuUp = (ImageView) findViewById(R.id.img_inputtoorbar_menu_keyboard_up);
        imgMenuDown = (ImageView) findViewById(R.id.img_inputtoorbar_menu_keyboard_down);
        linlayoutMenuContent = (LinearLayout) findViewById(R.id.linlayout_inputtoorbar_menu_keyboard_down);
        reallayoutMenuDown = (RelativeLayout) findViewById(R.id.reallayout_inputtoorbar_menu);
        reallayoutMenuUp = (RelativeLayout) findViewById(R.id.reallayout_inputtoolbar_menu_standard);

        //点击MENU关闭菜单需要显示点击打开的
        imgMenuUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 goes back to the state where reallayoutMenuDown is showing.
                setMenuMode(0);
            }
        });

        //点击MENU打开菜单显示点击关闭的
        imgMenuDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuMode(1);
            }
        });

    }

    /**
     * 设置菜单弹出的方式
     */
    public void setMenuMode(int mode){
        // Both branches replay the same slide-in animation on the whole input row, and any mode
        // other than 0 or 1 changes nothing.
        if(mode==0){
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_bottom_in);
            // Keeps the row at the animation's end state instead of snapping back when the
            // animation finishes.
            animation.setFillAfter(true);
            layoutInput.startAnimation(animation);
            reallayoutMenuDown.setVisibility(VISIBLE);
            reallayoutMenuUp.setVisibility(View.GONE);
            //关闭软键盘
            ITBUtils.closeSoftKeyboard(edit_input);
            //隐藏功能界面
            getPanelContainerlView().hideAllFuncView();
        }else if(mode==1){
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_bottom_in);
            animation.setFillAfter(true);
            layoutInput.startAnimation(animation);
            // Unlike mode 0, this branch leaves the soft keyboard as it is.
            reallayoutMenuDown.setVisibility(View.GONE);
            reallayoutMenuUp.setVisibility(VISIBLE);
            //隐藏功能界面
            getPanelContainerlView().hideAllFuncView();
        }
    }
    /**
     * 检测是否有menu菜单项
     * @param hasMenu 是否有菜单项
     */
    public void checkHasMenu(boolean hasMenu){
        // True shows reallayoutMenuDown together with the keyboard-up container and both dividers.
        // False hides all four and leaves only reallayoutMenuUp visible. Each id must resolve in
        // this hierarchy, or setVisibility throws NullPointerException.
        if(hasMenu){
            reallayoutMenuDown.setVisibility(VISIBLE);
            reallayoutMenuUp.setVisibility(View.GONE);
            findViewById(R.id.reallayout_inputtoorbar_menu_keyboard_up).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_inputtoolbar_menu_top_up).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_inputtoolbar_menu_up).setVisibility(View.VISIBLE);
        }else {
            reallayoutMenuDown.setVisibility(View.GONE);
            findViewById(R.id.reallayout_inputtoorbar_menu_keyboard_up).setVisibility(View.GONE);
            findViewById(R.id.divider_inputtoolbar_menu_top_up).setVisibility(View.GONE);
            findViewById(R.id.divider_inputtoolbar_menu_up).setVisibility(View.GONE);
            reallayoutMenuUp.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取到菜单视图
     */
    public LinearLayout getMenuLayout(){
        // Returns null if initView has not run yet.
        return linlayoutMenuContent;
    }
}
