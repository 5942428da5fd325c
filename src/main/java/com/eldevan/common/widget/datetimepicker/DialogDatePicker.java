/*
 * Shows a date or time picker in a dialog, with solar and lunar tabs in date mode. Callers set the
 * mode and any initial values, then call show(Activity), which builds the views, attaches the
 * listeners, shows the dialog and stretches it to the screen width, in that order. The tabs
 * convert the value on the wheels through LunarSolar and track the mode in isSolar. Pressing OK
 * stores the picked date in dateString and then notifies the registered OnClickOKListener.
 */
package com.eldevan.common.widget.datetimepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;

import java.util.Calendar;

public class DialogDatePicker extends Dialog {

	//自定义的时间选择器
	private WidgetDatePicker datepicker;

	private Context mContext;

	private TextView tv_tipInfo, tv_solar, tv_lunar;

	private LinearLayout linear_calendar, container;

	private Button btn_cancel, btn_OK;

	/**
	 * Filled only when OK is pressed in date mode; it stays null before that and in time mode.
	 */
	public String dateString;

	private String btn_OK_str;

	//是否设置了初始日期
	private boolean mWithDate = false;
	//是否设置了初始时间
	private boolean mWithTime = false;

	//以年月日为参数
	private int mYear;
	private int mMonth;
	private int mDay;

	private int mHour;
	private int mMinute;

	private OnClickOKListener listener;

	// 是否只选择时间
	private boolean TypeForTime = false;
	// 初始化是公历（默认公历）
	public boolean isSolar = true;

	/**
	 * Takes effect only if called before show(Activity), because findViewsById reads the flag when
	 * it builds the views.
	 */
	public void setTypeForTime() {
		this.TypeForTime = true;
	}

	public DialogDatePicker(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
	}

	public DialogDatePicker(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Builds a new content view and picker on every call, choosing date or time mode from
	 * TypeForTime, mWithDate and mWithTime as they stand at that moment.
	 */
	private void findViewsById() {
		View dialogview = LayoutInflater.from(mContext).inflate(
				R.layout.date_picker_dialog, null);
		setContentView(dialogview);
		setCanceledOnTouchOutside(true);

		tv_tipInfo = (TextView) dialogview.findViewById(R.id.tv_tipInfo);
		linear_calendar = (LinearLayout) dialogview
				.findViewById(R.id.linear_calendar);
		tv_solar = (TextView) dialogview.findViewById(R.id.tv_solar);
		tv_lunar = (TextView) dialogview.findViewById(R.id.tv_lunar);
		tv_solar.setTextColor(Color.BLACK);
		tv_solar.setBackgroundColor(0xFFFFFFFF);
		tv_lunar.setTextColor(Color.WHITE);
		tv_lunar.setBackgroundColor(0x00000000);
		container = (LinearLayout) dialogview.findViewById(R.id.container);

		// The current date and time are the start value when setDate or setTime wasn't called;
		// Calendar.MONTH is zero-based, the same form setDate passes on.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View datepickerview = inflater.inflate(R.layout.widget_date_picker,
				null);
		datepicker = new WidgetDatePicker(mContext, datepickerview);
		// Raw pixel width of the display, read from the application resources.
		datepicker.screenWidth = mContext.getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels;

		if (!TypeForTime) {
			// The freshly inflated tabs show solar as selected, so the mode starts as solar too.
			isSolar = true;
			if (mWithDate) {
				datepicker.initDateTimePicker(mYear, mMonth, mDay,
						isSolar);
			} else {
				datepicker.initDateTimePicker(year, month, day,
						isSolar);
			}
		} else {
			if (mWithTime) {
				datepicker.initTimePicker(mHour, mMinute, false);
			} else {
				datepicker.initTimePicker(hour, minute, false);
			}
			tv_tipInfo.setText(R.string.selectTime);
			// Time mode hides the solar/lunar tabs, and setListener skips their listeners in this
			// mode.
			linear_calendar.setVisibility(View.GONE);
		}

		container.addView(datepickerview, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		btn_cancel = (Button) dialogview.findViewById(R.id.btn_cancel);
		btn_OK = (Button) dialogview.findViewById(R.id.btn_OK);
	}

	/**
	 * The month is zero-based like Calendar.MONTH, and the values are used only if this is called
	 * before show(Activity).
	 */
	public void setDate(int year, int month, int day) {
		mWithDate = true;
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	/**
	 * Subtracts one from the picker's month to return the zero-based form that initDateTimePicker
	 * receives, so a picker month of 3 yields 2. This needs show(Activity) first, since datepicker
	 * is created there.
	 */
	public int[] getDate() {
		int[] date = new int[] { datepicker.getYear(),
				datepicker.getMonth() - 1, datepicker.getDay() };
		return date;
	}

	public void setTime(int hour, int minute) {
		mWithTime = true;
		mHour = hour;
		mMinute = minute;
	}

	/**
	 * Reads the wheels directly and is valid only after show(Activity) has created datepicker.
	 */
	public int[] getTime() {
		int[] time = new int[] { datepicker.getHour(), datepicker.getMinute() };
		return time;
	}

	private void setListener() {
		if (!TypeForTime) {
			tv_solar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only while lunar mode is active, so tapping the tab that is already
					// selected converts nothing.
					if (!isSolar) {
						tv_solar.setTextColor(Color.BLACK);
						tv_solar.setBackgroundColor(0xFFFFFFFF);
						tv_lunar.setTextColor(Color.WHITE);
						tv_lunar.setBackgroundColor(0x00000000);
						lunarToSolar();
						// This branch runs only when isSolar is false, so the expression always
						// sets it to true.
						isSolar = !isSolar ? true : false;
					}
				}
			});
			tv_lunar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSolar) {
						tv_lunar.setTextColor(Color.BLACK);
						tv_lunar.setBackgroundColor(0xFFFFFFFF);
						tv_solar.setTextColor(Color.WHITE);
						tv_solar.setBackgroundColor(0x00000000);
						solarToLunar();
						// Inside this branch isSolar is true, so this sets it to false.
						isSolar = !isSolar ? true : false;
					}
				}
			});
		}

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 关闭
				dismiss();
			}
		});

		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 日期才需要设置 选择器返回，时间因为默认就是所选时间，所以不需要设置
				if(!TypeForTime){
					dateString = datepicker.getDate();
				}
				// The dialog stays open after OK; only the cancel button, a touch outside, or the
				// listener itself closes it.
				if (listener != null) {
					listener.onClickOkListener();
				}
			}
		});
	}

	/** 转农历 */
	private void solarToLunar() {
		int[] lunarDate = LunarSolar.solarToLunar(datepicker.getYear(),
				datepicker.getMonth(), datepicker.getDay());
		// When the fourth element is 1, the month is raised by one before the minus-one below. For
		// example, {y, 4, d, 1} reaches initDateTimePicker as month 4, while {y, 4, d, 0} reaches
		// it as month 3.
		if (lunarDate[3] == 1) {
			lunarDate[1]++;
		}
		datepicker.initDateTimePicker(lunarDate[0], lunarDate[1] - 1,
				lunarDate[2], false);
	}

	/** 转公历 */
	private void lunarToSolar() {
		// Converts the lunar date on the wheels back to solar and rebuilds them in solar mode,
		// with the same minus-one month shift.
		int[] solarDate = LunarSolar.lunarToSolar(datepicker.getYear(),
				datepicker.getMonth(), datepicker.getDay(), false);
		datepicker.initDateTimePicker(solarDate[0], solarDate[1] - 1,
				solarDate[2], true);
	}

	/**
	 * 设置dialog的宽度及位置
	 */
	private void setDialogWidth(Dialog dialog, Activity act) {
		WindowManager wm = act.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The width becomes the full display width, and y becomes the display height minus the
		// window height taken from its current attributes.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.y = display.getHeight() - lp.height;
		dialog.getWindow().setAttributes(lp);
	}

	public void show(Activity act) {
		// The views must exist before setListener attaches handlers to them, and the window
		// attributes are adjusted only after show().
		findViewsById();
		setListener();
		show();
		setDialogWidth(DialogDatePicker.this, act);
	}

	// 输出日期字符串
	public String getDateString() {
		return datepicker.getDate();
	}

	/**
	 * Replaces any earlier listener; passing null leaves OK with no callback.
	 */
	public void setOnClickOKListener(String btn_OK_str,
			OnClickOKListener onClickOKListener) {
		this.btn_OK_str = btn_OK_str;
		this.listener = onClickOKListener;
	}

	public interface OnClickOKListener {
		public void onClickOkListener();
	}

	public boolean getIsSolar() {
		return isSolar;
	}
}
