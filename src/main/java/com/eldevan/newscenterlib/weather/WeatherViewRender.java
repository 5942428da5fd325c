/*
 * Fills an already inflated weather layout from a WeatherAttribute. Day 0 goes into the top block,
 * with a background and a temperature sized to the screen width. Days 1 to 3 go into three rows
 * with date, weekday, icon, condition and temperature. Clicking the top block or a row sends an
 * ACTION_SPEAK_START broadcast carrying a spoken summary and the day index 0 to 3. The static
 * mWeatherTemp1 is assigned by renderWeatherView and read by getFontWidth, so the text-fitting
 * helpers work only after a render has set it.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

/**
 * 工具类
 * 
 */
public class WeatherViewRender {
	
	/**
	 * Reassigned on each render and measured through by getFontWidth; it keeps pointing at the
	 * last rendered layout.
	 */
	static TextView mWeatherTemp1;
	static Paint mPaint = null;
	
	/**
	 * Action and extra keys for the speech broadcasts; receivers must match these strings.
	 */
	public static String ACTION_SPEAK_STOP = "action_speak_stop";
	public static String ACTION_SPEAK_START = "action_speak_start";
	public static String EXTRA_MESSAGE = "extra_message";
	public static String EXTRA_MESSAGE_ID = "extra_message_id";
	public static String EXTRA_WEATHER_INDEX = "extra_weather_index";
	public static String EXTRA_INCOMING = "extra_incoming";
	
	/**
	 * Expects weatherLayout to contain every view id looked up below, since a missing id yields
	 * null and a NullPointerException on use; returns the same layout it was given.
	 */
	public static LinearLayout renderWeatherView(final Context mContext, LinearLayout weatherLayout, final WeatherAttribute weather, int pageIndex) {
		WeatherManager manager = WeatherManager.getInstance(mContext);
		FontManagerImpl mFontManagerImpl = FontManagerImpl.getInstance(mContext);
		int mWidth = HeightManager.getInstance(mContext).getScreenWidth();
		
		// Starting pixel size for fitting today's temperature.
		int tempSize = mFontManagerImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_14);

		// Day labels are read once and captured by the click listeners for the spoken messages.
		final String today = mContext.getString(R.string.weather_today);
		final String tommorow = mContext.getString(R.string.weather_tomorrow);
		final String afterTommorrow = mContext.getString(R.string.weather_tormorrow_1);
		final String threeDaysAfterNow = mContext.getString(R.string.weather_tormorrow_2);			
		
		ImageView mWeatherBg = (ImageView) weatherLayout.findViewById(R.id.Weather_bg);
		ImageView mReflashImg = (ImageView) weatherLayout.findViewById(R.id.reflash_img);
		TextView mWeatherInfo1_1 = (TextView) weatherLayout.findViewById(R.id.weatherInfo1_1);
		mWeatherTemp1 = (TextView) weatherLayout.findViewById(R.id.weatherTemp1_1);
		LinearLayout mWholeLayout_1 = (LinearLayout) weatherLayout.findViewById(R.id.WholeLayout_1);
		LinearLayout mWeatherToday_1 = (LinearLayout) weatherLayout.findViewById(R.id.weatherToday_1);
		ImageView mSpeech_1 = (ImageView) weatherLayout.findViewById(R.id.speech_1);
		
		TextView mWeatherDate1_2 = (TextView) weatherLayout.findViewById(R.id.weatherDate1_2);
		ImageView mWeatherIcon1_2 = (ImageView) weatherLayout.findViewById(R.id.weatherIcon1_2);
		TextView mWeatherInfo1_2 = (TextView) weatherLayout.findViewById(R.id.weatherInfo1_2);
		TextView mWeatherTemp1_2 = (TextView) weatherLayout.findViewById(R.id.weatherTemp1_2);
		LinearLayout mWeatherToday_2 = (LinearLayout) weatherLayout.findViewById(R.id.weatherToday_2);
		ImageView mSpeech_2 = (ImageView) weatherLayout.findViewById(R.id.speech_2);
		
		TextView mWeatherDate1_3 = (TextView) weatherLayout.findViewById(R.id.weatherDate1_3);
		ImageView mWeatherIcon1_3 = (ImageView) weatherLayout.findViewById(R.id.weatherIcon1_3);
		TextView mWeatherInfo1_3 = (TextView) weatherLayout.findViewById(R.id.weatherInfo1_3);
		TextView mWeatherTemp1_3 = (TextView) weatherLayout.findViewById(R.id.weatherTemp1_3);
		LinearLayout mWeatherToday_3 = (LinearLayout) weatherLayout.findViewById(R.id.weatherToday_3);
		ImageView mSpeech_3 = (ImageView) weatherLayout.findViewById(R.id.speech_3);
		
		TextView mWeatherDate1_4 = (TextView) weatherLayout.findViewById(R.id.weatherDate1_4);
		ImageView mWeatherIcon1_4 = (ImageView) weatherLayout.findViewById(R.id.weatherIcon1_4);
		TextView mWeatherInfo1_4 = (TextView) weatherLayout.findViewById(R.id.weatherInfo1_4);
		TextView mWeatherTemp1_4 = (TextView) weatherLayout.findViewById(R.id.weatherTemp1_4);
		LinearLayout mWeatherToday_4 = (LinearLayout) weatherLayout.findViewById(R.id.weatherToday_4);
		ImageView mSpeech_4 = (ImageView) weatherLayout.findViewById(R.id.speech_4);

		// All refresh, speech and forecast icons take their layout parameters from WeatherManager,
		// so they share one size.
		mReflashImg.setLayoutParams(manager.getDetailIconParams());
		mSpeech_1.setLayoutParams(manager.getDetailIconParams());
		mWeatherIcon1_2.setLayoutParams(manager.getDetailIconParams());
		mSpeech_2.setLayoutParams(manager.getDetailIconParams());
		mWeatherIcon1_3.setLayoutParams(manager.getDetailIconParams());
		mSpeech_3.setLayoutParams(manager.getDetailIconParams());
		mWeatherIcon1_4.setLayoutParams(manager.getDetailIconParams());
		mSpeech_4.setLayoutParams(manager.getDetailIconParams());

		// code2char turns today's condition code into text, and that text selects the background;
		// the rows below use the same text to select icons.
		mWeatherBg.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weather.code0)));
		mWeatherInfo1_1.setText(WeatherManager.getInstance(mContext).code2char(weather.code0));
		mWeatherInfo1_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getGeneralSize());
		mWeatherTemp1.setText(weather.temp0);		
		// Fits against the full screen width: starting at 40 px, a too-wide text is retried at 33,
		// then 27, stopping at the first size that fits.
		int textSize = autoFitTextSize(mWidth,  mWeatherTemp1.getText().toString(), tempSize);
		mWeatherTemp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		mWholeLayout_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins city, a comma, the day label directly followed by the condition text, a
				// comma and the range, e.g. '<city>,<label><condition>,12~20℃'.
				String message = weather.cityName
						+ "," + today
						+ WeatherManager.getInstance(
								mContext).code2char(weather.code0) + ","
						+ weather.temp0;
				if (message != null) {
					Intent intentVoice = new Intent();
					intentVoice.setAction(ACTION_SPEAK_START);
					// The index tells the receiver which day is spoken; the rows below send 1, 2
					// and 3.
					intentVoice.putExtra(EXTRA_WEATHER_INDEX, 0);
					intentVoice.putExtra(EXTRA_MESSAGE, message);
					mContext.sendBroadcast(intentVoice);
				}

			}
		});
		
		String subStr = weather.date1;
		// The stored weekday value is converted to display text by WeatherManager.
		String weekStr = WeatherManager.getWeekStr(mContext, weather.week1);
		// Each '-' in date1 becomes '/' for this row only; the date2 and date3 rows show the date
		// as stored.
		mWeatherDate1_2.setText(subStr.replace("-", "/")  + " " +  weekStr);
		mWeatherIcon1_2.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(weather.code1)));
		mWeatherInfo1_2.setText(WeatherManager.getInstance(mContext).code2char(weather.code1));
		mWeatherTemp1_2.setText(weather.temp1);
		mWeatherToday_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = weather.cityName
						+ "," + tommorow
						+ WeatherManager.getInstance(
								mContext).code2char(weather.code1) + ","
						+ weather.temp1;
				if (message != null) {
					Intent intentVoice = new Intent();
					intentVoice.setAction(ACTION_SPEAK_START);
					intentVoice.putExtra(EXTRA_WEATHER_INDEX, 1);
					intentVoice.putExtra(EXTRA_MESSAGE, message);
					mContext.sendBroadcast(intentVoice);
				}
			}
		});
		
		mWeatherDate1_3.setText(weather.date2 + " " + WeatherManager.getWeekStr(mContext, weather.week2));
		mWeatherIcon1_3.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(weather.code2)));
		mWeatherInfo1_3.setText(WeatherManager.getInstance(mContext).code2char(weather.code2));
		mWeatherTemp1_3.setText(weather.temp2);
		mWeatherToday_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = weather.cityName
						+ "," + afterTommorrow
						+ WeatherManager.getInstance(
								mContext).code2char(weather.code2) + ","
						+ weather.temp2;
				if (message != null) {
					Intent intentVoice = new Intent();
					intentVoice.setAction(ACTION_SPEAK_START);
					intentVoice.putExtra(EXTRA_WEATHER_INDEX, 2);
					intentVoice.putExtra(EXTRA_MESSAGE, message);
					mContext.sendBroadcast(intentVoice);
				}
			}
		});
		
		mWeatherDate1_4.setText(weather.date3 + " " + WeatherManager.getWeekStr(mContext, weather.week3));
		mWeatherIcon1_4.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(weather.code3)));
		mWeatherInfo1_4.setText(WeatherManager.getInstance(mContext).code2char(weather.code3));
		mWeatherTemp1_4.setText(weather.temp3);
		mWeatherToday_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = weather.cityName + "," + threeDaysAfterNow
						+ WeatherManager.getInstance(mContext).code2char(weather.code3) + "," + weather.temp3;
				if (message != null) {
					Intent intentVoice = new Intent();
					intentVoice.setAction(ACTION_SPEAK_START);
					intentVoice.putExtra(EXTRA_WEATHER_INDEX, 3);
					intentVoice.putExtra(EXTRA_MESSAGE, message);
					mContext.sendBroadcast(intentVoice);
				}
			}
		});
		
		return weatherLayout;
	}
	
	
	// Shrinks the text size until the text fits into the given width
	private static int autoFitTextSize(int constrainedWidth, String text, int textSize) {
		// Recursive: each step divides by 1.2 and truncates to int (40, 33, 27, 22…) and returns
		// the first size whose measured width is at most constrainedWidth.
		float textLength = getFontWidth(textSize, text);
		if (textLength > constrainedWidth) {
			double tempTextSize = textSize / 1.2;
			return autoFitTextSize(constrainedWidth, text, (int) tempTextSize);
		}
			
		return textSize;
	}
	
	
	private static float getFontWidth(float fontSize, String str) {
		// Measuring changes the text size on mWeatherTemp1's own Paint, and renderWeatherView then
		// sets the chosen size on the view; this throws NullPointerException if no render has
		// assigned mWeatherTemp1.
		mPaint = mWeatherTemp1.getPaint();
		mPaint.setTextSize(fontSize);
		return mPaint.measureText(str);
	}
}
