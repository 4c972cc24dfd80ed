/*
 * Keeps one process-wide list of activities in the order they were added, and its last entry
 * counts as the current activity. Every read or change of the list holds the singleton's lock.
 * finishActivity collects and removes matches under that lock, then calls finish on its own copy
 * after releasing it, so activities being finished cannot disturb the iteration.
 */
package com.dream.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：基类在 onCreate 加入、onDestroy 移除。
 */
public final class AbAppManager {

	private static final AbAppManager INSTANCE = new AbAppManager();

	private final List<Activity> mActivities = new ArrayList<Activity>();

	private AbAppManager() {
	}

	public static AbAppManager getAbAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and duplicates are ignored, so an activity added again keeps its original position.
		if (activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public synchronized Activity currentActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	/** 结束栈中所有属于给定类的 Activity。 */
	public void finishActivity(Class<?>... classes) {
		if (classes == null || classes.length == 0) {
			return;
		}
		List<Activity> toFinish = new ArrayList<Activity>();
		synchronized (this) {
			for (Activity activity : mActivities) {
				for (Class<?> cls : classes) {
					// Matches the exact class only, so a subclass of a listed class is not
					// finished; null entries are skipped.
					if (cls != null && activity.getClass().equals(cls)) {
						toFinish.add(activity);
						break;
					}
				}
			}
			mActivities.removeAll(toFinish);
		}
		for (Activity activity : toFinish) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
