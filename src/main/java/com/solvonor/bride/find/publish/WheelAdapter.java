package com.solvonor.bride.find.publish;

/**
 * Wheel adapter.
 */
public interface WheelAdapter
{
	/**
	 * 元素的数目
	 * @return the count of items
	 */
	int getItemsCount();

	/**
	 * 指定序号元素的字符串对象
	 * @param index the item index
	 * @return the item string
	 */
	String getItem(int index);

	/**
	 * 最大字符串长度，用以控制视图的大小
	 * @return the maximum length
	 */
	int getMaximumLength();
}
