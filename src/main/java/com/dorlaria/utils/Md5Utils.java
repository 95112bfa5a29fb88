/*
 * Returns the hex MD5 from the Weibo SDK helper, or "" on exception.
 */
package com.dorlaria.utils;

import com.sina.weibo.sdk.utils.MD5;

public class Md5Utils {
    public static String getMD5(String input) {
        try {
            return MD5.hexdigest(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
