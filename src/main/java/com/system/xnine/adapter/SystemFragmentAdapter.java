/*
 * Supplies the two pages of a pager. Each page fragment is created on first request and cached by
 * position, so later requests return the same instance. getItemPosition reports a cached
 * fragment's index and reports any other object as removed.
 */
package com.system.xnine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.system.xnine.devicemodel.AlarmSetPageOneFragment;
import com.system.xnine.devicemodel.AlarmSetPageTwoFragment;

public class SystemFragmentAdapter extends FragmentStatePagerAdapter {

	final int TOTAL_PAGER = 2;
	Fragment mFragments[] = new Fragment[TOTAL_PAGER];
	private AlarmSetPageTwoFragment mTwo;
	private AlarmSetPageOneFragment mOne;

	public SystemFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 and 1 would fail on the array index; getCount keeps the pager
		// within that range.
		if (mFragments[position] == null) {
			switch (position) {
			case 0:
				mFragments[position] = mOne = new AlarmSetPageOneFragment();
				break;
			case 1:
				mFragments[position] = mTwo = new AlarmSetPageTwoFragment();
				break;

			default:
				break;
			}
		}
		return mFragments[position];
	}

	@Override
	public int getItemPosition(Object object) {
		for (int i = 0; i < TOTAL_PAGER; i++) {
			Fragment f = mFragments[i];
			if (f != null && f == object) {
				return i;
			}
		}
		// POSITION_NONE makes the pager drop and recreate that page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return TOTAL_PAGER;
	}
}
