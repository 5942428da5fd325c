/*
 * Drives three wheel views found in a supplied layout, either as a year/month/day date picker in
 * solar or lunar mode, or as an hour/minute picker with an AM/PM wheel in 12-hour mode. The same
 * three fields are reused, so the year wheel can hold AM/PM, the month wheel hours and the day
 * wheel minutes. One of the init methods must run before any getter, because they look up the
 * wheels. When year or month changes, listeners rebuild the day wheel, and every wheel change
 * posts DataChanged to the handler if one is set.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.common.R;

import java.util.Arrays;
import java.util.List;

public class WidgetDatePicker {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Static, so shared by every instance. getYear and getDate add START_YEAR to the wheel index
	 * (index 30 with 1990 gives 2020), so changing it after init shifts the reported year without
	 * moving the wheel.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2050;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	private String mStrYear;
	private String mStrMonth;
	private String mStrDay;

	private String mStrHour;
	private String mStrMinute;
	private String[] AmPm;

	// 农历
	private String[] monthLunarString;
	private String[] dayLunarString;

	public int screenWidth;
	public int screenHeight;

	/**
	 * Loads default labels and lunar name arrays from resources. The setters below can replace
	 * them afterwards and ignore null arguments.
	 */
	public WidgetDatePicker(Context context, View view) {
		super();
		this.view = view;
		this.setView(view);
		mStrYear = context.getString(R.string.year);
		mStrMonth = context.getString(R.string.month);
		mStrDay = context.getString(R.string.day_ri);
		mStrHour = context.getString(R.string.hour);
		mStrMinute = context.getString(R.string.minute);
		AmPm = context.getResources().getStringArray(R.array.AmPm);
		// 农历
		monthLunarString = context.getResources().getStringArray(
				R.array.LunarMonths);
		dayLunarString = context.getResources()
				.getStringArray(R.array.LunarDays);

	}

	public void setDateLabel(String year, String month, String day) {
		if (year != null) {
			mStrYear = year;
		}
		if (month != null) {
			mStrMonth = month;
		}
		if (day != null) {
			mStrDay = day;
		}
	}

	public void setTimeLabel(String hour, String minute, String[] AmPm) {
		if (hour != null) {
			mStrHour = hour;
		}
		if (minute != null) {
			mStrMinute = minute;
		}
		if (AmPm != null) {
			this.AmPm = AmPm;
		}
	}

	public void setLunarDayString(String[] LunarDayStr) {
		if (LunarDayStr != null) {
			dayLunarString = LunarDayStr;
		}
	}

	public void setLunarMonthString(String[] LunarMonthStr) {
		if (LunarMonthStr != null) {
			monthLunarString = LunarMonthStr;
		}
	}

	/**
	 * Unlike the other constructor, this one loads no labels or lunar arrays, so they stay null
	 * until the setters supply them; hasSelectTime is not read.
	 */
	public WidgetDatePicker(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.setView(view);
	}

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Fixed by initDateTimePicker and read later by the listeners and getDate.
	 */
	private boolean solar;
	// 添加大小月月份并将其转换为list,方便之后的判断
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };

	private final List<String> list_big = Arrays.asList(months_big);
	private final List<String> list_little = Arrays.asList(months_little);

	/**
	 * @Description: 初始化日期选择器
	 */
	public void initDateTimePicker(int year, int month, int day, boolean isSolar) {
		// 年
		solar = isSolar;
		// month is 0-based (it becomes the wheel index and is tested as month + 1), while day is
		// 1-based (shown at day - 1).
		wv_year = (WheelView) view.findViewById(R.id.wheelView_year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel(mStrYear);// 添加文字
		// The wheel index is the offset from START_YEAR, e.g. 2024 becomes index 34.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = null;
		wv_month = (WheelView) view.findViewById(R.id.wheelView_month);
		if (solar) {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setLabel(mStrMonth);
		} else {
			wv_month.setAdapter(new ArrayWheelAdapter<String>(monthLunarString,
					4));
			wv_month.removeLabel();
		}

		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		wv_day = null;
		wv_day = (WheelView) view.findViewById(R.id.wheelView_day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (solar) {
			// Example: month 1 gives "2", which is in neither list, so the leap test runs: 2024
			// and 2000 get 29 days, 2023 and 1900 get 28.
			if (list_big.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel(mStrDay);
		} else {
			// daysInMonth takes a 1-based month. getSubStrings then keeps the first totalDay lunar
			// day names, so dayLunarString needs at least that many entries.
			int totalDay = LunarSolar.daysInMonth(year, month + 1);
			wv_day.setAdapter(new ArrayWheelAdapter<String>(
					getSubStrings(dayLunarString, totalDay), 4));
			wv_day.removeLabel();
		}

		wv_day.setCurrentItem(day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (handler != null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);

				// Read before the adapter is replaced so the old position can be clamped to the
				// new month length below.
				int index = wv_day.getCurrentItem();
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (solar) {
					if (list_big
							.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((year_num % 4 == 0) && (year_num % 100 != 0))
								|| (year_num % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					int totalDay = LunarSolar.daysInMonth(year_num,
							wv_month.getCurrentItem() + 1);
					wv_day.setAdapter(new ArrayWheelAdapter<String>(
							getSubStrings(dayLunarString, totalDay), 4));
				}

				// Only shrinking is handled. Example: index 30 (the 31st), then the month changes
				// to April with 30 items, so the index moves to 29 (the 30th).
				int maxLength = wv_day.getAdapter().getItemsCount();
				if (index > maxLength - 1) {
					wv_day.setCurrentItem(maxLength - 1);
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (handler != null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);

				int index = wv_day.getCurrentItem();

				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (solar) {
					if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
								.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					int totalDay = LunarSolar.daysInMonth(wv_year
							.getCurrentItem() + START_YEAR, month_num);
					wv_day.setAdapter(new ArrayWheelAdapter<String>(
							getSubStrings(dayLunarString, totalDay), 4));
				}

				int maxLength = wv_day.getAdapter().getItemsCount();
				if (index > maxLength - 1) {
					wv_day.setCurrentItem(maxLength - 1);
				}
			}
		};

		// Attached after the setCurrentItem calls above, so setting the initial position cannot
		// reach these listeners.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 添加"日"监听
		wv_day.addChangingListener(dataChangeListener);

		// 设置年月日每项的字体大小
		int textSize = getTextSizeByDimen();
		// Applied to all three wheels, scaled from screenWidth by getTextSizeByDimen.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	private boolean is24Hour;

	/**
	 * hour is 0–23. The year wheel becomes AM/PM (hidden in 24-hour mode), the month wheel shows
	 * hours and the day wheel shows minutes.
	 */
	public void initTimePicker(int hour, int minute, boolean is24Hour) {

		this.is24Hour = is24Hour;

		wv_year = (WheelView) view.findViewById(R.id.wheelView_year);
		if (is24Hour) {

			wv_year.setVisibility(View.GONE);

		} else {

			wv_year.setAdapter(new ArrayWheelAdapter<String>(AmPm, 4));
			wv_year.removeLabel();

			// Index 0 is the first AM/PM entry, used for hours before noon; index 1 is used for
			// noon onward.
			if (hour < 12) {
				wv_year.setCurrentItem(0);
			} else {
				wv_year.setCurrentItem(1);
			}

			wv_year.setCyclic(false);

		}

		// month
		wv_month = null;
		wv_month = (WheelView) view.findViewById(R.id.wheelView_month);
		if (is24Hour) {

			wv_month.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			wv_month.setAdapter(new NumericWheelAdapter(0, 23));
			wv_month.setCurrentItem(hour);

		} else {

			wv_month.setAdapter(new NumericWheelAdapter(1, 12));

			// In 12-hour mode, hour 12 keeps index 1 from above and shows 12. Hour 0 shows AM with
			// 12 (index 11), and hour 15 shows PM with 15 % 12 - 1 = 2, the label 3.
			if (hour >= 1 && hour <= 12) {
				wv_month.setCurrentItem(hour - 1);
			} else {

				if (hour == 0) {
					wv_year.setCurrentItem(0);
					wv_month.setCurrentItem(11);
				} else if (hour > 12) {
					wv_year.setCurrentItem(1);
					wv_month.setCurrentItem(hour % 12 - 1);
				}
			}
		}

		wv_month.setLabel(mStrHour);// 添加文字
		wv_month.setCyclic(true);

		// day
		wv_day = null;
		wv_day = (WheelView) view.findViewById(R.id.wheelView_day);
		if (is24Hour) {
			wv_day.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		wv_day.setAdapter(new NumericWheelAdapter(0, 59));
		wv_day.setCyclic(true);
		wv_day.setLabel(mStrMinute);
		wv_day.setCurrentItem(minute);

		// 添加"hour"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (handler != null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);

				// Indices 10 and 11 hold the labels 11 and 12 in 12-hour mode. Scrolling between
				// them toggles the AM/PM wheel through (index + 1) % 2.
				boolean elevenToTwelve = oldValue == 10 && newValue == 11;
				boolean twelveToEleven = oldValue == 11 && newValue == 10;

				// 跨过12点时切换上午/下午
				if (elevenToTwelve | twelveToEleven) {
					int index = wv_year.getCurrentItem();
					wv_year.setCurrentItem((index + 1) % 2, true);
				}
			}
		};

		wv_month.addChangingListener(wheelListener_month);

		// 添加"上午/下午"和"分钟"监听
		wv_year.addChangingListener(dataChangeListener);
		wv_day.addChangingListener(dataChangeListener);

		int textSize = getTextSizeByDimen();
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	/**
	 * Shared by the day wheel in date mode and by the AM/PM and minute wheels in time mode. It
	 * reads handler when it fires, so setHandler can be called after init.
	 */
	private OnWheelChangedListener dataChangeListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			if (handler != null)
				handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);

		}
	};

	/**
	 * Scales 42 at a width of 480, so 720 gives 63. screenWidth must be set before init; left at
	 * 0, it yields 0.
	 */
	private int getTextSizeByDimen() {
		int textSize = (int) ((double) screenWidth * 1.0 / 480.0 * 42.0);
		return textSize;
	}

	/**
	 * In lunar mode the wheel values are taken as a lunar year, month and day and converted with
	 * lunarToSolar; elements 0–2 of the result are the solar year, month and day. Parts are not
	 * zero-padded, e.g. 2024-3-5.
	 */
	public String getDate() {
		int year = wv_year.getCurrentItem() + START_YEAR;
		int month = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;

		if (!solar) {
			int[] solarDate = LunarSolar
					.lunarToSolar(year, month, day, false);
			year = solarDate[0];
			month = solarDate[1];
			day = solarDate[2];
		}

		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-").append(month).append("-").append(day);
		return sb.toString();
	}

	/**
	 * Unlike getDate, this and getMonth and getDay return the raw wheel values, so in lunar mode
	 * they are lunar, not converted.
	 */
	public int getYear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	public int getMonth() {
		return wv_month.getCurrentItem() + 1;
	}

	public int getDay() {
		return wv_day.getCurrentItem() + 1;
	}

	/**
	 * The wheel label is index + 1, and % 12 maps 12 to 0. Then PM adds 12: PM 12 gives 12, AM 12
	 * gives 0, PM 3 gives 15. The minute is appended unpadded, e.g. 9:5.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		int time;
		if (!is24Hour) {

			if (wv_year.getCurrentItem() == 1) {
				time = (wv_month.getCurrentItem() + 1) % 12 + 12;
			} else {
				time = (wv_month.getCurrentItem() + 1) % 12;
			}

		} else {
			time = wv_month.getCurrentItem();
		}

		sb.append(time).append(":").append(wv_day.getCurrentItem());
		return sb.toString();
	}

	/**
	 * Same conversion as getTime, returning only the hour.
	 */
	public int getHour() {
		int time;
		if (!is24Hour) {

			if (wv_year.getCurrentItem() == 1) {
				time = (wv_month.getCurrentItem() + 1) % 12 + 12;
			} else {
				time = (wv_month.getCurrentItem() + 1) % 12;
			}

		} else {
			time = wv_month.getCurrentItem();
		}
		return time;
	}

	/**
	 * The minute wheel runs 0–59, so the index equals the minute.
	 */
	public int getMinute() {
		return wv_day.getCurrentItem();
	}

	/**
	 * 获取长度固定的子数组
	 */
	private static String[] getSubStrings(String[] items, int len) {
		// Copies the first len items. len larger than items.length throws
		// ArrayIndexOutOfBoundsException, and len 0 yields an empty array.
		String[] result = new String[len];
		for (int i = 0; i < len; i++) {
			result[i] = items[i];
		}

		return result;
	}
}
