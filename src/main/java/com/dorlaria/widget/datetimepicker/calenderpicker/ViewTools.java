package com.dorlaria.widget.datetimepicker.calenderpicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size and the scaling of the pickers' design sizes, which are given in pixels of a screen
 * whose long side is 1920 (1080 x 1920 in portrait, 1920 x 1080 in landscape).
 */
public class ViewTools {
    private static final float DESIGN_LONG_SIDE = 1920f;
    private static final float DESIGN_SHORT_SIDE = 1080f;

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static void getScreenWh(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    /** True in landscape. */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getActualSizeWithWidth(int designSize) {
        return (int) (designSize * SCREEN_WIDTH / (SCREEN_WIDTH > SCREEN_HEIGHT ? DESIGN_LONG_SIDE : DESIGN_SHORT_SIDE));
    }

    public static int getActualSizeWithHeight(int designSize) {
        return (int) (designSize * SCREEN_HEIGHT / (SCREEN_HEIGHT > SCREEN_WIDTH ? DESIGN_LONG_SIDE : DESIGN_SHORT_SIDE));
    }

    /** Height of the status bar. */
    public static int getBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Measures the view unconstrained and returns {width, height}. */
    public static int[] getViewWH(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
