package com.dorlaria.widget.datetimepicker.calenderpicker;

import java.util.Calendar;

/**
 * Calendar arithmetic for the pickers. Months are 1-based; weekdays run 0 (Sunday) to 6.
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** Number of days in the month. */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the first day of the date's month: the number of blank cells before day 1. */
    public static int getWeekdayOfDateTime(CustomDate date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.getYear(), date.getMonth() - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Weekday of the date itself. */
    public static int getWeekdayOfDate(CustomDate date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.getYear(), date.getMonth() - 1, Math.max(1, date.getDay()));
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
