/*
 * Supplies the four message tabs' fragments to a ViewPager. getItem first asks the given
 * FragmentManager for a fragment tagged with the tab's title and builds one only when none is
 * found, with positions 0 to 3 giving private letters, notifications, comments and topics.
 * getCount is the length of the titles array, or 0 when there is none.
 */
package com.solvonor.bride.kouxin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvonor.bride.kouxin.fragment.KouxinCommentFragment;
import com.solvonor.bride.kouxin.fragment.KouxinNotifyFragment;
import com.solvonor.bride.kouxin.fragment.KouxinPrivateLetterFragment;
import com.solvonor.bride.kouxin.fragment.KouxinTopicFragment;

public class KouxinViewpagerAdapter extends FragmentPagerAdapter{

	private FragmentManager fm;
	private String[] mtypeStrs;
	@SuppressWarnings("unused")
	private Context context;

	public KouxinViewpagerAdapter(FragmentManager fm) {
		super(fm);
	}
	/**
	 * Only this constructor sets fm and the titles, which getItem and getCount both read.
	 */
	public KouxinViewpagerAdapter(FragmentManager fm,String[] strings,Context context) {
		super(fm);
		this.fm=fm;
		this.mtypeStrs=strings;
		this.context=context;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fm.findFragmentByTag(mtypeStrs[position]);
		if (fragment == null) {
			if (position == 0) {
				fragment = new KouxinPrivateLetterFragment();
			}
			if (position == 1) {
				fragment = new KouxinNotifyFragment();
			}
			if (position == 2) {
				fragment = new KouxinCommentFragment();
			}
			if (position == 3) {
				fragment = new KouxinTopicFragment();
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mtypeStrs != null ? mtypeStrs.length : 0;
	}
}
