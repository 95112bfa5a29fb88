package com.dorlaria.chat.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorlaria.app.BaseApp;

/**
 * 描述：输入工具栏工具类（软键盘开关、键盘高度记录、屏幕尺寸）;
 */
public class ITBUtils {

    private static final String PREF_NAME = "ITB_KEYBOARD";
    private static final String KEY_KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
    private static final String KEY_VIRTUAL_KEY_HEIGHT = "VIRTUAL_KEY_HEIGHT";

    /** 软键盘或面板是否显示 */
    private static boolean isITBViewShowing = false;

    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            closeSoftKeyboard(view);
        }
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 删除光标前的一个字符；光标前是完整的表情代码 [name] 时整个删除
     */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        int end = editText.getSelectionStart();
        String text = editText.getText().toString();
        if (end > 0 && end <= text.length() && text.charAt(end - 1) == ']') {
            int start = text.lastIndexOf('[', end - 1);
            if (start >= 0 && BaseApp.getInstance().getEmojiManager().getEmojiIconMap().containsKey(text.substring(start, end))) {
                editText.getText().delete(start, end);
                return;
            }
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    public static int getKeyBoardHeighFromSharedPre(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void saveKeyBoardHeigh(Context context, int heigh) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_KEYBOARD_HEIGHT, heigh).apply();
    }

    public static int getVirtualKeyHeighFromSharedPre(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_VIRTUAL_KEY_HEIGHT, 0);
    }

    public static void saveVirtualKeyHeigh(Context context, int heigh) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_VIRTUAL_KEY_HEIGHT, heigh).apply();
    }

    /**
     * 屏幕的实际高度（含虚拟按键）
     */
    public static int getDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 应用可用的屏幕宽高 {宽, 高}（不含虚拟按键）
     */
    public static int[] getScreenWidthAndSizeInPx(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void setITBViewShowing(boolean showing) {
        isITBViewShowing = showing;
    }
}
