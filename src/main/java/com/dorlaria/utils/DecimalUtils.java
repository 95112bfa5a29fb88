/*
 * Formats a price rounded half-up to two decimals as a string without grouping separators.
 */
package com.dorlaria.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {

    public static String parsePrice(double price) {

        // BigDecimal.valueOf(double) uses the double's decimal string, so 2.675 rounds to 2.68.
        BigDecimal bigDecimal = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingUsed(false);
        // The default DecimalFormat drops trailing zeros and uses the locale's decimal separator,
        // so 2.5 becomes "2.5" and 3.0 becomes "3".
        return decimalFormat.format(bigDecimal.doubleValue());
    }
}
