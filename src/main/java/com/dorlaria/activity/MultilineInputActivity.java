/*
 * Abstract screen with a single multi-line field that returns the edited text to its caller. The
 * intent supplies the title, the starting text ("token"), a tag id that is echoed back, and two
 * flags. allowNull (default true) decides whether empty text may be submitted. readonly hides the
 * submit button and blocks editing.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

public abstract class MultilineInputActivity extends BaseActivity {

    private String inputTitle;
    private boolean allowNull;
    private boolean readonly;
    private long tagId;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to defaults: empty input is allowed, editing is on, and the tag
        // id is 0.
        allowNull = getIntent().getBooleanExtra("allowNull", true);
        readonly = getIntent().getBooleanExtra("readonly", false);
        tagId = getIntent().getLongExtra("tagId", 0);
        inputTitle = getIntent().getStringExtra("title");
        if (inputTitle != null) {
            setTitle(inputTitle);
        }
        String token = getIntent().getStringExtra("token");
        setContentView(R.layout.activity_multi_line_input);

        EditText editText = (EditText) findViewById(R.id.edt_content);
        editText.setText(token == null ? "" : token);
        Button btnComplete = (Button) findViewById(R.id.button_submit);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complete();
            }
        });
        // Read-only mode keeps the text visible but makes the field unfocusable, so it cannot be
        // edited and the result cannot be submitted.
        if (readonly) {
            btnComplete.setVisibility(View.GONE);
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }

    }

    private void complete() {
        EditText editText = (EditText) findViewById(R.id.edt_content);
        // With allowNull false, empty text only shows a tip and keeps the screen open.
        if (!allowNull && StringUtils.isNullOrEmpty(editText.getText())){
            toast(this.getString(R.string.tip_multilineinput_content));
            return;
        }
        Intent data = new Intent();
        // The text is returned under inputToken along with the tagId from the intent, so the
        // caller can match the result to its request.
        data.putExtra("inputToken", editText.getText() == null ? "" : editText.getText().toString());
        data.putExtra("tagId", tagId);
        setResult(RESULT_OK, data);
        finish();
    }
}
