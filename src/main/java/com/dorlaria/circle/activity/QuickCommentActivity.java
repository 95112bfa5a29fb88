/*
 * Shows a comment input with a live count of how many of 100 characters are left, with the number
 * drawn in red. The TextWatcher computes the count in onTextChanged and rebuilds the label in
 * afterTextChanged, which Android calls after onTextChanged for each edit, so the label always
 * uses the fresh value.
 */
package com.dorlaria.circle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

public class QuickCommentActivity extends BaseActivity implements OnClickListener {
    private SpannableString spanString;
    private TextView tv_num;
    EditText comment_content = null;
    Button public_actionbar_send = null;
    /**
     * Label text until the first edit; afterTextChanged rebuilds it on every change.
     */
    private String text = "还可输入100个字";
    private int text_num = 100;
    long chatId = 0;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_comment);
        comment_content = (EditText) findViewById(R.id.comment_content);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // chatId defaults to 0 when the intent has no such extra.
        chatId = getIntent().getLongExtra("chatId", 0);

        comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches give 100 minus the length: 30 typed characters leave 70, and 105
                // give -5.
                if (comment_content.getText().toString().equals("")) {
                    text_num = 100;
                } else {
                    text_num = 100 - comment_content.getText().toString().length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text = "还可输入" + text_num + "个字";
                spanString = new SpannableString(text);
                // The red span starts at index 4, just after the four-character prefix, and ends
                // before "个", so it covers only the number: for 70 that is indices 4 to 6, and for
                // -5 it includes the sign.
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 4, text.lastIndexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_num.setText(spanString);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    void SendText() {

    }

    @Override
    public void onClick(View v) {
    }

}
