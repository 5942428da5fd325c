/*
 * Lets the user find a city by keyword and pick it for a weather page. Each edit of the keyword
 * re-runs the search against WeatherManager's city table and refills the list in place. A tap on a
 * city that WeatherManager does not yet hold sends it back to WeatherMain, together with the page
 * number received at launch. A city that is already added only raises a toast.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

import java.util.ArrayList;

/**
 * 按关键字搜索城市表。选中一个未添加的城市后带着 "cityName" 和 "pageIndex" 回到 WeatherMain，
 * 与 County 相同；已添加的城市只提示。
 */
public class CityQuery extends BaseActivity {
	private TopBarView mTitleLayoutView;
	private EditText mKeyword;
	private ListView mCityList;
	private ArrayList<String> mCitys = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * The WeatherMain page that asked for a city; it is passed back unchanged so the chosen city
	 * fills that page.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_query);
		// Provincial、CityList 和 County 都传 pageIndex，默认第 0 页
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		initTitle();
		// Must run before the first query, because query uses mAdapter and getView is what creates
		// it.
		getView();
		// 空关键字列出全部城市
		query("");
	}

	private void initTitle() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.weather_city_query_title));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	private void getView() {
		mKeyword = (EditText) findViewById(R.id.city_query_keyword);
		mKeyword.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is trimmed, so one made only of spaces searches like the empty
				// keyword and lists every city.
				query(s.toString().trim());
			}
		});
		mCityList = (ListView) findViewById(R.id.city_query_list);
		mCityList.setEmptyView(findViewById(R.id.city_query_empty));
		// The adapter keeps a reference to mCitys, so query refills that same list rather than
		// replacing it.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCitys);
		mCityList.setAdapter(mAdapter);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String cityName = mCitys.get(position);
				// queryCityName is true when the city is already saved; in that case nothing is
				// sent back and this screen stays open.
				if (!WeatherManager.getInstance(CityQuery.this).queryCityName(cityName)) {
					Intent intent = new Intent(CityQuery.this, WeatherMain.class);
					intent.putExtra("cityName", cityName);
					intent.putExtra("pageIndex", pageIndex);
					// CLEAR_TOP brings back the WeatherMain already in the task and drops the
					// screens stacked above it; finish closes this one as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					RuyiToast.show(CityQuery.this, getString(R.string.weather_city_isadded));
				}
			}
		});
	}

	private void query(String keyword) {
		// The list is cleared first because getCityByKeyword adds its matches into the given list.
		// An empty result then shows the city_query_empty view.
		mCitys.clear();
		WeatherManager.getInstance(this).getCityByKeyword(mCitys, keyword);
		mAdapter.notifyDataSetChanged();
	}
}
