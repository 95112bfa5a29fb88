package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 描述：输入框，软键盘弹出时拦截返回键并通知监听;
 */
public class ITBEditText extends EditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    private OnBackKeyClickListener onBackKeyClickListener;

    public ITBEditText(Context context) {
        super(context);
    }

    public ITBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
