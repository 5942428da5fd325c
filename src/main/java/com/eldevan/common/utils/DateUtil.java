/*
 * Date helpers built on the deprecated Date getters and three shared SimpleDateFormat patterns,
 * plus a click-rate check. isToDay and parseDate(Date) first call initToDay, which stores today's
 * year, month and day in static fields for comparison.
 */
package com.eldevan.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换 处理类
 * 
 */
@SuppressWarnings("deprecation")
public class DateUtil {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat dayFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	private static int mYear;
	private static int mMonth;
	private static int mDay;

	/**
	 * 判断是否是今天
	 * 
	 * @param sTime
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isToDay(String sTime) {
		initToDay();
		try {
			// An unparseable string prints its stack trace and counts as not today.
			Date d = dateFormat.parse(sTime);
			int y = d.getYear();
			int m = d.getMonth();
			int day = d.getDate();
			if (y == mYear && m == mMonth && day == mDay) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void initToDay() {
		Date d = new Date();
		mYear = d.getYear();
		mMonth = d.getMonth();
		mDay = d.getDate();
	}

	public static String getToDay() {
		Date d = new Date();
		// getYear counts from 1900 and getMonth from 0, so both are shifted; values below 10 get a
		// leading zero, e.g. month index 2 becomes 03.
		int y = d.getYear()+1900;
		int m = d.getMonth()+1;
		int day = d.getDate();
		return y +"-"+(m>9?m:"0"+m)+"-"+(day>9?day:"0"+day);
	}

	public static String parseDate() {
		Date d = new Date();
		return "今天" + hourFormat.format(d);
	}

	@SuppressWarnings("deprecation")
	public static String parseDate(Date d) {
		initToDay();
		String ret = "";
		int m = d.getMonth();
		int day = d.getDate();
		int h = d.getHours();
		int mi = d.getMinutes();
		// Compares only month and day with the cached values; other dates print as MM-dd HH:mm.
		if (m == mMonth && day == mDay) {
			ret = "今天 "+ (h>9?h:"0"+h)+":"+(mi>9?mi:"0"+mi);
		} else {
			m = m+1;
			ret = (m>9?m:"0"+m)+ "-" + (day>9?day:"0"+day)+ " " + (h>9?h:"0"+h)+":"+(mi>9?mi:"0"+mi);
		}
		return ret;
	}
	private static long mLastTime;
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// mLastTime advances only on accepted clicks: taps at 0, 600 and 1200 ms return false,
		// true, false.
		if (time - mLastTime < 1000) {
			return true;
		}
		mLastTime = time;
		return false;
	}
	
	public static String getCurrentDate(){
		Date d = new Date();
		return dateFormat.format(d);
	}

}
