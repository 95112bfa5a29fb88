/*
 * Lets the user scan for BLE devices, pick one and connect, returning RESULT_OK once services are
 * discovered. onCreate cancels and finishes when Bluetooth or BLE is unsupported; otherwise it
 * sets up a single-choice list, registers for scan callbacks on app.manager, drops any existing
 * connection and starts a scan. Scan callbacks fill the device list and adapter together, the
 * connect button builds a CubicBLEDevice for the chosen row, and BroadcastEvents on the bus close
 * the progress dialog and end the flow.
 */
package com.brarania.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.drarelin.blelib.AppManager;
import cn.drarelin.blelib.BroadcastEvent;
import cn.drarelin.blelib.CubicBLEDevice;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/*
 * @Description 蓝牙连接页面
 * */

public class ConnectActivity extends BaseActivity implements AppManager.RFStarManageListener {

    private static final String TAG = ConnectActivity.class.toString();

    private BluetoothAdapter mBluetoothAdapter = null;

    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.tv_status)
    TextView tv_status;

    @BindView(R.id.btn_title_left)
    ImageButton btn_back;

    /**
     * devices and adapter get entries together and are cleared together, so a list position
     * indexes the matching device.
     */
    private List<BluetoothDevice> devices;
    private ArrayAdapter<String> adapter;

    private String connectDeviceName = "";
    private BluetoothDevice mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_connect);

        ButterKnife.bind(this);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means no Bluetooth; RESULT_CANCELED makes BaseActivity close the screen
        // that asked to connect.
        if (mBluetoothAdapter == null) {
            ToastUtils.showToast(this, "本机不支持蓝牙");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(this, "本机不支持蓝牙4.0");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        lv.setAdapter(adapter);

        app.manager.setRFstarBLEManagerListener(this);

        devices = new ArrayList<BluetoothDevice>();

        // Any current device is disconnected and cleared, so isConnected stays false until a new
        // connection.
        if (app.manager.cubicBLEDevice != null) {
            app.manager.cubicBLEDevice.disconnectedDevice();
            app.manager.cubicBLEDevice = null;
        }

        doDiscovery();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Bluetooth is turned on without prompting each time the screen starts while it is off.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelDiscovery();
    }

    private void doDiscovery() {
        tv_status.setText("搜索中...");

        // The scan starts only when app.manager.isEdnabled(this) returns false.
        if (!app.manager.isEdnabled(this)) {
            app.manager.startScanBluetoothDevice();
        }
    }

    private void cancelDiscovery() {
        tv_status.setText("搜索蓝牙设备");
        app.manager.stopScanBluetoothDevice();
    }

    @OnClick({R.id.layout_search, R.id.btn_connect, R.id.btn_title_left})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.layout_search:
                // The status text works as state: "搜索蓝牙设备" is set when scanning stops, so a tap
                // during a scan does nothing.
                if (tv_status.getText().toString().equals("搜索蓝牙设备")) {
                    doDiscovery();
                }
                break;
            case R.id.btn_connect:

                int selected = lv.getCheckedItemPosition();

                // getCheckedItemPosition returns -1 when no row is checked.
                if (-1 == selected) {
                    ToastUtils.showToast(this, "请选择要连接的设备");
                    return;
                }

                // The scan is stopped before connecting.
                cancelDiscovery();

                if (app.manager.cubicBLEDevice != null) {
                    app.manager.cubicBLEDevice.disconnectedDevice();
                    app.manager.cubicBLEDevice = null;
                }
                app.manager.bluetoothDevice = devices.get(selected);
                connectDeviceName = app.manager.bluetoothDevice.getName();

                // Uses the application instance as context; the progress dialog stays open until a
                // disconnect or services-discovered broadcast dismisses it.
                app.manager.cubicBLEDevice = new CubicBLEDevice(BaseApp.getInstance().getApplicationInstance(), app.manager.bluetoothDevice);

                showDialog("", "连接中...");

                break;
        }
    }

    @Override
    public void RFstarBLEManageListener(BluetoothDevice device, int rssi,
                                        byte[] scanRecord) {
        devices.add(device);
        String deviceName = device.getName();
        if (deviceName == null || deviceName.length() == 0) {
            // Devices without a name get a fixed label, but still take their slot in devices.
            deviceName = "unknow-device";
        }
        adapter.add(deviceName + "\n" + device.getAddress());
    }

    @Override
    public void RFstarBLEManageStartScan() {
        devices.clear();
        adapter.clear();
    }

    @Override
    public void RFstarBLEManageStopScan() {
        tv_status.setText("搜索蓝牙设备");
    }

    public void onEventMainThread(BroadcastEvent event) {
        Intent intent = event.getIntent();
        final String action = intent.getAction();

        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {

        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            dismissDialog();
            ToastUtils.showToast(this, "连接丢失");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {

            // Notifications are turned on for the new device before the screen closes.
            if (app.manager.cubicBLEDevice != null) {
                app.manager.cubicBLEDevice.setNotification(true);
            }


            dismissDialog();

            ToastUtils.showToast(this, "连接到" + connectDeviceName);

            // The connected device's mac is saved to preferences.
            PrefUtils.setMac(mContext, app.manager.cubicBLEDevice.deviceMac);

            // RESULT_OK lets the caller's BaseActivity.onActivityResult keep the screen open.
            setResult(RESULT_OK);
            finish();

        } else if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTING"
                .equals(action)) {

        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE"
                .equals(action)) {
            intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 restarts the scan.
        if (resultCode == RESULT_OK && requestCode == 1) {
            app.manager.startScanBluetoothDevice();
        }

    }
}
