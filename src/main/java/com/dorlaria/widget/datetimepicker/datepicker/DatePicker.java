package com.dorlaria.widget.datetimepicker.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dorlaria.widget.datetimepicker.calenderpicker.CalenderPicker;
import com.dorlaria.widget.datetimepicker.calenderpicker.DateUtil;

/**
 * Year / month / day wheels (1950-2050), the alternative to the month grid of CalenderPicker.
 * Each turn stores the date in CalenderPicker.day_select and then tells the listener.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateSetListener listener;

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = wheel(context, 1950, 2050);
        monthPicker = wheel(context, 1, 12);
        dayPicker = wheel(context, 1, 31);
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                report();
            }
        };
        yearPicker.setOnValueChangedListener(change);
        monthPicker.setOnValueChangedListener(change);
        dayPicker.setOnValueChangedListener(change);
        setDate(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
    }

    private NumberPicker wheel(Context context, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(p, lp);
        return p;
    }

    private void updateDayRange() {
        int max = DateUtil.getDaysByYearMonth(yearPicker.getValue(), monthPicker.getValue());
        if (dayPicker.getValue() > max) {
            dayPicker.setValue(max);
        }
        dayPicker.setMaxValue(max);
    }

    private void report() {
        int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
        CalenderPicker.day_select.setYear(y);
        CalenderPicker.day_select.setMonth(m);
        CalenderPicker.day_select.setDay(d);
        if (listener != null) {
            listener.onDateSet(y, m, d);
        }
    }

    /** Shows the date without reporting it. */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(Math.max(1950, Math.min(2050, year)));
        monthPicker.setValue(Math.max(1, Math.min(12, month)));
        updateDayRange();
        dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), day)));
    }

    public void setOnCalenderSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }
}
