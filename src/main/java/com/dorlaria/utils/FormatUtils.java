/*
 * Static helpers that turn dates into Chinese chat-style labels, parse "yyyy-MM-dd HH:mm:ss"
 * strings, check phone and email formats and format numbers. The string and millisecond overloads
 * parse or wrap their input and then delegate to getTimeStr or getTimeStr1, so a string that fails
 * to parse yields null from them. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between calls.
 */
package com.dorlaria.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @title: FormatUtils.java
 * @package: com.dorlaria.utils
 * @description: 格式化类
 *               [yyyy-MM-dd HH:mm:ss格式时间转换、是否为手机号、邮箱等格式校验方法]
 */
public class FormatUtils {

	/**
	 * 获取聊天时间格式：时段 + HH:mm，昨天加“昨天”，更早加“MM月dd日”
	 */
	public static String getTimeStr(Date date) {
		if (date == null) {
			return null;
		}
		String hour = "";
		final String lineTime = "yyyy-MM-dd";
		Date todayGMT = TimeUtils.getGMTDate(new Date());
		// Buckets the hour of day in the default time zone into a period word: 12:30 falls in
		// [12,13) and gets "中午", 18:45 gets "傍晚" and 23:00 gets "晚上".
		int hours = date.getHours();
		if (hours >= 0 && hours < 6) {
			hour = "凌晨";
		} else if (hours >= 6 && hours < 12) {
			hour = "上午";
		} else if (hours >= 12 && hours < 13) {
			hour = "中午";
		} else if (hours >= 13 && hours < 18) {
			hour = "下午";
		} else if (hours >= 18 && hours < 19) {
			hour = "傍晚";
		} else {
			hour = "晚上";
		}
		String curTimeDate = new SimpleDateFormat(lineTime).format(date);
		SimpleDateFormat sdf = new SimpleDateFormat(lineTime);
		String todayDate = sdf.format(todayGMT);
		try {
			Date curTime = sdf.parse(curTimeDate);
			Date today = sdf.parse(todayDate);
			// Both dates are cut to midnight by formatting and reparsing as yyyy-MM-dd, so days
			// counts calendar days. The absolute value means a date two days ahead is labelled
			// like one two days back.
			long days = Math.abs((curTime.getTime() - today.getTime())
					/ (3600 * 1000 * 24));
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
			// A date two calendar days before today gives days = 2, so the result is the MM月dd日
			// form, a space, the period word and HH:mm.
			if (days > 1) {
				return sdf3.format(date) + " " + hour
						+ new SimpleDateFormat("HH:mm").format(date);
			} else if (days == 1) {
				return "昨天 " + hour + new SimpleDateFormat("HH:mm").format(date);
			} else {
				return hour + new SimpleDateFormat("HH:mm").format(date);
			}
		} catch (ParseException e) {
		}
		return null;
	}
	
	// 一天内显示“秒前/分前/小时前”，否则显示 hh:mm
	public static String getTimeStr1(Date date) {
		if (date == null) {
			return null;
		}
		Date todayGMT = TimeUtils.getGMTDate(new Date());
		// Elapsed milliseconds from date to the current value of todayGMT, which is negative when
		// date lies after it.
		long days = todayGMT.getTime() - date.getTime();
		todayGMT.setHours(23);
		todayGMT.setMinutes(59);
		todayGMT.setSeconds(59);
		// True while fewer than 24 hours have elapsed. Integer division also gives 0 for
		// differences down to -24 hours, so near-future dates land here too.
		boolean xitian = (days/(3600 * 1000 * 24)==0)?true:false;
		if (xitian) {
			// Under a minute shows seconds, with negative differences clamped to 0. For 90 000 ms
			// this test fails and the next branch gives 90000 / 60000 = 1, so the label is "1分前".
			if (days < (1000 * 60)) {
				return ((days/(1000))>0?(days/(1000)):0) + "秒前";
			}else if(days < (3600 * 1000)){
				return ((days/(1000 * 60))>0?(days/(1000 * 60)):0) + "分前";
			}else{
				return ((days/(3600 * 1000))>0?(days/(3600 * 1000)):0)+ "小时前";				
			}
		} else {
			// Older than a day gives an English 12-hour clock with an AM/PM marker and no date.
			return new SimpleDateFormat("hh:mm a",Locale.ENGLISH).format(date);
		}
	}
	
	public static String getTimeStr(long timeMillis) {
		return getTimeStr(new Date(timeMillis));
	}
	
	public static String getTimeStrForString(String dateStr) {
		return getTimeStr(parseDate(dateStr));
	}
	
	public static String getTimeStrForString1(String dateStr) {
		return getTimeStr1(parseDate(dateStr));
	}
	
	
	public static Date parseDate(String dateStr){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if(dateStr == null || "".equals(dateStr))
				return null;
			// Null, empty and unparsable input all return null, which the getTimeStrForString
			// variants pass on.
			Date date = sdf.parse(dateStr);
			return date;
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * 获取消息时间 规则： 1.如果是当天显示“今天” 2.如果是之前日期,只显示日期(MM-dd)
	 */
	public static String getTimeFormat(Date date) {
		String dateString = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date now = new Date();
		Calendar todayCal = Calendar.getInstance();
		todayCal.setTime(now);
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		todayCal.set(Calendar.MINUTE, 0);
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MILLISECOND, 0);
		// Any time at or after today's local midnight, future times included, is labelled "今天".
		// The date must be non-null.
		if (!cal.before(todayCal)) {
			dateString = new SimpleDateFormat("MM HH:mm").format(date);
			dateString = "今天";
		} else {
			dateString = new SimpleDateFormat("MM-dd").format(date);
		}

		return dateString.toString();
	}
	
	/**
	 * 获取消息时间 规则： 1.如果是当天显示“今天” 2.如果是之前日期,只显示日期(MM#dd)
	 */
	public static String getTimeFormat1(Date date) {
		String dateString = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date now = new Date();
		Calendar todayCal = Calendar.getInstance();
		todayCal.setTime(now);
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		todayCal.set(Calendar.MINUTE, 0);
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MILLISECOND, 0);
		if (!cal.before(todayCal)) {
			dateString = new SimpleDateFormat("MM HH:mm").format(date);
			dateString = "今天";
		} else {
			// Same rule as getTimeFormat, but the earlier-date form joins month and day with #.
			dateString = new SimpleDateFormat("MM#dd").format(date);
		}
		return dateString.toString();
	}

	/**
	 * 将时间字符转换成毫秒数
	 */
	public static long millionSeconds(String chatTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		long millionSeconds = 0;
		try {
			// The parsed time falls on the epoch day in the default time zone. The result is
			// therefore milliseconds since epoch, which equals a plain duration only when that
			// zone's offset is zero. A parse failure leaves 0.
			millionSeconds = formatter.parse(chatTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobileNO) {
		if (TextUtils.isEmpty(mobileNO)) {
			return false;
		}
		// Eleven digits, where the first is 1 and the second is 3-9: "13812345678" passes and
		// "12812345678" fails.
		return mobileNO.matches("[1][3-9]\\d{9}");
	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String email) {
		// Accepts a local part of letters, digits, _, - and ., then either a bracketed three-octet
		// numeric prefix or dotted labels. It must end in 2-4 letters or 1-3 digits, with an
		// optional closing bracket.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 按照货币符号风格显示
	 */
	public static String format2Currency(double v) {
		// Currency symbol and grouping follow the device's default locale.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		return nf.format(v);
	}

	/**
	 * 按照千位分隔符风格显示
	 */
	public static String format2ThousandPoints(double v) {
		// Uses default-locale grouping with at most three fraction digits: 1234567.891 becomes
		// 1,234,567.891 under an English locale.
		NumberFormat nf = DecimalFormat.getNumberInstance();
		return nf.format(v);
	}
}
