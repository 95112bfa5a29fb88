/*
 * Concrete device that finds characteristics by UUID among the services the bound service reports
 * for this device. Writes go to characteristics matching WRITE_SERVICE_UUID and WRITE_CHARACTER,
 * and notifications are toggled on those matching READ_SERVICE_UUID and READ_CHARACTER, both
 * compared as full UUID strings. Reads instead match a four-hex-digit short form of the service
 * and characteristic UUIDs. Each call walks the whole service list again, so characteristics are
 * found only once the service reports them.
 */
package cn.drarelin.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.List;

public class CubicBLEDevice extends BLEDevice {


    public CubicBLEDevice(Context _context, BluetoothDevice _device) {
        super(_context, _device);

    }

    /**
     * Called from the base receiver on every services-discovered broadcast; returns at once while
     * the service is unbound.
     */
    @Override
    protected void discoverCharacteristicsFromService() {
        if (bleService == null) {
            return;
        }
        List<BluetoothGattService> gattServices = bleService
                .getSupportedGattServices(device);

        for (BluetoothGattService gattService : gattServices) {
            Long msb = gattService.getUuid().getMostSignificantBits();
            String serviceUUID = Long.toHexString(msb).substring(0, 4);

            List<BluetoothGattCharacteristic> characteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {

                String characterUUID = Long
                        .toHexString(
                                characteristic.getUuid()
                                        .getMostSignificantBits()).substring(0,
                                4);

            }
        }
    }

    /**
     * 写数值的接口
     *
     * @param data 设置需要写的数值
     */
    public void writeValue(byte[] data) {
        // Without a bound service nothing is sent and no error is reported.
        if (bleService == null) {
            return;
        }
        // Any exception while walking the services, such as a null list, is printed and swallowed,
        // so the caller gets no signal of failure.
        try {
            List<BluetoothGattService> gattServices = bleService
                    .getSupportedGattServices(device);
            for (BluetoothGattService gattService : gattServices) {
                String serviceUUID = gattService.getUuid().toString();
                List<BluetoothGattCharacteristic> characteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {

                    String characterUUID = characteristic
                            .getUuid().toString();

                    // UUID.toString() gives the lowercase dashed form, so the constants must be
                    // written that way to match; every matching characteristic gets the same bytes
                    // and a write.
                    if (serviceUUID.equals(Constants.WRITE_SERVICE_UUID) && characterUUID.equals(Constants.WRITE_CHARACTER)) {
                        // The bytes go on the characteristic itself, since the base writeValue
                        // passes only the device and characteristic to the service.
                        characteristic.setValue(data);
                        writeValue(characteristic);
                        System.out.println("send:"
                                + TransUtils.appendSpace(TransUtils
                                .bytes2hex(data)));
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Both arguments are short forms made of the first four hex digits of each UUID; for a service
     * 6e400001-b5a3-..., the most significant bits print as 6e400001b5a3..., so the caller passes
     * 6e40.
     */
    public void readValue(String serviceUUID, String characterUUID) {
        if (bleService == null) {
            return;
        }
        List<BluetoothGattService> gattServices = bleService
                .getSupportedGattServices(device);
        for (BluetoothGattService gattService : gattServices) {
            Long msb = gattService.getUuid().getMostSignificantBits();
            // Short form: first four hex digits of the UUID
            String sUUID = Long.toHexString(msb).substring(0, 4);

            List<BluetoothGattCharacteristic> characteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {

                String cUUID = Long
                        .toHexString(
                                characteristic.getUuid()
                                        .getMostSignificantBits()).substring(0,
                                4);
                // Every characteristic whose short form matches is read, so one call can issue
                // several reads; with no try block here, exceptions reach the caller.
                if (sUUID.equals(serviceUUID)
                        && characterUUID.equals(cUUID)) {
                    readValue(characteristic);
                }
            }
        }

    }

    /**
     * Turns notification on or off for characteristics matching READ_SERVICE_UUID and
     * READ_CHARACTER in their full lowercase UUID form, passing enable through unchanged.
     */
    public void setNotification(boolean enable) {
        if (bleService == null) {
            return;
        }
        try {
            List<BluetoothGattService> gattServices = bleService
                    .getSupportedGattServices(device);
            for (BluetoothGattService gattService : gattServices) {
                String serviceUUID = gattService.getUuid().toString();
                List<BluetoothGattCharacteristic> characteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {

                    String characterUUID = characteristic
                            .getUuid().toString();
                    if (serviceUUID.equals(Constants.READ_SERVICE_UUID) && characterUUID.equals(Constants.READ_CHARACTER)) {
                        setCharacteristicNotification(characteristic, enable);
                        System.out.println("setCharacteristicNotification...");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
