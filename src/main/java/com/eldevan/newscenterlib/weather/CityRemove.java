/*
 * Lists the saved weather pages and removes one after confirmation. CityRemove reloads
 * WeatherManager's list on every resume, shows the city names and scrolls to the entry for
 * WeatherMain's current page. A tap opens RemoveOneCity with that entry's name and page number.
 * RemoveOneCity deletes the page's record on OK and returns to WeatherMain at that page; cancel
 * only closes it.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除城市：列出已保存的天气页面(城市名和页号)，点一项进入 RemoveOneCity 确认删除。
 */
public class CityRemove extends BaseActivity {
	private TopBarView mTitleLayoutView;
	private ListView mCityList;
	/**
	 * Replaced on every resume. mNames holds its city names in the same order, so one list
	 * position indexes both lists.
	 */
	private List<RemoveOneCity> mCitys = new ArrayList<RemoveOneCity>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * WeatherMain 当前页，列表打开时定位到这一页的城市
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_remove);
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.weather_remove_city));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mCityList = (ListView) findViewById(R.id.city_remove_list);
		mCityList.setEmptyView(findViewById(R.id.city_remove_empty));
		// Bound to mNames, which onResume clears and refills in place so the adapter keeps seeing
		// the same list object.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		mCityList.setAdapter(mAdapter);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RemoveOneCity city = mCitys.get(position);
				Intent intent = new Intent(CityRemove.this, RemoveOneCity.class);
				intent.putExtra("cityName", city.cityName);
				intent.putExtra("pageIndex", city.pageIndex);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loaded here rather than in onCreate, so the list is current whenever the screen comes
		// back, for example after a cancelled RemoveOneCity.
		mCitys = WeatherManager.getInstance(this).getConversionList();
		mNames.clear();
		int selection = 0;
		for (int i = 0; i < mCitys.size(); i++) {
			mNames.add(mCitys.get(i).cityName);
			// If several entries share the page number, the last one wins; with no match the list
			// stays at its first row. Example: entries for pages 0, 1 and 2 with pageIndex 2
			// select row 2.
			if (mCitys.get(i).pageIndex == pageIndex) {
				selection = i;
			}
		}
		mAdapter.notifyDataSetChanged();
		mCityList.setSelection(selection);
	}

	/**
	 * 一个已保存的天气页面：WeatherManager.getConversionList 用它装城市名和页号；
	 * 作为界面时确认删除 "pageIndex" 页，然后回到 WeatherMain 的这一页。
	 */
	public static class RemoveOneCity extends BaseActivity {
		/**
		 * Set directly when the object is a list entry from getConversionList, and from the intent
		 * extras when it runs as the confirm screen.
		 */
		public String cityName;
		public int pageIndex;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weather_city_remove_one);
			cityName = getIntent().getStringExtra("cityName");
			pageIndex = getIntent().getIntExtra("pageIndex", 0);

			TopBarView titleView = (TopBarView) findViewById(R.id.titleView);
			titleView.setTitleSize();
			titleView.setTitle(getString(R.string.weather_remove_city));
			titleView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

				@Override
				public void onCancelClickListener() {
					finish();
				}
			});
			TextView message = (TextView) findViewById(R.id.city_remove_message);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
			// The confirm message's format string takes the city name as its argument.
			message.setText(String.format(getString(R.string.weather_city_remove_confirm), cityName));

			Button ok = (Button) findViewById(R.id.city_remove_ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The record is removed before WeatherMain is started, so WeatherMain only
					// ever sees the list after the deletion.
					WeatherManager.getInstance(RemoveOneCity.this).deleteWeatherRecord(pageIndex);
					// 与 County 相同：CLEAR_TOP 回到 WeatherMain，它按 pageIndex 打开这一页并从数据库重画
					Intent intent = new Intent(RemoveOneCity.this, WeatherMain.class);
					intent.putExtra("pageIndex", pageIndex);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			Button cancel = (Button) findViewById(R.id.city_remove_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
