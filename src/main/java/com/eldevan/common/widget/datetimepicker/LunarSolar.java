/*
 * Converts a Gregorian date to a lunar date. It counts whole days since 1900-01-31, then subtracts
 * lunar year lengths and then month lengths from that count until the remainder fits. All lengths
 * come from LUNAR_INFO through the small bit helpers, which index it by year minus 1900, so a year
 * outside the table throws ArrayIndexOutOfBoundsException.
 */
package com.eldevan.common.widget.datetimepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历，范围 1900-01-31（农历1900年正月初一）到 2100-12-31。
 */
public class LunarSolar {

	/**
	 * 1900-2100 每年的农历信息：
	 * 低4位为闰月月份（0表示无闰月）；第4-15位从高到低为1-12月，1为大月(30天)，0为小月(29天)；
	 * 第16位为闰月大小，1为30天。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 }; // 2100

	private static final int MIN_YEAR = 1900;
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/** 农历某年闰月的月份，0为没有闰月 */
	private static int leapMonth(int year) {
		// The low four bits give the month, so 0 means there is no leap month and the result
		// always lies between 0 and 15.
		return LUNAR_INFO[year - MIN_YEAR] & 0xf;
	}

	/** 农历某年闰月的天数 */
	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历某年某月（非闰月）的天数 */
	private static int monthDays(int year, int month) {
		// Month 1 tests 0x10000 >> 1 = 0x8000 and month 12 tests 0x10000 >> 12 = 0x10, so the mask
		// moves down one bit per month.
		return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** 农历某年的总天数 */
	private static int yearDays(int year) {
		int sum = 0;
		// A lunar year holds 12 or 13 months, so the sum lands between 12 * 29 = 348 and 12 * 30 +
		// 30 = 390 days.
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(year, month);
		}
		return sum + leapDays(year);
	}

	private static long dayNumber(int year, int month, int day) {
		// UTC avoids daylight-saving shifts, and clear() zeroes the time fields. The milliseconds
		// are therefore an exact multiple of a day, and the division gives a whole day count since
		// 1970-01-01, which is negative before that date.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		// Calendar months are zero-based, hence month - 1.
		cal.set(year, month - 1, day);
		return cal.getTimeInMillis() / MILLIS_PER_DAY;
	}

	/**
	 * 公历转农历
	 * 
	 * @param year 公历年
	 * @param month 公历月（1-12）
	 * @param day 公历日
	 * @return {农历年, 农历月(1-12), 农历日(1-30), 是否闰月(1是,0否)}
	 */
	public static int[] solarToLunar(int year, int month, int day) {
		long offset = dayNumber(year, month, day) - dayNumber(1900, 1, 31);
		// The lower bound is enforced through offset, while the upper bound is checked on the
		// Gregorian year.
		if (offset < 0 || year > 2100) {
			throw new IllegalArgumentException("out of range: " + year + "-" + month + "-" + day);
		}

		int lunarYear = MIN_YEAR;
		int days = yearDays(lunarYear);
		// offset is zero-based: 1900-01-31 gives 0, skips this loop, leaves the month loop at
		// once, and returns {1900, 1, 1, 0}.
		while (offset >= days) {
			offset -= days;
			lunarYear++;
			days = yearDays(lunarYear);
		}

		int leap = leapMonth(lunarYear);
		boolean isLeap = false;
		int lunarMonth = 1;
		while (true) {
			days = monthDays(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			// leap is 0 in years without a leap month, and lunarMonth starts at 1, so this branch
			// runs only in leap years. For example, with leap month 4, days that fall after month
			// 4 but within the leap month return month 4 with isLeap true.
			if (lunarMonth == leap) {
				// 闰月紧跟在同名月之后
				days = leapDays(lunarYear);
				if (offset < days) {
					isLeap = true;
					break;
				}
				offset -= days;
			}
			lunarMonth++;
		}

		// The remainder counts the days already passed in the month, so 1 is added to make the
		// first day 1.
		return new int[] { lunarYear, lunarMonth, (int) offset + 1, isLeap ? 1 : 0 };
	}
}
