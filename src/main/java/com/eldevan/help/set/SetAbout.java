/*
 * About screen that sizes each row's text from FontManagerImpl, shows the app's version name, and
 * reacts to taps by opening web pages or the phone dialer. onCreate works out the icon height and
 * the font size before initView runs, because initView applies that size to every text view and
 * then sets up the title bar. Taps on the public and agreement rows open WebSite with a URL extra,
 * and the service row opens the dialer. The static getPackageVersionName reads the version from
 * the package manager and can be called from elsewhere.
 */
package com.eldevan.help.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.help.R;
import com.eldevan.help.config.FumubangAPI;

/**
 * 关于界面
 *
 */
public class SetAbout extends BaseActivity implements View.OnClickListener{
	private String TAG = "SetAbout";
	private int mIconHeight;
	private Context mContext;
	private int mFontSize;
	private LinearLayout mPublicLayout,mWchatLayout,mServiceLayout,mVersionLayout;
	private TextView mPublicTop,mWchatTop,mServiceTop,mVersionTop,mVersionBottom;
	private SettingView mXieyiView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about);
		mContext = SetAbout.this;
		// The icon height is half the children-mode top bar height, so a 96 px bar gives 48.
		int mLayoutHeight = (int) HeightManager.getInstance(this).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		mIconHeight = mLayoutHeight/2;
		// This must be set before initView, since every setTextSize call there reads it.
		mFontSize = FontManagerImpl.getInstance(this).getLelePopuPSize(HeightManager.LELE_MODE.Parent);
		initView();
	}

	private void initView() {
		HeightManager.getInstance(this).getButtonHeight();
		mPublicLayout = (LinearLayout) findViewById(R.id.publicLayout);
		mPublicTop = (TextView) findViewById(R.id.publicTop);
		// The unit is pixels because FontManagerImpl returns a pixel value.
		mPublicTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		TextView publicBottom = (TextView) findViewById(R.id.publicBottom);
		// Secondary lines are 5 px smaller than titles; a 40 px title gives 35 px.
		publicBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
		mPublicLayout.setOnClickListener(this);
		
		// No click listener is attached to this row, so onClick never receives its id.
		mWchatLayout = (LinearLayout) findViewById(R.id.wechatLayout);
		mWchatTop = (TextView) findViewById(R.id.wchatTop);
		mWchatTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		TextView WchatBottom = (TextView) findViewById(R.id.wchatBottom);
		WchatBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
		
		mServiceLayout = (LinearLayout) findViewById(R.id.serviceLayout);
		mServiceTop = (TextView) findViewById(R.id.serviceTop);
		mServiceTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		TextView serviceBottom = (TextView) findViewById(R.id.serviceBottom);
		serviceBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
		mServiceLayout.setOnClickListener(this);
		
		mVersionLayout = (LinearLayout) findViewById(R.id.versionLayout);
		mVersionTop = (TextView) findViewById(R.id.versionTop);
		mVersionBottom = (TextView) findViewById(R.id.versionBottom);
		// Shows the version name, which is null if the package lookup fails.
		mVersionBottom.setText(getPackageVersionName(this));
		mVersionTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mVersionBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
		
		mXieyiView = (SettingView) findViewById(R.id.xieyiView);
		mXieyiView.setText("用户协议");
		mXieyiView.setItemHeight2(false);
		mXieyiView.setOnClickListener(this);
		// This widget takes the size first and the unit second, the reverse of
		// TextView.setTextSize.
		mXieyiView.setTextSize(mFontSize,TypedValue.COMPLEX_UNIT_PX);
		mXieyiView.setArrowVisiliable(View.VISIBLE);
		initTitleBarView();
	}
	
	private GiftTitleBarView mTopbar;

	private void initTitleBarView() {
		mTopbar = (GiftTitleBarView)findViewById(R.id.setAboutTitle);

		mTopbar.setTitleMidText("");
		mTopbar.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);

		mTopbar.setTitleBackground(R.color.common_color_red_set, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});


	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// WebSite reads the page to load from the EXTRA_HTML extra.
		case R.id.publicLayout:
			Intent intentPublic = new Intent();
			intentPublic.setClass(mContext, WebSite.class);
			intentPublic.putExtra(WebSite.EXTRA_HTML, FumubangAPI.URL_PUBLIC);
			mContext.startActivity(intentPublic);
			break;
		case R.id.serviceLayout:
			// ACTION_DIAL only fills the number into the dialer without calling. The catch keeps a
			// device with no dialer from crashing, and the tap then does nothing.
			try {
				Intent intent1 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				startActivity(intent1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.xieyiView:
			Intent intentWebSite = new Intent();
			intentWebSite.setClass(mContext, WebSite.class);
			intentWebSite.putExtra(WebSite.EXTRA_HTML,FumubangAPI.URL_USER_XIEYI);
			mContext.startActivity(intentWebSite);
			break;
		// The version row and any other id fall through here without action.
		default:
			break;
		}
	}
	
	/**
	 * 获取版本号名称
	 * @param context 上下文
	 */
	public static String getPackageVersionName(Context context) {
		// Stays null when the package is not found, and that null is returned.
		String verName = null;
		try {
			PackageInfo info = context
					.getPackageManager()
					.getPackageInfo(
							context.getPackageName(), 0);
			verName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
}
