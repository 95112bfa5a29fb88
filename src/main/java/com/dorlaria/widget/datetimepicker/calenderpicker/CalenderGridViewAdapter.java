/*
 * Supplies the day cells of one month to a seven-column GridView from a list of CustomDate
 * entries, where day 0 marks a blank padding cell. Year and month come from the first entry. The
 * selected date is read from and written to the static CalenderPicker.day_select, so all adapters
 * share one selection. getView highlights the cell matching that selection and colours the first
 * column red. A click on a non-blank cell writes the new day back, redraws the grid and reports
 * the date to the listener.
 */
package com.dorlaria.widget.datetimepicker.calenderpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlaria.R;

import java.util.List;

public class CalenderGridViewAdapter extends BaseAdapter {
    private List<CustomDate> list;
    private int year = 0;
    private int month = 0;
    private int cell_grid = 0;
    private Context mContext;
    private CalenderPicker.OnCalenderSetListener callback;

    /**
     * The list must not be empty, because year and month are read from entry 0; an empty list
     * throws IndexOutOfBoundsException.
     */
    public CalenderGridViewAdapter(Context mContext, CalenderPicker.OnCalenderSetListener callback, List<CustomDate> list) {
        this.mContext = mContext;
        this.callback = callback;
        this.list = list;
        month = list.get(0).getMonth();
        year = list.get(0).getYear();
        cell_grid = 830 - ViewTools.getBarHeight(mContext);
    }

    /**
     * The same rule applies here: an empty replacement list throws before the grid is redrawn.
     */
    public void notifyDataSetChanged(List<CustomDate> list) {
        this.list = list;
        month = list.get(0).getMonth();
        year = list.get(0).getYear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != list && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != list && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (null != list && list.size() > 0) {
            return position;
        }
        return 0;
    }

    /**
     * Cells are recycled through the ViewHolder tag, so visibility, text colour and background are
     * set on every call, not only when a cell is inflated. Otherwise a reused cell would keep the
     * highlight or the hidden text of the day it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calender_grid, null);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
            // Each cell is one seventh of the screen width. Its height comes from ViewTools and
            // depends on isScreenChange and SCREEN_HEIGHT.
            if (ViewTools.isScreenChange(mContext)) {
                if (ViewTools.SCREEN_HEIGHT > 1000) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewTools.SCREEN_WIDTH / 7, ViewTools.getActualSizeWithWidth(310) / 7));
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewTools.SCREEN_WIDTH / 7, ViewTools.getActualSizeWithWidth(288) / 7));
                }
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewTools.SCREEN_WIDTH / 7, ((ViewTools.SCREEN_WIDTH * 95) / 900)));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Padding cells keep their space in the grid but show no number.
        if (list.get(position).getDay() == 0) {
            holder.tv_day.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_day.setVisibility(View.VISIBLE);
            holder.tv_day.setText(String.valueOf(list.get(position).getDay()));
        }
        // The highlight applies only when this grid's year and month equal the selection's. The
        // selected cell's position is its day plus the DateUtil weekday offset, minus one.
        // Example: offset 3 and day 3 give position 5.
        if (year == CalenderPicker.day_select.getYear() && month == CalenderPicker.day_select.getMonth()
                && position == CalenderPicker.day_select.getDay() + DateUtil.getWeekdayOfDateTime(CalenderPicker.day_select) - 1) {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_bright));
            holder.tv_day.setTextColor(Color.WHITE);
        } else {
            // Column 0 gets red text, which matches the red first label of the week header built
            // by CalenderPicker.
            if (position % 7 == 0) {
                holder.tv_day.setTextColor(Color.RED);
                convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            } else {
                holder.tv_day.setTextColor(Color.BLACK);
                convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks on padding cells are ignored, so the selection and the listener are left
                // unchanged.
                if (!(list.get(position).getDay() == 0)) {
                    CalenderPicker.day_select.setYear(year);
                    CalenderPicker.day_select.setMonth(month);
                    // This is the inverse of the highlight test: with offset 3, clicking position
                    // 5 gives day 5 + 1 - 3 = 3. The offset is computed after year and month are
                    // written but before the day changes.
                    CalenderPicker.day_select.setDay(position + 1 - DateUtil.getWeekdayOfDateTime(CalenderPicker.day_select));
                    // Redraws this grid so the highlight moves to the clicked cell. The other
                    // grids held by the pager are not redrawn here.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onCalenderSet(CalenderPicker.day_select.getYear(), CalenderPicker.day_select.getMonth(), CalenderPicker.day_select.getDay());
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_day;
    }

}
