/*
 * Wraps one LoadMoreListView that fills this frame and routes its adapter, headers and item clicks
 * through the PLA_AdapterView API. Loading is switched off here, and PLA_LoadMoreListView turns it
 * on. Click positions come straight from the inner list, so they count header rows.
 */
package com.dream.library.widgets.pla;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dream.library.widgets.LoadMoreListView;

/**
 * 瀑布流列表的简化实现：内部用单列 ListView 显示适配器的行，支持 header 与条目点击。
 */
public class PLA_MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Package-private so that PLA_LoadMoreListView can drive the inner list.
	 */
	final LoadMoreListView mListView;
	/**
	 * Kept separately because the inner list always has a footer, so its own getAdapter returns a
	 * wrapping adapter rather than this one.
	 */
	private ListAdapter mAdapter;

	public PLA_MultiColumnListView(Context context) {
		this(context, null);
	}

	public PLA_MultiColumnListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PLA_MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mListView = new LoadMoreListView(context);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setCanLoadMore(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performItemClick(view, position, id);
			}
		});
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	public int getHeaderViewsCount() {
		return mListView.getHeaderViewsCount();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Delegates so that a parent such as a swipe-to-refresh layout asks the inner list, not
		// this frame, whether it can scroll.
		return mListView.canScrollVertically(direction);
	}
}
