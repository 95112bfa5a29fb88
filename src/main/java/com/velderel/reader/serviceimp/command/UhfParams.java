package com.velderel.reader.serviceimp.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of the UHF (R2000) frames: the module's own frame A0, length (the bytes after it),
 * address, command, the arguments and a checksum byte (two's complement of the byte sum), which is
 * the frame the DatasAnalysisUhf parsers read back.
 */
public class UhfParams {

    static final byte ADDRESS = (byte) 0xFF;      // public address, any module answers

    static final byte CMD_RESET = (byte) 0x70;
    static final byte CMD_FIRMWARE_VERSION = (byte) 0x72;
    static final byte CMD_SET_OUTPUT_POWER = (byte) 0x76;
    static final byte CMD_GET_OUTPUT_POWER = (byte) 0x77;
    static final byte CMD_SET_FREQUENCY_REGION = (byte) 0x78;
    static final byte CMD_GET_FREQUENCY_REGION = (byte) 0x79;
    static final byte CMD_READER_TEMPERATURE = (byte) 0x7B;
    static final byte CMD_TEMPORARY_OUTPUT_POWER = (byte) 0x66;
    static final byte CMD_READ = (byte) 0x81;
    static final byte CMD_WRITE = (byte) 0x82;
    static final byte CMD_LOCK = (byte) 0x83;
    static final byte CMD_KILL = (byte) 0x84;
    static final byte CMD_SET_ACCESS_EPC_MATCH = (byte) 0x85;
    static final byte CMD_GET_ACCESS_EPC_MATCH = (byte) 0x86;
    static final byte CMD_REALTIME_INVENTORY = (byte) 0x89;
    static final byte CMD_SESSION_INVENTORY = (byte) 0x8B;
    static final byte CMD_TAG_MASK = (byte) 0x98;

    public static List<Byte> resetParams() {
        return frame(CMD_RESET);
    }

    public static List<Byte> firmwareVersionParams() {
        return frame(CMD_FIRMWARE_VERSION);
    }

    public static List<Byte> setOutputPowerParams(byte power) {
        return frame(CMD_SET_OUTPUT_POWER, power);
    }

    public static List<Byte> getOutputPowerParams() {
        return frame(CMD_GET_OUTPUT_POWER);
    }

    public static List<Byte> temporaryOutputPowerParams(byte power) {
        return frame(CMD_TEMPORARY_OUTPUT_POWER, power);
    }

    /**
     * @param repeat rounds of inventory per antenna
     */
    public static List<Byte> realtimeInventoryParams(byte repeat) {
        return frame(CMD_REALTIME_INVENTORY, repeat);
    }

    public static List<Byte> sessionInventoryParams(byte p1, byte p2, byte p3) {
        return frame(CMD_SESSION_INVENTORY, p1, p2, p3);
    }

    /**
     * @param mode 0x00 match only the given EPC, 0x01 clear the match
     */
    public static List<Byte> accessEpcMatchParams(byte mode, byte[] epc) {
        return frame(CMD_SET_ACCESS_EPC_MATCH, concat(new byte[]{mode, (byte) epc.length}, epc));
    }

    public static List<Byte> getAccessEpcMatchParams() {
        return frame(CMD_GET_ACCESS_EPC_MATCH);
    }

    /**
     * Selects the tags whose EPC bank holds the mask from the bit address on (32 is the first
     * bit of the EPC, after the stored CRC and PC).
     */
    public static List<Byte> tagSelectedParams(byte bitAddress, byte[] mask) {
        return frame(CMD_TAG_MASK, concat(new byte[]{0x00, bitAddress, (byte) mask.length}, mask));
    }

    public static List<Byte> clearTagSelectedParams() {
        return frame(CMD_TAG_MASK, (byte) 0x01);
    }

    /**
     * @param memoryBank 0 reserved, 1 EPC, 2 TID, 3 user
     * @param address    word address, 2 bytes big-endian
     * @param wordCount  words to read
     * @param password   access password, 4 bytes
     */
    public static List<Byte> readParams(byte memoryBank, byte[] address, byte wordCount, byte[] password) {
        return frame(CMD_READ, concat(concat(new byte[]{memoryBank}, address), concat(new byte[]{wordCount}, password)));
    }

    /**
     * @param data       the words to write
     * @param wordCount  words to write
     * @param address    word address, 2 bytes big-endian
     * @param memoryBank 0 reserved, 1 EPC, 2 TID, 3 user
     * @param password   access password, 4 bytes
     */
    public static List<Byte> writeParams(byte[] data, byte wordCount, byte[] address, byte memoryBank, byte[] password) {
        byte[] head = concat(password, new byte[]{memoryBank});
        return frame(CMD_WRITE, concat(concat(head, address), concat(new byte[]{wordCount}, data)));
    }

    /**
     * @param password   access password, 4 bytes
     * @param memoryBank 1 user, 2 TID, 3 EPC, 4 access password, 5 kill password
     * @param lockType   0 open, 1 lock, 2 permanent open, 3 permanent lock
     */
    public static List<Byte> lockParams(byte[] password, byte memoryBank, byte lockType) {
        return frame(CMD_LOCK, concat(password, new byte[]{memoryBank, lockType}));
    }

    public static List<Byte> killParams(byte[] password) {
        return frame(CMD_KILL, password);
    }

    public static List<Byte> readerTemperatureParams() {
        return frame(CMD_READER_TEMPERATURE);
    }

    public static List<Byte> getFrequencyRegionParams() {
        return frame(CMD_GET_FREQUENCY_REGION);
    }

    /**
     * @param region 1 FCC, 2 ETSI, 3 CHN
     */
    public static List<Byte> frequencyRegionParams(byte region, byte startFrequency, byte endFrequency) {
        return frame(CMD_SET_FREQUENCY_REGION, region, startFrequency, endFrequency);
    }

    /**
     * User-defined region (4): channel spacing, channel count and the 3-byte start frequency.
     */
    public static List<Byte> customFrequencyRegionParams(byte spacing, byte quantity, byte[] startFrequency) {
        return frame(CMD_SET_FREQUENCY_REGION, concat(new byte[]{0x04, spacing, quantity}, startFrequency));
    }

    private static List<Byte> frame(byte cmd, byte... args) {
        List<Byte> frame = new ArrayList<>();
        frame.add((byte) 0xA0);
        frame.add((byte) (args.length + 3));
        frame.add(ADDRESS);
        frame.add(cmd);
        for (byte b : args) {
            frame.add(b);
        }
        frame.add(CmdUtil.calcChecksum(frame));
        return frame;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
