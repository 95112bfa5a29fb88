package com.dorlaria.reader.ui.uhfr2000.rw;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velderel.library.base.BaseActivity;
import com.velderel.library.util.ConvertUtil;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.uhf.IReadCallback;
import com.velderel.reader.service.uhf.ITagSelectCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.util.ErrorCodeInfo;

/**
 * Read screen. The user selects the tag, then reads words from a memory bank with the access password.
 */
public class R2000ReadActivity extends BaseActivity implements View.OnClickListener, IBluetoothCallback {

	static final String TAG = "R2000ReadActivity";
	TextView tv_info;
	EditText et_PassWord;
	Spinner sp_bank;
	EditText et_address;
	EditText et_count;
	byte[] mEPC = null;
	/**
	 * Set only by the select callback; the operation is refused until a select reports 0x10.
	 */
	boolean TagSelectState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_r2000_read);

			// 设置显示actionbar的自定义title
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.activity_actionbar_title);
			TextView tv = (TextView) findViewById(R.id.tv_title);
			tv.setText(R.string.uhf_function_read);

			mEPC = getIntent().getByteArrayExtra("EPC");
			if(mEPC!=null) {
				((TextView) findViewById(R.id.tv_selected_epc)).setText(ConvertUtil.bytesToHexString(mEPC));
			}
			tv_info = (TextView) findViewById(R.id.tv_info);
			tv_info.setMovementMethod(ScrollingMovementMethod.getInstance());
			et_PassWord = (EditText) findViewById(R.id.et_PassWord);
			sp_bank = (Spinner) findViewById(R.id.sp_bank);
			et_address = (EditText) findViewById(R.id.et_address);
			et_count = (EditText) findViewById(R.id.et_count);
			findViewById(R.id.btn_tag_select).setOnClickListener(this);
			findViewById(R.id.btn_read).setOnClickListener(this);
			findViewById(R.id.btn_clear).setOnClickListener(this);

			// The operation stays disabled until a select succeeds.
			findViewById(R.id.btn_read).setEnabled(false);
		}
		catch(Exception e)
		{
			CLog.e(TAG, "", e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		BaseApp.readerCtrlManager.setBluetoothStateListener(this);
		onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
	}

	@Override
	public void onServiceStateChanged(final int state) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 状态3表示设备可用, 其余已知状态表示不可用, 关闭当前界面
				switch (state) {
					case -3:
					case -2:
					case 0:
					case 1:
					case 2:
						finish();
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try
		{
			int id = v.getId();
			if (id == R.id.btn_tag_select) {
				tagSelect();
			} else if (id == R.id.btn_read) {
				read();
			} else if (id == R.id.btn_clear) {
				tv_info.setText("");
			}
		}
		catch(Exception e)
		{
			CLog.e(TAG, "", e);
		}
	}

	private void tagSelect() {
		if(mEPC==null)
		{
			Toast.makeText(this, R.string.uhf_kill_toast_epc, Toast.LENGTH_SHORT).show();
			return ;
		}
		BaseApp.readerCtrlManager.SetTagSelected(new ITagSelectCallback.Stub() {

			@Override
			public void response(final byte ErrorCode) {
				R2000ReadActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TagSelectState = ErrorCode == 0x10;
						findViewById(R.id.btn_read).setEnabled(TagSelectState);
						log(String.format(getResources().getString(R.string.uhf_read_tagseecct_info),
								ErrorCodeInfo.getErrorInfo(R2000ReadActivity.this, ErrorCode)));
					}
				});
			}
		}, mEPC);
	}

	private void read() {
		if (!TagSelectState) {
			Toast.makeText(this, R.string.uhf_read_toast_tagselect, Toast.LENGTH_SHORT).show();
			return;
		}
		String strPassWord = et_PassWord.getText().toString().trim();
		if (strPassWord.length() != 8) {
			Toast.makeText(this, R.string.uhf_kill_toast_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		byte[] Password = ConvertUtil.stringToBytes(strPassWord);
		// 存储区：0 保留区，1 EPC，2 TID，3 用户区；地址以字为单位
		byte Bank = (byte) sp_bank.getSelectedItemPosition();
		byte[] Offset;
		byte Count;
		try {
			Offset = ConvertUtil.shortToByte(Short.parseShort(et_address.getText().toString().trim()));
			Count = (byte) Integer.parseInt(et_count.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.uhf_read_toast_address, Toast.LENGTH_SHORT).show();
			return;
		}

		BaseApp.readerCtrlManager.Read(new IReadCallback.Stub() {

			@Override
			public void success(byte[] PC, byte[] EPC, final byte[] ReadData) throws RemoteException {
				R2000ReadActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						log(String.format(getResources().getString(R.string.uhf_read_data), ConvertUtil.bytesToHexString(ReadData)));
					}
				});
			}

			@Override
			public void failed(final byte ErrorCode) throws RemoteException {
				R2000ReadActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						log(String.format(getResources().getString(R.string.uhf_read_info),
								ErrorCodeInfo.getErrorInfo(R2000ReadActivity.this, ErrorCode)));
					}
				});
			}
		}, Bank, Offset, Count, Password);
	}

	/**
	 * Appends a line to the log and keeps the last line in view.
	 */
	private void log(String line)
	{
		String old = tv_info.getText().toString().trim();
		tv_info.setText("".equals(old) ? line : old + "\r\n" + line);
		tv_info.post(new Runnable() {
			public void run() {
				if (tv_info.getLayout() == null) {
					return;
				}
				int offset = tv_info.getLayout().getLineTop(tv_info.getLineCount()) - tv_info.getHeight();
				tv_info.scrollTo(0, Math.max(offset, 0));
			}
		});
	}
}
