/*
 * Screen that lists the cities returned by WeatherManager for the name in the "cityName" extra,
 * with that name as its title. Tapping a city opens County if WeatherManager has sub-areas for it.
 * Otherwise it opens WeatherMain, unless the city is already added, in which case a toast shows.
 * The search row opens CityQuery. mCitylist is filled by the adapter and read by the click
 * handler.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

public class CityList extends BaseActivity implements View.OnClickListener {

	private ListView cityList;
	private RelativeLayout mSearch;
	private ImageView mIcon;
	private TextView mInfo;
	/**
	 * Filled in the CityAdapter constructor; it stays null when WeatherManager returns no cities,
	 * and the list then shows no rows.
	 */
	private String[] mCitylist = null;
	private String cityName = "";
	/**
	 * Passed unchanged to every screen opened from here.
	 */
	private int pageIndex = 0;
	private RelativeLayout mSearch_layout;
	private CityAdapter cityAdapter;
	private TopBarView mTitleLayoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_classify);
		getView();
		initTile();
	}

	private void initTile() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	private void getView() {
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		// Must be read before the adapter is built below, because its constructor queries cities
		// by this name.
		cityName = getIntent().getStringExtra("cityName");
		cityList = (ListView) findViewById(R.id.cityquery);
		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch_layout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this)
				.getButtonHeightRParams());
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
				.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this)
				.getButtonIconParams());
		mSearch = (RelativeLayout) findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on each resume, after initTile in onCreate has found mTitleLayoutView.
		mTitleLayoutView.setTitle(cityName);
	}

	class CityItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			String[] countyList = WeatherManager
					.getInstance(CityList.this).getAreaDatas(
							mCitylist[position]);
			// A null sub-area list means the city has no counties and is picked directly.
			if (countyList == null) {
				// If WeatherManager already holds this city, only the toast shows and this screen
				// stays open.
				if (WeatherManager.getInstance(CityList.this).queryCityName(
						mCitylist[position])) {
					RuyiToast.show(CityList.this, getString(R.string.weather_city_isadded));
					return;
				}
				intent.setClass(CityList.this, WeatherMain.class);
			} else {
				intent.setClass(CityList.this, County.class);
			}
			intent.putExtra("cityName", mCitylist[position]);
			intent.putExtra("pageIndex", pageIndex);
			// CLEAR_TOP removes activities above an existing instance of the target; finish also
			// closes this list.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}
	
	class CityAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context mContext;
		private AbsListView.LayoutParams params;

		CityAdapter(Context c) {
			mCitylist = WeatherManager.getInstance(c).getCitysDatas(cityName);
			mContext = c;
			// The inflater and row params exist only when there is data; otherwise getCount
			// returns 0 and getView is not called.
			if (mCitylist != null) {
				layoutInflater = (LayoutInflater) c
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						HeightManager.getInstance(mContext)
								.getListItemHeight(true));
			}
		}

		@Override
		public int getCount() {
			return mCitylist == null ? 0 : mCitylist.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the city name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCitylayout layout = null;
			// Text size and layout params are applied only when a row is first inflated, and
			// recycled rows keep them through the tag holder.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.weather_citylist_item, null);
				layout = new ViewCitylayout();
				layout.name = (TextView) convertView
						.findViewById(R.id.city_name);
				layout.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						FontManagerImpl.getInstance(mContext)
								.getListGeneralSize());
				layout.provincialCapitalItem = (LinearLayout) convertView
						.findViewById(R.id.provincial_capital_item);
				layout.provincialCapitalItem.setLayoutParams(params);
				layout.arrow = (ImageView) convertView
						.findViewById(R.id.arrow);
				layout.arrow.setLayoutParams(HeightManager.getInstance(
						mContext).getArrowParams());
				convertView.setTag(layout);
			} else {
				layout = (ViewCitylayout) convertView.getTag();
			}
			// Evaluated on each bind, so the arrow shows exactly for entries that a tap would open
			// in County.
			String[] countyList = WeatherManager
					.getInstance(CityList.this).getAreaDatas(
							mCitylist[position]);
			if (countyList == null) {
				layout.arrow.setVisibility(View.GONE);
			} else {
				layout.arrow.setVisibility(View.VISIBLE);
			}
			layout.name.setText(mCitylist[position]);
			return convertView;
		}

		private class ViewCitylayout {
			TextView name;
			LinearLayout provincialCapitalItem;
			ImageView arrow;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search row is handled; other views are ignored.
		if (v.getId() == R.id.search) {
			Intent intent = new Intent(CityList.this, CityQuery.class);
			intent.putExtra("pageIndex", pageIndex);
			startActivity(intent);
		}
	}

}
