package cn.drarelin.blelib;

import java.util.List;

/**
 * Byte and hex text conversions.
 */
public class TransUtils {

    /**
     * Plain lowercase hex, two digits a byte: {0x01, 0xAB} gives "01ab".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * A space after every two characters: "01ab" gives "01 ab ".
     */
    public static String appendSpace(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            sb.append(hex, i, Math.min(i + 2, hex.length())).append(' ');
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
}
