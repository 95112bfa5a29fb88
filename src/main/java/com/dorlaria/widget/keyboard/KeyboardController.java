/*
 * Ties an activity's number keyboard view, its container and a hide area to a KeyboardUtils
 * instance, which sends key presses either into an EditText or to a KeyListener. The activity
 * layout must contain keyboard_view, keyboard_container and relative_hide_soft, because both
 * constructor paths look them up and use them without null checks. Showing and hiding change the
 * keyboard view's visibility through KeyboardUtils and the container's visibility here. Clicking
 * the hide area hides both.
 */
package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.R;

/**
 * 键盘显示 隐藏 控制器
 */
public class KeyboardController implements View.OnClickListener{

    private NumberKeyboardView keyboardView;
    private LinearLayout keyboardContainer;
    private RelativeLayout hideKeyboardLayout;
    private EditText editText;

    private KeyboardUtils utils;

    /**
     * Passes TYPE_DEFAULT, so KeyboardUtils loads R.xml.number rather than number_no_point.
     */
    public KeyboardController(Activity activity, int editId) {
        this(activity, editId, KeyboardUtils.TYPE_DEFAULT);
    }

    public KeyboardController(Activity activity, int editId, int type) {
        editText = (EditText) activity.findViewById(editId);
        keyboardView = (NumberKeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setPreviewEnabled(false);
        keyboardContainer = (LinearLayout) activity.findViewById(R.id.keyboard_container);
        hideKeyboardLayout = (RelativeLayout) activity.findViewById(R.id.relative_hide_soft);
        hideKeyboardLayout.setOnClickListener(this);
        // KeyboardUtils looks up keyboard_view again and attaches its own action listener, so
        // typed keys are written into editText.
        utils = new KeyboardUtils(activity, editText, type);
        // When EditOnTouchListener calls onKeyboardShow, the full showKeyboard here runs, so the
        // container becomes visible along with the keyboard view.
        editText.setOnTouchListener(new EditOnTouchListener(activity, utils, new EditOnTouchListener.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardShow() {
                KeyboardController.this.showKeyboard();
            }
        }));
    }

    public KeyboardController(Activity activity, KeyboardUtils.KeyListener listener) {
        this(activity, listener, KeyboardUtils.TYPE_DEFAULT);
    }

    /**
     * No EditText and no touch listener on this path: keys go to the given listener, and the
     * caller must call showKeyboard itself.
     */
    public KeyboardController(Activity activity, KeyboardUtils.KeyListener listener, int type) {
        keyboardView = (NumberKeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setPreviewEnabled(false);
        keyboardContainer = (LinearLayout) activity.findViewById(R.id.keyboard_container);
        hideKeyboardLayout = (RelativeLayout) activity.findViewById(R.id.relative_hide_soft);
        hideKeyboardLayout.setOnClickListener(this);
        utils = new KeyboardUtils(activity, listener, type);
    }

    public KeyboardUtils getUtils() {
        return utils;
    }

    /**
     * Both steps are needed, because KeyboardUtils only toggles the keyboard view and not the
     * container around it.
     */
    public void showKeyboard() {
        utils.showKeyboard();
        keyboardContainer.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        utils.hideKeyboard();
        keyboardContainer.setVisibility(View.GONE);
    }

    /**
     * Judged by the container alone, not by the keyboard view's own visibility.
     */
    public boolean isKeyboardShown(){return keyboardContainer.getVisibility() == View.VISIBLE;}
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.relative_hide_soft) {
            hideKeyboard();

        }
    }
}
