/*
 * Builds a bottom popup with a date tab showing a calendar and a time tab showing a clock-style
 * time picker, plus a confirm bar. Construction runs newInstance, then initialize, then
 * initPopuwindow, then initView. initView creates both child pickers, so any setter that touches
 * them works only after initialize. The chosen year, month, day, weekday, hour and minute live in
 * fields that the calendar and time callbacks update and that the tab labels mirror. A date field
 * of 0 or a time field of -1 means "not set" and is replaced by the current date or time. Clicking
 * the confirm bar passes the fields to OnDateTimeSetListener and dismisses the popup.
 */
package com.dorlaria.widget.datetimepicker.datetimepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.widget.datetimepicker.calenderpicker.CalenderPicker;
import com.dorlaria.widget.datetimepicker.calenderpicker.CustomDate;
import com.dorlaria.widget.datetimepicker.calenderpicker.DateUtil;
import com.dorlaria.widget.datetimepicker.calenderpicker.ViewTools;
import com.dorlaria.widget.datetimepicker.timepicker.RadialPickerLayout;
import com.dorlaria.widget.datetimepicker.timepicker.TimePicker;

/**
 * DateTimePicker :: 日期时间选择器
 */
public class DateTimePicker implements View.OnClickListener,TimePicker.OnTimeSetListener,CalenderPicker.OnCalenderSetListener {

	private Context mContext;

	private TimePicker mTimePicker;

	private CalenderPicker mCalenderPicker;

	private RelativeLayout rl_tab_date;

	private RelativeLayout rl_tab_time;

	private RelativeLayout rl_sure;

	private TextView tv_date;

	private TextView tv_time;

	private View img_isselect_date;

	private View img_isselect_time;

	private PopupWindow mPopupWindow;

	private View view_time;

	private View view_calender;

	private Vibrator mVibrator;

	/**
	 * Indexed by the value of DateUtil.getWeekdayOfDate, so that value must fall in 0..6, with
	 * index 0 giving 日.
	 */
	private String[] str_weeks = new String[] { "日", "一", "二", "三", "四", "五", "六" };

	private String TAG = "DateTimePicker";

	OnDateTimeSetListener callback;

	/**
	 * 0 in year, month or day is the "not set" marker that initialize and initTabDate replace with
	 * today.
	 */
	private int year =0 ;

	private int month =0  ;

	private int day =0 ;

	/**
	 * -1 in hour or min is the "not set" marker that initialize and initTabDate replace with the
	 * current time.
	 */
	private int hour =-1 ;

	private int min =-1 ;

	private int week = 0 ;

	/**
	 * 星期 followed by the weekday name; it is filled by initTabDate during construction, so it is
	 * set before the first confirm.
	 */
	private String str_week;

	/**
	 * 挂载DateTimePicker 的控件
	 */
	private View acthorView = null ;

	/**
	 * tab 状态，默认选择日期
	 */
	private Mode4DataTime isDate = Mode4DataTime.DATE;

	/**
	 * view_pop
	 */
	private View view_pop;

	/**
	 * Uptime in milliseconds of the last calendar vibration, used by tryVibrate to space
	 * vibrations at least 125 ms apart.
	 */
	private long mLastVibrate;

	private boolean mVibrate = true;

	/**
	 * 创建一个新的DateTimePicker 对象，时间取当前时间
	 * @param context 上下文
	 * @param callback 回调
	 * @param acthorView 弹出的DateTimePicker 窗口锚点
	 * @return DateTimePicker
	 */
	public static DateTimePicker newInstance(Context context, OnDateTimeSetListener callback, View acthorView, int year, int month, int day) {
		DateTimePicker dialog = new DateTimePicker();
		// Passing -1 for hour and minute makes initialize fall back to the current time.
		dialog.initialize(context, acthorView, callback, year, month, day, -1, -1);
		return dialog;

	}

	/**
	 * 创建一个新的DateTimePicker 对象
	 * @param context 上下文
	 * @param callback 回调
	 * @param acthorView 弹出的DateTimePicker 窗口锚点
	 * @return DateTimePicker
	 */
	public static DateTimePicker newInstance(Context context, OnDateTimeSetListener callback, View acthorView, int year, int month, int day, int hour, int min) {
		DateTimePicker dialog = new DateTimePicker();
		dialog.initialize(context, acthorView, callback, year, month, day, hour, min);
		return dialog;
	}

	public static DateTimePicker newInstance(Context context, OnDateTimeSetListener callback, View acthorView) {
		DateTimePicker dialog = new DateTimePicker();
		// Zeros and -1 make the popup start on today at the current time.
		dialog.initialize(context, acthorView, callback, 0, 0, 0, -1, -1);
		return dialog;

	}

	public void initialize(Context context, View acthorView, OnDateTimeSetListener callback, int year, int month, int day, int hour, int min) {
		// The cast requires the context to be an Activity. This call runs before initPopuwindow
		// sizes the popup from ViewTools.SCREEN_WIDTH and SCREEN_HEIGHT.
		ViewTools.getScreenWh((Activity) context);
		this.mContext = context;
		this.callback = callback;
		this.acthorView = acthorView;
		this.year = year;
		this.day = day;
		this.month = month;
		this.hour = hour;
		this.min = min;
		// If any one of the three is 0, all three are replaced. For example, year 2020, month 0,
		// day 5 becomes today's full date.
		if (year == 0 || month == 0 || day == 0) {
			CustomDate date = new CustomDate();
			this.year = date.getYear();
			this.month = date.getMonth();
			this.day = date.getDay();
			this.week = DateUtil.getWeekdayOfDateTime(date);
		}
		// If either value is -1, both are replaced with the current hour and minute.
		if (this.hour == -1 || this.min == -1) {
			this.hour = DateUtil.getHour();
			this.min = DateUtil.getMinute();
		}
		mVibrator = (android.os.Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		mLastVibrate = 0;
		// Runs last because initView hands the resolved date and time fields to the child pickers.
		initPopuwindow();

	}

	public void setActhorId(View v_acthor) {
		acthorView = v_acthor;
	}

	public void setVibrate(boolean vibrate) {
		// mTimePicker exists only after initialize. mVibrate separately gates the calendar's
		// vibration in tryVibrate.
		mTimePicker.setVibrate(vibrate);
		mVibrate = vibrate;
	}

	public void setOnDateTiemSetListener(OnDateTimeSetListener callback) {
		this.callback = callback;
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.day = day;
		this.month = month;
		// The calendar is updated first. initTabDate then rewrites the date label from the fields,
		// and a 0 in any of them resets the fields to today.
		mCalenderPicker.setDate(year, month, day);
		// 重新设置pop内组件状态
		View fr_tab_containe = view_pop.findViewById(R.id.fr_tab_container);
		fr_tab_containe.refreshDrawableState();
		initTabDate();
	}

	public void setTime(int hour, int min) {
		this.hour = hour;
		this.min = min;
		// The label is refreshed by initTabDate. If either argument is -1, the fields become the
		// current time, but the time picker keeps the values passed here.
		mTimePicker.setStartTime(hour, min);
		// 重新设置pop内组件状态
		View fr_tab_containe = view_pop.findViewById(R.id.fr_tab_container);
		fr_tab_containe.refreshDrawableState();
		initTabDate();
	}

	public void setDateOrTimeFirst(Mode4DataTime isDate) {// 默认显示日期
		this.isDate = isDate;
		// Shows exactly one of the two content views and marks its tab in blue with the indicator
		// visible. onClick applies the same states for the two tab ids.
		if (isDate == Mode4DataTime.TIME) {
			tv_time.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
			tv_date.setTextColor(mContext.getResources().getColor(android.R.color.black));
			img_isselect_time.setVisibility(View.VISIBLE);
			img_isselect_date.setVisibility(View.INVISIBLE);
			view_calender.setVisibility(View.GONE);
			view_time.setVisibility(View.VISIBLE);
		} else {
			tv_date.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
			tv_time.setTextColor(mContext.getResources().getColor(android.R.color.black));
			img_isselect_date.setVisibility(View.VISIBLE);
			img_isselect_time.setVisibility(View.INVISIBLE);
			view_calender.setVisibility(View.VISIBLE);
			view_time.setVisibility(View.GONE);
		}

	}

	public void show() {

		// The else branch also runs when the popup is already showing, so a second show() only
		// logs.
		if (mPopupWindow != null && !mPopupWindow.isShowing() && acthorView != null) {
			// With Gravity.BOTTOM and zero offsets, the popup sits at the bottom of the anchor's
			// window. The anchor's own position is not used.
			mPopupWindow.showAtLocation(acthorView, Gravity.BOTTOM, 0, 0);
		} else
			Log.e(TAG, "acthorView is null");
	}

	public void dismiss() {

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 创建弹出窗口
	 */
	@SuppressWarnings("deprecation")
	private void initPopuwindow() {
		mPopupWindow = null;
		view_pop = LayoutInflater.from(mContext).inflate(R.layout.layout_datetimepicker, null);
		// The views must exist before setDateOrTimeFirst and initTabDate change their visibility
		// and text. Both content views are then added to the same container and stacked, with
		// visibility deciding which one shows.
		initView(view_pop);
		setDateOrTimeFirst(isDate);
		initTabDate();
		((RelativeLayout) view_pop.findViewById(R.id.fr_tab_container)).addView(view_time);
		((RelativeLayout) view_pop.findViewById(R.id.fr_tab_container)).addView(view_calender);
		// In this branch the popup is full screen width and the screen height minus
		// ViewTools.getBarHeight. Otherwise it is 7/10 of the height, for example 1920 * 7 / 10 =
		// 1344 in integer arithmetic.
		if (ViewTools.isScreenChange(mContext)) {
			mPopupWindow = new PopupWindow(view_pop, ViewTools.SCREEN_WIDTH, ViewTools.SCREEN_HEIGHT - ViewTools.getBarHeight(mContext));
			mPopupWindow.setAnimationStyle(R.style.popupAnimation_land);

		} else {
			// 创建PopupWindow实例，高度为屏幕的7/10
			mPopupWindow = new PopupWindow(view_pop, ViewTools.SCREEN_WIDTH, ViewTools.SCREEN_HEIGHT * 7 / 10);
			mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		}
		// Focusable lets the popup take key input, such as back, from the window beneath. Outside
		// touches are not allowed to dismiss it.
		mPopupWindow.setFocusable(true);
		// 设置不允许在外点击消失
		mPopupWindow.setOutsideTouchable(false);
		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public PopupWindow getPop() {
		return mPopupWindow;
	}

	/**
	 * 显示或隐藏时间tab
	 * @param isEnable
	 */
	public void setTimeEnable(boolean isEnable) {
		// GONE removes the tab from the layout rather than leaving an empty slot.
		rl_tab_time.setVisibility(isEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("deprecation")
	private void initView(View view) {
		// 初始化组件
		if (ViewTools.isScreenChange(mContext)) {
			// This branch scales sizes with getActualSizeWithWidth. The tab bar and the confirm
			// bar each get 80, and the content area gets 920 less the bar height. The other branch
			// scales with getActualSizeWithHeight, using 150 and 1620.
			LinearLayout ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
			RelativeLayout.LayoutParams tab_params = (RelativeLayout.LayoutParams) ll_tab.getLayoutParams();
			tab_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			tab_params.height = ViewTools.getActualSizeWithWidth(80);
			ll_tab.setLayoutParams(tab_params);

			rl_sure = (RelativeLayout) view.findViewById(R.id.rl_tab_sure);
			RelativeLayout.LayoutParams sure_laParams = (RelativeLayout.LayoutParams) rl_sure.getLayoutParams();
			sure_laParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			sure_laParams.height = ViewTools.getActualSizeWithWidth(80);
			rl_sure.setLayoutParams(sure_laParams);

			RelativeLayout fr_tab_container = (RelativeLayout) view.findViewById(R.id.fr_tab_container);
			RelativeLayout.LayoutParams container_laParams = (RelativeLayout.LayoutParams) fr_tab_container.getLayoutParams();
			container_laParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			container_laParams.height = ViewTools.getActualSizeWithWidth(920) - ViewTools.getBarHeight(mContext);
			fr_tab_container.setLayoutParams(container_laParams);

			// The picker is created with this object as its OnTimeSetListener, so dial changes
			// come back through onTimeSet.
			mTimePicker = TimePicker.newInstance(mContext, this, hour, min, true, true);
			view_time = mTimePicker.getView();
			RelativeLayout.LayoutParams linanle_laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewTools.getActualSizeWithWidth(920) - ViewTools.getBarHeight(mContext));
			view_time.setLayoutParams(linanle_laParams);

			// This object is passed as the OnCalenderSetListener, so date picks come back through
			// onCalenderSet.
			mCalenderPicker = CalenderPicker.newInstance(mContext, DateTimePicker.this, year, month, day);
			view_calender = mCalenderPicker.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewTools.getActualSizeWithWidth(920) - ViewTools.getBarHeight(mContext));
			tab_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			view_calender.setLayoutParams(params);
		} else {
			LinearLayout ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
			RelativeLayout.LayoutParams tab_params = (RelativeLayout.LayoutParams) ll_tab.getLayoutParams();
			tab_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			tab_params.height = ViewTools.getActualSizeWithHeight(150);
			ll_tab.setLayoutParams(tab_params);

			rl_sure = (RelativeLayout) view.findViewById(R.id.rl_tab_sure);
			RelativeLayout.LayoutParams sure_laParams = (RelativeLayout.LayoutParams) rl_sure.getLayoutParams();
			sure_laParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			sure_laParams.height = ViewTools.getActualSizeWithHeight(150);
			rl_sure.setLayoutParams(sure_laParams);

			RelativeLayout fr_tab_container = (RelativeLayout) view.findViewById(R.id.fr_tab_container);
			RelativeLayout.LayoutParams container_laParams = (RelativeLayout.LayoutParams) fr_tab_container.getLayoutParams();
			container_laParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			container_laParams.height = ViewTools.getActualSizeWithHeight(1620);
			fr_tab_container.setLayoutParams(container_laParams);

			mTimePicker = TimePicker.newInstance(mContext, this, hour, min, true, true);
			view_time = mTimePicker.getView();
			// In this branch the time view fills its container, while the calendar below gets a
			// fixed 1620-unit height.
			RelativeLayout.LayoutParams linanle_laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			view_time.setLayoutParams(linanle_laParams);

			mCalenderPicker = CalenderPicker.newInstance(mContext, DateTimePicker.this, year, month, day);
			view_calender = mCalenderPicker.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewTools.getActualSizeWithHeight(1620));
			tab_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			view_calender.setLayoutParams(params);

		}

		rl_tab_date = (RelativeLayout) view.findViewById(R.id.rl_tab_date);
		rl_tab_time = (RelativeLayout) view.findViewById(R.id.rl_tab_time);
		tv_date = (TextView) view.findViewById(R.id.text_tab_date);
		tv_time = (TextView) view.findViewById(R.id.text_tab_time);
		img_isselect_date = view.findViewById(R.id.img_tab_date);
		img_isselect_time = view.findViewById(R.id.img_tab_time);
		// 注册侦听
		rl_tab_date.setOnClickListener(this);
		rl_tab_time.setOnClickListener(this);
		rl_sure.setOnClickListener(this);

	}

	/**
	 * 刷新tab上显示的日期和时间，未设置时取当前时间
	 */
	private void initTabDate() {
		// The same any-zero check as in initialize. setDate can reach it with a 0 argument.
		if (year == 0 || month == 0 || day == 0) {
			CustomDate date = new CustomDate();
			this.year = date.getYear();
			this.month = date.getMonth();
			this.day = date.getDay();
			this.week = DateUtil.getWeekdayOfDate(date);
			str_week = "星期" + str_weeks[DateUtil.getWeekdayOfDate(date)];
			tv_date.setText(year + "年" + month + "月" + day + "日" + "  " + str_week);
		} else {
			CustomDate date = new CustomDate(year, month, day);
			this.week = DateUtil.getWeekdayOfDate(date);
			str_week = "星期" + str_weeks[week];
			tv_date.setText(this.year + "年" + this.month + "月" + this.day + "日" + "  " + "星期" + str_weeks[DateUtil.getWeekdayOfDate(date)]);
		}

		if (hour == -1 || min == -1) {
			hour = DateUtil.getHour();
			min = DateUtil.getMinute();
			// Single digits get a leading zero, for example 7 and 5 give 07:05 and 12 and 30 give
			// 12:30. Each operand of + is an Object here, so the expression is string
			// concatenation.
			tv_time.setText((hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min));
		} else {
			tv_time.setText((hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min));
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_tab_date) {
			tv_date.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
			tv_time.setTextColor(mContext.getResources().getColor(android.R.color.black));
			img_isselect_date.setVisibility(View.VISIBLE);
			img_isselect_time.setVisibility(View.INVISIBLE);
			view_calender.setVisibility(View.VISIBLE);
			view_time.setVisibility(View.GONE);
		} else if (v.getId() == R.id.rl_tab_time) {
			tv_time.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
			tv_date.setTextColor(mContext.getResources().getColor(android.R.color.black));
			img_isselect_time.setVisibility(View.VISIBLE);
			img_isselect_date.setVisibility(View.INVISIBLE);
			view_calender.setVisibility(View.GONE);
			view_time.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.rl_tab_sure) {
			// week and str_week hold the values last computed by initTabDate or onCalenderSet, so
			// they match the reported date.
			callback.onDateTimeSet(year, month, day, week, str_week, hour, min);
			// The callback runs first, so the listener sees the values while the popup is still
			// showing.
			if (mPopupWindow != null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
		}
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// This updates only the label and the fields. Vibration for the dial is handled by the
		// time picker's own setting from setVibrate.
		tv_time.setText((hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":" + (minute > 9 ? minute : "0" + minute));
		hour = hourOfDay;
		min = minute;
	}

	@Override
	public void onCalenderSet(int year, int month, int day) {

		// The weekday is recomputed for each pick, so the label and the values sent on confirm
		// stay in step with the calendar.
		CustomDate date = new CustomDate(year, month, day);

		this.year = year;
		this.day = day;
		this.month = month;
		this.week = DateUtil.getWeekdayOfDate(date);
		str_week = "星期" + str_weeks[DateUtil.getWeekdayOfDate(date)];
		tv_date.setText(year + "年" + month + "月" + day + "日" + "  " + str_week);
		tryVibrate();
	}

	private void tryVibrate() {
		try {
			if (mVibrate && mVibrator != null) {
				// Uptime is used rather than wall-clock time, so the gap cannot go negative when
				// the clock is changed. For example, picks at 1000 ms and 1100 ms give one
				// vibration, and a pick at 1130 ms vibrates again.
				long now = SystemClock.uptimeMillis();
				// We want to disallow short vibrates to avoid too many
				// vibrations
				// around low vibrate values.
				if (now - mLastVibrate >= 125) {
					// Any exception, such as a SecurityException when the app lacks the vibrate
					// permission, is printed and the pick still completes.
					mVibrator.vibrate(5);
					mLastVibrate = now;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * OnDateTimeSetListener 回调接口
	 */
	public interface OnDateTimeSetListener {
		/**
		 * 回调方法
		 * 
		 * @param year
		 * @param month
		 * @param day
		 * @param week_num
		 * @param str_week
		 * @param hour
		 * @param min
		 */
		public void onDateTimeSet(int year, int month, int day, int week_num, String str_week, int hour, int min);
	}
}
