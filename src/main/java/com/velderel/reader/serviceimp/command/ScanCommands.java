/*
 * Builds two scanner command frames with the 0xFF 0x02 prefix, in the same header, code, length,
 * parameters and CRC layout as the other builders. Each frame is logged in hex and returned as a
 * new array.
 */
package com.velderel.reader.serviceimp.command;

import com.velderel.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class ScanCommands extends BaseCommand {
    public static byte[] doScan(){
        List<Byte> packetBytes = new ArrayList<>();

        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x02);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0401"));
        /* cmd params */
        packetBytes.addAll(CmdUtil.hexToBytes("0000"));
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdScan", "doScan : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    public static byte[] doContinueScan(boolean started){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x02);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0402"));
        /* cmd params */
        packetBytes.addAll(CmdUtil.shortToByteList(0x0001));
        if(started){
            packetBytes.add((byte)0x01);
        }
        else{
            packetBytes.add((byte)0x00);
        }
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdScan", "doContinueScan : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

}
