/*
 * Lists the keys returned by WeatherManager.getCitysDatasKeySet as province rows and sends the
 * chosen one on to CityList. The title shows one of two strings depending on the
 * WeatherManager.EXTRA_ADD boolean extra. Each row's inner item view gets its own click listener
 * in getView, which passes the province name, its position and the incoming pageIndex; the
 * ListView's item listener has an empty body, so selection runs only through that inner listener.
 * The search row opens CityQuery, and the back key closes the screen.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

public class Provincial extends BaseActivity implements View.OnClickListener {

	private CityAdapter cityAdapter;
	private ListView cityList;
	private TopBarView mTitleLayoutView;
	private RelativeLayout mSearch;
	private RelativeLayout mSearch_layout;
	private ImageView mIcon;
	private TextView  mInfo;
	
	/**
	 * Left empty: taps on a row's provincialCapitalItem go to the listener that getView attaches
	 * to that view.
	 */
	class CityItemClick implements AdapterView.OnItemClickListener {
	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	};

	/**
	 * Read from the launching intent, defaulting to 0, and forwarded to both CityList and
	 * CityQuery.
	 */
	private int pageIndex = 0;
	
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
		
		// The extra defaults to false, so a launch without it gets the weather_replace_city title.
		if(getIntent().getBooleanExtra(WeatherManager.EXTRA_ADD, false)){
			mTitleLayoutView.setTitle(getString(R.string.weather_add_city));
		}else{
			mTitleLayoutView.setTitle(getString(R.string.weather_replace_city));
		}
		
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				Provincial.this.finish();
			}
			
		});
		
	}

	private void getView() {
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
	
		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		mSearch_layout = (RelativeLayout)findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		cityList = (ListView) findViewById(R.id.cityquery);
		// The adapter loads the province keys in its constructor, so the data is fetched once per
		// onCreate.
		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch = (RelativeLayout)findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class CityAdapter extends BaseAdapter {
		/**
		 * Each row displays toString() of its entry and passes that same string to CityList; null
		 * when WeatherManager returns nothing, which gives zero rows.
		 */
		private Object[] provinces =null;
		private LayoutInflater layoutInflater;
		private AbsListView.LayoutParams params;
		private Context mContext;
		CityAdapter(Context context) {
			mContext = context;
			provinces = WeatherManager.getInstance(Provincial.this).getCitysDatasKeySet();
			// As in the county list, the inflater and params are created only with data, and
			// getCount of 0 keeps getView from using them otherwise.
			if(provinces!=null){
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,HeightManager.getInstance(mContext).getListItemHeight(true));
			}
		}
		
		@Override
		public int getCount() {  
			return provinces ==null?0:provinces.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewCitylayout holder;  
			if (convertView == null) {
				convertView =layoutInflater.inflate(R.layout.weather_citylist_item,null);
				holder = new ViewCitylayout();
				holder.name = (TextView)convertView.findViewById(R.id.city_name);
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				// Unlike the county list, the arrow stays visible and is sized by HeightManager,
				// since these rows lead to a further list.
				holder.arrow.setLayoutParams(HeightManager.getInstance(mContext).getArrowParams());
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getListGeneralSize());
				holder.provincialCapitalItem = (LinearLayout)convertView.findViewById(R.id.provincial_capital_item);
				holder.provincialCapitalItem.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewCitylayout)convertView.getTag();
			}

			holder.name.setText(provinces[index].toString());
			
			 // Copied into a final local so the listener below captures this row's index; a
			 // recycled view gets a fresh listener on every bind, so a view first bound at index 2
			 // and later rebound at index 9 opens CityList with position 9.
			 final  int CityPos = index;
			
			holder.provincialCapitalItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Provincial.this, CityList.class);
					intent.putExtra("cityName", provinces[CityPos].toString());
					intent.putExtra("position", CityPos);
					intent.putExtra("pageIndex", pageIndex);
					// CLEAR_TOP reuses a CityList already in the back stack; this screen itself is
					// not finished here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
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
		if (v.getId() == R.id.search) {
			Intent intent = new Intent(Provincial.this,CityQuery.class);
			intent.putExtra("pageIndex", pageIndex);
			// CLEAR_TOP here means an existing CityQuery lower in the stack receives the intent
			// and the screens above it are dropped.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true without consulting super; every other key
		// returns whatever super.onKeyDown reports.
		boolean intercepted = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();
			intercepted = true;
			break;
		default:
			intercepted = super.onKeyDown(keyCode, event);
		}
		return intercepted ;
	}
	
	
}
