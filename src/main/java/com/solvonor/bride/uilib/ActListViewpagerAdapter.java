/*
 * Supplies the pages of a ViewPager. Each page is a new ActListFragment that receives the shared
 * activityType and a flag equal to its position. The page count is the length of the type string
 * array.
 */
package com.solvonor.bride.uilib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvonor.bride.find.fragment.ActListFragment;

public class ActListViewpagerAdapter extends FragmentPagerAdapter {
    
	private String[] mtypeStrs;
	private Context context;
	private Activity parent;
	private String activityType ;
	
	/**
	 * Leaves mtypeStrs null, so getCount returns 0 and no page is built.
	 */
	public ActListViewpagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ActListViewpagerAdapter(FragmentManager fm,String[] typeStrs, Context context, Activity parent,String activityType) {
		super(fm);
		mtypeStrs = typeStrs;
		this.context = context;
		this.parent = parent;
		this.activityType = activityType;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// For position 2 the bundle holds activityType and flag "2". FragmentPagerAdapter asks for
		// a fragment only when it has none stored for that position.
		Bundle data = new Bundle();
		data.putString("activityType", activityType);
		if(position == 0){
			data.putString("flag", "0");
			f = new ActListFragment();
		}
		if (position == 1) {
			data.putString("flag", "1");
			f = new ActListFragment();
		}
		if (position == 2) {
			data.putString("flag", "2");
			f = new ActListFragment();
			}
		f.setArguments(data);
		return f;
	}

	@Override
	public int getCount() {
		return mtypeStrs !=null? mtypeStrs.length:0;
	}
    
}
