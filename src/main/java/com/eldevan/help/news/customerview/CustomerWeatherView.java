/*
 * Shows current weather in one of two modes picked by a stored preference: a native block filled
 * from weather record 0, or a single tappable entry that opens a configured web address.
 * initWeatherView inflates the layout into this view and wires the click targets.
 * updateWeatherData switches the mode and fills the icon and texts. When no record is stored, it
 * shows placeholders and starts updateWeatherAuto, which fetches on a worker thread and, on
 * success, hands back to the main-thread handler so updateWeatherData runs again.
 */
package com.eldevan.help.news.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.help.R;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;

/**
 * 天气显示视图
 */
public class CustomerWeatherView extends LinearLayout implements View.OnLongClickListener {

	LeleDialog mShowDialog;
	private Context mContext;
	private HeightManager mHeightManager;
	private int mLayoutHeight;
	private RelativeLayout mWeatherLayout;
	private LinearLayout mWeatherWholeLayout;
	private ImageView mWeatherIcon;
	private TextView mWeatherTemperature;
	private TextView mWeatherAddress;
	private TextView mWeatherDetail;
	private RelativeLayout mWeatherOtherLayout;
	private ImageView mWeatherOtherIcon;
	private TextView mWeatherOtherInfo;
	private RelativeLayout mWeatherBottomLayout;
	private TextView mWeatherUpdateTime;
	private final int CODE_LOCATION_END = 0x271A;
	private final int CODE_SHOW_DIALOG = 0x271B;

	public CustomerWeatherView(Context context) {
		super(context);
		initView();
	}

	public CustomerWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		mContext = getContext();
		mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		initWeatherView();
	}

	public void initWeatherView() {
		View weatherView;
		// Inflating with this as root attaches the layout as children of this LinearLayout, so the
		// returned view is this view and the lookups below search its subtree.
		weatherView = LayoutInflater.from(mContext).inflate(R.layout.toutiao_weather_view, this);
		mWeatherBottomLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherBottomLayout);
		// The bottom bar and the main weather block both open WeatherMain with the same explicit
		// intent.
		mWeatherBottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				mContext.startActivity(intent);
			}
		});
		final RelativeLayout weatherLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherLayout);
		weatherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				mContext.startActivity(intent);
			}
		});
		mWeatherWholeLayout = (LinearLayout) weatherView.findViewById(R.id.weatherWholeLayout);
		mWeatherIcon = (ImageView) weatherView.findViewById(R.id.weather_icon);
		int iconHeight = mHeightManager.getLeleViewHeight144();
		mWeatherLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherLayout);
		mWeatherTemperature = (TextView) weatherView.findViewById(R.id.weather_temperature);
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconHeight);
		mWeatherAddress = (TextView) weatherView.findViewById(R.id.weather_address);
		mWeatherDetail = (TextView) weatherView.findViewById(R.id.weather_detail);
		mWeatherUpdateTime = (TextView) weatherView.findViewById(R.id.weather_update_time);
		int titleSize = FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_5);
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mWeatherDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mWeatherOtherLayout = (RelativeLayout) weatherView.findViewById(R.id.otherWeatherLayout);
		mWeatherOtherIcon = (ImageView) weatherView.findViewById(R.id.otherIcon);
		mWeatherOtherInfo = (TextView) weatherView.findViewById(R.id.otherInfo);
		mWeatherOtherInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_3));
		// Hidden until updateWeatherData sees the web-mode preference, so a freshly built view
		// does not show the web entry.
		this.mWeatherOtherLayout.setVisibility(View.GONE);
		mWeatherOtherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The address is read at tap time, so a changed preference applies on the next
				// tap; an empty or missing address makes the tap do nothing.
				String url = PreferenceUtils.getInstance(mContext).getWeatherUrl();
				if (url == null || url.length() == 0){
					return ;
				}
				// An address containing ByBrowser goes to whatever external app handles
				// ACTION_VIEW, and a failure there, such as no handler, is only printed; any other
				// address opens in the in-app WebSite screen through EXTRA_HTML.
				if (url.contains("ByBrowser")){
					try {
						Intent intent = new Intent();     
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(url);   
						intent.setData(content_url);  
						mContext.startActivity(intent);
						} catch(Exception e) {
							e.printStackTrace();
						}
				} else
				{
					Intent intentWebSite = new Intent();
					intentWebSite.setClass(mContext, WebSite.class);
					intentWebSite.putExtra(WebSite.EXTRA_HTML, url);
					mContext.startActivity(intentWebSite);
				}
			}
		});
	}

	/**
	 * Must run on the main thread, as it touches views. Outside web mode, record 0's code0 goes
	 * through code2char to choose the icon, the background and the detail text, while cityName,
	 * temp0 and updateTime are shown as stored; any exception is printed and leaves the views as
	 * far as they got.
	 */
	public void updateWeatherData() {
		if (PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			mWeatherLayout.setVisibility(View.GONE);
			mWeatherBottomLayout.setVisibility(View.GONE);
			this.mWeatherOtherLayout.setVisibility(View.VISIBLE);
		} else if (this.mWeatherIcon != null) {
			this.mWeatherLayout.setVisibility(View.VISIBLE);
			this.mWeatherBottomLayout.setVisibility(View.VISIBLE);
			this.mWeatherOtherLayout.setVisibility(View.GONE);
			try {
				WeatherAttribute mWeather = WeatherManager.getInstance(mContext)
						.queryWeatherRecord(0);
				if (this.mWeatherIcon != null) {
					if (mWeather != null) {
						mWeatherIcon.setImageResource(WeatherManager
								.getInstance(mContext)
								.getCurrentWeatherIcon(
										WeatherManager
												.getInstance(mContext)
												.code2char(
														mWeather.code0)));
						mWeatherAddress.setText(mWeather.cityName);
						mWeatherTemperature.setText(mWeather.temp0);
						mWeatherWholeLayout.setBackgroundResource(WeatherManager
								.getInstance(mContext)
								.getCurrentWeatherBg(
										WeatherManager
												.getInstance(mContext)
												.code2char(
														mWeather.code0)));
						mWeatherDetail
								.setText(WeatherManager
										.getInstance(mContext)
										.code2char(
												mWeather.code0));
						mWeatherUpdateTime.setText( mWeather.updateTime+" 更新");
					
					} else {
						mWeatherIcon.setImageResource(R.drawable.icon_weather_sunny);
						mWeatherAddress.setText("当前位置");
						mWeatherTemperature.setText("-~-℃");
						updateWeatherAuto();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Guards against starting a second refresh thread while one is running; cleared on the main
	 * thread when the refresh ends, whether or not it found a record or got a response.
	 */
	private boolean isLoadingWeatherData;
	/**
	 * The worker reads record 0, fetches that city by name, stamps the result with the city code
	 * and stored name, writes it back as record 0 and signals CODE_LOCATION_END. If record 0 is
	 * absent or the fetch returns null, nothing is written and only the flag is cleared, so the
	 * placeholders stay.
	 */
	public void updateWeatherAuto() {
		if (!isLoadingWeatherData) {
			isLoadingWeatherData = true;
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					WeatherAttribute weather = WeatherManager.getInstance(mContext)
							.queryWeatherRecord(0);
					if (weather != null) {
						WeatherAttribute weatherUp = WeatherHttp.getInstance(mContext)
								.getWeatherInfo(null, weather.cityName);
						if (weatherUp != null) {
							weatherUp.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
							weatherUp.cityName = weather.cityName;
							WeatherManager.getInstance(mContext).updateWeatherRecord(
									weatherUp, 0);
							Message uMsg = new Message();
							uMsg.what = CODE_LOCATION_END;
							handler.sendMessage(uMsg);
							// Returning skips the flag reset below; the handler clears it instead,
							// just before re-running updateWeatherData.
							return;
						}
					}
					handler.post(new Runnable() {
						public void run() {
							isLoadingWeatherData = false;
						}
					});
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_LOCATION_END:
				isLoadingWeatherData = false;
				updateWeatherData();
				break;
			}
		}
	};

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
