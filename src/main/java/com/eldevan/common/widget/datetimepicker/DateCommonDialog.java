/*
 * Builds and shows a bottom-anchored picker dialog with wheels for year, month, day, a read-only
 * weekday, hour and minute, and reports the confirmed choice as epoch milliseconds through
 * OnConfirmListener. The constructor runs creation and also shows the dialog. After that, change
 * listeners keep the wheels in step: a year change rebuilds the month wheel, a month change
 * rebuilds the day wheel, a day change recomputes the weekday and the date summary, and hour or
 * minute changes refresh the time summary. A lunar checkbox converts the current date between
 * calendars and swaps the month and day wheels to named lunar lists. WEEKS is static, so all
 * instances write into the same one-element array.
 */
package com.eldevan.common.widget.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.CalendarLunar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 对话框实现类
 * 
 */
public class DateCommonDialog {

    /**
     * 确认按钮要实现的时间
     */
    public interface OnConfirmListener {
        /**
         * Receives the selected moment in milliseconds, converted to the solar calendar when lunar
         * mode is on; seconds and milliseconds come from the time of confirmation.
         */
        void confirmListener(long time);
    }

    /**
     * Null until createDatePicker builds it; the null check there keeps the view setup from
     * running twice.
     */
    private Dialog mDateDialog = null;

    // 控件

    private ImageView mDialogCancel;

    private ImageView mDialogConfirm;

    /**
     * Tab headers for the date and time panels; clicking one shows its panel and tints it.
     */
    private RelativeLayout mDialogTitleDay;

    private RelativeLayout mDialogTitleTime;

    /**
     * Date wheels panel and time wheels panel; each tab click shows one and hides the other.
     */
    private LinearLayout mDialogContentDateLayout;

    private LinearLayout mDialogContentTime;

    private TextView mDialogTitleDayValue;

    private TextView mDialogTitleTimeValue;

    private WheelView mDialogContentYear;

    private WheelView mDialogContentMonth;

    private WheelView mDialogContentDay;

    /**
     * Shows a single derived weekday name; its touch listener swallows gestures so it cannot be
     * scrolled.
     */
    private WheelView mDialogContentWeek;

    private WheelView mDialogContentHour;

    private WheelView mDialogContentMinute;

    /**
     * Row holding the ignore-year and lunar checkboxes, shown only on the date tab.
     */
    private LinearLayout mDialogBottomLayout;

    private CheckBox mDialogBottomIgnoreYear;

    /**
     * After creation, its checked state, not the isLunar field, decides lunar mode everywhere.
     */
    private CheckBox mDialogBottomLunarYear;

    // 当前的选择项
    private int mSelectType = 0;

    // 其他的
    private long mMillis = -1;

    private Context mContext;

    /**
     * Initial date and time taken from the Calendar in createDatePicker and only read there;
     * mMonth is 0-based, so it is used directly as the month wheel index.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    private int mHour;

    private int mMinute;

    /**
     * Loaded from resources on first use in lunar mode and then reused.
     */
    private String[] mLunarMonth;

    private String[] mLunarDay;

    // 是否为阴历
    private boolean isLunar = false;

    /**
     * 实现确认按钮的监听
     */
    private OnConfirmListener mConfirmListener;

    /**
     * 起始年份，结束年份, 起始天数
     */
    private static final int START_YEAR = 1900, END_YEAR = 2050, START_DAY = 1;

    /**
     * 起始、结束时间（小时、分）
     */
    private static final int START_HOUR = 0, START_MINUTE = 0, END_HOUR = 23, END_MINUTE = 59;

    /**
     * 起始月份, 结束月份
     */
    private static final int START_MONTH = 1, END_MONTH = 12;

    /**
     * 周次
     */
    private static final String WEEKS[] = new String[1];

    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is used for Sunday.
     */
    private String[] mWeeks;

    /**
     * Starts the picker at the given time in milliseconds.
     */
    public DateCommonDialog(Context context, long milli, boolean isGoneTime) {
        this.mMillis = milli;
        this.mContext = context;
        createDatePicker(isGoneTime);
    }

    /**
     * Leaves mMillis at -1, which makes the picker start at the current time.
     */
    public DateCommonDialog(Context context, boolean isGoneTime) {
        this.mContext = context;
        createDatePicker(isGoneTime);
    }

    /**
     * 初始化日期选择器对话框
     */
    private void createDatePicker(boolean isGoneTime) {
        if (mDateDialog == null) {
            mWeeks = mContext.getResources().getStringArray(R.array.Week);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 对话框的总高
            int dialogHeight = (int) (dm.heightPixels * 368.0 / 881.0);
            // 按钮的宽度
            int imageWidth = (int) (dialogHeight * 77.0 / 368.0);
            // 字体大小42
            FontManagerImpl fm = FontManagerImpl.getInstance(mContext);
            // Scales a 42 px size from a 480 px-wide reference and shrinks it by 0.8: a 720
            // px-wide screen gives 720 / 480 * 42 * 0.8 = 50.4, truncated to 50.
            int wheelViewFontSize = (int) (dm.widthPixels * 1.0 / 480.0 * 42.0 * 0.8);
            int mFontSize = fm.getGeneralSize(FontManagerImpl.TEXT_LEVEL_0_8);
            int mFontSizeHint = fm.getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_0_5);

            mDateDialog = new Dialog(mContext, R.style.MyDialog);
            // The dialog is shown here, so constructing an instance already displays it;
            // showDialog only re-shows it after hiddenDialog.
            mDateDialog.show();

            Window window = mDateDialog.getWindow();
            WindowManager.LayoutParams mWlp = window.getAttributes();
            mWlp.width = dm.widthPixels;

            window.setContentView(R.layout.common_dialog_date_picker);
            window.setGravity(Gravity.BOTTOM);

            // 获取控件对象
            LinearLayout layout1 = (LinearLayout) window.findViewById(R.id.common_dialog_date_picker_layout);
            RelativeLayout dialogTitle = (RelativeLayout) window.findViewById(R.id.common_dialog_title_layout);

            mDialogCancel = (ImageView) window.findViewById(R.id.common_date_cancel);
            mDialogConfirm = (ImageView) window.findViewById(R.id.common_date_confirm);
            mDialogTitleDay = (RelativeLayout) window.findViewById(R.id.common_date_date);
            mDialogTitleTime = (RelativeLayout) window.findViewById(R.id.common_date_time);

            TextView dialogTitleDate = (TextView) window.findViewById(R.id.common_date_day_text);
            TextView dialogTitleTime = (TextView) window.findViewById(R.id.common_date_time_text);

            mDialogTitleDayValue = (TextView) window.findViewById(R.id.common_date_day_value);
            mDialogTitleTimeValue = (TextView) window.findViewById(R.id.common_date_time_value);

            mDialogContentDateLayout = (LinearLayout) window.findViewById(R.id.common_date_day_layout);
            mDialogContentTime = (LinearLayout) window.findViewById(R.id.common_date_time_layout);

            mDialogContentYear = (WheelView) window.findViewById(R.id.common_date_year);
            mDialogContentMonth = (WheelView) window.findViewById(R.id.common_date_month);
            mDialogContentDay = (WheelView) window.findViewById(R.id.common_date_day);
            mDialogContentWeek = (WheelView) window.findViewById(R.id.common_date_week);
            mDialogContentHour = (WheelView) window.findViewById(R.id.common_date_hour);
            mDialogContentMinute = (WheelView) window.findViewById(R.id.common_date_minute);

            mDialogBottomLayout = (LinearLayout) window.findViewById(R.id.common_date_day_toggle_layout);
            mDialogBottomIgnoreYear = (CheckBox) window.findViewById(R.id.common_date_ignore_year);
            mDialogBottomLunarYear = (CheckBox) window.findViewById(R.id.common_date_lunar_year);

            // Date-only mode hides the time tab and the ignore-year checkbox.
            if (isGoneTime) {
                mDialogTitleTime.setVisibility(View.GONE);
                mDialogBottomIgnoreYear.setVisibility(View.GONE);
            }

            // 设置字体大小
            dialogTitleDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            dialogTitleTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            mDialogTitleDayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeHint);
            mDialogTitleTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeHint);
            mDialogBottomLunarYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            mDialogBottomIgnoreYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

            // Title bar height and both button widths use imageWidth, which is 77/881 of the
            // screen height: 1920 px gives a dialog height of 801 and then 801 * 77 / 368 = 167
            // after truncation.
            dialogTitle.getLayoutParams().height = imageWidth;
            mDialogCancel.getLayoutParams().width = imageWidth;
            mDialogConfirm.getLayoutParams().width = imageWidth;

            List<WheelView> wheelViews = new ArrayList<WheelView>();
            wheelViews.add(mDialogContentYear);
            wheelViews.add(mDialogContentMonth);
            wheelViews.add(mDialogContentDay);
            wheelViews.add(mDialogContentWeek);
            wheelViews.add(mDialogContentHour);
            wheelViews.add(mDialogContentMinute);
            for (WheelView wheelView : wheelViews) {
                wheelView.setLinearMargin(0);
                wheelView.setLinearColor(mContext.getResources().getColor(R.color.common_color_gray_divider));
                wheelView.setVALUE_TEXT_COLOR(mContext.getResources().getColor(R.color.common_color_red));
                wheelView.setITEMS_TEXT_COLOR(mContext.getResources().getColor(R.color.common_color_graydk_text));
                // TEXT_SIZE is assigned as a field, in pixels, on each wheel.
                wheelView.TEXT_SIZE = wheelViewFontSize;
            }

            Calendar c = Calendar.getInstance();
            if (mMillis != -1) {
                c.setTimeInMillis(mMillis);
            }
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives the mWeeks index.
            WEEKS[0] = mWeeks[c.get(Calendar.DAY_OF_WEEK) - 1];

            // 年
            mDialogContentYear.setCyclic(true);
            mDialogContentYear.setLabel(mContext.getString(R.string.year));
            mDialogContentYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
            // Wheel items are offsets from START_YEAR, so 2024 sits at index 124; the wheel only
            // covers 1900 to 2050.
            mDialogContentYear.setCurrentItem(mYear - START_YEAR);
            // 月
            mDialogContentMonth.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
            mDialogContentMonth.setCyclic(true);
            mDialogContentMonth.setLabel(mContext.getString(R.string.month));
            mDialogContentMonth.setCurrentItem(mMonth);
            // 天
            mDialogContentDay.setAdapter(new NumericWheelAdapter(START_DAY, isLunar ? LunarSolar.daysInMonth(mYear,
                    mMonth) : LunarSolar.getSolarMouthDays(mYear, mMonth)));
            // The day count comes from the solar table because isLunar is still false at this
            // point; only the lunar checkbox listener registered below changes it.
            mDialogContentDay.setCyclic(true);
            mDialogContentDay.setLabel(mContext.getString(R.string.day_ri));
            // Day items start at 1, so the index is the day minus one.
            mDialogContentDay.setCurrentItem(mDay - START_DAY);
            // 周
            mDialogContentWeek.setAdapter(new ArrayWheelAdapter<String>(WEEKS));
            mDialogContentWeek.setCyclic(false);
            mDialogContentWeek.setCurrentItem(0);
            mDialogContentWeek.setCharStr("周");

            // Consuming every touch keeps the weekday wheel display-only; changeWeek sets its
            // value.
            mDialogContentWeek.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 对周设置无效
                    return true;
                }
            });

            // 小时
            mDialogContentHour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
            mDialogContentHour.setLabel(mContext.getString(R.string.hour));
            mDialogContentHour.setCyclic(true);
            mDialogContentHour.setCurrentItem(mHour);
            // 分
            mDialogContentMinute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
            mDialogContentMinute.setLabel(mContext.getString(R.string.minute));
            mDialogContentMinute.setCyclic(true);
            mDialogContentMinute.setCurrentItem(mMinute);

            mDialogCancel.setOnClickListener(mDialogClickListener);
            mDialogConfirm.setOnClickListener(mDialogClickListener);
            mDialogTitleDay.setOnClickListener(mDialogClickListener);
            mDialogTitleTime.setOnClickListener(mDialogClickListener);

            // Only hides the year wheel; getYear and the confirm handler still read its position.
            mDialogBottomIgnoreYear.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mDialogContentYear.setVisibility(View.GONE);
                    } else {
                        mDialogContentYear.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The checkbox state has already flipped when this runs, so changeMonth rebuilds the
            // wheels for the new mode. Turning lunar on reads the wheels as a solar date, passing
            // a 0-based month, and converts it to lunar. Turning it off reads them as lunar and
            // converts to solar. Both results are treated as {year, 1-based month, 1-based day}
            // and turned into wheel indices.
            mDialogBottomLunarYear.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int[] solar = null;
                    if (isChecked) {
                        isLunar = false;
                        CalendarLunar lunarCalendar = CalendarLunar.getInstance(mContext);
                        lunarCalendar.setDateInfo(getYear(), getMonth() - 1, getDay());
                        solar = lunarCalendar.getLunarDate();
                    } else {
                        isLunar = true;
                        solar = LunarSolar.lunarToSolar(getYear(), getMonth(), getDay(), false);
                    }
                    int year = solar[0];
                    int month = solar[1] - 1;
                    int day = solar[2] - 1;
                    changeMonth(year, month, day);
                }
            });

            // Maps the year index back to a year and keeps the current month and day indices;
            // changeMonth rebuilds the month and day wheels around them.
            mDialogContentYear.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    changeMonth(newValue + START_YEAR, mDialogContentMonth.getCurrentItem(), mDialogContentDay
                            .getCurrentItem());
                }
            });
            mDialogContentMonth.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    Calendar cal = Calendar.getInstance();
                    // Month newValue + 1 is the following month, and stepping back one day from
                    // its first day lands on the last day of the selected month. For example,
                    // newValue 1 in 2024 gives March 1, then February 29, so 29 days. For December
                    // the lenient Calendar rolls month 12 into January of the next year, giving
                    // 31.
                    cal.set(getYear(), newValue + 1, 1);
                    cal.add(Calendar.DATE, -1);
                    changeDay(cal.get(Calendar.DAY_OF_MONTH), mDialogContentDay.getCurrentItem());
                }
            });
            // Any day change refreshes the weekday wheel and the date summary.
            mDialogContentDay.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    changeWeek();

                }
            });
            mDialogContentHour.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    setTime();
                }
            });
            mDialogContentMinute.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    setTime();
                }
            });
            // Fills both summaries once so they show the initial values before any wheel moves.
            changeWeek();
            setTime();
        }
    }

    // 对话框监听
    OnClickListener mDialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: cancel, confirm, the date tab or the time tab.
            if (v.getId() == R.id.common_date_cancel) {
                hiddenDialog();
            } else if (v.getId() == R.id.common_date_confirm) {
                // Without a listener, confirm neither reports nor closes the dialog.
                if (mConfirmListener != null) {
                    // 这里是转换成阳历
                    Calendar cal = Calendar.getInstance();
                    int wYear = getYear();
                    // The month wheel index is already 0-based as Calendar expects, while the day
                    // index needs + 1.
                    int wMonth = mDialogContentMonth.getCurrentItem();
                    int wDay = mDialogContentDay.getCurrentItem() + 1;
                    int wHour = mDialogContentHour.getCurrentItem();
                    int wMinute = mDialogContentMinute.getCurrentItem();
                    // In lunar mode the wheels hold a lunar date, so it is converted to solar;
                    // only the month loses 1, because Calendar months are 0-based and days are
                    // not.
                    if (mDialogBottomLunarYear.isChecked()) {
                        int[] solar = LunarSolar.lunarToSolar(getYear(), getMonth(), getDay(), false);
                        int year = solar[0];
                        int month = solar[1] - 1;
                        int day = solar[2];

                        wYear = year;
                        wMonth = month;
                        wDay = day;
                    }
                    // This set leaves the seconds and milliseconds of the current time in cal, so
                    // they carry into the result.
                    cal.set(wYear, wMonth, wDay, wHour, wMinute);
                    mConfirmListener.confirmListener(cal.getTimeInMillis());
                    hiddenDialog();
                }
            } else if (v.getId() == R.id.common_date_date) {
                // Switching to the date tab shows the checkbox row again; a click on the tab that
                // is already selected does nothing.
                if (mSelectType != 0) {
                    mDialogBottomLayout.setVisibility(View.VISIBLE);
                    mDialogBottomLayout.setEnabled(true);
                    mSelectType = 0;
                    mDialogTitleDay.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_tint_red));
                    mDialogTitleTime.setBackgroundColor(Color.WHITE);
                    mDialogContentDateLayout.setVisibility(View.VISIBLE);
                    mDialogContentTime.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.common_date_time) {
                if (mSelectType != 1) {
                    // INVISIBLE rather than GONE keeps the row's space in the layout while the
                    // time tab is shown.
                    mDialogBottomLayout.setVisibility(View.INVISIBLE);
                    mDialogBottomLayout.setEnabled(true);
                    mSelectType = 1;
                    mDialogTitleDay.setBackgroundColor(Color.WHITE);
                    mDialogTitleTime
                            .setBackgroundColor(mContext.getResources().getColor(R.color.common_color_tint_red));
                    mDialogContentDateLayout.setVisibility(View.GONE);
                    mDialogContentTime.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 显示对话框，等同于顯示dialog的showDialog
     */
    public void showDialog() {
        // Both show and hide check isShowing, so repeated calls are no-ops and the same dialog
        // object is reused.
        if (mDateDialog != null && !mDateDialog.isShowing()) {
            mDateDialog.show();
        }
    }

    /**
     * 隐藏对话框，等同于顯示dialog的dismiss
     */
    public void hiddenDialog() {
        if (mDateDialog != null && mDateDialog.isShowing()) {
            mDateDialog.dismiss();
        }
    }

    /**
     * 切换年/月
     */
    private void changeMonth(int year, int currentMonth, int currentDay) {
        // 年
        mDialogContentYear.setCyclic(true);
        // The year wheel gets a fresh adapter and is placed at the given year on every call.
        mDialogContentYear.setLabel(mContext.getString(R.string.year));
        mDialogContentYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        mDialogContentYear.setCurrentItem(year - START_YEAR);

        // Lunar mode shows named months from the LunarMonths array without the numeric month
        // label; solar mode goes back to the numbers 1 to 12.
        if (mDialogBottomLunarYear.isChecked()) {
            // 是否为阴历
            if (mLunarMonth == null) {
                mLunarMonth = mContext.getResources().getStringArray(R.array.LunarMonths);
            }
            mDialogContentMonth.setAdapter(new ArrayWheelAdapter<String>(mLunarMonth, 4));
            mDialogContentMonth.removeLabel();
        } else {
            mDialogContentMonth.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
            mDialogContentMonth.setLabel(mContext.getString(R.string.month));
        }
        mDialogContentMonth.setCurrentItem(currentMonth);
        Calendar cal = Calendar.getInstance();
        // Same next-month-minus-one-day step as the month listener; in lunar mode changeDay
        // replaces this count.
        cal.set(year, currentMonth + 1, 1);
        cal.add(Calendar.DATE, -1);
        changeDay(cal.get(Calendar.DAY_OF_MONTH), currentDay);
    }

    /**
     * 切换天，
     */
    private void changeDay(int numDay, int currentDay) {
        if (mLunarDay == null) {
            mLunarDay = mContext.getResources().getStringArray(R.array.LunarDays);
        }
        if (mDialogBottomLunarYear.isChecked()) {
            // 是否为阴历
            if (mLunarMonth == null) {
                mLunarDay = mContext.getResources().getStringArray(R.array.LunarDays);
            }

            int year = mDialogContentYear.getCurrentItem() + START_YEAR;
            int month = mDialogContentMonth.getCurrentItem() + 1;

            // The month length from LunarSolar.daysInMonth replaces numDay, so the clamp below
            // uses it. For a 29-day month the first 29 names are copied, and a selected index of
            // 29 (the 30th) becomes 28.
            int days = LunarSolar.daysInMonth(year, month);
            numDay = days;
            String[] lastMonthStr = new String[days];

            for (int i = 0; i < days; i++) {
                lastMonthStr[i] = mLunarDay[i];
            }

            mDialogContentDay.setAdapter(new ArrayWheelAdapter<String>(lastMonthStr, 4));
            mDialogContentDay.removeLabel();
        } else {
            mDialogContentDay.setAdapter(new NumericWheelAdapter(START_DAY, numDay));
            mDialogContentDay.setLabel(mContext.getString(R.string.day_ri));
        }
        // currentDay is a 0-based index; if it is past the new month's last day it is moved to
        // the last day.
        mDialogContentDay.setCurrentItem(Math.min(currentDay, numDay - 1));
        // Weekday and summary are refreshed after every rebuild of the day wheel.
        changeWeek();
    }

    /**
     * 切换周
     */
    private void changeWeek() {
        // 这里要注意，获取的是阳历的控件
        int year = getYear();
        // Month is the 0-based wheel index, while day is 1-based from getDay.
        int month = mDialogContentMonth.getCurrentItem();
        int day = getDay();
        // 设置阳历的监听
        Calendar cal = Calendar.getInstance();
        if (mDialogBottomLunarYear.isChecked()) {
            // The weekday always comes from the solar date, so a lunar selection is converted
            // first and its 1-based month reduced by 1 for Calendar.
            int solar[] = LunarSolar.lunarToSolar(year, month + 1, day, false);
            cal.set(solar[0], solar[1] - 1, solar[2]);
        } else {
            cal.set(year, month, day);
        }
        WEEKS[0] = mWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1];
        mDialogContentWeek.setAdapter(new ArrayWheelAdapter<String>(WEEKS));
        // Passes wheel indices, not values, back to setDate: 2024-02-29 becomes 124, 1, 28.
        setDate(year - START_YEAR, month, day - START_DAY);
    }

    /**
     * 设置日期到topbar显示
     */
    private void setDate(int year, int month, int day) {
        // Lunar month and day items are names, so only the year suffix is added. The solar text
        // appends the year, month and day suffixes to 2024, 2 and 29 for indices 124, 1, 28.
        if (mDialogBottomLunarYear.isChecked()) {
            mDialogTitleDayValue.setText(mDialogContentYear.getAdapter().getItem(year)
                    + mContext.getString(R.string.year) + mDialogContentMonth.getAdapter().getItem(month)
                    + mDialogContentDay.getAdapter().getItem(day));
        } else {
            mDialogTitleDayValue.setText(mDialogContentYear.getAdapter().getItem(year)
                    + mContext.getString(R.string.year) + mDialogContentMonth.getAdapter().getItem(month)
                    + mContext.getString(R.string.month) + mDialogContentDay.getAdapter().getItem(day)
                    + mContext.getString(R.string.day_ri));
        }

    }

    /**
     * 设置时间--时：分
     */
    private void setTime() {
        // Reads the displayed items at the current hour and minute positions and joins them with a
        // colon.
        mDialogTitleTimeValue.setText(mDialogContentHour.getAdapter().getItem(mDialogContentHour.getCurrentItem())
                + ":" + mDialogContentMinute.getAdapter().getItem(mDialogContentMinute.getCurrentItem()));
    }

    /**
     * Each getter turns a wheel index into a value by adding the range start and returns -1 only
     * if the wheel view was not found; in lunar mode the values are lunar positions, not solar
     * dates.
     */
    public int getYear() {
        return mDialogContentYear == null ? -1 : mDialogContentYear.getCurrentItem() + START_YEAR;
    }

    public int getMonth() {
        return mDialogContentMonth == null ? -1 : mDialogContentMonth.getCurrentItem() + START_MONTH;
    }

    public int getDay() {
        return mDialogContentDay == null ? -1 : mDialogContentDay.getCurrentItem() + START_DAY;
    }

    public int getHour() {
        return mDialogContentHour == null ? -1 : mDialogContentHour.getCurrentItem() + START_HOUR;
    }

    public int getMinute() {
        return mDialogContentMinute == null ? -1 : mDialogContentMinute.getCurrentItem() + START_MINUTE;
    }

    /**
     * Reads the checkbox directly; isLunar is not consulted.
     */
    public boolean getIsLunar() {
        return mDialogBottomLunarYear.isChecked();
    }

    /**
     * Returns {year, 1-based month, day} as shown on the wheels, without lunar-to-solar
     * conversion.
     */
    public int[] getChoiceDate() {
        int[] date = new int[3];
        date[0] = this.getYear();
        date[1] = this.getMonth();
        date[2] = this.getDay();
        return date;
    }

    /**
     * Same as getChoiceDate, with the hour and minute appended.
     */
    public int[] getChoiceDateAndTime() {
        int[] date = new int[5];
        date[0] = this.getYear();
        date[1] = this.getMonth();
        date[2] = this.getDay();
        date[3] = this.getHour();
        date[4] = this.getMinute();
        return date;
    }

    /**
     * Replaces any earlier listener; passing null makes confirm do nothing.
     */
    public void setOnConfirmListener(OnConfirmListener lis) {
        this.mConfirmListener = lis;
    }
}
