/*
 * Shows the entry screen, where a phone number and a card number are typed, checked and passed on
 * to HomeActivity as a UserBean. The remember checkbox and PrefUtils share state: a user tap
 * stores or clears the typed pair along with the remember flag, and onCreate reads them back to
 * prefill the fields. A click on begin validates the input, refreshes the stored pair while
 * remembering is on, and starts the next screen. Back and a FinishAppEvent both set RESULT_OK
 * before the activity closes, so whoever started it receives a result.
 */
package com.brarania.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.UserBean;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;

/**
 * 欢迎界面
 */
public class MainActivity extends BaseActivity {

	@BindView(R.id.tv_company)
	TextView mTvCompany;
	@BindView(R.id.field_phone)
	EditText mFieldPhone;
	@BindView(R.id.field_card)
	EditText mFieldCard;
	@BindView(R.id.btn_begin)
	TextView mBtnBegin;
	@BindView(R.id.cb_remember)
	CheckBox mCbRemember;
	@BindView(R.id.activity_main)
	RelativeLayout mActivityMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 状态栏透明和间距处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// The layout flags let content extend under the now transparent status bar while keeping
		// insets stable, and they are set before setContentView so the first layout already uses
		// them.
		View decorView = getWindow().getDecorView();
		int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(option);

		setContentView(R.layout.activity_main_brarania);
		// Binding must follow setContentView, because the views are looked up in the window's
		// decor view.
		ButterKnife.bind(this);

		mCbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reacts only to real taps. The setChecked(true) call below also fires this
				// listener while both fields are still empty, and without this check restoring
				// would overwrite the saved pair with empty text.
				if (buttonView.isPressed()) {
					if (isChecked) {
						String phone = mFieldPhone.getText().toString().trim();
						String card = mFieldCard.getText().toString().trim();
						UserBean user = new UserBean();
						user.setCard(card);
						user.setPhone(phone);
						PrefUtils.setUser(mContext, user);
					} else {
						PrefUtils.setUser(mContext, null);
					}
					PrefUtils.setRemember(mContext, isChecked);
				}
			}
		});
		if (PrefUtils.getRemember(mContext)) {
			mCbRemember.setChecked(true);
			UserBean user = PrefUtils.getUser(mContext);
			if (user != null) {
				mFieldCard.setText(user.getCard());
				mFieldPhone.setText(user.getPhone());
				// Places the cursor after the last digit of the restored phone number.
				mFieldPhone.setSelection(user.getPhone().length());
			}
		}

		mVoiceUtils.playVoice("欢迎.mp3");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVoiceUtils.end();
		mVoiceUtils.restoreStreamVolume();
	}

	@OnClick(R.id.btn_begin)
	public void onClick() {
		// The checks run in order and stop at the first failure: an empty phone, then an empty
		// card, then a phone whose trimmed length is not 11. For example, "1380013800" (10 digits)
		// gets the 11-digit toast.
		String phone = mFieldPhone.getText().toString().trim();
		String card = mFieldCard.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(mContext, "请输入业主电话");
			return;
		}
		if (TextUtils.isEmpty(card)) {
			ToastUtils.showToast(mContext, "请输入预约卡号码");
			return;
		}
		if (phone.length() != 11) {
			ToastUtils.showToast(mContext, "手机号码为11位数");
			return;
		}

		UserBean user = new UserBean();
		user.setCard(card);
		user.setPhone(phone);
		// The pair is saved only while the box is checked, so a remembered login follows the last
		// values that passed validation.
		if (mCbRemember.isChecked()) {
			PrefUtils.setUser(mContext, user);
		}

		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("user", user);
		startActivity(intent);
	}

	@Override
	public void onEventMainThread(FinishAppEvent event) {
		// A null event still finishes the activity, just without setting a result.
		if (event != null) {
			setResult(RESULT_OK, event.intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			//put数据
			intent.putExtra("result", "");
			setResult(RESULT_OK, intent);
			// Sets the result, then hands the key to super.onKeyDown so the default back handling
			// finishes the activity.
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
