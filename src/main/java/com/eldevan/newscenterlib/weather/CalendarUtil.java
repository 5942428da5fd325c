/*
 * Formats the current date and time as text chosen by an int selector, covering clock, date,
 * weekday, lunar month and day, solar term, and cyclical or animal year through LunarCalendar and
 * SolarTermsUtil. It also searches a 42-day window that starts on the first of the current month
 * for today's or the next solar term. getSolarterm calls getDates, which rebuilds calStartDate and
 * calToday from the current time. So those two calendars and titles are state that each search
 * overwrites.
 */
package com.eldevan.newscenterlib.weather;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历帮助类
 * 
 * */
public class CalendarUtil {
	/**
	 * Selector codes for getFormatTime; any value outside this set makes it return null.
	 */
	public static final int TIME = 0;
	public static final int DATE = 1;
	public static final int LUNAR_CALENDAR = 2;
	public static final int WEEK = 3;
	public static final int MORNING_AFTERNOON = 4;
	public static final int DAY = 5;
	public static final int YYMM = 6;
	public static final int YYMMdate = 7;
	public static final int MMDD = 8;
	public static final int SOLAR_TERMS = 9;
	public static final int DATE_2 = 10;
	public static final int LUNAR_YEAR = 11;
	public static final int LUNAR_YEAR_2 = 12;
	/**
	 * Cursor that getDates walks forward one day at a time; it is replaced with a fresh instance
	 * on every search.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	private Calendar calToday = Calendar.getInstance();// 今日

	/**
	 * Holds the 42 dates from the latest getSolarterm call, which clears it and then replaces it.
	 */
	ArrayList<Date> titles = null;

	public CalendarUtil(Context context) {

	}

	@SuppressLint("SimpleDateFormat")
	public String getFormatTime(int type) {
		SimpleDateFormat yyyy_sdf = new SimpleDateFormat("yyyy");
		SimpleDateFormat yymm_sdf = new SimpleDateFormat("yyyy年M月");
		SimpleDateFormat mm_sdf = new SimpleDateFormat("MM");
		SimpleDateFormat dd_sdf = new SimpleDateFormat("dd");
		SimpleDateFormat mmdd_sdf = new SimpleDateFormat("MM/dd");
		SimpleDateFormat date_2_sdf = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat week_sdf = new SimpleDateFormat("EEEE");
		SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat hour_sdf = new SimpleDateFormat("HH");

		// One timestamp feeds every pattern below, so the fields agree with each other; only the
		// SOLAR_TERMS case reads the clock again through its own Calendar.
		Date mdate = new Date(System.currentTimeMillis());// 获取当前时间
		String mcurrenyear = yyyy_sdf.format(mdate);
		String mcurrenmonth = mm_sdf.format(mdate);
		String mcurrenday = dd_sdf.format(mdate);
		String mcurrenDate = mmdd_sdf.format(mdate);
		String mcurrenDate_2 = date_2_sdf.format(mdate);

		String mCurrentTime = time_sdf.format(mdate);
		String mCurrentWeek = week_sdf.format(mdate);
		String mCurrentHours = hour_sdf.format(mdate);
		String mCurrentYYMM = yymm_sdf.format(mdate);
		// Computed for every selector, even those that never use it; parseInt turns zero-padded
		// text such as "03" into 3.
		String scheduleLunarDay = getLunarDay(Integer.parseInt(mcurrenyear),
				Integer.parseInt(mcurrenmonth), Integer.parseInt(mcurrenday));// 阴历日
		// Taken from the LunarCalendar singleton with no date argument, unlike the lunar day
		// above.
		String scheduleLunarMonth = LunarCalendar.getInstance().getLunarMonth();// 阴历月份
		// The Gregorian year of the timestamp is what the LUNAR_YEAR and LUNAR_YEAR_2 cases pass
		// on.
		int scheduleLunarYear = Integer.parseInt(mcurrenyear);// 阳历年份
		// mCurrentYYMM starts as the "yyyy年M月" text, so YYMM returns it unchanged and YYMMdate
		// appends to it.
		switch (type) {
		case TIME:
			mCurrentYYMM = mCurrentTime;
			break;
		case DATE:
			mCurrentYYMM = mcurrenDate;
			break;
		case DATE_2:
			mCurrentYYMM = mcurrenDate_2;
			break;
		case LUNAR_CALENDAR:
			mCurrentYYMM = scheduleLunarMonth + scheduleLunarDay;
			break;
		case WEEK:
			if (null == mCurrentWeek || mCurrentWeek.length() == 0)
				mCurrentYYMM = "周一";
			else
				mCurrentYYMM = mCurrentWeek;
			break;
		case MORNING_AFTERNOON:
			// Hours 00 through 12 count as 上午, so 12:30 gives 上午 and 13:00 gives 下午.
			if (Integer.parseInt(mCurrentHours) <= 12) {
				mCurrentYYMM = "上午";
			} else {
				mCurrentYYMM = "下午";
			}
			break;
		case DAY:
			mCurrentYYMM = mcurrenday;
			break;
		case YYMM:
			break;
		case YYMMdate:
			// Appends the zero-padded day, for example "05", and 日 to the year-month text.
			mCurrentYYMM += mcurrenday + "日";
			break;
		case SOLAR_TERMS:
			SolarTermsUtil solarTermsUtil = new SolarTermsUtil(
					Calendar.getInstance());
			mCurrentYYMM = solarTermsUtil.getSolartermsMsg();
			break;
		case LUNAR_YEAR:
			// 干支
			mCurrentYYMM = LunarCalendar.getInstance().cyclical(scheduleLunarYear) + "年["
					+ LunarCalendar.getInstance().animalsYear(scheduleLunarYear) + "]";
			break;
		case LUNAR_YEAR_2:
			// 生肖
			mCurrentYYMM = LunarCalendar.getInstance().animalsYear(
					scheduleLunarYear) + "年";
			break;
		default:
			mCurrentYYMM = null;
			break;
		}
		return mCurrentYYMM;
	}

	/**
	 * 返回阴历日，月初一返回"初一"
	 */
	public String getLunarDay(int year, int month, int day) {
		String lunarDate = LunarCalendar.getInstance().getLunarDate(year,
				month, day, true);
		// Per the method's doc, a result containing 月 marks the first day of a lunar month, and it
		// is replaced by 初一.
		if (lunarDate.contains("月"))
			lunarDate = "初一";
		return lunarDate;
	}

	/**
	 * Returns "term,offset". The offset is 0 when today is a term; otherwise it counts the days to
	 * the first term after today. If today is at index 9 and a term is at index 14, it returns
	 * "name,5". Terms before today are skipped because sinceToday is still -1 then. The result is
	 * null when the window holds no term from today onward.
	 */
	public String getSolarterm() {
		int sinceToday = -1;

		int sinceTerm = -1;
		if (titles != null) {
			titles.clear();
		}

		String searchTerm = null;

		// 获取从本月一日起的42天日期
		titles = getDates();
		for (int i = 0; i < titles.size(); i++) {
			Date myDate = (Date) titles.get(i);
			Calendar calCalendar = Calendar.getInstance();
			calCalendar.setTime(myDate);
			String SolarTerms = null;
			// A new SolarTermsUtil is built for each of the 42 days.
			SolarTermsUtil solarTermsUtil = new SolarTermsUtil(calCalendar);
			SolarTerms = solarTermsUtil.getSolartermsMsg();

			if (equalsDate(calToday.getTime(), myDate)) { // 如果找到今天
				sinceToday = i; // 记录下天序号
				if (SolarTerms != null && !SolarTerms.equals("")) { // 如果今天是节气
					searchTerm = SolarTerms + "," + sinceToday;
					break;
				}
			} else {
				if (SolarTerms != null && !SolarTerms.equals("")) { // 找到最近的节气
					sinceTerm = i; // 记录下它序号
					if (sinceToday != -1 && sinceToday < sinceTerm) {
						searchTerm = SolarTerms + "," + (sinceTerm - sinceToday);
						break; // 退出循环，返回这个值
					}
				}
			}

		}
		return searchTerm;
	}

	/**
	 * Resets both calendars to now, moves the cursor to day 1 of this month, and collects 42
	 * consecutive days (six weeks), so the list runs into the next month. Each entry keeps the
	 * current time of day.
	 */
	private ArrayList<Date> getDates() {
		if (calStartDate != null) {
			calStartDate.clear();
			calStartDate = Calendar.getInstance();
		}
		if (calToday != null) {
			calToday.clear();
			calToday = Calendar.getInstance();
		}

		ArrayList<Date> alArrayList = new ArrayList<Date>();
		if (alArrayList != null) {
			alArrayList.clear();
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);

		for (int i = 1; i <= 42; i++) {
			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
	}

	/**
	 * Compares only year, month and day in the default time zone, because the dates in the window
	 * and calToday differ in their time of day.
	 */
	private Boolean equalsDate(Date date1, Date myDate) {
		if (date1.getYear() == myDate.getYear()
				&& date1.getMonth() == myDate.getMonth()
				&& date1.getDate() == myDate.getDate()) {
			return true;
		}
		return false;
	}

}
