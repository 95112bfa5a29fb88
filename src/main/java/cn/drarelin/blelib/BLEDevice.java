/*
 * Wraps one Bluetooth LE peripheral on top of RFStarBLEService. The constructor registers a
 * broadcast receiver and binds the service, and once the binder arrives the service is given the
 * device to handle. Reads, writes and notification toggles are forwarded to the service together
 * with this device. GATT events come back as broadcasts, which update the connected flag, drive
 * automatic reconnection and the subclass discovery hook, and are then reposted on the EventBus.
 * Teardown through disconnectedDevice or closeDevice unregisters the receiver and unbinds the
 * service.
 */
package cn.drarelin.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BLEDevice {
    protected Context context = null;
    public String deviceName;
    public String deviceMac;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected, so it is
     * null between construction and binding; readValue, reConnect and disconnectedDevice check for
     * that.
     */
    protected RFStarBLEService bleService = null;

    public BluetoothDevice device = null;
    Intent serviceIntent;

    /**
     * Cleared only by disconnectedDevice; while true, a disconnect broadcast starts a new connect
     * attempt.
     */
    private boolean isReconnect = true;
    /**
     * Mirrors the last connected or disconnected broadcast, not the result of any call here;
     * disconnectedDevice also clears it.
     */
    private boolean isConnected = false;

    private List<Byte> byteArray = new ArrayList<>();

    private Handler handler = new Handler();


    public BLEDevice(Context _context, BluetoothDevice _device) {
        deviceName = null;
        deviceMac = null;
        device = null;

        // All four UUIDs in Constants must be set before construction; if any is empty a toast is
        // shown and the constructor returns with device, name, MAC and context still null and
        // nothing registered or bound.
        if(Constants.READ_SERVICE_UUID.equals("")){
            TUtils.showToast(_context,"Please set the read service uuid first");
            return;
        }

        if(Constants.WRITE_SERVICE_UUID.equals("")){
            TUtils.showToast(_context,"Please set the write service uuid first");
            return;
        }

        if(Constants.READ_CHARACTER.equals("")){
            TUtils.showToast(_context,"Please set the notify uuid first");
            return;
        }

        if(Constants.WRITE_CHARACTER.equals("")){
            TUtils.showToast(_context,"Please set the write uuid first");
            return;
        }

        isReconnect = true;
        device = _device;
        deviceName = device.getName();
        deviceMac = device.getAddress();
        context = _context;
        // Registration comes before binding, so the receiver is already in place when
        // onServiceConnected hands the device to the service.
        registerReceiver();

        if (serviceIntent == null) {
            serviceIntent = new Intent(context, RFStarBLEService.class);
            context.bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The device is passed to the service only once the binder arrives, the first point at
            // which bleService is non-null.
            bleService = ((RFStarBLEService.LocalBinder) service)
                    .getService();
            bleService.initBluetoothDevice(device);
        }
    };

    public void readValue(BluetoothGattCharacteristic characteristic) {
        if (bleService == null) {
            return;
        }
        if (device == null) {
            return;
        }
        if(characteristic == null){
            return;
        }
        bleService.readValue(device, characteristic);
    }


    protected abstract void discoverCharacteristicsFromService();

    /**
     * Unlike readValue, bleService is not checked here, so this must be called only after the
     * service is bound.
     */
    public void writeValue(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            bleService.writeValue(device, characteristic);
        }
    }

    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (characteristic != null) {
            bleService
                    .setCharacteristicNotification(device, characteristic, enabled);
        }
    }

    public void disconnectedDevice() {
        // Clearing isReconnect before disconnecting keeps the receiver from answering the
        // resulting disconnect broadcast with a reconnect, if that broadcast arrives before the
        // receiver is unregistered.
        isReconnect = false;
        isConnected = false;
        if (bleService == null) {
            // When the constructor returned early, context is still null and nothing was
            // registered or bound, so there is nothing to tear down.
            if (context != null) {
                closeDevice();
            }
            return;
        }
        bleService.disconnect(device);
        closeDevice();

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must run once per registration.
     */
    public void closeDevice() {
        ungisterReceiver();
        context.unbindService(serviceConnection);
    }


    public List<BluetoothGattService> getBLEGattServices() {
        return bleService.getSupportedGattServices(device);
    }

    /**
     * Reconnect attempts since the last connected broadcast; reset to zero on connect.
     */
    private int countDisconted = 0;
    private BroadcastReceiver gattUpdateRecevice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Characteristic UUID extra, null for actions that carry none; it is forwarded
            // unchanged in the posted event.
            String characUUID = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
                countDisconted = 0;
                isConnected = true;


            } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {

                isConnected = false;
                // Try to reconnect automatically unless the user disconnected on purpose
                if (isReconnect) {
                    // Attempts stop once the counter reaches this bound, so the increment never
                    // overflows; an attempt is counted only when both service and device are
                    // present.
                    if (countDisconted < 2147483646) {
                        if (bleService != null && device != null) {
                            bleService.connect(device);
                            countDisconted++;
                        }
                    }
                }


            } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent
                    .getAction())) {


                // The subclass hook runs on the receiver's thread, which is the main thread for a
                // receiver registered without a handler.
                discoverCharacteristicsFromService();

            } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");

                // Returning here also skips the EventBus post, so data events without a payload
                // reach no subscriber.
                if (data == null) {
                    return;
                }

                String resultStr = TransUtils.appendSpace(TransUtils
                        .bytes2hex(data));
                System.out.println("Recv:" + resultStr);

            }
            // Every action in the filter is reposted with this device's MAC, including RSSI and
            // connecting, which have no branch above.
            EventBus.getDefault().post(
                    new BroadcastEvent(context, intent, device.getAddress(),
                            characUUID));

        }
    };

    /**
     * registerReceiver calls this each time, so a subclass override changes which actions reach
     * the receiver.
     */
    protected IntentFilter bleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.rfstar.kevin.service.RSSI");

        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTING");
        return intentFilter;
    }

    public void registerReceiver() {
        // From Android 13 on it is registered not exported, so other apps cannot send it these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(gattUpdateRecevice, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(gattUpdateRecevice, bleIntentFilter());
        }
    }

    public void ungisterReceiver() {
        context.unregisterReceiver(gattUpdateRecevice);
    }

    /**
     * Manual reconnect, independent of isReconnect and the attempt counter.
     */
    public void reConnect() {
        if (bleService != null) {
            bleService.connect(device);
        }
    }

    public boolean isConnected() {
        return isConnected;
    }
}
