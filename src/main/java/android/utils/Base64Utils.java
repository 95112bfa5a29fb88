/*
 * Decodes Base64 text into a UTF-8 string and returns the caller's default for null input or any
 * decoding failure.
 */
package android.utils;

import android.util.Base64;

public class Base64Utils {
    public static final String UTF8 = "UTF-8";

    public static String decode(String href, String defaultValue) {
        if (href == null) {
            return defaultValue;
        }
        try {
            return new String(Base64.decode(href, Base64.DEFAULT), UTF8);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
