/*
 * Supplies the pages of a fragment pager, one per theme type entity in the list it is given; each
 * page is a HotChirdFragment built from the entity at that position.
 */
package com.solvonor.bride.leyuan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.leyuan.fragment.HotChirdFragment;

import java.util.List;

public class LeyuanHotViewpagerAdapter extends FragmentPagerAdapter {
	List<ThemeTypeEntityResult.ThemeTypeEntity> mThemeTypeEntityList;
	private Context context;

	public LeyuanHotViewpagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public LeyuanHotViewpagerAdapter(FragmentManager fm, List<ThemeTypeEntityResult.ThemeTypeEntity> themeTypeEntityList,Context context) {
		super(fm);
		this.mThemeTypeEntityList = themeTypeEntityList;
		this.context=context;
	}

	@Override
	public Fragment getItem(int position) {
		return HotChirdFragment.getInstance(mThemeTypeEntityList.get(position));
	}

	@Override
	public int getCount() {
		// A null list, as the one-argument constructor leaves it, gives zero pages.
		return mThemeTypeEntityList != null ? mThemeTypeEntityList.size() : 0;
	}
}
