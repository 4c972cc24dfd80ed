package com.dream.ioslistview;

/** 这个接口描述方法,“IOSListView”显示所需的包装类 */
public interface ContactItemInterface {
	/**
	 * 包装的实现类的方法,添加触摸index方法
	 *
	 * @return 相应的类别
	 */
	public String getItemForIndex();
}
