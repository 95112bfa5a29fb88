/*
 * Hosts a vertical stack of function panels keyed by int and sizes itself to the soft keyboard
 * height, so a panel can take the keyboard's place. Panels are registered through addFuncView or
 * addITBPanelItemView, and each view is added as a hidden child. toggleFuncView uses the current
 * key and whether the keyboard is up to decide between closing the keyboard and showing a panel,
 * or reopening the keyboard. showFuncView and hideAllFuncView both end in setVisibility(boolean),
 * which resizes the container through its RelativeLayout parameters and notifies the
 * OnFuncKeyBoardListener instances. mCurrentFuncKey holds the shown panel's key, or DEF_KEY when
 * no panel is current.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects an Activity context and a RelativeLayout parent, since it casts getContext() to Activity
 * and its layout parameters to RelativeLayout.LayoutParams.
 */
public class ITBPanelContainerlView extends LinearLayout {
    /**
     * onPanelshow is called when toggleFuncView or toggleFuncViewWithInitView brings a panel up,
     * and onPanelHide when toggleFuncView hands control back to the keyboard; hideAllFuncView
     * calls neither.
     */
    public interface PenalShowListener {
         void onPanelshow();
         void onPanelHide();
    }

    public void setPanalShowListener(PenalShowListener panalShowListener) {
        mPenalShowListener = panalShowListener;
    }

    protected PenalShowListener mPenalShowListener;

    /**
     * 保存当前功能面板列表
     */
    protected final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();

    /**
     * 功能界面容器
     */
    protected final SparseArray<IITBViewItemDetail> mITBViewItemArrayMap = new SparseArray<>();

    /**
     * 空的key
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    /**
     * 当前面板view Id
     */
    public int mCurrentFuncKey = DEF_KEY;

    /**
     * 软键盘View现实隐藏监听监听器
     */
    private List<OnFuncKeyBoardListener> mListenerList;

    /**
     * 功能面板变更监听
     */
    private OnFuncChangeListener onFuncChangeListener;

    /**
     * 软键盘高度
     */
    protected int mHeight = 0;

    public ITBPanelContainerlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Panels stack vertically, but only the selected one is VISIBLE, so in practice a single
        // panel fills the container.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加一个功能面板view
     *
     * @param key  面板view Id
     * @param view 面板 View
     * @return 是否添加成功
     */
    public boolean addFuncView(int key, View view) {
        // A key can be registered only once; a second view under the same key is rejected and
        // never added as a child, so the first view stays.
        if (mFuncViewArrayMap.get(key) != null) {
            return false;
        }
        mFuncViewArrayMap.put(key, view);
        // The panel fills the container and starts GONE, so it appears only after showFuncView
        // selects its key.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(View.GONE);

        return true;
    }


    public boolean addITBPanelItemView(int key, IITBViewItemDetail detailView) {
        if (detailView != null) {
            // The detail object is stored before its view is built, so for a duplicate key it
            // replaces the earlier entry in mITBViewItemArrayMap while its new view is dropped and
            // false is returned.
            mITBViewItemArrayMap.put(key, detailView);
            return addFuncView(key, detailView.createView(((Activity) getContext())));
        }
        return false;
    }

    /**
     * 隐藏所有功能面板view
     */
    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int key = mFuncViewArrayMap.keyAt(i);
            mFuncViewArrayMap.get(key).setVisibility(View.GONE);
        }
        // Clearing the key makes isOnlyShowSoftKeyboard true, and setVisibility(false) then
        // collapses the container to height 0.
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * 切换显示功能面板
     *
     * @param key              功能面板key
     * @param isKeyBoardShowing 功能面板切换前键盘面板状态
     * @param editText           键盘输入框对象
     */
    public void toggleFuncView(int key, boolean isKeyBoardShowing, View editText) {

        // Same key pressed again: if the keyboard is up, the keyboard is swapped for this panel;
        // otherwise the keyboard is brought back and the panel views are left as they are.
        if (mCurrentFuncKey == key) { // 前面显示的view跟当要显示的view是一致的
            // 键盘显示中，切换为面板
            if (isKeyBoardShowing) {
                // In full screen the keyboard is closed through the edit view; otherwise it is
                // closed through the context.
                if (ITBUtils.isFullScreen((Activity) getContext())) {
                    ITBUtils.closeSoftKeyboard(editText);
                } else {
                    ITBUtils.closeSoftKeyboard(getContext());
                }
                // view是否已显示，未显示则显示当前view
                if (!checkViewShow(key)) {
                    showFuncView(key);
                }
                // An unregistered key stops here, with the keyboard already closed and no show
                // callback.
                if (mFuncViewArrayMap.get(key) == null) {
                    return;
                }
                // 切换显示view
                for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
                    int everyKey = mFuncViewArrayMap.keyAt(i);
                    if (everyKey == key) {
                        mFuncViewArrayMap.get(everyKey).setVisibility(View.VISIBLE);
                    } else {
                        mFuncViewArrayMap.get(everyKey).setVisibility(View.GONE);
                    }
                }
                if(mPenalShowListener != null){
                    mPenalShowListener.onPanelshow();
                }
            } else { // 键盘未显示，切换为键盘
                // mCurrentFuncKey is left unchanged, so pressing the same key while the keyboard
                // is up switches back to this panel.
                ITBUtils.openSoftKeyboard(editText);
                if(mPenalShowListener != null){
                    mPenalShowListener.onPanelHide();
                }

            }
        } else { // 切换到其他面板
            // A different key: the keyboard is closed only if it is up. For example, with panel 2
            // shown and the keyboard hidden, tapping key 5 makes panel 5 VISIBLE, hides panel 2
            // and sets mCurrentFuncKey to 5.
            if (isKeyBoardShowing) {
                if (ITBUtils.isFullScreen((Activity) getContext())) {
                    ITBUtils.closeSoftKeyboard(editText);
                } else {
                    ITBUtils.closeSoftKeyboard(getContext());
                }
            }
            showFuncView(key);
            // Fires even when showFuncView returned early for an unregistered key.
            if(mPenalShowListener != null){
                mPenalShowListener.onPanelshow();
            }
        }
    }

    /**
     * 重新初始化面板后调用
     *
     * @param key      功能面板key
     * @param editText 键盘输入框对象
     */
    public void toggleFuncViewWithInitView(int key, View editText) {
        // view是否已显示，未显示则显示当前view
        if (!checkViewShow(key)) {
            showFuncView(key);
        }
        // When the key passed in is DEF_KEY, or any key with no view, the method returns here
        // without calling the listener.
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        // 切换显示view
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int everyKey = mFuncViewArrayMap.keyAt(i);
            if (everyKey == key) {
                mFuncViewArrayMap.get(everyKey).setVisibility(View.VISIBLE);
            } else {
                mFuncViewArrayMap.get(everyKey).setVisibility(View.GONE);
            }
        }
        if(mPenalShowListener != null){
            mPenalShowListener.onPanelshow();
        }
    }

    /**
     * 显示功能面板
     */
    public void showFuncView(int key) {
        // For an unregistered key nothing changes: the current key stays and no listener fires.
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        // 切换显示view
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int everyKey = mFuncViewArrayMap.keyAt(i);
            if (everyKey == key) {
                mFuncViewArrayMap.get(everyKey).setVisibility(View.VISIBLE);
            } else {
                mFuncViewArrayMap.get(everyKey).setVisibility(View.GONE);
            }
        }
        // The key is recorded before the container is shown, so onFuncChange reports the newly
        // selected key.
        mCurrentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
    }

    /**
     * 获取当前显示功能面板的key
     */
    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    /**
     * 设置当前view的高度，该高度为键盘的高度
     */
    public void updateHeight(int height) {
        // Only stores the height; the container is resized on the next setVisibility(true).
        mHeight = height;
    }

    /**
     * 设置布局显示/隐藏，同时通知监听器
     */
    public void setVisibility(boolean visible) {
        // Overloads View.setVisibility(int). The int calls inside set the real visibility after
        // the layout height has been chosen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // 显示布局
        if (visible) {
            // The height is chosen in this order: the value from updateHeight, then the stored
            // keyboard height, then a fixed 750. For example, with mHeight at 0 and nothing
            // stored, params.height becomes 750, and that value stays in mHeight for later calls.
            if (mHeight == 0) { // 高度为0，则获取默认高度
                mHeight = ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext());
                if (mHeight == 0) {
                    mHeight = 750;
                }
            }
            params.height = mHeight;

            // 通知监听器
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener listener : mListenerList) {
                    // Listeners receive the height the container is about to take.
                    listener.OnFuncPop(mHeight);
                }
            }

            setVisibility(VISIBLE);
        } else {
            // 隐藏布局
            params.height = 0;

            // 通知监听器
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener listener : mListenerList) {
                    listener.OnFuncClose();
                }
            }

            // INVISIBLE together with height 0, so the container takes no space.
            setVisibility(INVISIBLE);
        }
        // Applying the params is what makes the new height take effect in layout.
        setLayoutParams(params);
    }

    /**
     * 键盘高度变化时回调，供子类重写
     */
    public void onHeighChange(){

    }

    /**
     * 当前是否只显示键盘(没有任何功能面板可显示)
     */
    public boolean isOnlyShowSoftKeyboard() {
        // True after hideAllFuncView or before any showFuncView; ITBPanelLayout uses it to decide
        // whether a keyboard close should reset everything.
        return mCurrentFuncKey == DEF_KEY;
    }

    /**
     * 清空所有功能panel
     */
    public void clearAllView() {
        // Removes the children and both maps but keeps mCurrentFuncKey, which lets
        // ITBPanelLayout.initView reopen the last panel once a view with the same key is added
        // again.
        if (mFuncViewArrayMap != null) {
            mFuncViewArrayMap.clear();
            this.removeAllViews();
        }

        if (mITBViewItemArrayMap != null) {
            mITBViewItemArrayMap.clear();
        }
    }

    /**
     * 添加键盘状态变化监听器
     */
    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        // There is no duplicate check, so a listener added twice is notified twice.
        mListenerList.add(l);
    }

    /**
     * 功能面板显示/隐藏监听器
     */
    public interface OnFuncKeyBoardListener {
         void OnFuncPop(int height);

         void OnFuncClose();
    }

    /**
     * 软键盘/面板 切换监听器
     */
    public interface OnFuncChangeListener {
         void onFuncChange(int key);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener onFuncChangeListener) {
        this.onFuncChangeListener = onFuncChangeListener;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mITBViewItemArrayMap != null && mITBViewItemArrayMap.size() > 0) {
            for (int i = 0; i < mITBViewItemArrayMap.size(); i++) {
                // Forwards the result to each stored detail object in ascending key order.
                mITBViewItemArrayMap.get(mITBViewItemArrayMap.keyAt(i)).onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * @Description: 面板是否处于键盘显示状态
     */
    public boolean isPanelSofting() {
        // Performs the same test as isOnlyShowSoftKeyboard: true when no panel key is current.
        return mCurrentFuncKey == DEF_KEY;
    }


    /**
     * @Description: 指定view是否显示
     */
    public boolean checkViewShow(int key) {
        // True only when the key is registered and its view is VISIBLE; the container's own
        // visibility is not checked.
        if (mFuncViewArrayMap.get(key) == null) {
            return false;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int everyKey = mFuncViewArrayMap.keyAt(i);
            if (everyKey == key && mFuncViewArrayMap.get(everyKey).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }


}
