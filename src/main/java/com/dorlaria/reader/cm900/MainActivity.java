/*
 * Lists Bluetooth devices whose names start with "CM900" and lets the user tap one to connect the
 * reader or disconnect it through BaseApp.readerCtrlManager. A scan starts on create, on the
 * discovery button and on pull-down. Bonded devices are added when a scan starts and again when it
 * finishes, and mReceiver adds unbonded ones as they are found. Every addition goes into the
 * shared devices list and posts a message to mHandler, which re-sets the adapter so the rows
 * redraw. While this activity is in front it is the manager's state listener: state 3 opens
 * UHFActivity, and states -3, -2, 0 and 1 clear every row's spinner.
 */
package com.dorlaria.reader.cm900;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velderel.library.model.BluetoothDeviceModel;
import com.velderel.library.spinkit.SpinKitView;
import com.velderel.library.spinkit.SpriteFactory;
import com.velderel.library.spinkit.Style;
import com.velderel.library.spinkit.sprite.Sprite;
import com.velderel.library.view.FlexibleListView;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends Activity implements View.OnClickListener, IBluetoothCallback {
    static final String TAG = "MainActivity";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All seven permissions are requested together under request code 1 whenever
     * verifyStoragePermissions finds one of its two checked grants missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.VIBRATE",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN"
    };

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // The write-storage and location grants are checked (discovery finds no device without
        // location). If either is missing, the whole list is requested.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private BaseApp app;
    private BluetoothAdapter mBtAdapter;
    private FlexibleListView fl_btDevices;
    /**
     * The adapter reads the devices field directly, so list changes appear once refreshBtDevices
     * sets it on the view again.
     */
    private BtDeviceListViewAdapter btAdapter = new BtDeviceListViewAdapter();
    private TextView tv_info;
    private ProgressBar progressBar;
    /**
     * Shared by doDiscovery, mReceiver, the item click listener and the adapter; rows and click
     * positions index it directly, and isExistDevice keeps at most one entry per address.
     */
    private ArrayList<BluetoothDeviceModel> devices = new ArrayList<>();
    private Set<BluetoothDevice> pairedDevices;
    /**
     * The handler is created on the main thread during construction, so its messages run there.
     * Every message, whatever its what value, ends in refreshBtDevices; callers send -1 after
     * changing devices.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            refreshBtDevices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so the doDiscovery call below runs without
        // waiting for the user's answer.
        verifyStoragePermissions(this);

        setContentView(R.layout.bluetooth_devices_view);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        fl_btDevices = (FlexibleListView) findViewById(R.id.fl_btDevices);
        fl_btDevices.setOnItemClickListener(mDeviceClickListener);
        fl_btDevices.setOnPullListener(pullListener);
        tv_info = (TextView) findViewById(R.id.tv_info);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.btn_discovery).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Register for broadcasts when discovery starts
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // One receiver is registered under three filters; the single unregisterReceiver call in
        // onDestroy removes all three registrations.
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when a device is discovered
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        doDiscovery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity receives reader connection-state changes while it is in front.
        // UHFActivity registers itself when it opens, and this registers again on return.
        BaseApp.readerCtrlManager.setBluetoothStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops state changes from reaching this activity while it is
        // hidden; onResume sets it again.
        BaseApp.readerCtrlManager.setBluetoothStateListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The three steps share one try, so if one throws, the remaining steps are skipped and
            // the exception is only logged.
            cancelDiscovery();
            dismissProgressDialog();


            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_discovery) {
            doDiscovery();
        } else if (id == R.id.btn_cancel) {
            cancelDiscovery();
        }
    }

    @Override
    public void onServiceStateChanged(int bluetoothState) {
        try {
            // States -3, -2, 0 and 1 clear every spinner and redraw the list, state 3 opens
            // UHFActivity, and any other value, including 2, is ignored here.
            switch (bluetoothState) {
                case -3:
                case -2:
                case 0:
                case 1:
                    updateDevice(null);
                    mHandler.sendEmptyMessage(-1);
                    break;
                case 3:
                    startActivity(new Intent(this, UHFActivity.class));
                    break;
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Stops any running scan, shows the bar, adds bonded CM900 devices not yet listed, then starts
     * a fresh scan whose results arrive in mReceiver. The list is not cleared here, so entries
     * from earlier scans remain; only onPullDown empties it first.
     */
    private void doDiscovery() {
        CLog.d(TAG, "doDiscovery()");

        // If we're already discovering, stop it
        cancelDiscovery();
        showProgressDialog();

        pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // The null check must come before startsWith. isExistDevice compares addresses, so
                // a bonded "CM900" device already in the list is skipped rather than added twice.
                if (!isExistDevice(device) && device.getName() != null && device.getName().startsWith("CM900")) {
                    BluetoothDeviceModel model = new BluetoothDeviceModel();
                    model.setBtDeviceInfo(device);
                    devices.add(model);
                    // One message is sent per added device, and each one triggers a full redraw.
                    mHandler.sendEmptyMessage(-1);
                }
            }
        }

        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }

    private void cancelDiscovery() {
        // The bar is hidden even when no scan is running, because doDiscovery calls this before
        // every scan.
        dismissProgressDialog();
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }

    private void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * The BroadcastReceiver that listens for discovered devices and
     * adds the bonded devices when discovery is finished
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                // Switching on a null action string throws a NullPointerException, which the catch
                // below logs.
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:
                        // Get the BluetoothDevice object from the Intent
                        BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        BluetoothDeviceModel m = new BluetoothDeviceModel();
                        m.setBtDeviceInfo(btDevice);
                        // The bar is shown for every found broadcast, including devices that fail
                        // the name test.
                        progressBar.setVisibility(View.VISIBLE);
                        // If it's already paired, skip it, because it's been listed already
                        if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED && !isExistDevice(btDevice) && btDevice.getName() != null && btDevice.getName().startsWith("CM900")) {
                            devices.add(m);
                            mHandler.sendEmptyMessage(-1);
                        }
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        progressBar.setVisibility(View.INVISIBLE);
                        // The bonded set is read again at the end, so a device paired during the
                        // scan is listed now if it matches.
                        pairedDevices = mBtAdapter.getBondedDevices();
                        for (BluetoothDevice btDeviceInfo : pairedDevices) {
                            BluetoothDeviceModel m1 = new BluetoothDeviceModel();
                            m1.setBtDeviceInfo(btDeviceInfo);
                            if (!isExistDevice(btDeviceInfo) && btDeviceInfo.getName() != null && btDeviceInfo.getName().startsWith("CM900")) {
                                devices.add(m1);
                                mHandler.sendEmptyMessage(-1);
                            }
                        }
                        // There is no break here, so control falls into the STARTED case, whose
                        // only statement is the break.
                        dismissProgressDialog();
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        break;
                }
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };


    /**
     * The set on-click listener for the list of devices found bt devices
     */
    private AdapterView.OnItemClickListener mDeviceClickListener
            = new AdapterView.OnItemClickListener() {
        // When the manager's state is 3, any tap disconnects, whichever row it is on. Otherwise
        // only the tapped row shows a spinner, the list redraws, and a connect by address is
        // started; the outcome comes back through onServiceStateChanged.
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            try {
                // Cancel discovery because it's costly and we're about to connect
                cancelDiscovery();
                dismissProgressDialog();
                // The click position indexes devices directly, matching the adapter's getItem and
                // getItemId.
                BluetoothDevice device = devices.get(position).getBtDeviceInfo();
                CLog.d(TAG, "device =" + device);
                if (BaseApp.readerCtrlManager.getBluetoothState() == 3) {
                    BaseApp.readerCtrlManager.disconnect();
                } else {
                    updateDevice(device);
                    mHandler.sendEmptyMessage(-1);
                    BaseApp.readerCtrlManager.connect(device.getAddress());
                }
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    FlexibleListView.OnPullListener pullListener = new FlexibleListView.OnPullListener() {
        @Override
        public void onPullDown() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                // This is the only path that empties devices before a scan, so stale entries
                // disappear only on pull-down.
                devices.clear();
                doDiscovery();
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void onPullUp() {

        }
    };

    /**
     * Row views are reused through a ViewHolder stored as the view's tag; every count and row read
     * the activity's devices list live.
     */
    class BtDeviceListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            try {
                ViewHolder holder = null;
                if (view == null) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bluetooth_devices_item_view, null);
                    holder = new ViewHolder();
                    holder.tv_btName = (TextView) view.findViewById(R.id.tv_btName);
                    holder.tv_btAddress = (TextView) view.findViewById(R.id.tv_btAddress);
                    holder.spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
                    // The spinner drawable is set only when a row is first inflated; reused rows
                    // keep the one they already have.
                    Sprite sprite = SpriteFactory.create(Style.CIRCLE);
                    sprite.setColor(Sprite.DEFAULT_COLOR);
                    holder.spin_kit.setIndeterminateDrawable(sprite);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                if (devices.size() > 0) {
                    BluetoothDeviceModel m1 = devices.get(i);
                    BluetoothDevice btDeviceInfo = m1.getBtDeviceInfo();
                    holder.tv_btName.setText(btDeviceInfo.getName());
                    holder.tv_btAddress.setText(btDeviceInfo.getAddress());
                    // The spinner shows only for an entry that updateDevice marked, which is the
                    // row last tapped for connecting.
                    holder.spin_kit.setVisibility(m1.isSpinKitVisiable() ? View.VISIBLE : View.INVISIBLE);
                }
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
            return view;
        }

        public final class ViewHolder {
            public TextView tv_btName;
            public TextView tv_btAddress;
            public SpinKitView spin_kit;
        }
    }

    private void refreshBtDevices() {
        try {
            // Setting the same adapter again makes the list rebuild its rows from the current
            // devices contents.
            fl_btDevices.setAdapter(btAdapter);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * A null device clears every spinner. Otherwise only entries with a matching address are
     * marked. For example, with entries at addresses X and Y and device Y, X is cleared and Y is
     * set.
     */
    private void updateDevice(BluetoothDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            if (device == null) {
                devices.get(i).setSpinKitVisiable(false);
            } else {
                if (devices.get(i).getBtDeviceInfo().getAddress().equals(device.getAddress())) {
                    devices.get(i).setSpinKitVisiable(true);
                } else {
                    devices.get(i).setSpinKitVisiable(false);
                }
            }
        }
    }

    /**
     * 重复判断
     */
    private boolean isExistDevice(BluetoothDevice mDevice) {

        // Every entry is checked with no early exit, and the result is true if any address
        // matches; an empty list gives false.
        boolean bool = false;
        for (int i = 0; i < devices.size(); i++) {
            String address = devices.get(i).getBtDeviceInfo().getAddress();
            if (address.equals(mDevice.getAddress())) {
                bool = true;
            }
        }
        return bool;
    }

}
