package com.smart.pressure.util;

import java.util.List;

/**
 * <p>描述：字节工具</p>
 */
public class ToolUtils {

    /**
     * 十六进制字符串，每字节两位，如 {0x01, 0xAB} 得到 "01ab"
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] toPrimitive(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static String formatNum(int num) {
        return String.valueOf(num);
    }
}
