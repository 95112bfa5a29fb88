/*
 * Formats message timestamps relative to today and maps a date to a localized weekday name taken
 * from resources.
 */
package com.dorlaria.sie.utils;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.sie.app.VPApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * Compares calendar days only: both dates are cut to yyyy-MM-dd and parsed again, so the time
	 * of day is ignored. A null date gives "". The difference is absolute, so future dates follow
	 * the same rules.
	 */
	public static String getConversationDate(Date date){
		if(date==null){
			return "";
		}
		Date now = new Date(System.currentTimeMillis());
		int hour = date.getHours();
		String dayStr = new SimpleDateFormat("yyyy-MM-dd").format(date);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String    nowStr    =  dateFormat.format(now);
		Date today, otherDay;
		try {
			today    =    dateFormat.parse(dayStr);
			otherDay= dateFormat.parse(nowStr);
			String  result;
			// Example: dates 3 days apart give 259200000 ms / 86400000 = 3, which selects the
			// weekday branch. A difference of 1 shows the "yesterday" string, and 0 shows
			// "HH:mm:ss".
			long temp  = Math.abs((today.getTime()-otherDay.getTime())  /  (1000  *  60  *  60  *  24));
			if(temp > 1){//大于1天的情况
				if(temp <= 6){
					result = getBeforeDayWeek(date, 0);
				}else{
					// The resource string is filled with "yyyy", "MM" and "dd" to produce a
					// locale-specific SimpleDateFormat pattern, which is then followed by "HH:mm".
					String dateFormat1 = String.format(VPApp.getInstance().getString(R.string.message_senddate), "yyyy", "MM", "dd");
					result = new SimpleDateFormat(dateFormat1).format(date) +" " + new SimpleDateFormat("HH:mm").format(date);
				}
			}else if(temp == 1){
				result = VPApp.getInstance().getString(R.string.message_senddate_yesterday);
			}else {
				result = new SimpleDateFormat("HH:mm:ss").format(date);
			}
			return result;
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
	 * datetime_week, which must therefore start with Sunday. beforeDay moves the date back first;
	 * getConversationDate passes 0.
	 */
	public static String getBeforeDayWeek(Date date, int beforeDay) {
		String[] weekStringArray = BaseApp.getInstance().getApplicationInstance().getResources().getStringArray(R.array.datetime_week);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int weekString = cal.get(Calendar.DAY_OF_WEEK) - 1;
		cal.add(Calendar.DATE,-beforeDay);//日期减去beforeDay天
		int weekId = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(weekId < 0){
			weekId = 0;
		}
		return weekStringArray[weekId];
	}


}
