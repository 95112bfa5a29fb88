/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.register.mobile.PinyinUtils (the SDK is not
 * served by Maven Central). It hands on to pinyin4j: each Chinese character becomes its first
 * pinyin reading in lower case without tone, other characters stay as they are.
 */
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {
    private static PinyinUtils instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /** The pinyin of the text; "" for null. */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not a character pinyin4j knows
            }
            sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
