/*
 * Checks the solar and lunar birthday text that BindshipModel builds for known days, including a
 * leap month, a month's thirtieth day, the last days of a lunar year and 1 January 1900.
 */
package com.eldevan.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.eldevan.common.account.BindshipModel;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A family member's birthday as shown (BindshipModel): the solar date and its lunar date (CalendarLunar). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarLunarTest {

	/**
	 * Returns the two birthday strings for a date given with a 1-based month: Calendar months
	 * start at 0, so the month is reduced by one, and the time is set to noon so that a time-zone
	 * shift of a few hours still lands on the same calendar day.
	 */
	private static String[] shown(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, 12, 0, 0);
		return BindshipModel.getSolarAndLunarBirthday(RuntimeEnvironment.getApplication(), cal.getTimeInMillis());
	}

	@Test
	public void knownDays() {
		assertEquals("2024年02月10日", shown(2024, 2, 10)[0]);
		assertEquals("2024年正月初一", shown(2024, 2, 10)[1]);
		// The solar date falls in January 2025, but the lunar year printed is 2024, because the
		// lunar year has not yet ended.
		assertEquals("2024年腊月廿九", shown(2025, 1, 28)[1]);
		// Covers a leap month: a day in March 2023 is expected to carry the leap-month prefix.
		assertEquals("2023年闰二月初一", shown(2023, 3, 22)[1]);
		assertEquals("2023年三月初一", shown(2023, 4, 20)[1]);
		assertEquals("2018年九月三十", shown(2018, 11, 7)[1]);
		assertEquals("1900年正月初一", shown(1900, 1, 31)[1]);
	}
}
