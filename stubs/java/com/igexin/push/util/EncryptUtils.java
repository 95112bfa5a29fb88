/*
 * Stand-in for the Getui push SDK's encryption helper (com.igexin.push.util.EncryptUtils; the SDK
 * is not served by a registry): AES over the bytes, with a key of this stand-in's own.
 */
package com.igexin.push.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    public static byte[] getBytesEncrypted(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest("igexin-runtime".getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
