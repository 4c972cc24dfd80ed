package com.solvonor.bride.diary.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvonor.bride.diary.fragment.DiaryChildFragment;
import com.solvonor.bride.entity.ThemeTypeEntityResult;

import java.util.List;

/**
 * Pager with one DiaryChildFragment page per theme type, as LeyuanHotViewpagerAdapter is for the
 * 最热 pages.
 */
public class DiaryViewpagerAdapter extends FragmentPagerAdapter {
	List<ThemeTypeEntityResult.ThemeTypeEntity> mThemeTypeEntityList;

	public DiaryViewpagerAdapter(FragmentManager fm, List<ThemeTypeEntityResult.ThemeTypeEntity> themeTypeEntityList, Context context) {
		super(fm);
		this.mThemeTypeEntityList = themeTypeEntityList;
	}

	@Override
	public Fragment getItem(int position) {
		return DiaryChildFragment.getInstance(mThemeTypeEntityList.get(position));
	}

	@Override
	public int getCount() {
		return mThemeTypeEntityList != null ? mThemeTypeEntityList.size() : 0;
	}
}
