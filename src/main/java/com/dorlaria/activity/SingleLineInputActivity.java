/*
 * An activity that asks the user for a single line of text and returns it to the launching screen.
 * A caller starts it through popupEditValue, which packs the options into intent extras; onCreate
 * reads them and sets up the input field and the tip. The toolbar's confirm button calls
 * completeEdit. If validate passes, the trimmed text is returned as the "inputText" result with
 * RESULT_OK and the activity finishes. Validation runs three checks in order: a required-value
 * check, a length cap, and a regex search.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleLineInputActivity extends BaseActivity {

	@Override
	protected void registerRequestHandler() {
		
	}

	private EditText edt_input_content;
	private String initValue;
	private TextView txt_tip;

	private String tip;
	private String format;
	private String formatErrMsg;
	private boolean allowNull;
	private String inputHint;
	private View view_bottom_line;

	private int maxLength;
	private String fieldName;
	private String activityTitle;
	private String modalTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		initValue = intent.getStringExtra("initValue");
		// A missing extra makes the field optional. A missing maxLength gives a cap of 200
		// characters.
		allowNull = intent.getBooleanExtra("allowNull", true);
		tip = intent.getStringExtra("tip");
		inputHint = intent.getStringExtra("inputHint");
		format = intent.getStringExtra("format");
		formatErrMsg = intent.getStringExtra("formatErrMsg");
		fieldName = intent.getStringExtra("fieldName");
		maxLength = intent.getIntExtra("maxLength", 200);
		activityTitle = intent.getStringExtra("activityTitle");
		modalTag = intent.getStringExtra("modalTag");

		setContentView(R.layout.activity_single_line_input);

		edt_input_content = (EditText) findViewById(R.id.edt_input_content);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		edt_input_content.setText(initValue);

		edt_input_content.setHint(inputHint);
		// A null or empty tip removes the tip view from the layout, so it takes up no space.
		if (StringUtils.isNullOrEmpty(tip)) {
			txt_tip.setVisibility(View.GONE);
		}else{
			txt_tip.setVisibility(View.VISIBLE);
			txt_tip.setText(tip);
		}
		if (!StringUtils.isNullOrEmpty(activityTitle))
			this.setTitle(activityTitle);
        // The focus listener below recolours this line, so it has to be looked up before any focus
        // change reaches that listener.
        view_bottom_line = findViewById(R.id.view_bottom_line);

	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		headerToolbar.inflateMenu(R.menu.simple_text_done);

		MenuItem item = headerToolbar.getMenu().findItem(R.id.action_sample_done);

		// An inflated button replaces the menu item's default look, so the done action appears as
		// a white text button on a transparent background; its click handler does the work.
		LinearLayout view = (LinearLayout) LinearLayout.inflate(this, R.layout.menu_item_button_layout, null);

		Button btn = (Button) view.findViewById(R.id.btn_action_item);
		btn.setText(getString(R.string.sure));
		btn.setTextColor(getResources().getColor(R.color.white));
		btn.setBackgroundColor(getResources().getColor(R.color.transparent));

		item.setActionView(view);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				completeEdit();
			}
		});
	}

	private void completeEdit() {

		if (validate()) {
			// A null editable becomes "", so the caller always gets a non-null inputText. The
			// value is trimmed, but validate measured the untrimmed text: with maxLength 5, "  ab
			// " (6 chars) is rejected, although "ab" would have been returned.
			String inputContent = edt_input_content.getText() == null ? null : edt_input_content.getText().toString().trim();
			if (inputContent == null)
				inputContent = "";

			Intent it = new Intent();
			it.putExtra("inputText", inputContent);
			// modalTag is echoed back only when the caller supplied one.
			if (modalTag != null)
				it.putExtra("modalTag", modalTag);

			setResult(RESULT_OK, it);

			finish();
		}

	}

	private boolean validate() {

		String inputContent = edt_input_content.getText() == null ? null : edt_input_content.getText().toString();

		// The required check trims the text first, so whitespace-only input fails when allowNull
		// is false. The message is built from fieldName.
		if (allowNull == false)
			if (StringUtils.isNullOrEmpty(inputContent == null ? null : inputContent.trim())) {
				toast(String.format(getString(R.string.toast_singlelineinput_error_filename), fieldName));
				return false;
			}

		// A maxLength of zero or less turns off the length check.
		if (maxLength > 0)
			if (inputContent.length() > maxLength) {
				toast(String.format(getString(R.string.toast_singlelineinput_error_textlength), maxLength));
				return false;
			}

		if (!StringUtils.isNullOrEmpty(format)) {
			// The pattern is compiled on every validation. find() accepts a match anywhere in the
			// text, so "\\d+" accepts "a1" unless the pattern is anchored. An empty format skips
			// this check.
			Pattern pattern = Pattern.compile(format);
			Matcher matcher = pattern.matcher(inputContent);
			if (matcher.find() == false) {
				toast(formatErrMsg);
				return false;
			}
		}

		return true;
	}

	public static void popupEditValue(int resultCode, BaseActivity owner, boolean allowNull, String initValue, String tip, String inputHint, String format, String formatErrMsg, String fieldName, int maxLength, String activityTitle, String modalTag) {
		// The extras are passed as name/value pairs under the same keys onCreate reads. resultCode
		// is handed to toActivity with them.
		owner.toActivity(SingleLineInputActivity.class, resultCode, "allowNull", allowNull, "initValue", initValue, "tip", tip, "inputHint", inputHint, "format", format, "formatErrMsg", formatErrMsg, "fieldName", fieldName, "maxLength", maxLength, "activityTitle", activityTitle, "modalTag",
				modalTag);
	}

	/**
	 * Colours the bottom line green while the attached view has focus and gray otherwise.
	 */
	protected View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                view_bottom_line.setBackgroundColor(getResources().getColor(R.color.green));
            }else{
                view_bottom_line.setBackgroundColor(getResources().getColor(R.color.color_line_gray));
            }
		}
	};
}
