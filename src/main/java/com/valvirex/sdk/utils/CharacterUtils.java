package com.valvirex.sdk.utils;

/**
 * Text helpers for what is sent to the cloud.
 */
public class CharacterUtils {
    /**
     * Writes each non-ASCII character as a "\\uXXXX" escape (hex), so that the text passes as
     * plain ASCII. Null gives "".
     */
    public static String toChineseHex(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
