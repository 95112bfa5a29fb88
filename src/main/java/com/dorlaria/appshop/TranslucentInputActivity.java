/*
 * Opens a translucent input window whose text field gets focus and the soft keyboard at once. Send
 * returns the trimmed text to the caller as inputValue with RESULT_OK and closes the window.
 * Tapping the mask closes it with no result set.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

/**
 * 使其可以监听点击事件，但Keybord依旧可用
 */
public class TranslucentInputActivity extends Activity {

    private EditText edt_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnd_footer_input);

        edt_comment = (EditText) findViewById(R.id.edt_comment);
        // The field is made focusable and focused before showSoftInput, which expects the view
        // that should receive input to hold focus.
        edt_comment.setFocusable(true);
        edt_comment.setFocusableInTouchMode(true);
        edt_comment.requestFocus();
        InputMethodManager imm = (InputMethodManager)edt_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt_comment, 0);

        findViewById(R.id.txt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complete();
            }
        });

        findViewById(R.id.lyt_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * With an empty field nothing happens and the window stays open; otherwise the text is trimmed
     * before it is returned.
     */
    protected void complete() {
        String text = null;
        if ( !StringUtils.isNullOrEmpty(edt_comment.getText()) ){
            text = edt_comment.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("inputValue",text);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
