package com.velderel.reader.serviceimp.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of the M100 frames: the module's own frame BB, type, command, a big-endian parameter
 * length, the parameters, the checksum (low byte of the sum from type to the last parameter) and
 * the end mark 7E.
 */
public class M100Params {

    /**
     * Get module info (command 0x03), item 0x00: hardware version.
     */
    public static List<Byte> firmwareVersionParams() {
        return frame((byte) 0x03, (byte) 0x00);
    }

    /**
     * Single inventory (command 0x22), no parameters.
     */
    public static List<Byte> inventoryParams() {
        return frame((byte) 0x22);
    }

    private static List<Byte> frame(byte command, byte... params) {
        List<Byte> frame = new ArrayList<>();
        frame.add((byte) 0xBB);
        frame.add((byte) 0x00);            // type: command
        frame.add(command);
        frame.addAll(CmdUtil.shortToByteList(params.length));
        for (byte b : params) {
            frame.add(b);
        }
        int sum = 0;
        for (int i = 1; i < frame.size(); i++) {
            sum += CmdUtil.unsignedByte(frame.get(i));
        }
        frame.add((byte) (sum & 0xFF));
        frame.add((byte) 0x7E);
        return frame;
    }
}
