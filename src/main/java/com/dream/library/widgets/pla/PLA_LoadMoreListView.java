/*
 * Turns on loading for the inner LoadMoreListView, which the parent constructor leaves off, and
 * forwards load callbacks and state calls to that list.
 */
package com.dream.library.widgets.pla;

import android.content.Context;
import android.util.AttributeSet;

import com.dream.library.widgets.LoadMoreListView;

/**
 * 滑到底部自动加载更多的 PLA 列表，底部 footer 显示加载状态或 setText 的提示。
 */
public class PLA_LoadMoreListView extends PLA_MultiColumnListView {

	public PLA_LoadMoreListView(Context context) {
		super(context);
		mListView.setCanLoadMore(true);
	}

	public PLA_LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView.setCanLoadMore(true);
	}

	public PLA_LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mListView.setCanLoadMore(true);
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		if (listener == null) {
			mListView.setOnLoadMoreListener(null);
			return;
		}
		// Wraps the listener because the inner list expects its own OnLoadMoreListener type; null
		// clears the inner listener instead of being wrapped.
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	/**
	 * Must be called after each load finishes; otherwise the inner list stays in its loading state
	 * and no further load triggers.
	 */
	public void onLoadMoreComplete() {
		mListView.onLoadMoreComplete();
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mListView.setCanLoadMore(canLoadMore);
	}

	/** 在列表底部显示提示文字，null 清除。 */
	public void setText(String text) {
		mListView.setText(text);
	}
}
