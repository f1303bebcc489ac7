/*
 * Pager adapter backed by a fragment list and a matching title array: page i shows
 * fragments.get(i) titled titles[i]. The count comes from the list, so titles needs at least as
 * many entries, or getPageTitle throws.
 */
package com.torvano.benben83.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 企业展示的页面适配器: 每个标题一页
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
