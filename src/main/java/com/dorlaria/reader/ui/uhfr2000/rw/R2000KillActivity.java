/*
 * Kill screen for one UHF tag whose EPC arrives in the intent: the user first selects the tag, can
 * then read the stored password, and finally sends the kill command. The shared flag
 * TagSelectState, set only by the select callback, gates both read() and kill(); btn_readTest is
 * enabled only after a select answered with code 0x10, and btn_kill only after a read returned a
 * password other than 00000000. Every reader call answers through a callback that hops to the UI
 * thread and rewrites the tv_info log through refreshLog. The Bluetooth listener pattern matches
 * R2000FunActivity and closes the screen when the device leaves state 3.
 */
package com.dorlaria.reader.ui.uhfr2000.rw;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velderel.library.base.BaseActivity;
import com.velderel.library.util.ConvertUtil;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.uhf.IKillCallback;
import com.velderel.reader.service.uhf.IReadCallback;
import com.velderel.reader.service.uhf.ITagSelectCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.util.ErrorCodeInfo;

public class R2000KillActivity extends BaseActivity implements View.OnClickListener, IBluetoothCallback {

	static final String TAG = "R2000KillActivity";
	TextView tv_info;
	EditText et_PassWord;
	byte[] mEPC = null;
	/**
	 * Starts false and only the select callback changes it, so a later failed select blocks read
	 * and kill again.
	 */
	boolean TagSelectState;
	TextView tv_selected_epc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_r2000_kill);

			// 设置显示actionbar的自定义title
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.activity_actionbar_title);
			TextView tv = (TextView) findViewById(R.id.tv_title);
			tv.setText(R.string.uhf_function_kill);

			mEPC = getIntent().getByteArrayExtra("EPC");
			tv_selected_epc = (TextView) findViewById(R.id.tv_selected_epc);
			if(mEPC!=null) {
				tv_selected_epc.setText(ConvertUtil.bytesToHexString(mEPC));
			}
			tv_info = (TextView) findViewById(R.id.tv_info);
			tv_info.setMovementMethod(ScrollingMovementMethod.getInstance());
			et_PassWord = (EditText) findViewById(R.id.et_PassWord);
			findViewById(R.id.btn_tag_select).setOnClickListener(this);
			findViewById(R.id.btn_kill).setOnClickListener(this);
			findViewById(R.id.btn_clear).setOnClickListener(this);
			findViewById(R.id.btn_readTest).setOnClickListener(this);

			// Both stay disabled until the select and read callbacks turn them on.
			findViewById(R.id.btn_kill).setEnabled(false);
			findViewById(R.id.btn_readTest).setEnabled(false);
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
		CLog.d(TAG, "onServiceStateChanged");
	}

	@Override
	public void onServiceStateChanged(final int state) {
		try
		{
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
						// 状态3表示设备可用, 其余已知状态表示不可用
						switch (state) {
							case -3:
							case -2:
							case 0:
							case 1:
							case 2:
								refreshUIBluetoothStateChange(false);
								break;
							case 3:
								refreshUIBluetoothStateChange(true);
								break;
						}
				}
			});
		}
		catch(Exception e)
		{
			CLog.e(TAG, "", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try
		{
			int id = v.getId();
			if (id == R.id.btn_tag_select) {
				// 选标签
				tagSelect();
			} else if (id == R.id.btn_kill) {
				// 销毁
				kill();
			} else if (id == R.id.btn_readTest) {
				read();
			} else if (id == R.id.btn_clear) {
				refreshLog("");
			}
		}
		catch(Exception e)
		{
			CLog.e(TAG, "", e);
		}
		

	}
	
	private void tagSelect() {

		// Without an EPC there is nothing to select, so no reader call is made.
		if(mEPC==null)
		{
			Toast.makeText(this, R.string.uhf_kill_toast_epc, Toast.LENGTH_SHORT).show();
			return ;
		}
		ITagSelectCallback.Stub callback = new ITagSelectCallback.Stub() {

			@Override
			public void response(final byte ErrorCode) {
				R2000KillActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String info = ErrorCodeInfo.getErrorInfo(R2000KillActivity.this, ErrorCode);

						info = String.format(getResources().getString(R.string.uhf_read_tagseecct_info), info);
						// Trimmed, so an empty or blank log gets no leading line break below.
						String oldCtx = tv_info.getText().toString().trim();
						
						// 判断是否成功：

						if(ErrorCode==0x10)
						{
							// successed
							findViewById(R.id.btn_readTest).setEnabled(true);
							TagSelectState = true;
						}
						else
						{
							// failed
							findViewById(R.id.btn_readTest).setEnabled(false);
							TagSelectState = false;
						}
						
						if(!"".equals(oldCtx))
						{
							oldCtx += "\r\n";
						}

						// Appends one line: the previous text, a CRLF if there was any, then the
						// formatted result.
						refreshLog(oldCtx+info);
					}

				});

			}
		};
		
		// The outcome comes back only through response(); TagSelectState keeps its old value until
		// then.
		BaseApp.readerCtrlManager.SetTagSelected(callback,mEPC);
	}
	private void kill() {
		try {
			if (!TagSelectState) {
				Toast.makeText(this, R.string.uhf_read_toast_tagselect, Toast.LENGTH_SHORT).show();
				return;
			}
			String strPassWord = et_PassWord.getText().toString().trim();
			// Only an entry of exactly 8 characters after trimming passes, e.g. "1234ABCD"; "123"
			// or a 9-character string stops here.
			if (strPassWord.length() != 8) {
				Toast.makeText(this, R.string.uhf_kill_toast_pwd, Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(strPassWord)) {
				strPassWord = "00000000";
			}

			byte[] Password = ConvertUtil.stringToBytes(strPassWord);

			IKillCallback.Stub callback = new IKillCallback.Stub() {

				@Override
				public void success(byte[] EPC, byte[] PC, byte UM) throws RemoteException {
					// Both paths go through result(): on success the UM byte is looked up in
					// ErrorCodeInfo the same way a failure code is, so either case logs one line
					// built from uhf_kill_info.
					result(UM);
				}

				@Override
				public void failed(byte ErrorCode) throws RemoteException {
					result(ErrorCode);
				}

				void result(final byte ErrorCode) {
					R2000KillActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String oldCtx = tv_info.getText().toString().trim();
							if (!"".equals(oldCtx)) {
								oldCtx += "\r\n";
							}
							String info = ErrorCodeInfo.getErrorInfo(R2000KillActivity.this, ErrorCode);



							info = String.format(getResources().getString(R.string.uhf_kill_info), info);
							refreshLog(oldCtx + info);
						}

					});

				}
			};
			// The password comes from the field at click time; read() only prefills it, so
			// whatever the field holds now is what gets sent.
			BaseApp.readerCtrlManager.Kill(callback,Password);
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}

	private void read() {
		try {
			if (!TagSelectState) {
				Toast.makeText(this, R.string.uhf_read_toast_tagselect, Toast.LENGTH_SHORT).show();
				return;
			}
			// Bank 0, offset 0, count 2 and access password 00000000; in EPC Gen2 the first two
			// words of bank 0 hold the kill password, and the success callback treats the reply as
			// that password.
			byte Bank = 0x00;
			byte[] Offset = ConvertUtil.shortToByte(Short.parseShort("0"));
			byte Count = Byte.parseByte("2");
			byte[] strPassWord = ConvertUtil.stringToBytes("00000000");

			IReadCallback.Stub callback = new IReadCallback.Stub() {

				@Override
				public void success(byte[] EPC, byte[] PC, final byte[] ReadData) throws RemoteException {
					R2000KillActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String oldCtx = tv_info.getText().toString().trim();
							if (!"".equals(oldCtx)) {
								oldCtx += "\r\n";
							}

							// The reply is compared as hex text; an all-zero value leaves kill
							// disabled and adds a note, while any other value enables kill and
							// fills the password field.
							String strPassWord = ConvertUtil.bytesToHexString(ReadData);
							String info1 = "";
							if ("00000000".equals(strPassWord)) {
								findViewById(R.id.btn_kill).setEnabled(false);
								info1 = "\r\n" + getResources().getString(R.string.uhf_kill_info_pwd);
							} else {
								findViewById(R.id.btn_kill).setEnabled(true);
								et_PassWord.setText(strPassWord);
							}

							// The format string receives oldCtx itself as its first argument, so
							// it rebuilds the whole log instead of the caller appending to it.
							info1 = String.format(getResources().getString(R.string.uhf_kill_info_readpwd),oldCtx,strPassWord, info1);

							refreshLog(info1);

						}

					});
				}

				@Override
				public void failed(final byte ErrorCode) throws RemoteException {
					R2000KillActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String oldCtx = tv_info.getText().toString().trim();
							if (!"".equals(oldCtx)) {
								oldCtx += "\r\n";
							}
							String info = ErrorCodeInfo.getErrorInfo(R2000KillActivity.this, ErrorCode);

							info = String.format(getResources().getString(R.string.uhf_read_info), info);
							refreshLog(oldCtx + info);
						}

					});
				}
			};

			BaseApp.readerCtrlManager.Read(callback,Bank,Offset,Count,strPassWord);
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}
	
	private void refreshUIBluetoothStateChange(boolean connected) {
		if (!connected) {
			// 蓝牙断开, 关闭当前界面
			finish();
		}
	}

	/**
	 * Replaces the log text, then posts the scroll so it runs after the TextView has laid out the
	 * new text.
	 */
	private void refreshLog(String log)
	{
		tv_info.setText(log);
		tv_info.post(new Runnable() {
			public void run() {
				// 滚动到最后一行
				int offset = tv_info.getLayout().getLineTop(tv_info.getLineCount()) - tv_info.getHeight();
				if (offset > 0) {
					tv_info.scrollTo(0, offset);
				}else{
					tv_info.scrollTo(0, 0);
				}
			}

		});
	}
}
