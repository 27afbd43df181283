/*
 * Feeds a ViewPager from a list that only grows. appendToList adds fragments in order and tells
 * the pager to refresh, and getItem and getCount read that same list, so position N is the Nth
 * fragment appended.
 */
package com.system.xnine.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the main tabs, over the fragments handed to appendToList.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void appendToList(Fragment[] fragments) {
		for (Fragment fragment : fragments) {
			mFragments.add(fragment);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
