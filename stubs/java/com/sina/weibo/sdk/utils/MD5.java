/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.utils.MD5 (the SDK is not served by Maven
 * Central): the lower-case hex MD5 of a string's UTF-8 bytes, by java.security.MessageDigest.
 */
package com.sina.weibo.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String hexdigest(String string) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
