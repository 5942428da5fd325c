/*
 * A process-wide singleton that converts one solar date at a time with LunarSolar and formats the
 * stored result. setDateInfo must run before any getter, and because the instance is shared, each
 * getter reflects whichever date any caller set last.
 */
package com.eldevan.common.utils;

import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

/**
 * 公历日期对应的农历日期及其中文写法（月名、日名取自 R.array.LunarMonths / LunarDays）
 */
public class CalendarLunar {

	private static CalendarLunar sInstance;

	private Context mContext;
	private int[] mLunarDate;

	private CalendarLunar(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CalendarLunar getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CalendarLunar(context);
		}
		return sInstance;
	}

	/**
	 * @param month 公历月，从0开始（同Calendar.MONTH）
	 */
	public void setDateInfo(int year, int month, int day) {
		// Calendar months count from 0 while LunarSolar takes 1 to 12, so Calendar.MARCH (2) is
		// passed as 3.
		mLunarDate = LunarSolar.solarToLunar(year, month + 1, day);
	}

	/**
	 * {农历年, 农历月(1-12), 农历日(1-30), 是否闰月(1是,0否)}
	 */
	public int[] getLunarDate() {
		return mLunarDate;
	}

	/** 如“正月”、“闰四月” */
	public String getLunarMonthString() {
		// String arrays are indexed from 0, so lunar month 4 reads element 3.
		String month = mContext.getResources().getStringArray(R.array.LunarMonths)[mLunarDate[1] - 1];
		if (mLunarDate[3] == 1) {
			return mContext.getString(R.string.lunar_leap) + month;
		}
		return month;
	}

	/** 如“初一”、“廿三” */
	public String getLunarDayString() {
		return mContext.getResources().getStringArray(R.array.LunarDays)[mLunarDate[2] - 1];
	}
}
