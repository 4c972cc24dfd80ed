/*
 * ListView that declares a refresh and load-more listener type but never stores or calls one, so
 * its two stop methods have nothing to end.
 */
package com.solvonor.bride.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新/上拉加载的列表：IXListViewListener 收刷新与加载，stopRefresh/stopLoadMore 结束一次。
 * 只有 FollowFragment 用到的部分；这里没有刷新头和加载尾，结束时没有要收起的东西。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}
}
