/*
 * Builds request frames for UHF reader commands as byte arrays. Every method lays out the 0xFF
 * header, a 0x01 byte, a two-byte command code parsed from hex, a big-endian count of parameter
 * bytes, the parameter bytes, and a CRC-16 from CmdUtil.calcCrc over everything after the 0xFF.
 * Most parameter bytes come from UhfParams; the TID inventory frames and the stop case of the
 * continuous inventories carry none. The methods keep no state, and each call builds a new list,
 * logs it as hex and returns a new array.
 */
package com.velderel.reader.serviceimp.command;

import com.velderel.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class UhfCommands extends BaseCommand {

    /**
     * Code 0110 with the parameters from resetParams; the frame length is 8 plus the parameter
     * count, so an empty list gives FF 01 01 10 00 00 and two CRC bytes.
     */
    public static byte[] reset(){
        List<Byte> packetBytes = new ArrayList<>();

        /*  header */
        packetBytes.add((byte)0xFF);
        // Every frame built here uses 0x01 in this position, where the scan frames use 0x02.
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0110"));
        /* cmd params */
        List<Byte> array = UhfParams.resetParams();
        // The length is counted after the parameters are built, so it always matches the bytes
        // that follow; a count above 65535 would lose its high bits in shortToByteList.
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        // The logged text includes the two CRC bytes, so it shows the exact frame returned.
        CLog.d("CmdUHF", "cmd_reset : " + CmdUtil.toHexString(packetBytes));
        // toByteArray copies the list into a new array that the caller owns.
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0112 with the firmware-version parameters; M100Commands has a method of the same name
     * that uses code 0201.
     */
    public static byte[] getFirmwareVersion(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0112"));
        /* cmd params */
        List<Byte> array = UhfParams.firmwareVersionParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "cmd_get_firmware_version : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0116; the profile byte is passed to setOutputPowerParams, which decides how it is
     * encoded.
     */
    public static byte[] setOutputPower(byte profile){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0116"));
        /* cmd params */
        List<Byte> array = UhfParams.setOutputPowerParams(profile);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "cmd_set_output_power : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0117, the read counterpart of setOutputPower.
     */
    public static byte[] getOutputPower(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0117"));
        /* cmd params */
        List<Byte> array = UhfParams.getOutputPowerParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "cmd_get_output_power : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0120; profile goes to temporaryOutputPowerParams instead of the parameters of
     * setOutputPower.
     */
    public static byte[] setTemporaryOutputPower(byte profile){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0120"));
        /* cmd params */
        List<Byte> array = UhfParams.temporaryOutputPowerParams(profile);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "cmd_set_temporary_output_power : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0102; element goes to realtimeInventoryParams, which realtimeInventoryContinue also
     * uses.
     */
    public static byte[] realtimeInventory(byte element){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0102"));
        /* cmd params */
        List<Byte> array = UhfParams.realtimeInventoryParams(element);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "realtimeInventory : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Start and stop share code 012F and differ only in their parameters. With started, the frame
     * carries the parameters of realtimeInventoryParams and their length; otherwise the length is
     * zero, giving FF 01 01 2F 00 00 plus the CRC.
     */
    public static byte[] realtimeInventoryContinue(boolean started){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("012F"));
        /* cmd params */
        if(started) {
            // Uses a fixed 0x01 where realtimeInventory takes its element argument.
            List<Byte> array = UhfParams.realtimeInventoryParams((byte)0x01);
            packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
            packetBytes.addAll(array);
        }
        else{
            // A zero length field with no parameter bytes after it.
            packetBytes.addAll(CmdUtil.hexToBytes("0000"));
        }
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "realtimeInventoryContinue : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0103; qValue, session and antenna are handed to sessionInventoryParams in that order.
     */
    public static byte[] sessionInventory(byte qValue,byte session,byte antenna){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0103"));
        /* cmd params */
        List<Byte> array = UhfParams.sessionInventoryParams(qValue,session,antenna);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "sessionInventory : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 0130. Like realtimeInventoryContinue, started sends the session parameters with their
     * length, and otherwise sends a zero-length frame in which qValue, session and antenna play no
     * part.
     */
    public static byte[] sessionInventoryContinue(boolean started,byte qValue,byte session,byte antenna){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0130"));
        /* cmd params */
        if(started) {
            List<Byte> array = UhfParams.sessionInventoryParams(qValue, session, antenna);
            packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
            packetBytes.addAll(array);
        }
        else{
            packetBytes.addAll(CmdUtil.hexToBytes("0000"));
        }
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "sessionInventoryContinue : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * No parameters: the hex 0000 fills the length field, so the frame is FF 01 01 2C 00 00
     * followed by the CRC over 01 01 2C 00 00.
     */
    public static byte[] tidInventory(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("012C"));
        /* cmd params */
        packetBytes.addAll(CmdUtil.hexToBytes("0000"));
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "tidInventory : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * A zero-length frame with code 0131, built the same way as tidInventory.
     */
    public static byte[] tidInventoryContinue(boolean started){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0131"));
        /* cmd params */
        packetBytes.addAll(CmdUtil.hexToBytes("0000"));
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "tidInventoryContinue : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 0109; lenth and epcdata go to accessEpcMatchParams. The frame's length field counts the
     * bytes that method returns, not the value of lenth.
     */
    public static byte[] setAccessEpcMatch(byte lenth,byte[] epcdata){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0109"));
        /* cmd params */
        List<Byte> array = UhfParams.accessEpcMatchParams(lenth, epcdata);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "setAccessEPCMatch : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 010A, reading back what setAccessEpcMatch sends, with parameters from
     * getAccessEpcMatchParams.
     */
    public static byte[] getAccessEpcMatch(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("010A"));
        /* cmd params */
        List<Byte> array = UhfParams.getAccessEpcMatchParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "getAccessEPCMatch : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 010F; takes the same lenth and epcdata arguments as setAccessEpcMatch, but its
     * parameters are built by tagSelectedParams.
     */
    public static byte[] tagSelected(byte lenth,byte[] epcdata){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("010F"));
        /* cmd params */
        List<Byte> array = UhfParams.tagSelectedParams(lenth, epcdata);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "tagSelected : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 010E, with parameters from clearTagSelectedParams.
     */
    public static byte[] clearTagSelected(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("010E"));
        /* cmd params */
        List<Byte> array = UhfParams.clearTagSelectedParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "clearTagSelected : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 0105; memoryBank, data, lenth and pwd are passed to readParams in that order, and the
     * length field is the size of what it returns.
     */
    public static byte[] read(byte memoryBank, byte[] data, byte lenth, byte[] pwd){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0105"));
        /* cmd params */
        List<Byte> array = UhfParams.readParams(memoryBank,data,lenth,pwd);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "read : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0106. The argument order differs from read: the bytes to write come first and the
     * memory bank fourth, and writeParams receives them in the same order.
     */
    public static byte[] write(byte[] wdata, byte lenth, byte[] data, byte memoneyBank, byte[] pwd){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0106"));
        /* cmd params */
        List<Byte> array = UhfParams.writeParams(wdata, lenth, data, memoneyBank, pwd);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "write : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0107; pwd, movingBit and targetBit are handed to lockParams in that order.
     */
    public static byte[] lock(byte[] pwd,byte movingBit,byte targetBit){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0107"));
        /* cmd params */
        List<Byte> array = UhfParams.lockParams(pwd,movingBit,targetBit);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "lock : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }


    /**
     * Code 0108, with pwd as the only input to killParams.
     */
    public static byte[] kill(byte[] pwd){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0108"));
        /* cmd params */
        List<Byte> array = UhfParams.killParams(pwd);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "kill : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 011B, with parameters from readerTemperatureParams.
     */
    public static byte[] getReaderTemperature(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("011B"));
        /* cmd params */
        List<Byte> array = UhfParams.readerTemperatureParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "get_reader_temperature : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0119, the read counterpart of setFrequencyRegion.
     */
    public static byte[] getFrequencyRegion(){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0119"));
        /* cmd params */
        List<Byte> array = UhfParams.getFrequencyRegionParams();
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "get_frequency_region : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Code 0118, shared with setFrequencyRegionCustom; the two frames differ only in their
     * parameter bytes, which here come from frequencyRegionParams with band, sfre and eifre.
     */
    public static byte[] setFrequencyRegion(byte band,byte sfre,byte eifre){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0118"));
        /* cmd params */
        List<Byte> array = UhfParams.frequencyRegionParams(band,sfre,eifre);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "set_frequency_region : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }

    /**
     * Same code 0118 as setFrequencyRegion, but the parameters come from
     * customFrequencyRegionParams, built from sfre, eifre and the frequencies array.
     */
    public static byte[] setFrequencyRegionCustom(byte sfre,byte eifre,byte[] frequencies){
        List<Byte> packetBytes = new ArrayList<>();
        /*  header */
        packetBytes.add((byte)0xFF);
        packetBytes.add((byte)0x01);
        /* cmd code */
        packetBytes.addAll(CmdUtil.hexToBytes("0118"));
        /* cmd params */
        List<Byte> array = UhfParams.customFrequencyRegionParams(sfre,eifre,frequencies);
        packetBytes.addAll(CmdUtil.shortToByteList(array.size()));
        packetBytes.addAll(array);
        /* CRC16 */
        byte[] crc = CmdUtil.calcCrc(packetBytes);
        packetBytes.add(crc[0]);
        packetBytes.add(crc[1]);

        CLog.d("CmdUHF", "set_frequency_region_custrom : " + CmdUtil.toHexString(packetBytes));
        return CmdUtil.toByteArray(packetBytes);
    }
}
