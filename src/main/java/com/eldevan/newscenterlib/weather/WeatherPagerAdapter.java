/*
 * Hands a fixed list of already built page views to a ViewPager. A view is attached when its page
 * is needed and detached when the page leaves, so the same view is reused rather than rebuilt.
 */
package com.eldevan.newscenterlib.weather;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 天气页面适配器：每页是 WeatherMain 预先建好的一个 View
 */
public class WeatherPagerAdapter extends PagerAdapter {
	private List<View> mViews;

	public WeatherPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a plain identity check is
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
