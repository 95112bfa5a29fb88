/*
 * Formats doubles through one shared default-locale NumberFormat; for example 2.50 with 2 digits
 * gives "2.5".
 */
package com.dorlaria.utils;

import java.text.NumberFormat;

public class MathUtils {
    static NumberFormat nf;

    static {
        nf = NumberFormat.getInstance();
    }

    public static String double2string(double value, int maxFractionDigits) {
        nf.setMaximumFractionDigits(maxFractionDigits);
        return nf.format(value);
    }
}
