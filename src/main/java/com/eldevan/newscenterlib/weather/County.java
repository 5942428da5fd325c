/*
 * Shows the sub-areas of one city and lets the user pick one for the weather view. onCreate reads
 * the "cityName" and "pageIndex" extras, then CityAdapter loads the area names from WeatherManager
 * into mCitylist, which both the adapter and the item-click handler index by row position. Tapping
 * a row either opens WeatherMain with that area and finishes this screen, or shows a toast when
 * WeatherManager reports the name as already queried. The search row opens CityQuery and forwards
 * the same pageIndex.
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

public class County extends BaseActivity implements View.OnClickListener {
	private CityAdapter cityAdapter;
	private ListView cityList;
	/**
	 * Filled by the CityAdapter constructor; stays null when WeatherManager returns no data, and
	 * the list then shows zero rows.
	 */
	private String[] mCitylist =null;
	private TopBarView mTitleLayoutView;
	private RelativeLayout mSearch;
	private RelativeLayout mSearch_layout;
	

	private String cityName = "";
	private ImageView mIcon;
	private TextView  mInfo;
	/**
	 * Defaults to 0 and is passed through unchanged to every screen this one starts.
	 */
	private int pageIndex = 0;
	
	/**
	 * The tapped position indexes mCitylist directly, so this relies on the adapter's rows
	 * matching that array's order one to one.
	 */
	class CityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A true result from queryCityName means no navigation happens; only the
			// weather_city_isadded toast is shown and this screen stays open.
			if(!WeatherManager.getInstance(County.this).queryCityName(mCitylist[position])){
				Intent intent = new Intent(County.this, WeatherMain.class);
				intent.putExtra("cityName", mCitylist[position]);
				intent.putExtra("pageIndex", pageIndex);
				// CLEAR_TOP lets an existing WeatherMain lower in the back stack receive this
				// intent, dropping the screens above it, and finish() then removes this one as
				// well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				County.this.finish();
			}else{
				RuyiToast.show(County.this ,getString(R.string.weather_city_isadded));
			}
			
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_classify);
		getView();
		initTile();
		

	}

	private void initTile() {
		mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				County.this.finish();		
			}
			
		});
		
	}

	private void getView() {
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		// Must be read before the CityAdapter below is built, because its constructor queries
		// WeatherManager with this name; a missing extra replaces the "" default with null.
		cityName = getIntent().getStringExtra("cityName");
		cityList = (ListView) findViewById(R.id.cityquery);
		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch = (RelativeLayout)findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());
		
		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		mSearch_layout = (RelativeLayout)findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
	}


	@Override
	public void onResume() {
		super.onResume();
		// The title is the city name from the launching intent, applied again on every resume.
		mTitleLayoutView.setTitle(cityName);
	}

	class CityAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private AbsListView.LayoutParams params;
		private Context mContext;

		CityAdapter(Context context) {
			mContext = context;
			// Assigns the outer field rather than a local, so CityItemClick reads the same array
			// the rows are built from.
			mCitylist = WeatherManager.getInstance(County.this).getAreaDatas(cityName);
			// The inflater and row params exist only when there is data; with null data getCount
			// returns 0, so getView, which uses them, is never called.
			if(mCitylist!=null){
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,HeightManager.getInstance(mContext).getListItemHeight(true));
			}
		}
		
		@Override
		public int getCount() {  
			return mCitylist ==null?0:mCitylist.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the area name; names are read from mCitylist
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCitylayout holder;  
			if (convertView == null) {
				// Inflated without a parent, so the item view found inside is given the shared
				// MATCH_PARENT width and list-item height params explicitly.
				convertView =layoutInflater.inflate(R.layout.weather_citylist_item,null);
				holder = new ViewCitylayout();
				holder.name = (TextView)convertView.findViewById(R.id.city_name);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getListGeneralSize());
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				// The arrow is hidden here, unlike the province list, since a tap on this screen
				// opens WeatherMain directly instead of another list.
				holder.arrow.setVisibility(View.GONE);
				holder.provincialCapitalItem = (LinearLayout)convertView.findViewById(R.id.provincial_capital_item);
				holder.provincialCapitalItem.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				// A recycled row keeps its holder in the tag, so only the text is rebound.
				holder = (ViewCitylayout)convertView.getTag();
			}

			holder.name.setText(mCitylist[position]);
			return convertView;
		}

		private class ViewCitylayout {
			TextView name;
			ImageView arrow;
			LinearLayout provincialCapitalItem;
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike the province screen, this start sets no CLEAR_TOP flag and this screen stays open
		// underneath.
		if (v.getId() == R.id.search) {
			Intent intent = new Intent(County.this,CityQuery.class);
			intent.putExtra("pageIndex", pageIndex);
			startActivity(intent);
		}
	}
}
