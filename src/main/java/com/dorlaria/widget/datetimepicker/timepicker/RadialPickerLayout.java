package com.dorlaria.widget.datetimepicker.timepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clock face of TimePicker (hours, then minutes), from the datetimepicker library.
 */
public class RadialPickerLayout extends com.sleepbot.datetimepicker.time.RadialPickerLayout {

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
