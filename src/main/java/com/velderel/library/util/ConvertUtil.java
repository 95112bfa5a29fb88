package com.velderel.library.util;

/**
 * 字节与十六进制字符串的转换
 */
public class ConvertUtil {

    /**
     * 大写十六进制，每字节两位：{0x0A, 0xFF} 得到 "0AFF"；null 得到 ""
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    public static String byteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * 大端无符号整数，适用于 1 到 4 个字节
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 大端两字节：0x0102 得到 {0x01, 0x02}
     */
    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * 十六进制字符串转字节，"12AB" 得到 {0x12, 0xAB}；忽略空格，奇数长度时去掉最后一位
     */
    public static byte[] stringToBytes(String hex) {
        String s = hex.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
