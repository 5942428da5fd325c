/*
 * Feeds a pager from the caller's list of fragments, one page per entry in list order. The adapter
 * keeps that list object, not a copy.
 */
package com.eldevan.newscenterlib;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新闻中心首页的两页：推荐和频道
 */
public class NewsPageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public NewsPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as no pages, so the pager asks getItem for nothing.
		return mFragments == null ? 0 : mFragments.size();
	}
}
