/*
 * Stand-in for the RFStar BLE library's scan manager (cn.drarelin.blelib.AppManager, not in the
 * tree). A scan reports the two virtual WPG pressure testers that RFStarBLEService emulates: a
 * second-generation one (address RFStarBLEService.ADDRESS_V2) and a third-generation one
 * (RFStarBLEService.ADDRESS_V3).
 */
package cn.drarelin.blelib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppManager {

    public interface RFStarManageListener {
        void RFstarBLEManageListener(BluetoothDevice device, int rssi, byte[] scanRecord);

        void RFstarBLEManageStartScan();

        void RFstarBLEManageStopScan();
    }

    private static final long SCAN_PERIOD = 3000;

    public CubicBLEDevice cubicBLEDevice;
    public BluetoothDevice bluetoothDevice;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RFStarManageListener listener;
    private boolean scanning;

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            stopScanBluetoothDevice();
        }
    };

    public AppManager(Context context) {
        this.context = context;
    }

    public void setRFstarBLEManagerListener(RFStarManageListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when Bluetooth is on and a scan can start now; true when it is off and the
     * user has been asked to turn it on (request code 1; scan in onActivityResult)
     */
    public boolean isEdnabled(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return false;
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        return true;
    }

    public void startScanBluetoothDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || listener == null) {
            return;
        }
        scanning = true;
        listener.RFstarBLEManageStartScan();
        for (String address : new String[]{RFStarBLEService.ADDRESS_V2, RFStarBLEService.ADDRESS_V3}) {
            final BluetoothDevice device = adapter.getRemoteDevice(address);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && listener != null) {
                        listener.RFstarBLEManageListener(device, -60, new byte[0]);
                    }
                }
            });
        }
        handler.postDelayed(stopScan, SCAN_PERIOD);
    }

    public void stopScanBluetoothDevice() {
        handler.removeCallbacks(stopScan);
        if (scanning) {
            scanning = false;
            if (listener != null) {
                listener.RFstarBLEManageStopScan();
            }
        }
    }
}
