package com.solvonor.bride.find.publish;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slot machine adapter.
 * 控制轮子滑动视图的一些行为
 * 需要用到android.database的DataSetObserver类
 */
public interface WheelViewAdapter
{
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * 注册一个观察者用来观察数据的变化
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * {@link #registerDataSetObserver}.
	 * <p>注销一个已经被注册了观察者</p>
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * 返回值是元素的个数
	 * @return the count of slot machine items
	 */
	int getItemsCount();

	/**
	 * 返回指定位置的View，用的是convertView，可以灵活用
	 * @param index the item index
	 * @param convertView the old view to reuse if possible		//若果为null则返回一个新的View，如果不null则复用View
	 * @param parent the parent that this view will eventually be attached to
	 * @return the slot machine item's view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回空的View，越过边界的时候
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty slot machine item's view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
