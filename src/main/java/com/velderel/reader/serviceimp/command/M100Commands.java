/*
 * Builds request frames for two reader commands. Each method lays out the 0xFF header, a 0x01
 * byte, a two-byte command code, the two-byte parameter length and the bytes from M100Params. It
 * then appends the CRC from CmdUtil.calcCrc, logs the frame in hex and returns a new array. Calls
 * share no state.
 */
package com.velderel.reader.serviceimp.command;

import com.velderel.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class M100Commands extends BaseCommand {

    public static byte[] getFirmwareVersion(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0201"));
        /* cmd params */
        List<Byte> array = M100Params.firmwareVersionParams();
        // The length counts only the parameter bytes, high byte first.
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHFM100", "getFirmwareWersion : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    public static byte[] inventory(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0202"));
        /* cmd params */
        List<Byte> array = M100Params.inventoryParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHFM100", "inventory : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }
}
