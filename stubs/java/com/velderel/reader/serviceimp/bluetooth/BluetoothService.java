/*
 * Stand-in for the CM900 reader's Bluetooth transport (the SPP link of the reader SDK, not in the
 * tree) together with the reader behind it: a virtual CM900 with an R2000 UHF module, an N3680
 * scan module and a few tags and barcodes in its field. It answers the frames that UhfCommands,
 * ScanCommands and ReaderCommandFactory build, through the handler messages ReaderCtrlServiceImp
 * reads: what=1 (arg1 = state), what=4 (Bundle "device_name" / "device_address"), what=2 (obj =
 * the bytes received).
 */
package com.velderel.reader.serviceimp.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velderel.reader.serviceimp.command.CmdUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothService {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // R2000 result codes the reader answers with
    static final byte OK = 0x10;
    static final byte FAILED = 0x11;
    static final byte NO_TAG = 0x36;
    static final byte PASSWORD_ERROR = 0x40;
    static final byte TAG_LOCKED = 0x41;

    private final Handler mHandler;
    private final Handler mTimer;
    private int mState = STATE_NONE;
    private final VirtualReader reader = new VirtualReader();

    public BluetoothService(Handler handler) {
        mHandler = handler;
        mTimer = new Handler(handler.getLooper());
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Listens for the reader (no connection).
     */
    public synchronized void start() {
        stopTimers();
        setState(STATE_LISTEN);
    }

    public synchronized void stop() {
        stopTimers();
        setState(STATE_NONE);
    }

    public synchronized void connectDevice(BluetoothDevice device) {
        stopTimers();
        setState(STATE_CONNECTING);
        Message msg = mHandler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName() != null ? device.getName() : VirtualReader.NAME);
        bundle.putString("device_address", device.getAddress());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
        // the reader announces its modules when the link comes up
        send(notification(0x07, (byte) 0x01));
        send(notification(0x0C, (byte) 0x01));
    }

    /**
     * Sends a frame to the reader; its answers come back as what=2 messages.
     */
    public synchronized void write(byte[] out) {
        if (mState != STATE_CONNECTED || out == null || out.length < 8 || out[0] != (byte) 0xFF
                || !CmdUtil.checkCrc(out)) {
            return;
        }
        int cmd = ((out[2] & 0xFF) << 8) | (out[3] & 0xFF);
        int len = ((out[4] & 0xFF) << 8) | (out[5] & 0xFF);
        byte[] params = Arrays.copyOfRange(out, 6, 6 + len);
        switch (out[1]) {
            case 0:
                readerCommand(cmd, params);
                break;
            case 1:
                uhfCommand(cmd, params);
                break;
            case 2:
                scanCommand(cmd, params);
                break;
        }
    }

    private void readerCommand(int cmd, byte[] params) {
        switch (cmd) {
            case 0x01:
                send(frame(0, 0x1001, new byte[0]));
                break;
            case 0x04:
                reader.currentType = params.length > 0 ? params[0] : 0;
                send(notification(0x04, OK));
                break;
            case 0x05:
                send(notification(0x05, (byte) reader.powerLevel));
                break;
            case 0x06:
            case 0x08:
                send(notification(cmd, OK));
                break;
            case 0x07:
                send(notification(0x07, (byte) 0x01));
                break;
            case 0x09:
                reader.buzzer = !reader.buzzer;
                send(notification(0x09, OK));
                break;
            case 0x0A:
                byte[] name = VirtualReader.FIRMWARE_FILE.getBytes(StandardCharsets.UTF_8);
                byte[] data = new byte[3 + name.length];
                System.arraycopy(VirtualReader.FIRMWARE, 0, data, 0, 3);
                System.arraycopy(name, 0, data, 3, name.length);
                send(frame(0, 0x100A, data));
                break;
            case 0x0C:
                send(notification(0x0C, (byte) 0x01));
                break;
        }
    }

    private void uhfCommand(final int cmd, byte[] p) {
        if (cmd == 0x012F || cmd == 0x0130 || cmd == 0x0131) {
            final boolean started = p.length > 0;
            stopTimers();
            send(frame(1, cmd | 0x1000, new byte[]{(byte) (started ? 1 : 0), OK}));
            if (started) {
                mTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        inventoryRound(cmd == 0x0131 ? 0x012C : cmd == 0x0130 ? 0x0103 : 0x0102);
                        mTimer.postDelayed(this, 500);
                    }
                });
            }
            return;
        }
        if (cmd == 0x012C) {
            inventoryRound(cmd);
            return;
        }
        // the rest carry one R2000 frame: A0 len address command args checksum
        if (p.length < 4 || p[0] != (byte) 0xA0) {
            return;
        }
        byte c = p[3];
        byte[] a = Arrays.copyOfRange(p, 4, p.length - 1);
        byte[] reply;
        switch (c) {
            case (byte) 0x89:
            case (byte) 0x8B:
                inventoryRound(cmd);
                return;
            case (byte) 0x98: // tag mask: 00 bitAddress len mask / 01 clear
                if (a[0] == 0x01) {
                    reader.mask = null;
                    reply = r2000(c, OK);
                } else {
                    reader.maskBit = a[1] & 0xFF;
                    reader.mask = Arrays.copyOfRange(a, 3, 3 + (a[2] & 0xFF));
                    reply = r2000(c, reader.selected() != null ? OK : NO_TAG);
                }
                break;
            case (byte) 0x85:
                reply = r2000(c, OK);
                break;
            case (byte) 0x86:
                reply = r2000(c, (byte) 0x01);
                break;
            case (byte) 0x81:
                reply = read(a);
                break;
            case (byte) 0x82:
            case (byte) 0x83:
            case (byte) 0x84:
                reply = access(c, a);
                break;
            case (byte) 0x70: // reset: the module restarts without an answer
                reader.mask = null;
                return;
            case (byte) 0x72:
                reply = r2000(c, VirtualReader.FIRMWARE[0], VirtualReader.FIRMWARE[1]);
                break;
            case (byte) 0x76:
                reader.outputPower = a[0];
                reply = r2000(c, OK);
                break;
            case (byte) 0x77:
                reply = r2000(c, reader.outputPower);
                break;
            case (byte) 0x66:
                reply = r2000(c, OK);
                break;
            case (byte) 0x78:
                reader.region = a;
                reply = r2000(c, OK);
                break;
            case (byte) 0x79:
                reply = r2000(c, reader.region);
                break;
            case (byte) 0x7B:
                reply = r2000(c, (byte) (reader.temperature < 0 ? 0x00 : 0x01), (byte) Math.abs(reader.temperature));
                break;
            default:
                reply = r2000(c, FAILED);
                break;
        }
        send(frame(1, cmd | 0x1000, reply));
    }

    /**
     * One inventory round: a frame for each live tag, then the round summary.
     */
    private void inventoryRound(int cmd) {
        int count = 0;
        for (VirtualReader.Tag tag : reader.tags) {
            if (tag.killed) {
                continue;
            }
            count++;
            if (cmd == 0x012C) {
                send(frame(1, 0x112C, concat(tag.pc(), tag.tid)));
            } else {
                byte[] args = concat(concat(new byte[]{0x01}, tag.pc()), concat(tag.epc(), new byte[]{tag.rssi}));
                send(frame(1, cmd | 0x1000, r2000((byte) (cmd == 0x0103 ? 0x8B : 0x89), args)));
            }
        }
        if (cmd == 0x012C) {
            return;
        }
        byte c = (byte) (cmd == 0x0103 ? 0x8B : 0x89);
        if (count == 0) {
            send(frame(1, cmd | 0x1000, r2000(c, NO_TAG)));
        } else {
            byte[] summary = {0x01, 0x00, (byte) (count * 10), 0, 0, 0, (byte) count};
            send(frame(1, cmd | 0x1000, r2000(c, summary)));
        }
    }

    /**
     * Read: bank, address (2), word count, access password (4).
     */
    private byte[] read(byte[] a) {
        VirtualReader.Tag tag = reader.selected();
        if (tag == null) {
            return r2000((byte) 0x81, NO_TAG);
        }
        int bank = a[0];
        int addr = ((a[1] & 0xFF) << 8) | (a[2] & 0xFF);
        int words = a[3] & 0xFF;
        byte[] pwd = Arrays.copyOfRange(a, 4, 8);
        if (bank == 0 && tag.locked[0] && !tag.accessGranted(pwd)) {
            return r2000((byte) 0x81, PASSWORD_ERROR);
        }
        byte[] mem = tag.bank(bank);
        if (mem == null || (addr + words) * 2 > mem.length) {
            return r2000((byte) 0x81, FAILED);
        }
        byte[] data = Arrays.copyOfRange(mem, addr * 2, (addr + words) * 2);
        byte[] epcs = concat(concat(tag.pc(), tag.epc()), concat(tag.crc(), data));
        byte[] args = concat(new byte[]{0x00, 0x01, (byte) epcs.length}, epcs);
        return r2000((byte) 0x81, concat(args, new byte[]{(byte) data.length, 0x01}));
    }

    /**
     * Write (password 4, bank, address 2, word count, data), lock (password 4, bank, type) and
     * kill (password 4): answered with the tag and the result code.
     */
    private byte[] access(byte c, byte[] a) {
        VirtualReader.Tag tag = reader.selected();
        if (tag == null) {
            return r2000(c, NO_TAG);
        }
        byte[] pwd = Arrays.copyOfRange(a, 0, 4);
        byte result = OK;
        byte count = 0;
        if (c == (byte) 0x82) {
            int bank = a[4];
            int addr = ((a[5] & 0xFF) << 8) | (a[6] & 0xFF);
            int words = a[7] & 0xFF;
            byte[] mem = tag.bank(bank);
            if (mem == null || bank == 2 || (addr + words) * 2 > mem.length || a.length < 8 + words * 2) {
                result = FAILED;
            } else if (tag.locked[bank] && !tag.accessGranted(pwd)) {
                result = TAG_LOCKED;
            } else {
                System.arraycopy(a, 8, mem, addr * 2, words * 2);
                count = (byte) words;
            }
        } else if (c == (byte) 0x83) {
            int area = a[4];
            int type = a[5];
            if (!tag.accessGranted(pwd)) {
                result = PASSWORD_ERROR;
            } else if (area >= 1 && area <= 5) {
                // lock areas: 1 user, 2 TID, 3 EPC, 4 access password, 5 kill password
                int bank = area == 1 ? 3 : area == 2 ? 2 : area == 3 ? 1 : 0;
                tag.locked[bank] = type == 1 || type == 3;
            } else {
                result = FAILED;
            }
        } else {
            byte[] killPwd = Arrays.copyOfRange(tag.reserved, 0, 4);
            if (Arrays.equals(killPwd, new byte[4])) {
                result = FAILED;           // a tag with a zero kill password cannot be killed
            } else if (!Arrays.equals(killPwd, pwd)) {
                result = PASSWORD_ERROR;
            } else {
                tag.killed = true;
                reader.mask = null;
            }
        }
        byte[] epcs = concat(concat(tag.pc(), tag.epc()), tag.crc());
        byte[] args = concat(new byte[]{0x00, 0x01, (byte) epcs.length}, epcs);
        return r2000(c, concat(args, new byte[]{result, 0x01, count}));
    }

    private void scanCommand(int cmd, byte[] p) {
        if (cmd == 0x0401) {
            send(frame(2, 0x1401, reader.nextBarcode()));
        } else if (cmd == 0x0402) {
            final boolean started = p.length > 0 && p[0] == 0x01;
            stopTimers();
            send(frame(2, 0x1402, new byte[]{(byte) (started ? 1 : 0), OK}));
            if (started) {
                mTimer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        send(frame(2, 0x1401, reader.nextBarcode()));
                        mTimer.postDelayed(this, 1000);
                    }
                }, 1000);
            }
        }
    }

    private void stopTimers() {
        mTimer.removeCallbacksAndMessages(null);
    }

    private void send(byte[] frame) {
        mHandler.obtainMessage(2, frame.length, -1, frame).sendToTarget();
    }

    private static byte[] notification(int cmd, byte value) {
        return frame(0, 0x1000 | cmd, new byte[]{value});
    }

    /**
     * FF, type, command (2), status 0000, length (2), data, CRC16.
     */
    private static byte[] frame(int type, int cmd, byte[] data) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0xFF);
        bytes.add((byte) type);
        bytes.addAll(CmdUtil.shortToByteList(cmd));
        bytes.addAll(CmdUtil.shortToByteList(0));
        bytes.addAll(CmdUtil.shortToByteList(data.length));
        for (byte b : data) {
            bytes.add(b);
        }
        byte[] crc = CmdUtil.calcCrc(bytes);
        bytes.add(crc[0]);
        bytes.add(crc[1]);
        return CmdUtil.toByteArray(bytes);
    }

    /**
     * R2000 answer: A0, length, address, command, data, checksum.
     */
    private static byte[] r2000(byte cmd, byte... data) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0xA0);
        bytes.add((byte) (data.length + 3));
        bytes.add((byte) 0xFF);
        bytes.add(cmd);
        for (byte b : data) {
            bytes.add(b);
        }
        bytes.add(CmdUtil.calcChecksum(bytes));
        return CmdUtil.toByteArray(bytes);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * The reader's state and the tags and barcodes in its field.
     */
    static class VirtualReader {
        static final String NAME = "CM900";
        static final byte[] FIRMWARE = {1, 0, 3};
        static final String FIRMWARE_FILE = "CM900_R2000_N3680";

        byte currentType = 1;
        boolean buzzer = true;
        int powerLevel = 3;
        byte outputPower = 30;
        int temperature = 36;           // module temperature, degrees Celsius
        byte[] region = {0x03, 0x00, 0x06};
        byte[] mask;
        int maskBit;
        int barcodeIndex;
        final String[] barcodes = {"6901234567892", "9787115279460", "4006381333931"};
        final List<Tag> tags = new ArrayList<>();

        VirtualReader() {
            tags.add(new Tag("E20000172211014418904D2B", "12345678", "00000000", "E2003412013AFC0011223344"));
            tags.add(new Tag("E20000172211014418904D2C", "00000000", "00000000", "E2003412013AFC0011223345"));
            tags.add(new Tag("300833B2DDD9014000000001", "87654321", "11112222", "E2801105200074D1D9A10A4C"));
        }

        byte[] nextBarcode() {
            String code = barcodes[barcodeIndex++ % barcodes.length];
            return code.getBytes(StandardCharsets.UTF_8);
        }

        /**
         * The tag the mask selects, or the first live tag when no mask is set.
         */
        Tag selected() {
            for (Tag tag : tags) {
                if (tag.killed) {
                    continue;
                }
                if (mask == null) {
                    return tag;
                }
                int from = maskBit / 8;
                if (from + mask.length <= tag.epcBank.length
                        && Arrays.equals(Arrays.copyOfRange(tag.epcBank, from, from + mask.length), mask)) {
                    return tag;
                }
            }
            return null;
        }

        static class Tag {
            final byte[] reserved;      // kill password, access password
            final byte[] epcBank;       // CRC, PC, EPC
            final byte[] tid;
            final byte[] user = new byte[16];
            final boolean[] locked = new boolean[4];
            final byte rssi = (byte) 0xC8;
            boolean killed;

            Tag(String epc, String killPwd, String accessPwd, String tid) {
                this.reserved = hex(killPwd + accessPwd);
                byte[] e = hex(epc);
                this.epcBank = new byte[4 + e.length];
                epcBank[2] = (byte) ((e.length / 2) << 3);
                System.arraycopy(e, 0, epcBank, 4, e.length);
                this.tid = hex(tid);
            }

            byte[] pc() {
                return Arrays.copyOfRange(epcBank, 2, 4);
            }

            byte[] epc() {
                return Arrays.copyOfRange(epcBank, 4, epcBank.length);
            }

            byte[] crc() {
                return Arrays.copyOfRange(epcBank, 0, 2);
            }

            byte[] bank(int bank) {
                switch (bank) {
                    case 0: return reserved;
                    case 1: return epcBank;
                    case 2: return tid;
                    case 3: return user;
                }
                return null;
            }

            boolean accessGranted(byte[] pwd) {
                byte[] access = Arrays.copyOfRange(reserved, 4, 8);
                return Arrays.equals(access, new byte[4]) || Arrays.equals(access, pwd);
            }

            static byte[] hex(String s) {
                byte[] b = new byte[s.length() / 2];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
                }
                return b;
            }
        }
    }
}
