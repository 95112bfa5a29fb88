package com.velderel.reader.serviceimp.command;

import com.velderel.util.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader-level frames: FF 00, two command-code bytes, a big-endian parameter length, the
 * parameters, then the CRC16 (see UhfCommands). The reader answers each with a notification frame
 * FF 00 10xx carrying the same code (handled in ReaderCtrlServiceImp.handleNotificationFrame).
 */
public class ReaderCommandFactory extends BaseCommand {

    /**
     * Command 0001, no parameters.
     */
    public static byte[] heartbeat() {
        return build("heartbeat", "0001");
    }

    /**
     * Command 0004 with the type byte: 0x00 scan, 0x01 UHF, 0x05 trigger off, 0x06 trigger on.
     */
    public static byte[] setCurrentType(byte currentType) {
        return build("setCurrentType", "0004", currentType);
    }

    /**
     * Command 0005, answered with the battery level in percent.
     */
    public static byte[] readerPower() {
        return build("readerPower", "0005");
    }

    /**
     * Command 0006, acknowledges an inventory round.
     */
    public static byte[] dataReceptionCompleted() {
        return build("dataReceptionCompleted", "0006");
    }

    /**
     * Command 0007, asks which UHF module is fitted (0 none, 1 R2000, 2 M100).
     */
    public static byte[] uhfIdentifier() {
        return build("uhfIdentifier", "0007");
    }

    /**
     * Command 0008, acknowledges received tag or scan data.
     */
    public static byte[] dataReceptionCompletedScan() {
        return build("dataReceptionCompletedScan", "0008");
    }

    /**
     * Command 0009, toggles the buzzer; answered with the new state.
     */
    public static byte[] readerBuzzer() {
        return build("readerBuzzer", "0009");
    }

    /**
     * Command 000A, answered with three version bytes and an optional file name.
     */
    public static byte[] firmwareVersion() {
        return build("firmwareVersion", "000A");
    }

    /**
     * Command 000C, asks which scan module is fitted (0 none, 1 N3680).
     */
    public static byte[] scanIdentifier() {
        return build("scanIdentifier", "000C");
    }

    private static byte[] build(String name, String cmd, byte... params) {
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x00);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes(cmd));
        /* cmd params */
        packetBytes.addAll(CmdUtil.shortToByteList(params.length));
        for (byte b : params) {
            packetBytes.add(b);
        }
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdReader", name + " : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }
}
