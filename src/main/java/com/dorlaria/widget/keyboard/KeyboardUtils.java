/*
 * Loads a numeric Keyboard layout into the activity's keyboard_view and turns its key events into
 * edits. When an EditText is set, codes insert a character at the cursor or delete the one before
 * it. Otherwise they go to an optional KeyListener. Every other constructor first runs the
 * two-argument one, which wires the view, and only then stores its target.
 */
package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.dorlaria.R;

/**
 * 键盘显示工具类
 */
public class KeyboardUtils {
    /**
     * Keyboard types; any value other than TYPE_NO_POINT loads R.xml.number.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_NO_POINT = 2;
    private Keyboard keyboard;
    private NumberKeyboardView keyboardView;
    private EditText editText;
    private KeyListener keyListener;
    private int keyboard_type = TYPE_DEFAULT;
    public static final String TAG = "KeyboardUtils";

    /**
     * Used on its own, this leaves both editText and keyListener null, so onKey drops every key.
     */
    public KeyboardUtils(Activity activity, int keyboard_type) {
        this.keyboard_type = keyboard_type;
        if (keyboard_type != TYPE_NO_POINT) {
            keyboard = new Keyboard(activity, R.xml.number);
        }else
            keyboard = new Keyboard(activity, R.xml.number_no_point);
        keyboardView = (NumberKeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public KeyboardUtils(Activity activity, EditText editText) {
        this(activity, TYPE_DEFAULT);
        this.editText = editText;
    }
    public KeyboardUtils(Activity activity, EditText editText, int type) {
        this(activity, type);
        this.editText = editText;
    }

    public KeyboardUtils(Activity activity, KeyListener keyListener) {
        this(activity,TYPE_DEFAULT);
        this.keyListener = keyListener;
    }
    public KeyboardUtils(Activity activity, KeyListener keyListener, int type) {
        this(activity,type);
        this.keyListener = keyListener;
    }

    /**
     * Static copy of onKey's EditText branch with no KeyListener fallback. Code -4 is ignored, -3
     * deletes the character before the selection start, and any other code is cast to a char and
     * inserted there. For example, 48 inserts '0'.
     */
    public static void handleEditable(EditText editText, int primaryCode) {
        if (primaryCode == -4) {
            return;
        }
        if (editText != null) {
            Editable editable = editText.getEditableText();
            // Only the selection start is used, so a selected range is not replaced and the new
            // character goes in front of it.
            int start = editText.getSelectionStart();
            if (primaryCode == -3) {
                // At position 0 there is nothing before the cursor, so delete does nothing.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    }

    /**
     * Attached in the base constructor before editText or keyListener is assigned. It reads those
     * fields on each key, so it sees the values set afterwards.
     */
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (primaryCode == -4) {
                return;
            }
            if (editText != null) {
                Editable editable = editText.getEditableText();
                int start = editText.getSelectionStart();
                if (primaryCode == -3) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Reached only when no EditText is set. Code -4 never gets here, while -3 is
                // passed on like any other code.
                if (keyListener != null) {
                    keyListener.onkey(primaryCode, keyCodes);
                }
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeDown() {

        }
    };

    /**
     * Only the view's own visibility changes here; KeyboardController toggles the surrounding
     * container.
     */
    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }

    }
    public void hideKeyboard() {

        keyboardView.setVisibility(View.GONE);

    }


    /**
     * Receives the raw key codes when the utility has no EditText to edit.
     */
    public interface KeyListener {
        void onkey(int primaryCode, int[] keyCodes);
    }
}
