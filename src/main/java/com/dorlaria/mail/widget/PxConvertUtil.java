package com.dorlaria.mail.widget;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class PxConvertUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
