/*
 * Puts an ITBPanelContainerlView first among its children, so function panels and the soft
 * keyboard share the same space. initView rebuilds the panels from a list of ITBViewConfigItem,
 * wires each item's trigger view to toggleFuncView, and reopens the panel that was current before.
 * Keyboard pop events resize and show the container, and keyboard close events reset it when no
 * panel is current. Back presses, whether from an ITBEditText hook or from dispatchKeyEvent, close
 * both the keyboard and the panels through reset(). mDispatchKeyEventPreImeLock makes
 * dispatchKeyEvent swallow the back event that follows a handled edit-view back press.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBPanelItem;
import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.List;

/**
 * 扩展面板Layout
 */
public class ITBPanelLayout extends ITBBaseLayout implements IITBPanelItem {
    protected ITBPanelContainerlView mPanelContainerl;
    protected Context mContext = null;
    protected AttributeSet mAttrs = null;
    public ITBPanelLayout(Context context) {
        super(context);
        // mContext and mAttrs must be set before initPanelContainerl, which passes them to the
        // container; the one-argument constructor leaves mAttrs null.
        mContext = context;
        initPanelContainerl();
    }

    public ITBPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        initPanelContainerl();
    }

    /**
     * Edit view from the last initView call, used by onFuncChange and for key forwarding in full
     * screen.
     */
    protected View editView;

    public void initPanelContainerl() {
        mPanelContainerl = new ITBPanelContainerlView(mContext, mAttrs);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mPanelContainerl.setLayoutParams(params);
        mPanelContainerl.setId(31);

        // Index 0 places the container ahead of any existing children.
        addView(mPanelContainerl, 0, mPanelContainerl.getLayoutParams());

        // Registered from construction on, so keyboard pop, close and height events reach the
        // container before any panel is added.
        addKeyBoardHeightChangeListener(keyboardListener);
        addHeighChangeListener(heighChangeListener);
    }



    OnResizeListener keyboardListener = new OnResizeListener() {

        @Override
        public void OnSoftClose() {
            // The outside listener hears about the close before the panel state is checked.
            if (keyboardShowListener != null) {
                keyboardShowListener.OnSoftClose();
            }

            // Reset happens only when no panel is current, so closing the keyboard to reveal a
            // panel keeps that panel; otherwise the container collapses as well.
            if (mPanelContainerl.isOnlyShowSoftKeyboard()) {
                reset();
            }
        }

        @Override
        public void OnSoftPop(int height) {
            // The measured height is stored first so that setVisibility(true) gives the container
            // the keyboard's height; for example, a 900-pixel keyboard yields a 900-pixel
            // container.
            mPanelContainerl.updateHeight(height);
            mPanelContainerl.setVisibility(true);
            if (keyboardShowListener != null) {
                keyboardShowListener.OnSoftPop(height);
            }
        }
    };

    public void setPanalShowListener(ITBPanelContainerlView.PenalShowListener penalShowListener){
        if(mPanelContainerl != null){
            mPanelContainerl.setPanalShowListener(penalShowListener);
        }
    }
    OnHeighChangeListener heighChangeListener = new OnHeighChangeListener() {

        @Override
        public void onHeighChange(int heigh) {
            // Only triggers the container's hook; the new height itself reaches the container
            // through OnSoftPop.
            mPanelContainerl.onHeighChange();
        }
    };


    /**
     * 切换功能面板
     *
     * @param key 功能面板id
     */
    public void onFuncChange(int key) {
        // Uses the current keyboard state and the edit view saved by initView.
        toggleFuncView(key, isKeyBoardShowing(), editView);
    }


    /**
     * 重置面板
     */
    public void reset() {
        // Leaves the keyboard closed and the container at height 0 with no current key.
        ITBUtils.closeSoftKeyboard(getContext());
        mPanelContainerl.hideAllFuncView();
    }

    @Override
    public void toggleFuncView(int key, boolean isKeyBoardShowing, View editText) {
        if (mPanelContainerl != null) {
            mPanelContainerl.toggleFuncView(key, isKeyBoardShowing, editText);
        }
    }

    @Override
    public void initView(List<ITBViewConfigItem> list, View view) {
        if (mPanelContainerl != null || mPanelContainerl.getChildCount() != 0) {
            mPanelContainerl.clearAllView();
        }
        editView = view;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addItem(list.get(i), view);
            }
        }
        // Only an ITBEditText gets the back-key hook; other edit views depend on dispatchKeyEvent.
        if(view != null && view instanceof ITBEditText){
            ((ITBEditText)view).setOnBackKeyClickListener(onBackKeyClickListener);
        }

        // 将最后一次显示的面板初始化
        if (mPanelContainerl != null) {
            // Because clearAllView kept mCurrentFuncKey, the previous panel is shown again if its
            // key was re-added; with DEF_KEY nothing is shown.
            mPanelContainerl.toggleFuncViewWithInitView(mPanelContainerl.mCurrentFuncKey, view);
        }
    }

    private ITBEditText.OnBackKeyClickListener onBackKeyClickListener = new ITBEditText.OnBackKeyClickListener(){

        @Override
        public void onBackKeyClick() {
            // Acts only while the container takes space or the keyboard is up; the lock then makes
            // dispatchKeyEvent swallow the next back event it sees.
            if((mPanelContainerl.getVisibility() == View.VISIBLE && mPanelContainerl.getHeight() > 0 )
                    || isKeyBoardShowing()) {
                mDispatchKeyEventPreImeLock = true;
                reset();
            }
        }
    };

    @Override
    public void addItem(final ITBViewConfigItem item, final View view) {

        // The click handler is attached only when the item's view was added, so an item with a
        // duplicate key or a null cached item gets no handler.
        if (mPanelContainerl.addITBPanelItemView(item.getKey(), item.getCacheItem())) {
            item.getLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel toggles before the outside click listener is told.
                    toggleFuncView(item.getKey(), isKeyBoardShowing(), view);
                    if (viewClickListener != null) {
                        viewClickListener.onClick(v);
                    }
                }
            });
        }
    }

    protected OnResizeListener keyboardShowListener;

    public void setKeyBoardShowListener(OnResizeListener keyboardShowListener) {
        this.keyboardShowListener = keyboardShowListener;
    }


    public interface ViewClickListener {
        void onClick(View v);
    }

    protected ViewClickListener viewClickListener;

    public void setClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }


    @Override
    public void setViewClickable(boolean isShow) {
        // Walks every descendant and sets the clickable flag only on leaf views; ViewGroups keep
        // their own clickable state.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                setViewClickable(((ViewGroup) getChildAt(i)), isShow);
            } else if (getChildAt(i) instanceof View) {
                getChildAt(i).setClickable(isShow);
            }
        }
    }

    private void setViewClickable(ViewGroup view, boolean isShow) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                setViewClickable(((ViewGroup) view.getChildAt(i)), isShow);
            } else if (view.getChildAt(i) instanceof View) {
                view.getChildAt(i).setClickable(isShow);
            }
        }
    }


    /**
     * Set by the edit-view back hook and cleared by the first back event dispatchKeyEvent
     * receives, whatever its action.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    protected boolean mDispatchKeyEventPreImeLock_KeyBoardShowing = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys other than back pass straight through.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else if (mDispatchKeyEventPreImeLock) {
            mDispatchKeyEventPreImeLock = false;
            return true;
        }
        // 列表显示状态（键盘显示或面板显示），进行隐藏操作
        else if ((mPanelContainerl.getVisibility() == View.VISIBLE && mPanelContainerl.getHeight() > 0)
                || isKeyBoardShowing()) {
            // A back event is consumed after reset when a panel or the keyboard is showing;
            // otherwise it gets default handling.
            reset();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 全屏状态下，屏蔽requestChildFocus事件
        if (ITBUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * 全屏状态下，键盘事件处理
     *
     * @param event 按键事件
     * @return 是否已处理
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns true only when back closes a visible container in full screen; key-down events
        // forwarded to the focused edit view still return false.
        if (event == null) {
            return false;
        }
        // 全屏状态下，面板显示中，处理返回键的隐藏事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && ITBUtils.isFullScreen((Activity) getContext())
                && mPanelContainerl.getVisibility() == View.VISIBLE) {
            reset();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && editView != null) {
            if (editView.isFocused()) {
                editView.onKeyDown(event.getKeyCode(), event);
            }
        }
        return false;
    }

    public ITBPanelContainerlView getPanelContainerlView() {
        return mPanelContainerl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPanelContainerl != null) {
            mPanelContainerl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Always refuses focus requests aimed at this layout.
        return false;
    }


}
