/*
 * Stand-in for the RFStar BLE library's GATT service (cn.drarelin.blelib.RFStarBLEService, not in
 * the tree) with the pressure tester behind it: a virtual "WPG" tester. It offers the GATT service
 * and characteristics named in Constants, takes the app's "AT" commands written to the write
 * characteristic and answers with "WPG" frames on the notify characteristic, broadcast as the
 * library does (com.rfstar.kevin.service.*). Frames, app to tester: 'A' 'T' cmd len payload
 * (01 start group, 02 parameter sync, 03 reset, 04 settings, 05 request result, 06 version ack,
 * 07 result received, 08 advanced settings). Tester to app: 'W' 'P' 'G' cmd len payload (01 status,
 * 02/03 voice, 04 01 01 third-generation announce, 02 sync request (after the version ack), 05 result
 * record, 0E ack).
 * A test runs three holding rounds of ROUND_SECONDS seconds each, losing 0.01 kg a second.
 */
package cn.drarelin.blelib;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RFStarBLEService extends Service {

    public static final String ADDRESS_V2 = "C8:FD:19:57:50:02";
    public static final String ADDRESS_V3 = "C8:FD:19:57:50:03";

    static final String ACTION = "com.rfstar.kevin.service.";
    static final int ROUND_SECONDS = 5;

    public class LocalBinder extends Binder {
        public RFStarBLEService getService() {
            return RFStarBLEService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattService gattService;
    private Tester tester;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (tester != null) {
            tester.stop();
        }
        return super.onUnbind(intent);
    }

    public void initBluetoothDevice(BluetoothDevice device) {
        connect(device);
    }

    public void connect(final BluetoothDevice device) {
        if (tester != null) {
            tester.stop();
        }
        tester = new Tester(device, ADDRESS_V3.equals(device.getAddress()));
        broadcast(ACTION + "ACTION_GATT_CONNECTING", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                broadcast(ACTION + "ACTION_GATT_CONNECTED", null);
                broadcast(ACTION + "ACTION_GATT_SERVICES_DISCOVERED", null);
            }
        });
    }

    public void disconnect(BluetoothDevice device) {
        if (tester != null) {
            tester.stop();
            tester = null;
        }
        broadcast(ACTION + "ACTION_GATT_DISCONNECTED", null);
    }

    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
        if (gattService == null) {
            gattService = new BluetoothGattService(UUID.fromString(Constants.WRITE_SERVICE_UUID),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(Constants.READ_CHARACTER),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
            gattService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(Constants.WRITE_CHARACTER),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(gattService);
        return services;
    }

    public void readValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        if (characteristic.getValue() != null) {
            broadcast(ACTION + "ACTION_DATA_AVAILABLE", characteristic.getValue());
        }
    }

    public void writeValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        if (tester != null && characteristic.getValue() != null) {
            tester.receive(characteristic.getValue());
        }
    }

    public void setCharacteristicNotification(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (tester != null) {
            if (enabled) {
                tester.start();
            } else {
                tester.stop();
            }
        }
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(ACTION + "EXTRA_DATA", data);
            intent.putExtra(ACTION + "characteristic", Constants.READ_CHARACTER);
        }
        sendBroadcast(intent);
    }

    /**
     * The virtual tester: state and the one-second status report.
     */
    class Tester implements Runnable {
        final BluetoothDevice device;
        final boolean v3;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int pendingLength = -1;
        boolean running;

        int state;          // 0 idle, 1 testing, 2 failed, 3 passed
        int mode;           // v3: 1 normal, 2 smart
        int group;
        int times;          // holding round 1..3
        int second;         // seconds into the round
        int start;          // kg x 100
        int real;
        int end;
        int allowedDrop = 50;
        final List<int[]> record = new ArrayList<>();
        byte[] sync;

        Tester(BluetoothDevice device, boolean v3) {
            this.device = device;
            this.v3 = v3;
        }

        void start() {
            if (running) {
                return;
            }
            running = true;
            if (v3) {
                send(new byte[]{0x04, 0x01, 0x01});
            }
            handler.postDelayed(this, 1000);
        }

        void stop() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (state == 1) {
                second++;
                real -= 1;
                if (second % 60 == 0 || second == 1) {
                    record.add(new int[]{record.size(), real});
                }
                if (second >= ROUND_SECONDS) {
                    voice(false);
                    if (times < 3) {
                        times++;
                        second = 0;
                        voice(true);
                    } else {
                        end = real;
                        state = start - end <= allowedDrop ? 3 : 2;
                    }
                }
            }
            status();
            handler.postDelayed(this, 1000);
        }

        /**
         * One AT frame may come in several writes (the parameter sync comes in three).
         */
        void receive(byte[] value) {
            if (pendingLength < 0 && !(value.length >= 4 && value[0] == 'A' && value[1] == 'T')) {
                return;
            }
            pending.write(value, 0, value.length);
            if (pendingLength < 0) {
                pendingLength = 4 + (value[3] & 0xFF);
            }
            if (pending.size() < pendingLength) {
                return;
            }
            byte[] frame = Arrays.copyOf(pending.toByteArray(), pendingLength);
            pending.reset();
            pendingLength = -1;
            command(frame[2], Arrays.copyOfRange(frame, 4, frame.length));
        }

        void command(byte cmd, byte[] p) {
            switch (cmd) {
                case 0x01: // start group
                    group = p.length > 0 ? p[0] : 1;
                    mode = p.length > 1 ? p[1] : 1;
                    start = startPressure(group) * 100;
                    real = start;
                    end = 0;
                    times = 1;
                    second = 0;
                    record.clear();
                    state = 1;
                    if (!v3) {
                        send(new byte[]{0x02, 0x01, 0x07});
                    }
                    voice(true);
                    status();
                    break;
                case 0x06: // version acknowledged: ask for the parameters
                    send(new byte[]{0x02, 0x01, 0x00});
                    break;
                case 0x02: // parameter sync
                    sync = p;
                    send(new byte[]{0x0E, 0x01, 0x01});
                    break;
                case 0x03: // reset
                case 0x07: // result received: idle, no group held
                    state = 0;
                    group = 0;
                    times = 0;
                    second = 0;
                    start = real = end = 0;
                    status();
                    break;
                case 0x04: // settings: value123, value124, value125, lift limit
                    if (p.length >= 2) {
                        allowedDrop = (p[1] & 0xFF) * 10;
                    }
                    break;
                case 0x05: // result record: minute, pressure x 100
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(0x05);
                    int n = Math.min(record.size(), 11);
                    out.write(Math.max(n, 6) * 3);
                    for (int i = 0; i < Math.max(n, 6); i++) {
                        int[] r = i < n ? record.get(i) : new int[]{i, end};
                        out.write(r[0]);
                        out.write(r[1] >> 8);
                        out.write(r[1]);
                    }
                    send(out.toByteArray());
                    break;
            }
        }

        /**
         * Start pressure of a group: 8, 10 and 12 kg for the second generation; the synced K of
         * the group for the third (normal mode: K1..K3 of the base setting, smart: the group's K).
         */
        int startPressure(int group) {
            if (!v3 || sync == null) {
                return group == 2 ? 10 : group == 3 ? 12 : 8;
            }
            int g = Math.max(1, Math.min(3, group));
            if (mode == 1) {
                return sync[(g - 1) * 2] & 0xFF;
            }
            int base = 6 + (g - 1) * 13;
            allowedDrop = ((sync[base + 10] & 0xFF) << 8) | (sync[base + 11] & 0xFF);
            if (allowedDrop == 0) {
                allowedDrop = 50;
            }
            return base < sync.length ? sync[base] & 0xFF : 8;
        }

        void voice(boolean roundStart) {
            if (state != 1) {
                return;
            }
            int index;
            if (v3) {
                index = roundStart ? times * 2 - 1 : times * 2;
                send(new byte[]{0x03, 0x01, (byte) index});
            } else {
                int[] starts = {0x02, 0x03, 0x05};
                int[] ends = {0x01, 0x04, 0x06};
                index = roundStart ? starts[times - 1] : ends[times - 1];
                send(new byte[]{0x02, 0x01, (byte) index});
            }
        }

        void status() {
            int left = state == 1 ? ROUND_SECONDS - second : 0;
            int total = ROUND_SECONDS * 3;
            byte[] f;
            if (v3) {
                f = new byte[]{0x01, 14, (byte) (state == 0 ? 0 : mode), (byte) group, (byte) state, (byte) times,
                        (byte) (real >> 8), (byte) real, (byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end,
                        (byte) (total / 60), (byte) (total % 60), (byte) (left / 60), (byte) (left % 60)};
            } else {
                f = new byte[]{0x01, 14, (byte) state, 85, (byte) times,
                        (byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end, (byte) (real >> 8), (byte) real,
                        (byte) (total / 60), (byte) (total % 60), (byte) (left / 60), (byte) (left % 60), (byte) group};
            }
            send(f);
        }

        /**
         * Sends 'W' 'P' 'G' + body in notifications of at most 20 bytes.
         */
        void send(byte[] body) {
            byte[] frame = new byte[3 + body.length];
            frame[0] = 'W';
            frame[1] = 'P';
            frame[2] = 'G';
            System.arraycopy(body, 0, frame, 3, body.length);
            for (int i = 0; i < frame.length; i += 20) {
                broadcast(ACTION + "ACTION_DATA_AVAILABLE", Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            }
        }
    }
}
