package com.dorlaria.widget.datetimepicker.calenderpicker;

import java.io.Serializable;

/**
 * A calendar day; month is 1-based. The no-argument form is today.
 */
public class CustomDate implements Serializable {
    private int year;
    private int month;
    private int day;

    public CustomDate() {
        this(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
