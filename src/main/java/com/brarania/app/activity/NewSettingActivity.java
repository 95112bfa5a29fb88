/*
 * Edits four device settings for one agency, stores them with PrefUtils and sends them as an
 * eight-byte command. onCreate reads the agencyId extra and prefills the value fields from the
 * stored SettingBean. The plus and minus buttons step those fields through updateValue within
 * fixed bounds. Save writes the fields back into the stored bean, builds the command from them and
 * hands it to sendDatas. The screen closes after saving only while isConnected() reports a
 * connection.
 */
package com.brarania.app.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.SettingBean;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 设置界面（新）
 */
public class NewSettingActivity extends BaseActivity {

	@BindView(R.id.btn_title_left)
	ImageButton mBtnTitleLeft;      // 左按钮
	@BindView(R.id.btn_title_right)
	ImageButton mBtnTitleRight;     // 右按钮
	@BindView(R.id.btn_sub_123)
	TextView mBtnSub123;            //左减
	@BindView(R.id.field_123)
	TextView mField123;         //左
	@BindView(R.id.btn_add_123)
	TextView mBtnAdd123;            //左加
	@BindView(R.id.btn_sub_d3)
	TextView mBtnSubD3;         //中减
	@BindView(R.id.field_d3)
	TextView mFieldD3;          //中
	@BindView(R.id.field_e4)
	TextView mFieldE4;
	@BindView(R.id.btn_add_d3)
	TextView mBtnAddD3;         //中加
	@BindView(R.id.btn_sub_e3)
	TextView mBtnSubE3;         //右减
	@BindView(R.id.btn_sub_e4)
	TextView mBtnSubE4;
	@BindView(R.id.field_e3)
	TextView mFieldE3;          //右
	@BindView(R.id.btn_add_e3)
	TextView mBtnAddE3;         //右加
	@BindView(R.id.btn_add_e4)
	TextView mBtnAddE4;
	@BindView(R.id.field_user)
	EditText mFieldUser;        //用户名
	@BindView(R.id.field_pwd)
	EditText mFieldPwd;         //密码
	@BindView(R.id.btn_save)
	TextView mBtnSave;          //保存


	/**
	 * Locale.ROOT keeps the decimal separator a dot, which Float.parseFloat and Float.valueOf need
	 * in order to read the text back.
	 */
	private DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private String agencyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 状态栏透明和间距处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		View decorView = getWindow().getDecorView();
		int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(option);

		setContentView(R.layout.activity_new_setting);
		ButterKnife.bind(this);

		// The same agencyId keys both the lookup here and the bean written on save, so each agency
		// keeps its own values.
		agencyId = getIntent().getStringExtra("agencyId");
		SettingBean setting = PrefUtils.getSetting(mContext, agencyId);
		if (setting != null) {
			mField123.setText(setting.getValue123());
			mFieldD3.setText(setting.getValue124());
			mFieldE3.setText(setting.getValue125());
			// An empty stored value leaves the text the layout gives this field in place.
			if (!TextUtils.isEmpty(setting.getShengyaxianzhi())) {
				mFieldE4.setText(setting.getShengyaxianzhi());
			}
		}
	}

	@OnClick({R.id.btn_title_left, R.id.btn_title_right, R.id.btn_sub_123, R.id.btn_add_123, R.id.btn_sub_d3,
			R.id.btn_add_d3, R.id.btn_sub_e3, R.id.btn_add_e3, R.id.btn_sub_e4, R.id.btn_add_e4, R.id.btn_save})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.btn_save:
				//A T 04 04 + 各设置值
				SettingBean setting = PrefUtils.getSetting(mContext, agencyId);
				if (setting == null) {
					setting = new SettingBean();
				}
				setting.setAgencyId(agencyId);
				setting.setValue123(mField123.getText().toString());
				setting.setValue124(mFieldD3.getText().toString());
				setting.setValue125(mFieldE3.getText().toString());
				setting.setShengyaxianzhi(mFieldE4.getText().toString());
				// The setting is stored before sending, so it is kept even when no connection
				// exists and the screen stays open.
				PrefUtils.setSetting(mContext, setting);
				byte[] datas = new byte[8];
				datas[0] = 65;    //0 A
				datas[1] = 84;    //1 T
				datas[2] = 4;    //2 04
				datas[3] = 4;
				// Bytes 4 to 6 carry the three integer fields, and their step bounds of 3 to 10, 2
				// to 10 and 15 to 99 all fit a signed byte.
				datas[4] = (byte) Integer.parseInt(setting.getValue123());
				datas[5] = (byte) Integer.parseInt(setting.getValue124());
				datas[6] = (byte) Integer.parseInt(setting.getValue125());
				// The value is held with one decimal and sent in hundredths, rounded, so "0.5" becomes 50.
				// The byte cast keeps only the low 8 bits, so anything above 1.27 wraps: "2.0"
				// gives 200, which is sent as -56.
				datas[7] = (byte) Math.round(Float.parseFloat(setting.getShengyaxianzhi()) * 100);
				sendDatas(datas);
				if (isConnected()) {
					ToastUtils.showToast(mContext, "保存成功");
					finish();
				}
				break;

			case R.id.btn_add_123:
				// The arguments after the field are: step up or down, decimal mode, maximum,
				// minimum.
				updateValue(mField123, true, false, 10, 3);
				break;
			case R.id.btn_sub_123:
				updateValue(mField123, false, false, 10, 3);
				break;
			case R.id.btn_add_d3:
				updateValue(mFieldD3, true, false, 10, 2);
				break;
			case R.id.btn_sub_d3:
				updateValue(mFieldD3, false, false, 10, 2);
				break;
			case R.id.btn_add_e3:
				updateValue(mFieldE3, true, false, 99, 15);
				break;
			case R.id.btn_sub_e3:
				updateValue(mFieldE3, false, false, 99, 15);
				break;
			case R.id.btn_add_e4:
				updateValue(mFieldE4, true, true, 10, 0.2f);
				break;
			case R.id.btn_sub_e4:
				updateValue(mFieldE4, false, true, 10, 0.2f);
				break;
		}
	}

	/**
	 * Reads the field's current text, steps it by 1 (or by 0.1 in decimal mode), then clamps it to
	 * max and min before writing it back. For example, field 123 at "10" plus gives 11, which is
	 * clamped to "10"; at "3" minus gives 2, which is clamped to "3"; in decimal mode "10.0" plus
	 * gives 10.1, which is clamped and shown as "10.0".
	 */
	private void updateValue(TextView textView, boolean add, boolean pointFloat, float max, float min) {
		String value = textView.getText().toString();
		if (pointFloat) {
			float v = Float.valueOf(value);
			if (add) {
				v = v + 0.1f;
				//防止超过最大值
				if (v > max) {
					v = max;
				}
			} else {
				// The step down happens only above zero. The min clamp after it lifts any lower
				// value, so a field at 0 goes straight to min.
				if (v > 0) {
					v = v - 0.1f;
				}
				//防止低于最小值
				if (v < min) {
					v = min;
				}
			}
			// df rounds to one decimal, so drift from repeated 0.1f steps never shows beyond one
			// digit.
			textView.setText(df.format(v));
		} else {
			int i = Integer.parseInt(value);
			if (add) {
				i = i + 1;
				//防止超过最大值
				if (i > max) {
					i = (int) max;
				}
			} else {
				if (i > 0) {
					i = i - 1;
				}
				//防止低于最小值
				if (i < min) {
					i = (int) min;
				}
			}
			textView.setText(String.valueOf(i));
		}
	}

}
