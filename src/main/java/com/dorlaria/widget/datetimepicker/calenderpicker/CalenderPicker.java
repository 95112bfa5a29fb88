/*
 * Builds a month calendar that switches between a ViewPager of three seven-column day grids and a
 * DatePicker, with a year/month header and previous, next, today and view-toggle controls. The
 * selected date lives in the static day_select, shared with every CalenderGridViewAdapter, while
 * the year and month fields track the month on screen. Call order matters: newInstance or
 * initialize stores the context, listener and selection, init inflates and wires the views, and
 * setDate and the handlers then rely on those views. Paging steps one month at a time, wrapping at
 * year ends, and the pager's setHasSlideLeft and setHasSlideRight flags stop it at January 1950
 * and December 2050.
 */
package com.dorlaria.widget.datetimepicker.calenderpicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.widget.datetimepicker.datepicker.DatePicker;

import java.util.ArrayList;
import java.util.List;

public class CalenderPicker implements View.OnClickListener, DatePicker.OnDateSetListener {

    /**
     * Receives selected dates. It is also passed to each grid adapter, which calls it when a day
     * is clicked.
     */
    OnCalenderSetListener callback;

    private Context mContext;
    private String[] str_week = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Holds the pager position last seen by onPageSelected; comparing it with the new position
     * tells a forward move from a backward one.
     */
    private int mCurrent = 0;
    private CustomViewPager mViewPager;
    private CalenderViewPagerAdapter mCalenderAdapter;
    private TextView tv_year;
    private TextView tv_month;
    /**
     * Month and year on screen. They start from DateUtil's values, but init overwrites them from
     * day_select.
     */
    private int month = DateUtil.getMonth();
    private int year = DateUtil.getYear();
    /**
     * Read only by the view toggle, to decide whether the DatePicker needs a new date.
     */
    private int day = DateUtil.getCurrentMonthDay();
    private LinearLayout ll_calender;
    private LinearLayout ll_week;
    private GridView gv;
    private View view = null;
    private ImageView img_next;
    private ImageView img_per;
    private TextView tv_today;
    private TextView tv_view;
    /**
     * Static, so one selection is shared by every picker instance and every grid adapter. Calling
     * initialize on one picker changes the selection all of them see.
     */
    public static CustomDate day_select = new CustomDate();
    private GridView[] views;
    private CalenderGridViewAdapter mCalenderGridViewAdapter;
    private DatePicker dp_date;

    public static CalenderPicker newInstance(Context mContext, OnCalenderSetListener callback, int year, int month, int day) {
        CalenderPicker mCalenderView = new CalenderPicker();
        mCalenderView.initialize(mContext, callback, year, month, day);
        return mCalenderView;
    }

    /**
     * Stores only the listener, the context and the static selection; nothing is drawn until init
     * runs.
     */
    public void initialize(Context mContext, OnCalenderSetListener callback, int year, int month, int day) {
        this.mContext = mContext;
        this.callback = callback;
        CalenderPicker.day_select.setDay(day);
        CalenderPicker.day_select.setYear(year);
        CalenderPicker.day_select.setMonth(month);
    }

    /**
     * Each call inflates a new layout, three new grids and a new pager adapter, so view state from
     * a previous call is not carried over.
     */
    public View init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_calenderpicker, null);
        tv_today = (TextView) view.findViewById(R.id.text_calender_date_today);
        tv_view = (TextView) view.findViewById(R.id.text_calender_date_view);
        img_next = (ImageView) view.findViewById(R.id.img_calender_date_next);
        img_per = (ImageView) view.findViewById(R.id.img_calender_date_per);
        img_next.setOnClickListener(this);
        img_per.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_view.setOnClickListener(this);
        tv_month = (TextView) view.findViewById(R.id.text_calender_month);
        tv_year = (TextView) view.findViewById(R.id.text_calender_year);
        // The header shows the year and month fields, taken from the date passed to initialize.
        year = day_select.getYear();
        month = day_select.getMonth();
        tv_year.setText(year + "");
        tv_month.setText(month + "");

        // The date header height is rescaled only when ViewTools.isScreenChange is true.
        if (ViewTools.isScreenChange(mContext)) {
            RelativeLayout rl_date = (RelativeLayout) view.findViewById(R.id.rl_calender_date);
            LinearLayout.LayoutParams params_date = (LinearLayout.LayoutParams) rl_date.getLayoutParams();
            params_date.height = ViewTools.getActualSizeWithWidth(100);
            params_date.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params_date.setMargins(0, 0, 0, 0);
            rl_date.setLayoutParams(params_date);
        }
        dp_date = (DatePicker) view.findViewById(R.id.datepicker_calender);
        dp_date.setDate(day_select.getYear(), day_select.getMonth(), day_select.getDay());
        dp_date.setOnCalenderSetListener(this);
        LinearLayout.LayoutParams params_dp = (LinearLayout.LayoutParams) dp_date.getLayoutParams();
        params_dp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params_dp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dp_date.setLayoutParams(params_dp);
        ll_calender = (LinearLayout) view.findViewById(R.id.ll_calender);
        ll_week = (LinearLayout) view.findViewById(R.id.ll_calender_week);
        initWeek();
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager_calender);

        // Three GridViews are created, each filled with the selected month. onPageSelected later
        // picks one of them by pager position modulo 3 and refills it.
        views = new GridView[3];
        for (int i = 0; i < 3; i++) {
            gv = new GridView(mContext);
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gv.setNumColumns(7);
            gv.setSelector(new BitmapDrawable());
            // After the loop, mCalenderGridViewAdapter refers only to the last grid's adapter.
            mCalenderGridViewAdapter = new CalenderGridViewAdapter(mContext, this.callback, initDays(day_select.getYear(), day_select.getMonth(), day_select.getDay()));
            gv.setAdapter(mCalenderGridViewAdapter);
            views[i] = gv;
        }

        setViewPager();

        return view;
    }

    /**
     * Needs init to have run, because it writes the header views, the grids and the pager. Grids
     * are refilled only while the calendar layout is visible; otherwise only the DatePicker is
     * updated, and the toggle rebuilds the grids when it switches back.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        tv_year.setText(year + "");
        tv_month.setText(month + "");
        day_select.setYear(year);
        day_select.setMonth(month);
        day_select.setDay(day);
        if (ll_calender.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < 3; i++) {
                mCalenderGridViewAdapter = new CalenderGridViewAdapter(mContext, callback, initDays(day_select.getYear(), day_select.getMonth(), day_select.getDay()));
                views[i].setAdapter(mCalenderGridViewAdapter);
            }
            mCalenderAdapter.notifyDataSetChanged();
        } else {
            dp_date.setDate(year, month, day);
        }
        // Sets the paging limits: forward is blocked at December 2050, backward at January 1950,
        // and both directions are enabled anywhere else.
        if (month == 12 && year == 2050) {
            mViewPager.setHasSlideRight(false);
            mViewPager.setHasSlideLeft(true);
        } else if (month == 1 && year == 1950) {
            mViewPager.setHasSlideLeft(false);
            mViewPager.setHasSlideRight(true);
        } else {
            mViewPager.setHasSlideRight(true);
            mViewPager.setHasSlideLeft(true);
        }


    }

    /**
     * Delegates to init, so each call inflates a new view.
     */
    public View getView() {
        return init();
    }

    /**
     * 生成当月的日期列表，月首之前用日为0的空白项补齐
     */
    private List<CustomDate> initDays(int year, int month, int day) {
        // The number of blank leading entries is whatever DateUtil.getWeekdayOfDateTime returns
        // for this date; one entry per day of the month follows. Example: offset 3 in a 30-day
        // month gives 33 entries, with positions 0 to 2 blank and day 1 at position 3. Blank
        // entries still carry year and month, because the adapter reads both from entry 0.
        CustomDate mFirstDate = new CustomDate(year, month, day);
        int add = DateUtil.getWeekdayOfDateTime(mFirstDate);
        List<CustomDate> list = new ArrayList<CustomDate>();
        for (int i = 0; i < add; i++) {
            CustomDate date = new CustomDate();
            date.setDay(0);
            date.setMonth(month);
            date.setYear(year);
            list.add(date);
        }
        for (int i = 0; i < (DateUtil.getDaysByYearMonth(year, month)); i++) {
            CustomDate date = new CustomDate();
            date.setDay(i + 1);
            date.setMonth(month);
            date.setYear(year);
            list.add(date);
        }
        return list;
    }

    /**
     * 设置当前viewpager
     */
    private void setViewPager() {
        // The pager starts at position 400, and mCurrent is set to the same value so the first
        // page change is measured against it.
        mCalenderAdapter = new CalenderViewPagerAdapter(views);
        mViewPager.setAdapter(mCalenderAdapter);
        mViewPager.setCurrentItem(400);
        mCurrent = 400;
        // The listener is installed after the initial setCurrentItem, so that jump does not run
        // the month-stepping logic.
        mViewPager.setOnPageChangeListener(listener);
    }

    /**
     * 星期的头首
     */
    private void initWeek() {
        // Fills the header with seven labels, each one seventh of the screen width, with the first
        // in red to match the red first grid column. The two branches differ only in label height.
        ll_week.removeAllViews();
        TextView tv;

        if (ViewTools.isScreenChange(mContext)) {
            ViewTools.getViewWH(ll_week);
            for (int i = 0; i < 7; i++) {
                tv = new TextView(mContext);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewTools.SCREEN_WIDTH / 7, ViewTools.getActualSizeWithWidth(320) / 7));
                tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                tv.setGravity(Gravity.CENTER);
                tv.setText(str_week[i]);
                tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
                if (i == 0) {
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
                }
                ll_week.addView(tv);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                tv = new TextView(mContext);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewTools.SCREEN_WIDTH / 7, (ViewTools.SCREEN_WIDTH / 10)));
                tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                tv.setGravity(Gravity.CENTER);
                tv.setText(str_week[i]);
                tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
                if (i == 0) {
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
                }
                ll_week.addView(tv);
            }
        }
    }

    /**
     * Runs when the pager settles on a new position and moves year and month one step in the
     * direction of travel. It then refills the grid reused for that position and updates the
     * header, mCurrent and a visible DatePicker.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // These flags are set from the month shown before the step; the direction branches
            // below then override one of them.
            if (month == 11 && year == 2050) {
                mViewPager.setHasSlideRight(false);
            } else if (month == 2 && year == 1950) {
                mViewPager.setHasSlideLeft(false);
            } else {
                mViewPager.setHasSlideRight(true);
                mViewPager.setHasSlideLeft(true);
            }
            if (position > mCurrent) {
                mViewPager.setHasSlideLeft(true);
                // At December 2050 the month does not advance, and the grid is refilled with the
                // same month.
                if (month == 12 && year == 2050) {
                    mViewPager.setHasSlideRight(false);
                    CalenderGridViewAdapter adapter = (CalenderGridViewAdapter) views[position % views.length].getAdapter();
                    adapter.notifyDataSetChanged(initDays(year, month, 0));
                } else {
                    month++;
                    // Wraps across the year end. Example: 12/2049 steps to 1/2050.
                    if (month > 12) {
                        month = 1;
                        year++;
                    }
                    // The grid for the new page is views[position % 3], filled via initDays with
                    // day 0 for the new month.
                    CalenderGridViewAdapter adapter = (CalenderGridViewAdapter) views[position % views.length].getAdapter();
                    adapter.notifyDataSetChanged(initDays(year, month, 0));
                }
            } else if (position < mCurrent) {
                mViewPager.setHasSlideRight(true);
                // At January 1950 the month does not go back, and the grid is refilled with the
                // same month.
                if (month == 1 && year == 1950) {
                    mViewPager.setHasSlideLeft(false);
                    CalenderGridViewAdapter adapter = (CalenderGridViewAdapter) views[position % views.length].getAdapter();
                    adapter.notifyDataSetChanged(initDays(year, month, 0));
                } else {
                    month--;
                    // Wraps backward across the year start. Example: 1/2050 steps to 12/2049.
                    if (month == 0) {
                        month = 12;
                        year--;
                    }
                    CalenderGridViewAdapter adapter = (CalenderGridViewAdapter) views[position % views.length].getAdapter();
                    adapter.notifyDataSetChanged(initDays(year, month, 0));
                }
            }
            tv_year.setText(year + "");
            tv_month.setText(month + "");
            // mCurrent is read back from the pager, so the next change is compared with the page
            // actually shown.
            mCurrent = mViewPager.getCurrentItem();
            // Keeps a visible DatePicker on the same month, with the selected day.
            if (dp_date.getVisibility() == View.VISIBLE) {
                dp_date.setDate(year, month, day_select.getDay());
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public interface OnCalenderSetListener {
        public void onCalenderSet(int year, int month, int day);
    }

    @Override
    public void onClick(View v) {
        // Moves the pager one page, and the resulting onPageSelected steps the month. At the limit
        // month only the flag is cleared and the page stays put.
        if (v.getId() == R.id.img_calender_date_per) {
            if (month == 1 && year == 1950) {
                mViewPager.setHasSlideLeft(false);
            } else {
                mViewPager.setHasSlideLeft(true);
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                img_per.setClickable(true);
            }
        } else if (v.getId() == R.id.img_calender_date_next) {
            if (month == 12 && year == 2050) {
                mViewPager.setHasSlideRight(false);
            } else {
                mViewPager.setHasSlideRight(true);
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        } else if (v.getId() == R.id.text_calender_date_today) {
            // Resets the shown month and the selection to DateUtil's current date.
            year = DateUtil.getYear();
            month = DateUtil.getMonth();
            day_select.setYear(year);
            day_select.setMonth(month);
            day_select.setDay(DateUtil.getCurrentMonthDay());
            tv_year.setText(year + "");
            tv_month.setText(month + "");
            if (ll_calender.getVisibility() == View.VISIBLE) {
                // In grid mode, setDate rebuilds the grids and the limit flags before the listener
                // is told. In DatePicker mode the listener is not called here.
                setDate(day_select.getYear(), day_select.getMonth(), day_select.getDay());
                if (callback != null) {
                    callback.onCalenderSet(day_select.getYear(), day_select.getMonth(), day_select.getDay());
                }
            } else {
                dp_date.setDate(year, month, DateUtil.getCurrentMonthDay());
            }
        } else if (v.getId() == R.id.text_calender_date_view) {
            // Switching back to the grid rebuilds all three grids from the selection.
            if (dp_date.getVisibility() == View.VISIBLE) {
                // Rebuilds every grid from the selection before the grid layout is shown, because
                // the DatePicker may have changed day_select.
                for (int i = 0; i < 3; i++) {
                    mCalenderGridViewAdapter = new CalenderGridViewAdapter(mContext, callback, initDays(day_select.getYear(), day_select.getMonth(), day_select.getDay()));
                    views[i].setAdapter(mCalenderGridViewAdapter);
                }
                // The shown month is reset to the selection, so paging resumes from the selected
                // month.
                year = day_select.getYear();
                month = day_select.getMonth();
                mCalenderAdapter.notifyDataSetChanged();
                dp_date.setVisibility(View.GONE);
                ll_calender.setVisibility(View.VISIBLE);
            } else {
                dp_date.setVisibility(View.VISIBLE);
                ll_calender.setVisibility(View.GONE);
                // A date is pushed to the DatePicker only when the selection differs from the
                // stored month, year and day.
                if (month != day_select.getMonth() || year != day_select.getYear() || day != day_select.getDay()) {
                    month = day_select.getMonth();
                    year = day_select.getYear();
                    day = day_select.getDay();
                    dp_date.setDate(year, month, day);
                }
            }
        }
    }


    @Override
    public void onDateSet(int year, int month, int day) {
        // The header shows the parameters, but the listener receives the fields of day_select
        // rather than the parameters.
        tv_year.setText(year + "");
        tv_month.setText(month + "");
        if (callback != null) {
            callback.onCalenderSet(day_select.getYear(), day_select.getMonth(), day_select.getDay());
        }
        // The paging limits are recomputed from day_select, with the same bounds as setDate.
        if (day_select.getMonth() == 12 && day_select.getYear() == 2050) {
            mViewPager.setHasSlideRight(false);
            mViewPager.setHasSlideLeft(true);
        } else if (day_select.getMonth() == 1 && day_select.getYear() == 1950) {
            mViewPager.setHasSlideLeft(false);
            mViewPager.setHasSlideRight(true);
        } else {
            mViewPager.setHasSlideRight(true);
            mViewPager.setHasSlideLeft(true);
        }
    }
}
