/*
 * Embeds the same wheel picker inline as a LinearLayout, either in date mode with solar and lunar
 * tabs or in time mode with the title row hidden. A setTypeForDate or setTypeForTime call builds
 * the picker through initView and then attaches the tab listeners. setHandler must come before
 * that call, because initView hands the current handler to the picker once. The tabs convert the
 * shown value through LunarSolar and track the mode in isSolar, which getSolarDateAarry uses to
 * return a solar date.
 */
package com.eldevan.common.widget.datetimepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.Calendar;

/**
 * Inline date or time picker. Only the one- and two-argument constructors inflate the layout, so the
 * three-argument constructor leaves findViewById in initView returning null. One of the setTypeFor methods must
 * be called before any getter, because they create the picker.
 */
public class GeneralDateTimePicker extends LinearLayout {

	//自定义的时间选择器
	private WidgetDatePicker datepicker;

	private Context mContext;

	private FontManagerImpl mFontManager;

	private HeightManager mHeightManager;

	private LinearLayout linear_title, linear_title_calendar,
			containerForDateTime;

	private TextView title_tipInfo, title_solar, title_lunar;

	private Handler handler;

	public String dateString;

	// 是否是选择专门是时间
	private boolean TypeForTime = false;
	// 初始化是公历（默认公历）
	private boolean isSolar = true;

	/**
	 * Filled by initView from HeightManager and FontManagerImpl; the text size is applied in pixel
	 * units.
	 */
	private int mWidth, mHeight, mTypedValue, mGeneralSize;

	/**
	 * Passed to initTimePicker and set only by the setTypeForTime overloads.
	 */
	private boolean mIs24Hour;

	public static int DataChanged = 100;

	public GeneralDateTimePicker(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.datetime_picker_general, this);
		this.mContext = context;
	}

	public GeneralDateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.datetime_picker_general, this);
		this.mContext = context;
	}

	@SuppressLint("NewApi")
	public GeneralDateTimePicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Reaches the picker only if called before a setTypeFor method, since initView copies it into
	 * datepicker a single time.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@SuppressLint("InlinedApi")
	private void initView(int year, int month, int day) {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mFontManager = FontManagerImpl.getInstance(mContext);
		mTypedValue = TypedValue.COMPLEX_UNIT_PX;
		mGeneralSize = mFontManager.getGeneralSize();

		mHeightManager = HeightManager.getInstance(mContext);
		mHeight = mHeightManager.getScreenHeight();
		mWidth = mHeightManager.getScreenWidth();

		linear_title = (LinearLayout) findViewById(R.id.linear_title);
		LayoutParams linearSize = (LayoutParams) linear_title.getLayoutParams();
		// The title row takes 11% of the screen height; for example, 1920 px gives 211 px after
		// the int cast.
		linearSize.height = (int) (mHeight * 0.11);
		linear_title.setLayoutParams(linearSize);
		title_tipInfo = (TextView) findViewById(R.id.title_tipInfo);
		// COMPLEX_UNIT_PX makes the value from getGeneralSize count as pixels, not sp.
		title_tipInfo.setTextSize(mTypedValue, mGeneralSize);
		linear_title_calendar = (LinearLayout) findViewById(R.id.linear_title_calendar);
		title_solar = (TextView) findViewById(R.id.title_solar);
		title_solar.setTextSize(mTypedValue, mGeneralSize);
		title_lunar = (TextView) findViewById(R.id.title_lunar);
		title_lunar.setTextSize(mTypedValue, mGeneralSize);
		containerForDateTime = (LinearLayout) findViewById(R.id.containerForDateTime);

		// Paints the solar tab as selected, matching isSolar's starting value of true.
		title_solar.setTextColor(Color.BLACK);
		title_solar.setBackgroundColor(0xFFFFFFFF);
		title_lunar.setTextColor(Color.WHITE);
		title_lunar.setBackgroundColor(0x00000000);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View datepickerview = inflater.inflate(R.layout.widget_date_picker,
				null);
		datepicker = new WidgetDatePicker(mContext, datepickerview);
		datepicker.screenWidth = mContext.getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels;
		datepicker.setHandler(handler);

		if (!TypeForTime) {
			datepicker.initDateTimePicker(year, month, day, isSolar);
		} else {
			// 时间模式下 month、day 分别是时、分
			datepicker.initTimePicker(month, day, mIs24Hour);
			// Hiding the title row also hides the solar/lunar tabs, even though setListener still
			// attaches their listeners.
			linear_title.setVisibility(View.GONE);
		}

		containerForDateTime.addView(datepickerview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * The tab listeners are attached in both modes, but they can only fire in date mode, where the
	 * title row is visible.
	 */
	private void setListener() {
		title_solar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSolar) {
					title_solar.setTextColor(Color.BLACK);
					title_solar.setBackgroundColor(0xFFFFFFFF);
					title_lunar.setTextColor(Color.WHITE);
					title_lunar.setBackgroundColor(0x00000000);
					lunarToSolar();
					// This branch runs only with isSolar false, so the expression always sets it
					// to true.
					isSolar = !isSolar ? true : false;
				}
			}
		});
		title_lunar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSolar) {
					title_lunar.setTextColor(Color.BLACK);
					title_lunar.setBackgroundColor(0xFFFFFFFF);
					title_solar.setTextColor(Color.WHITE);
					title_solar.setBackgroundColor(0x00000000);
					solarToLunar();
					// Here isSolar is true, so this sets it to false.
					isSolar = !isSolar ? true : false;
				}
			}
		});
	}

	/** 转农历 */
	private void solarToLunar() {
		int[] lunarDate = LunarSolar.solarToLunar(datepicker.getYear(),
				datepicker.getMonth(), datepicker.getDay());
		// When the fourth element is 1, the month goes up by one before the minus-one shift. For
		// example, {y, 7, d, 1} reaches the picker as month 7 and {y, 7, d, 0} as month 6.
		if (lunarDate[3] == 1) {
			lunarDate[1]++;
		}
		datepicker.initDateTimePicker(lunarDate[0], lunarDate[1] - 1,
				lunarDate[2], false);
	}

	/** 转公历 */
	private void lunarToSolar() {
		// Rebuilds the wheels in solar mode from the converted date, with the same minus-one month
		// shift as above.
		int[] solarDate = LunarSolar.lunarToSolar(datepicker.getYear(),
				datepicker.getMonth(), datepicker.getDay(), false);
		datepicker.initDateTimePicker(solarDate[0], solarDate[1] - 1,
				solarDate[2], true);
	}

	/** 设置为时间选择器 */
	public void setTypeForTime(boolean is24Hour) {
		// The current hour and minute become the start value; initView ignores the year argument
		// in time mode, so 0 is passed.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		TypeForTime = true;
		mIs24Hour = is24Hour;
		initView(0, hour, minute);
		setListener();
	}

	/** 设置时间的默认时间 */
	public void setTypeForTime(int hour, int minute, boolean is24Hour) {
		TypeForTime = true;
		mIs24Hour = is24Hour;
		initView(0, hour, minute);
		setListener();
	}

	/** 设置为日期选择器 */
	public void setTypeForDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the form initDateTimePicker receives.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		TypeForTime = false;
		initView(year, month, day);
		setListener();
	}

	/** 设置日期的默认日期 */
	public void setTypeForDate(int year, int month, int day) {
		// The month is zero-based here, as in the no-argument overload.
		TypeForTime = false;
		initView(year, month, day);
		setListener();
	}

	/** 获得公历日期数组 */
	public int[] getSolarDateAarry() {
		// In lunar mode the picker's date is converted back to solar; in solar mode the wheel
		// values are copied. The month is returned as the picker reports it, without the minus-one
		// shift used before calling initDateTimePicker.
		int[] solarDate = new int[3];
		int year = datepicker.getYear();
		int month = datepicker.getMonth();
		int day = datepicker.getDay();
		if (!isSolar) {
			// Replaces the fresh array with the converter's result, so the length follows
			// LunarSolar.
			solarDate = LunarSolar.lunarToSolar(year, month, day, false);
		} else {
			solarDate[0] = year;
			solarDate[1] = month;
			solarDate[2] = day;
		}
		return solarDate;
	}

	public int getYear() {
		return datepicker.getYear();
	}

	public int getMonth() {
		return datepicker.getMonth();
	}

	public int getDay() {
		return datepicker.getDay();
	}

	public int getHour() {
		return datepicker.getHour();
	}

	public int getMinute() {
		return datepicker.getMinute();
	}

}
