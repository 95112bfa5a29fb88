/*
 * Formats timestamps and Dates as short display strings for chat lists, conversations, logs and
 * posts. Each method chooses the form by comparing the value with the current time: same day,
 * yesterday, same year or older. Most methods build a fresh SimpleDateFormat per call in the
 * default locale and time zone, and several first pass the input through TimeUtils.getDisplayDate.
 * Day distances come either from the Calendar YEAR and DAY_OF_YEAR fields or from parsing both
 * dates back at yyyy-MM-dd and dividing the millisecond gap by one day. Some labels come from
 * string resources through BaseApp.
 */
package com.dorlaria.chat.util;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static final String PATTERN_HM = "HH:mm";
	public static final String PATTERN_HMS = "HH:mm:ss";
	public static final String PATTERN_YMD = "yyyy-MM-dd";
	public static final String PATTERN_mdhm = "yyMMddHH";
	public static final String PATTERN_MD = "MM-dd";
	/**
	 * 默认时间显示策略，根据日期决定终端时间显示策略： >>年 ：>> yyyy-MM-ddHH:mm [非本年的时间显示具体时间]
	 * >>本年、非当天 ：>> MM-ddHH:mm
	 * >>本日：>> HH:mm:ss [本年度当天时间显示到秒]
	 * @param timestamp
	 * @return
	 */
	public static String parseTimeDefault(long timestamp) {
		// Despite its name, today holds the given timestamp and now holds the current time; the
		// year is compared first because day-of-year alone would match the same day in another
		// year.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(timestamp);
		Calendar now = Calendar.getInstance();
		if (isSameYear(today, now)) {
			if (isSameDayOfYear(today, now)) {
				return formatTime(PATTERN_HMS, timestamp);
			} else {
				// The two patterns are joined with no separator, giving MM-ddHH:mm, so 14:20 on
				// day 5 of month 3 prints as 03-0514:20.
				return formatTime(PATTERN_MD + PATTERN_HM, timestamp);
			}
		} else {
			return formatTime(PATTERN_YMD + PATTERN_HM, timestamp);
		}
	}

	/**
	 * 标准时间显示策略，根据日期决定终端时间显示策略： >>年：>>yyyy-MM-ddHH:mm [非本年的时间显示具体时间]
	 * >>本年、非当天：>>MM-dd HH:mm
	 * >>昨天 :  >>昨天 HH:MM
	 * >>本日:  >>今天 HH:mm [显示到分，不显示到秒]
	 * @param timestamp
	 * @return
	 */
	public static String parseTimeNormal(long timestamp) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(timestamp);
		Calendar now = Calendar.getInstance();
		if (isSameYear(date, now)) {
			if (isSameDayOfYear(date, now)) {
				return "\u4eca\u5929 "+formatTime(PATTERN_HM, timestamp);
			} else {
				int dateDay = date.get(Calendar.DAY_OF_YEAR);
				int nowDay = now.get(Calendar.DAY_OF_YEAR);
				// Yesterday is found only within one year: a timestamp on the last day of the
				// previous year fails isSameYear and takes the full-date branch instead.
				if (nowDay - dateDay == 1) {
					return "\u6628\u5929 " + formatTime(PATTERN_HM, timestamp);
				}
				return formatTime("MM-dd HH:mm", timestamp);
			}
		} else {
			return formatTime("yyyy-MM-ddHH:mm", timestamp);
		}
	}

	/**
	 * 日志使用时间显示策略
	 * >> 详细日志时间显示到秒 --> yyyy-MM-dd HH:mm:ss
	 * @param timestamp
	 * @return
	 */
	public static String logTime(long timestamp) {
		return formatTime("yyyy-MM-dd HH:mm:ss", timestamp);
	}

	/**
	 * 格式化时间
	 * @param patter
	 * @param timeStamp
	 * @return
	 */
	public static String formatTime(String patter, long timeStamp) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads; the device's default time zone and locale apply.
		return new SimpleDateFormat(patter).format(new Date(timeStamp));
	}

	/**
	 * 判断同年
	 * @param date
	 * @param today
	 * @return
	 */
	public static boolean isSameYear(Calendar date, Calendar today) {
		return date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
	}

	/**
	 * 判断是否同一天
	 * @param date
	 * @param today
	 * @return
	 */
	public static boolean isSameDayOfYear(Calendar date, Calendar today) {
		// Compares only DAY_OF_YEAR, so the result means the same day only after isSameYear has
		// matched, as both parse methods check.
		return date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	public static String getCurrentYear() {
		return "" + Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 会话日期显示：当天显示时分，昨天显示昨天，其他显示日期或星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getConversationDate(Date date) {
		if (date == null) {
			return "";
		}

		Date today = new Date();
		int hour = date.getHours();

		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String now = df.format(today);
		Date d1;
		try {
			d1 = df.parse(dateStr);
			Date d2 = df.parse(now);
			// Both sides are midnight values from yyyy-MM-dd, so diff counts calendar days; abs
			// makes a future date count like a past one, e.g. three days ahead or behind both give
			// 3.
			long diff = Math.abs((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
			String newTime = "";

			// 2 to 6 days give a weekday name from getBeforeDayWeek. More than 6 give the plain
			// yyyy-MM-dd date.
			if (diff > 1) {
				// 大于一天：六天以内按星期显示，否则显示日期
				if (diff <= 6) {
					// With before set to 0, this is the weekday of the date itself.
					newTime = getBeforeDayWeek(date, 0);
				} else {
					newTime = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate);
					String pattern = String.format("yyyy-MM-dd");
					SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
					newTime = dateformat.format(date);
					dateformat = new SimpleDateFormat("HH:mm");
				}

			} else if (diff == 1) {
				// 小于等于两天大于一天，按昨天显示
				newTime = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate_yesterday);
			} else {
				// 当天，按时间显示
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
				newTime = dateformat.format(date);
			}

			return newTime;
		} catch (ParseException e) {
		}

		return "";
	}

	/**
	 * 获取本周索引时，根据日期，获取theCurrentSendDate前before天是周几
	 * 
	 * @param theCurrentSendDate
	 * @param before
	 * @return
	 */
	public static String getBeforeDayWeek(Date theCurrentSendDate, int before) {
		String sendDateOfWeek = "";

		// 星期数组
		String[] sendDateWeek = BaseApp.getInstance().getApplicationInstance().getResources()
				.getStringArray(R.array.datetime_week);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(theCurrentSendDate);
		int dayForWeek = 0;

		// 获取参照日是周几索引
		dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// 参照日前before日，周几
		calendar.add(Calendar.DAY_OF_MONTH, -before);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6, and
		// datetime_week must hold seven names in Sunday-first order. For example, a Wednesday (4)
		// with before 2 moves back to Monday (2) and reads index 1.
		int beforeForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// 周索引小于0时取0
		if (beforeForWeek < 0) {
			beforeForWeek = 0;
		}

		sendDateOfWeek = sendDateWeek[beforeForWeek];
		return sendDateOfWeek;
	}

	public static String getChatDateTime(Date date) {

		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		return "";
	}

	/**
	 * 当天时间按照时分显示，需自行添加转换 examp: 14:10，昨天显示昨天加时分，其他按照 10-10 14:10 显示
	 * 
	 * @return
	 */
	public static String getChatItemDate(Date date) {

		if (date == null) {
			return "";
		}
		// Unlike getConversationDate, this method adjusts the date through
		// TimeUtils.getDisplayDate before every comparison and before formatting.
		date = TimeUtils.getDisplayDate(date);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(new Date(System.currentTimeMillis()));

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// 不同年
		if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
			// A different year drops the year from the output, giving the same MM-dd HH:mm form as
			// the fallback below.
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} else {
			// 昨天
			if (calendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR) - 1) {
				// Reached only when the date's DAY_OF_YEAR is one less than today's; on the first
				// day of a year the previous day already took the different-year branch.
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				String str = BaseApp.getInstance().getApplicationInstance()
						.getString(R.string.message_senddate_yesterday);
				return str + " " + dateFormat.format(date);
			} else if (calendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
				// 今天
				return new SimpleDateFormat("HH:mm").format(date);
			} else if (calendar.get(Calendar.DAY_OF_YEAR) < currentCalendar.get(Calendar.DAY_OF_YEAR) - 2) {
				// 昨天以前的日期
				return new SimpleDateFormat("MM-dd HH:mm").format(date);
			}
		}

		// Two days ago and later days of the current year also land here, so every case except
		// today and yesterday yields MM-dd HH:mm.
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	public static SimpleDateFormat getDateFormat() {

		// A new instance is returned on each call, so a caller can change its pattern or zone
		// without affecting other callers.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * 当天时间按照时分显示 examp: 14:10，昨天显示昨天加时分，本年度其他日期按照 10-10 14:10 显示，
	 * 非本年度按照 2014-10-10 显示
	 * 
	 * @return
	 */
	public static String getConversationSimpleDate(Date date) {
		if (date == null) {
			return "";
		}

		Date today = new Date();
		int hour = date.getHours();

		// The year check, the day difference and the shown text all use the adjusted date.
		date = TimeUtils.getDisplayDate(date);
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String now = df.format(today);
		// Date.getYear counts from 1900, but both sides share that offset; a different year
		// returns only yyyy-MM-dd, with no time.
		if (date.getYear() != today.getYear()) {
			return dateStr;
		} else {
			try {
				Date d1 = df.parse(dateStr);
				Date d2 = df.parse(now);
				// Same calendar-day count as getConversationDate, but here any gap above one day
				// shows MM-dd HH:mm instead of a weekday.
				long diff = Math.abs((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
				String newTime = "";
				if (diff > 1) {
					// 大于一天，按月日时分显示
					newTime = String.format("MM-dd");

					newTime = new SimpleDateFormat(newTime).format(date) + " "
							+ new SimpleDateFormat("HH:mm").format(date);
				} else if (diff == 1) {
					// 小于等于两天大于一天，按昨天显示
					newTime = BaseApp.getInstance().getApplicationContext()
							.getString(R.string.message_senddate_yesterday)
							+ " " + new SimpleDateFormat("HH:mm").format(date);
				} else {
					// 当天，按时间显示
					SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
					newTime = dateformat.format(date);
				}

				return newTime;
			} catch (ParseException e) {
			}
		}

		return "";
	}

	public static String getTimeStrForString(String currentTimeString) {
		Date date = parseDate(currentTimeString);
		// parseDate returns null for a null, empty or unparseable string, and getTimeStr then
		// returns null too.
		return getTimeStr(date);
	}

	public static String getTimeStr(Date date) {
		if (date == null) {
			return null;
		}
		// today comes from TimeUtils.newDate, and date is not adjusted here; getTimeStrForString
		// passes in a date that parseDate has already adjusted.
		Date today = TimeUtils.newDate();
		int hour = date.getHours();

		// 判断是属于凌晨，上午，下午等
		String str = null;
		// Hour buckets choose the period prefix: [0,6), [6,12), [12,13), [13,18), [18,19), then 19
		// onward; for example, hour 14 takes the fourth bucket.
		if (hour >= 0 && hour < 6) {
			str = "\u51cc\u6668";
		} else if (hour >= 6 && hour < 12) {
			str = "\u4e0a\u5348";
		} else if (hour >= 12 && hour < 13) {
			str = "\u4e2d\u5348";
		} else if (hour >= 13 && hour < 18) {
			str = "\u4e0b\u5348";
		} else if (hour >= 18 && hour < 19) {
			str = "\u508d\u665a";
		} else {
			str = "\u665a\u4e0a";
		}

		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String now = df.format(today);
		String newTime = "";
		try {
			Date d1 = df.parse(dateStr);
			Date d2 = df.parse(now);
			long diff = Math.abs((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));

			if (diff > 1) {
				// 大于一天，按月日加时段时分显示
				newTime = new SimpleDateFormat("MM\u6708dd\u65e5").format(date) + " " + str
						+ new SimpleDateFormat("HH:mm").format(date);
			} else if (diff == 1) {
				// 小于等于两天大于一天，按昨天显示
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
				newTime = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate_yesterday)
						+ " " + str + dateformat.format(date);
			} else {
				// 当天，按时段加时分秒显示
				newTime = str + new SimpleDateFormat("HH:mm:ss").format(date);
			}

			return newTime;
		} catch (ParseException e) {
		}

		return null;
	}

	public static Date parseDate(String strDate) {
		Date date = null;

		if (strDate == null || "".equals(strDate)) {
			return null;
		}

		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate);
			// Only a successful parse is adjusted; on ParseException the date stays null.
			date = TimeUtils.getDisplayDate(date);
		} catch (ParseException e) {
		}

		return date;
	}

	/**
	 * 获得动态时间显示
	 * 
	 * @param time
	 * @return
	 */
	public static String getCircleAlbumTimeFormat(Date time) {
		String ret = "";
		Calendar calendar = Calendar.getInstance();
		// A null time throws NullPointerException here from Calendar.setTime.
		calendar.setTime(time);

		Date currentTime = TimeUtils.newDate();
		Calendar today = Calendar.getInstance();
		today.setTime(currentTime);
		// Hour, minute, second and millisecond are cleared. Any later time, including a future
		// one, shows as today.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// after is strict, so a time exactly at today's midnight shows as MM#dd; '#' is not a
		// pattern letter and is copied literally, e.g. 03#05.
		if (calendar.after(today)) {// 表示时间为今天
			ret = "\u4eca\u5929";
		} else {
			ret = new SimpleDateFormat("MM#dd").format(time);
		}

		return ret;
	}

	/**
	 * 映射 TimeBefore
	 * @param Time
	 * @return
     */
	public static String getTimeBefore(Date Time) {

		if (Time != null) {

			Calendar currentCalendar = Calendar.getInstance();
			// Time is a server (Asia/Shanghai) time, shown in the device's zone as getChatItemDate does. A
			// Time in the future gives a negative diff and lands in the first branch.
			long diff = currentCalendar.getTimeInMillis() - TimeUtils.getDisplayDate(Time).getTime();
			
			if (diff < 60 * 1000) { // 1分钟以内
				// value is whole seconds, so anything under one second gives the just_now text.
				long value = diff / 1000;
				if (value <= 0) {
					return BaseApp.getInstance().getApplicationInstance().getString(R.string.just_now);
				}

				return BaseApp.getInstance().getApplicationInstance().getString(R.string.before_second, value);
			} else if (diff < 60 * 60 * 1000) { // 1小时以内
				// Each branch truncates: 90,000 ms gives 1 minute, and 25 hours (90,000,000 ms)
				// passes the 24-hour check and gives 1 day.
				long value = diff / (60 * 1000);
				return BaseApp.getInstance().getApplicationInstance().getString(R.string.before_minute, value);
			} else if (diff < 24 * 60 * 60 * 1000) { // 24小时以内
				long value = diff / (60 * 60 * 1000);
				return BaseApp.getInstance().getApplicationInstance().getString(R.string.before_hour, value);
			} else { // 24小时以上
				long value = diff / (24 * 60 * 60 * 1000);
				return BaseApp.getInstance().getApplicationInstance().getString(R.string.before_day, value);
			}
		}

		return "";
	}

	private boolean isCurrentYear(Date Time) {

		return true;
	}

	public static String turnToHour(long time) {
		String hour = "";
		if (time > 0) {
			// time is split by 60: 120 gives 2 plus the hour text; 90 gives 1, the hour text, 30
			// and the minute text; 45 gives 45 with the minute text. Zero or a negative value
			// returns an empty string.
			int flag = (int) (time / 60);
			if (time % 60 == 0) {
				hour = flag + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_hour_str);
			} else if (flag > 0) {
				hour = flag + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_hour_str)
						+ (time % 60)
						+ BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_minute_str);
			} else {
				hour = time + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_minute_str);
			}
		}
		return hour;
	}
}
