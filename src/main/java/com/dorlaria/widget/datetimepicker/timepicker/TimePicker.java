package com.dorlaria.widget.datetimepicker.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout.OnValueSelectedListener;

/**
 * Clock-face time picker as a plain view: an "HH:mm" header (tap the hour or the minutes to pick
 * it) over a RadialPickerLayout. Picking an hour moves on to the minutes; every pick is reported
 * to the listener at once.
 */
public class TimePicker implements OnValueSelectedListener {
    private static final int HOUR_INDEX = 0;
    private static final int MINUTE_INDEX = 1;

    private Context context;
    private OnTimeSetListener callback;
    private int hour, minute;
    private boolean is24HourMode;
    private boolean vibrate;
    private View view;
    private RadialPickerLayout timePicker;
    private TextView hourView, minuteView;

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public static TimePicker newInstance(Context context, OnTimeSetListener callback, int hourOfDay, int minute,
                                         boolean is24HourMode, boolean vibrate) {
        TimePicker picker = new TimePicker();
        picker.context = context;
        picker.callback = callback;
        picker.hour = hourOfDay;
        picker.minute = minute;
        picker.is24HourMode = is24HourMode;
        picker.vibrate = vibrate;
        return picker;
    }

    public View getView() {
        if (view != null) {
            return view;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        hourView = headerText(HOUR_INDEX);
        TextView colon = headerText(-1);
        colon.setText(":");
        minuteView = headerText(MINUTE_INDEX);
        header.addView(hourView);
        header.addView(colon);
        header.addView(minuteView);
        root.addView(header);
        timePicker = new RadialPickerLayout(context, null);
        timePicker.setOnValueSelectedListener(this);
        timePicker.initialize(context, hour, minute, is24HourMode, vibrate);
        root.addView(timePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;
        showItem(HOUR_INDEX);
        updateHeader();
        return view;
    }

    private TextView headerText(final int index) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        tv.setTextColor(Color.BLACK);
        if (index >= 0) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItem(index);
                }
            });
        }
        return tv;
    }

    private void showItem(int index) {
        timePicker.setCurrentItemShowing(index, false);
        int on = Color.parseColor("#33B5E5");
        hourView.setTextColor(index == HOUR_INDEX ? on : Color.BLACK);
        minuteView.setTextColor(index == MINUTE_INDEX ? on : Color.BLACK);
    }

    private void updateHeader() {
        hourView.setText(String.format("%02d", hour));
        minuteView.setText(String.format("%02d", minute));
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        if (timePicker != null) {
            timePicker.setVibrate(vibrate);
        }
    }

    public void setStartTime(int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        if (timePicker != null) {
            timePicker.setTime(hourOfDay, minute);
            showItem(HOUR_INDEX);
            updateHeader();
        }
    }

    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        hour = timePicker.getHours();
        minute = timePicker.getMinutes();
        updateHeader();
        if (pickerIndex == HOUR_INDEX && autoAdvance) {
            showItem(MINUTE_INDEX);
        }
        if (callback != null) {
            callback.onTimeSet(timePicker, hour, minute);
        }
    }
}
