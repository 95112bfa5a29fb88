/*
 * Chooses whether the date calendar or the time dial shows first.
 */
package com.dorlaria.widget.datetimepicker.datetimepicker;

/**
 * 时间日期选择器 模式
 */
public enum Mode4DataTime {
    DATE,TIME
}
