/*
 * Menu screen that takes a tag EPC from its launching intent and forwards it to a read, write,
 * lock or kill screen. onCreate builds the custom action bar title, wires the four buttons and
 * turns the reader trigger off. Each onResume registers this activity as the Bluetooth state
 * listener and replays the current state, so the screen finishes whenever the device is not in
 * state 3.
 */
package com.dorlaria.reader.ui.uhfr2000.rw;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velderel.library.base.BaseActivity;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;

public class R2000FunActivity extends BaseActivity implements View.OnClickListener, IBluetoothCallback {

	static final String TAG = "R2000FunActivity";
	/**
	 * Null when the intent carries no "EPC" extra; onClick then refuses every button with a toast.
	 */
	private byte[] EPC;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_r2000_fun);

			// 设置显示actionbar的自定义title
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.activity_actionbar_title);
			TextView tv = (TextView) findViewById(R.id.tv_title);
			tv.setText(R.string.uhf_function);

			EPC = getIntent().getByteArrayExtra("EPC");
			findViewById(R.id.btn_read).setOnClickListener(this);
			findViewById(R.id.btn_write).setOnClickListener(this);
			findViewById(R.id.btn_lock).setOnClickListener(this);
			findViewById(R.id.btn_kill).setOnClickListener(this);

			// Set to false once here; nothing in this class sets it back.
			BaseApp.readerCtrlManager.setReaderTriggerAvailable(false);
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
		// Feeds the current state through the same handler at once, so a screen resumed after a
		// disconnect closes without waiting for a new callback.
		onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
		CLog.d(TAG, "onServiceStateChanged");
	}

	@Override
	public void onServiceStateChanged(final int state) {
		try
		{
			// The switch and finish() are posted to the UI thread, since this method is also
			// reached as a listener callback and not only from onResume.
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
							// Any value not listed, such as -1 or 4, matches no case and leaves
							// the screen open.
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
			if(EPC==null)
			{
				Toast.makeText(this, "EPC datas is null", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// Uses the same "EPC" key that R2000KillActivity reads from its own intent.
			Bundle bundle = new Bundle();
			bundle.putByteArray("EPC", EPC);
			// 转至对应的操作界面
			int id = v.getId();
			if (id == R.id.btn_read) {
				// 读
				startActivity(R2000ReadActivity.class, bundle);
			} else if (id == R.id.btn_write) {
				// 写
				startActivity(R2000WriteActivity.class, bundle);
			} else if (id == R.id.btn_lock) {
				// 锁
				startActivity(R2000LockActivity.class, bundle);
			} else if (id == R.id.btn_kill) {
				// 销毁
				startActivity(R2000KillActivity.class, bundle);
			}
		}
		catch(Exception e)
		{
			CLog.e(TAG, "", e);
		}
		
	}
	
	private void refreshUIBluetoothStateChange(boolean connected) {
		if (!connected) {
			// 蓝牙断开, 关闭当前界面
			finish();
		}
	}
}
