/*
 * Builds and checks the byte frames exchanged with the reader, and converts between bytes, hex
 * text, integers and strings. The command builders lay out a frame, then call calcCrc to get the
 * two CRC bytes to append after it. checkCrc recomputes that CRC on a received frame, and two
 * checksums (negated sum and plain sum) serve other packet formats. calcCrc and checkCrc both use
 * crc16 and crc16_update, which keep the running CRC in a one-element holder. Every method is
 * static and stateless.
 */
package com.velderel.reader.serviceimp.command;

import com.velderel.util.CLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CmdUtil {

    /**
     * Returns the CRC-16 of every byte after the first, high byte first; the first byte (the 0xFF
     * header in the command builders) is left out. The list must hold at least one byte, or the
     * array size goes negative. Call it only once the frame is complete up to the CRC, since later
     * bytes are not covered.
     */
    public static byte[] calcCrc(List<Byte> packetBytes){
        // CRC
        byte[] body = new byte[packetBytes.size() - 1];
        for (int i = 0; i < packetBytes.size() - 1; i++) {
            body[i] = packetBytes.get(i + 1);
        }
        // Only the low 16 bits of the returned int are meaningful, which is why both bytes below
        // are masked.
        int crc = crc16(body,(short)body.length);

        byte[] crcbytes = new byte[2];
        // A CRC of 0x1234 becomes {0x12, 0x34}.
        crcbytes[0] = (byte)((crc & 0x0000FF00) >> 8);
        crcbytes[1] = (byte)(crc & 0x000000FF);

        return crcbytes;
    }

    /**
     * Array form of calcCrc with the same rule of skipping index 0; checkCrc passes it a frame
     * whose two CRC bytes are already stripped.
     */
    public static byte[] calcCrcBytes(byte[] packetBytes){
        // CRC
        byte[] body = new byte[packetBytes.length - 1];
        for (int i = 0; i < packetBytes.length - 1; i++) {
            body[i] = packetBytes[i + 1];
        }
        int crc = crc16(body,(short)body.length);

        byte[] crcbytes = new byte[2];
        crcbytes[0] = (byte)((crc & 0x0000FF00) >> 8);
        crcbytes[1] = (byte)(crc & 0x000000FF);

        return crcbytes;
    }

    /**
     * Drops the last two bytes, recomputes the CRC over the rest minus its first byte, and
     * compares high then low against those two bytes. For FF a b c H L the CRC is taken over a b
     * c. The frame needs at least three bytes; with two, calcCrcBytes tries to allocate an array
     * of length -1 and throws.
     */
    public static boolean checkCrc(byte[] packetBytes){
        byte[] body = new byte[packetBytes.length - 2];
        System.arraycopy(packetBytes,0, body,0, body.length);
        byte[] calc = calcCrcBytes(body);
        if(calc[0] == packetBytes[packetBytes.length - 2] && calc[1] == packetBytes[packetBytes.length - 1]){
            CLog.d("CmdUtil", "CheckCRC_bytes : true");
            return true;
        }
        else {
            CLog.d("CmdUtil", "CheckCRC_bytes : false");
            return false;
        }
    }

    /**
     * CRC-16 with polynomial 0x1021 and initial value 0xFFFF.
     */
    static int crc16(byte[] buf, short len)
    {
        // Starts at 0xFFFF; the array is a holder so crc16_update can write the running value back
        // in place.
        int[] crc = {0xFFFF, 0};
        // len comes from a short cast, so body lengths must stay below 32768 for the loop to cover
        // them.
        for (short i = 0; i < len; ++i)
        {
            crc16_update(crc, 0x1021, buf[i]);
        }
        return crc[0];
    }

    /**
     * Feeds one byte in, most significant bit first: each step saves bit 15, shifts left, moves
     * the next data bit into bit 0, and XORs the polynomial if the saved bit was 1.
     */
    static void crc16_update(int[] currectCrc, int polynomial, short srcByte)
    {
        int i;
        int crc = currectCrc[0];
        int value = srcByte;
        // A byte arrives sign-extended, so 0xF0 comes in as -16; adding 256 gives 240 again so the
        // bit tests below see the original bits.
        if (value < 0)
        {
            value = 256 + value;
            value = (short)(0x00ff & value);
        }

        short bit = (short)0x80;   //源字节的最高位
        for (i = 0; i < 8; ++i, bit = (short)(bit >> 1))
        {
            int bi = 0x0000FFFF & crc & 0x8000;  //crc的最高位
            crc <<= 1;  //crc左移
            crc |= (value & bit) > 0 ? 1 : 0;  //源字节位加到crc
            if (bi > 0)  //crc的最高位为1
            {
                crc ^= polynomial;  //crc异或多项式
                // The short cast sign-extends bit 15, and the shift without XOR can push bits
                // above bit 15. Only bit 15 is ever tested and calcCrc masks to 16 bits, so those
                // high bits never reach the frame.
                crc = (short)(0x0000FFFF & crc);
            }
        }
        currectCrc[0] = crc;
    }

    /**
     * Copies element by element; a null element throws when unboxed.
     */
    public static byte[] toByteArray(List<Byte> packetBytes){
        byte[] array = new byte[packetBytes.size()];
        for(int i = 0; i< packetBytes.size(); i++){
            array[i] = packetBytes.get(i);
        }
        return array;
    }

    /**
     * Two lowercase hex digits per byte with no separator; & 0xFF undoes sign extension, so -1
     * gives "ff" and 0x05 gives "05" after padding. Null or empty gives "".
     */
    public static String toHexString(List<Byte> byteList){
        StringBuilder stringBuilder = new StringBuilder("");
        if (byteList == null || byteList.size() <= 0)
        {
            return "";
        }

        for (int i = 0; i < byteList.size(); i++)
        {
            int tmp = byteList.get(i);
            String hex = Integer.toHexString(tmp & 0x000000FF);
            if (hex.length() < 2)
            {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Uppercase array form of toHexString, e.g. {0x0A, -1} gives "0AFF".
     */
    public static String toHexStringUpper(byte[] byteList){
        StringBuilder stringBuilder = new StringBuilder("");
        if (byteList == null || byteList.length <= 0)
        {
            return "";
        }

        for (int i = 0; i < byteList.length; i++)
        {
            int tmp = byteList[i];
            String hex = Integer.toHexString(tmp & 0x000000FF).toUpperCase();
            if (hex.length() < 2)
            {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Big-endian read of the first two bytes, e.g. {0x01, 0xF4} gives 500; the result is always
     * 0..65535.
     */
    public static int bytesToUnsignedShort(byte[] data){
        int b1 = (data[1] & 0xff);
        int b2 = (data[0] & 0xff) << 8;
        return b1 | b2;
    }

    /**
     * Big-endian read of four bytes; a set top bit in byteList[0] makes the result negative, e.g.
     * {0x80, 0, 0, 0} gives Integer.MIN_VALUE.
     */
    public static int bytesToInt(byte[] byteList) {
        return ((byteList[3] & 0xff)) | ((byteList[2] & 0xff) << 8) | ((byteList[1] & 0xff) << 16) | ((byteList[0] & 0xff) << 24);
    }

    /**
     * Low 16 bits of value, high byte first; the builders use it for the parameter length, e.g. 3
     * becomes [0x00, 0x03]. Higher bits are dropped.
     */
    public static List<Byte> shortToByteList(int value){
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte)((value >> 8) & 0xFF));
        bytes.add((byte)((value >> 0) & 0xFF));
        return bytes;
    }



    /**
     * Null passes through as null; malformed UTF-8 is replaced by the charset's replacement
     * character.
     */
    public static String toUtf8String(byte[] data){
        if(data == null){
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The last byte must be the two's-complement negation of the sum of the bytes before it, so
     * the whole packet sums to 0 modulo 256. For {0x01, 0x02, 0xFD} the sum is 3, and ~3+1 = -3 is
     * 0xFD as a byte, so the result is true. An empty array throws on the index.
     */
    public static boolean checkChecksum(byte[] packet) {
        int sum = 0;
        for (int i=0; i < packet.length-1; i++) {
            sum += packet[i];
        }
        byte checksum = (byte) (~sum + 1);
        return checksum == packet[packet.length-1];
    }


    /**
     * Calculate checksum.
     * @param packet Packet bytes to calculate checksum from.
     * @return Checksum
     */
    public static byte calcChecksum(List<Byte> packet) {
        // Gives the trailing byte that checkChecksum accepts: [0x01, 0x02] yields 0xFD, and an
        // empty list yields 0.
        int sum = 0;
        for (int i=0; i < packet.size(); i++) {
            sum += packet.get(i);
        }
        int checksum = (~sum + 1) & 0xFF;
        return (byte) checksum;
    }

    /**
     * Two characters per byte, high nibble first, e.g. "012F" gives [0x01, 0x2F]; the builders use
     * it for command codes. Lowercase is accepted through the upper-casing. With an odd length the
     * last character is ignored, and null or empty gives an empty list. The input must hold only
     * hex digits.
     */
    public static List<Byte> hexToBytes (String hex){
        List<Byte> byteList = new ArrayList<>();
        if(hex == null || hex.equals("")){
            return byteList;
        }
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] cs = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            byteList.add((byte) (hexCharToNibble(cs[i * 2]) << 4 | hexCharToNibble(cs[i * 2 + 1])));
        }
        return byteList;
    }

    private static byte hexCharToNibble(char c) {
        // The position in the digit string is the nibble value; a character not found gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }



    /**
     * Adds the bytes as unsigned values and compares the checksum with the sum's low byte, e.g.
     * {0x80, 0x90} sums to 0x110, so 0x10 is expected. Unlike checkChecksum, the checksum is
     * passed separately and is the plain sum. An empty packet expects 0.
     */
    public static boolean checkBcc(byte[] packet, byte checksum){
        int sum = 0;
        for (int i=0; i < packet.length; i++) {
            sum += unsignedByte(packet[i]);
        }
        return checksum == shortToBytes(sum)[1];
    }


    /**
     * Same big-endian split as shortToByteList but into an array; checkBcc reads index 1, the low
     * byte.
     */
    public static byte[] shortToBytes(int value)
    {
        byte[] result = new byte[2];

        result[0] = (byte)((value >> 8) & 0xFF);
        result[1] = (byte)((value) & 0xFF);

        return result;
    }

    /**
     * Maps -128..-1 to 128..255, e.g. -1 to 255.
     */
    public static int unsignedByte (byte value) {
        return value & 0xFF;
    }

}
