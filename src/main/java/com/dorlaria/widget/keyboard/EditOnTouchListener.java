package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Touch on a number field: keeps the system keyboard away, gives the field focus (cursor kept),
 * and asks for the custom number keyboard.
 */
public class EditOnTouchListener implements View.OnTouchListener {
    private final Activity activity;
    private final KeyboardUtils utils;
    private final OnKeyboardChangedListener listener;

    public interface OnKeyboardChangedListener {
        void onKeyboardShow();
    }

    public EditOnTouchListener(Activity activity, KeyboardUtils utils, OnKeyboardChangedListener listener) {
        this.activity = activity;
        this.utils = utils;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (v instanceof EditText) {
                EditText et = (EditText) v;
                et.setShowSoftInputOnFocus(false);
                et.requestFocus();
                et.setSelection(et.getText().length());
            }
            if (listener != null) {
                listener.onKeyboardShow();
            } else if (utils != null) {
                utils.showKeyboard();
            }
            return true;
        }
        return true;
    }
}
