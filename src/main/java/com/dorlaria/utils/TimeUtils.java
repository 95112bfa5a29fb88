/*
 * Formats durations into clock-style or unit-labelled strings, compares instants by calendar day
 * or year, and shifts Date values between time zones with Asia/Shanghai as the reference zone.
 * Each zone shift rebuilds a Date from wall-clock fields through the deprecated Date constructor,
 * which reads them in the device default zone, so milliseconds are dropped. The static timeZoneOld
 * and timeZoneNew decide which shift getDisplayDate(Date) and newDate() apply, and only their raw
 * offsets are compared, never daylight saving.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.dorlaria.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	
	/**
	 * Both zones are captured from the device default when the class loads; they are public and
	 * not final, so other code may reassign them.
	 */
	public static TimeZone timeZoneNew = Calendar.getInstance().getTimeZone();
	public static TimeZone timeZoneOld = Calendar.getInstance().getTimeZone();
	public static final long ONE_SECOND_MILLIS = 1000L;
	public static final long ONE_MINUTE_MILLIS = 60L * ONE_SECOND_MILLIS;
	public static final long HALF_HOUR_MILLIS = 30L * ONE_MINUTE_MILLIS;
	public static final long ONE_HOUR_MILLIS = 60L * ONE_MINUTE_MILLIS;
	public static final long ONE_DAY_MILLIS = 24L * ONE_HOUR_MILLIS;
	public static final long ONE_WEEK_MILLIS = 7L * ONE_DAY_MILLIS;
	public static final long HALF_MONTH_MILLIS = 15L * ONE_DAY_MILLIS;
	public static final long ONE_MONTH_MILLIS = 30L * ONE_DAY_MILLIS;
	public static final long ONE_YEAR_MILLIS = 365L * ONE_DAY_MILLIS;
	
	public static final int TIME_MSEC_60 = 60;
	
	/**
	 * 获取具体时分秒
	 *
	 **/
	public static String StringformatTimeStringWithUnit(long time, Context context) {
	    // The input is in seconds. For 3725, hour is 1, minute is 2 and second is 5, giving "1",
	    // the hour unit, "2", the minute unit, "5", the second unit; with zero hours the hour part
	    // is left out, while minutes always print.
	    long hour = time / 3600;
	    long minute = (time / 60) % 60;
	    long second = time % 60;
	    return hour > 0 ? hour + context.getResources().getString(R.string.unit_hour) 
	    		+ minute + context.getResources().getString(R.string.unit_minute) 
	    		+ second + context.getResources().getString(R.string.unit_second)
				: minute + context.getResources().getString(R.string.unit_minute) 
				+ second + context.getResources().getString(R.string.unit_second);
	}
	

	/**
	 * 获取具体时分秒
	 */
	public static String formatTimeString(long mills,boolean printMill) {
	    // Hours are not wrapped at 24, so 90000000 ms gives 25. For 3725430 ms the fields are 1,
	    // 2, 5 and 43, printed as "01:02:05:43" with printMill or "01:02:05" without.
	    long hour = mills / ONE_HOUR_MILLIS;
	    long minute = (mills / ONE_MINUTE_MILLIS) % 60;
	    long second = (mills / 1000) % 60;
	    // This keeps hundredths of a second, not milliseconds: 430 ms becomes 43.
	    long millsec =  (mills % 1000)/10;
	    if(hour>0)
	    	return printMill ? String.format("%02d:%02d:%02d:%02d", hour, minute, second,millsec)
	    			: String.format("%02d:%02d:%02d", hour, minute, second);
	    return printMill ? String.format("%02d:%02d:%02d", minute, second,millsec)
    			: String.format("%02d:%02d", minute, second);
	}
	
	/**
	 * Only the part below one second is used: 61234 ms gives 234 / 10 = 23, so "23".
	 */
	public static String getFormatTimeMillisString(long mills){

	    // Hundredths range from 0 to 99, and a "0" is prepended below ten: 43 gives "43", 5 gives
	    // "05".
	    long millsec =  (mills % 1000)/10;
	    StringBuilder builder = new StringBuilder();
	    builder.append(millsec < 10 ? "0" : "").append(millsec);
	    return builder.toString() ;
	}
	
	// ================================时间判断================================
	/** 时间是否在同一天 */
	public static boolean isSameDay(long time1, long time2) {
		// Both calendars use the device default zone, so two instants may share a day on one
		// device and not on another.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(time1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(time2);
		return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) && TimeUtils.isSameYear(time1, time2);
	}
	
	/** 时间是否在同一天 */
	public static boolean isSameDay(Date date1, Date date2) {
		// A null Date throws NullPointerException when getTime() is called.
		return isSameDay(date1.getTime(), date2.getTime());
	}
	
	/** 时间是否在同一年 */
	public static boolean isSameYear(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(time1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(time2);
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}
	
	/** 时间是否在同一年 */
	public static boolean isSameYear(Date date1, Date date2) {
		return isSameYear(date1.getTime(), date2.getTime());
	}
	
	// ================================时间显示转换================================
	/** 取得显示时间(相对于上海时区) */
	public static Date getDisplayDate(Date serverDate){
		/**
		 * 设备时区与上海时区偏移一致时直接返回
		 */
		if(timeZoneOld.getRawOffset() == TimeZone.getTimeZone("Asia/Shanghai").getRawOffset()){
			// The same Date instance is returned unchanged.
			return serverDate;
		} else {
			if(timeZoneOld.getRawOffset() == timeZoneNew.getRawOffset()){
				// With the device zone unchanged, the time is shifted from Shanghai's offset to
				// the device's.
				return changeZoneTime(serverDate,Calendar.getInstance().getTimeZone());
			} else {
				// With the zone changed, the time is first moved from the old offset to the new
				// one and then from Shanghai's to the current device zone.
				Date d = changeZoneTime(serverDate, timeZoneOld, timeZoneNew);
				// 再转换为当前设备时区时间
				d = changeZoneTime(d, Calendar.getInstance().getTimeZone());
				return d;
			}
		}
	}
	
	public static Date getDisplayDate(long serverTime){
		// Rebuilding in the device zone keeps the same instant to the second. changeZoneTime then
		// subtracts Shanghai's offset minus the device's: on a UTC+0 device that is 8 hours back.
		Date date = newDate(serverTime, Calendar.getInstance().getTimeZone());
		date = changeZoneTime(date, Calendar.getInstance().getTimeZone());
		return date;
	}
	
	public static Date getGMTDate(Date currentDate){
		// The first step only drops milliseconds. The second reads Shanghai's wall clock and reads
		// it again as device time: on a UTC device, 04:00 becomes 12:00 UTC.
		Date date = newDate(currentDate, Calendar.getInstance().getTimeZone());
		date = newDate(date, TimeZone.getTimeZone("Asia/Shanghai"));
		return date;
	}
	
	public static Date newDate(){
		// Outside Shanghai's offset, both branches return now with the GMT+8 wall clock read as
		// device-local time.
		if(timeZoneOld.getRawOffset() == TimeZone.getTimeZone("Asia/Shanghai").getRawOffset()){
			return new Date();
		} else {
			if(timeZoneOld.getRawOffset() == timeZoneNew.getRawOffset()){
				return newDate(Calendar.getInstance().getTime(),TimeZone.getTimeZone("GMT+8"));
			} else {
				// 先转换为上海时间
				return newDate(Calendar.getInstance().getTime(),TimeZone.getTimeZone("GMT+8"));
			}
		}
	}
	
	public static Date newDate(Date chanceZoneDate, TimeZone timeZone){
		// Fields are read in the given zone but rebuilt in the device default zone, so the result
		// is a different instant unless the two offsets match.
		Calendar ca=Calendar.getInstance();
		ca.setTimeZone(timeZone);
		ca.setTime(chanceZoneDate);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		int daySaving = 0;
		if (timeZone.inDaylightTime(chanceZoneDate)) {
			// 如果是夏令时
			daySaving = 0;
		} else {
			// 如果不是夏令时
			daySaving = 0;
		}
		// Calendar.MONTH is zero-based, as this constructor expects, and the year is passed minus
		// 1900.
		Date date = new Date(year-1900,month,day,hour,minute,second);
		ca.setTimeZone(timeZoneOld);
		return date;
	}
	
	public static Date newDate(long serverTime, TimeZone timeZone){
		Calendar ca=Calendar.getInstance();
		ca.setTimeZone(timeZone);
		ca.setTimeInMillis(serverTime);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		int second = ca.get(Calendar.SECOND);
		Date date = new Date(year-1900,month,day,hour,minute,second);
		return date;
	}
	
	/** 将操作前的时区时间转换为操作后时区时间 */
	public static Date changeZoneTime(Date chanceZoneDate, TimeZone oldTimeZone, TimeZone newTimeZone){
		Date newDate=null;
		if (chanceZoneDate != null) {
			int diffNum = oldTimeZone.getRawOffset() - newTimeZone.getRawOffset();
			Calendar ca=Calendar.getInstance();
			// This calendar is in the default zone, and the fields are rebuilt in that same zone,
			// so the result is the input instant minus diffNum, cut to whole seconds. For old
			// GMT+8 and new GMT+0, diffNum is 28800000 and the time moves back 8 hours.
			ca.setTimeInMillis(chanceZoneDate.getTime()-diffNum);
			int year=ca.get(Calendar.YEAR);
			int month=ca.get(Calendar.MONTH);
			int day=ca.get(Calendar.DAY_OF_MONTH);
			int hour=ca.get(Calendar.HOUR_OF_DAY);
			int minute=ca.get(Calendar.MINUTE);
			int second=ca.get(Calendar.SECOND);
			int daySaving = 0;
			if (newTimeZone.inDaylightTime(chanceZoneDate)) {
				// 如果是夏令时
				daySaving = 1;
			} else {
				// 如果不是夏令时
				daySaving = 0;
			}
			// When newTimeZone is in daylight time at the input instant, an hour is added; hour 24
			// rolls into the next day because this constructor normalises out-of-range fields.
			newDate=new Date(year-1900,month,day,hour+daySaving,minute,second);
		}
		return newDate;
	}
	
	public static Date changeZoneTime(Date chanceZoneDate, TimeZone newTimeZone){
		Date newDate=null;
		if (chanceZoneDate != null) {
			// Shanghai is the source zone here: a UTC+9 device gives a diffNum of minus one hour,
			// so the time moves forward an hour.
			int diffNum = TimeZone.getTimeZone("Asia/Shanghai").getRawOffset() - newTimeZone.getRawOffset();
			Calendar ca=Calendar.getInstance();
			ca.setTimeInMillis(chanceZoneDate.getTime()-diffNum);
			int year=ca.get(Calendar.YEAR);
			int month=ca.get(Calendar.MONTH);
			int day=ca.get(Calendar.DAY_OF_MONTH);
			int hour=ca.get(Calendar.HOUR_OF_DAY);
			int minute=ca.get(Calendar.MINUTE);
			int second=ca.get(Calendar.SECOND);
			int daySaving = 0;
			if (newTimeZone.inDaylightTime(chanceZoneDate)) {
				// 如果是夏令时
				daySaving = 1;
			} else {
				// 如果不是夏令时
				daySaving = 0;
			}
			newDate=new Date(year-1900,month,day,hour + daySaving,minute,second);
		}
		return newDate;
	}

	// ================================时间格式化================================
	public static String printDate(Date chanceZoneDate){
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers, and it prints in the device default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        return dateFormat.format(chanceZoneDate);

	}
	
	
}
