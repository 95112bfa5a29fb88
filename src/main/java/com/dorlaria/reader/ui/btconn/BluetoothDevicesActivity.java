package com.dorlaria.reader.ui.btconn;

import com.dorlaria.reader.cm900.MainActivity;

/**
 * 选择并连接读写器的界面：即 cm900 的设备列表界面，连接成功后回到读写器首页而不是打开盘点界面
 */
public class BluetoothDevicesActivity extends MainActivity {

	@Override
	public void onServiceStateChanged(int bluetoothState) {
		if (bluetoothState == 3) {
			finish();
			return;
		}
		super.onServiceStateChanged(bluetoothState);
	}
}
