/*
 * Feeds a paged load-more list in a fragment, refreshed by pulling the swipe layout. The subclass
 * binds views with initViews and then calls initPullRefresh. That call connects the swipe and
 * load-more listeners, has initAdapter set mAdapter, attaches it and starts a refresh. Each load
 * goes through loadData with mPage set, and the subclass reports the outcome with
 * onLoadDataSuccess or onLoadDataFail, which pick the refresh or load-more handler from mState.
 * Gestures that arrive while mState is not STATE_NONE start nothing.
 */
package com.solvonor.bride.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;

import java.util.List;

public abstract class BasePullRefreshFragment<T> extends BaseLibFragment{

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;
	/**
	 * Tells the result callbacks whether the pending request replaces the list or appends to it.
	 */
	protected int mState = STATE_NONE;
	protected int mPage = 1;
	/**
	 * A returned page smaller than this is treated as the final page.
	 */
	protected int mPageSize = 10;
	protected XSwipeRefreshLayout swipe_refresh_layout;
	protected LoadMoreListView load_more_list_view;
	protected CommonAdapter<T> mAdapter;
	
	@Override
	protected View getLoadingTargetView() {
		return swipe_refresh_layout;
	}
	
	@Override
	public void initViews(View layoutView) {	
		swipe_refresh_layout = (XSwipeRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_layout);
		load_more_list_view = (LoadMoreListView) layoutView.findViewById(R.id.load_more_list_view);
	}
	
	protected void initPullRefresh(){
		// The loading view covers the swipe layout, which is the target returned by
		// getLoadingTargetView, before the first request.
		toggleShowLoading(true, "");
		// 刷新控件颜色设置
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		// 刷新监听
		if (swipe_refresh_layout != null) {
			swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshData();
				}
			});
		}
		
		if (load_more_list_view != null) {
			load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadMoreData();
				}
			});
		}	
		
		initListener();
		initAdapter();
		
		// mAdapter is null here unless initAdapter assigned it.
		load_more_list_view.setAdapter(mAdapter);
		// 刷新数据
		refreshData();
	}

	@Override
	protected void onFirstUserVisible() {}

	@Override
	protected void onUserVisible() {}

	@Override
	protected void onUserInvisible() {}
	
	protected abstract void loadData();
	
	protected abstract void initAdapter();
	
	protected abstract void initListener();
	
	protected void refreshData(){
		if (mState == STATE_NONE) {
			mState = STATE_REFRESH;
			// A refresh always asks for page 1, whatever page load-more has reached.
			mPage = 1;
			loadData();
		}
	}
	
	private void loadMoreData() {
		if (mState == STATE_NONE) {
			mState = STATE_LOADMORE;
			mPage = mPage + 1;
			loadData();
		}
	}
	
	protected void onLoadDataFail() {
		switch (mState) {

		case STATE_REFRESH:
			refreshDataFail();
			break;
		case STATE_LOADMORE:
			loadMordDataFail();
			break;
		}
		// This runs after the handler, so mState is free again for the next refresh or load-more.
		mState = STATE_NONE;
	}

	protected void onLoadDataSuccess(List<T> data) {
		onLoadDataSuccess(data, null);
	}
	
	protected void onLoadDataSuccess(List<T> data,String info) {
		switch (mState) {

		case STATE_REFRESH:
			refreshDataSuccess(data,info);
			break;
		case STATE_LOADMORE:
			loadMordDataSuccess(data,info);
			break;
		}
		mState = STATE_NONE;
	}
	
	private void refreshDataSuccess(List<T> list,String info) {
		load_more_list_view.setText(null);
		swipe_refresh_layout.setRefreshing(false);
		if (list != null && list.size() > 0) {
			// Example with mPageSize 10: a page of 12 or 10 items enables load-more, while 7 items
			// disable it.
			if (list.size() < mPageSize) {
				load_more_list_view.setCanLoadMore(false);
			} else {
				load_more_list_view.setCanLoadMore(true);
			}
			mAdapter.replaceAll(list);
			toggleShowEmpty(false, "", null);
		} else {
			// Empty or null data clears the adapter. With info, the text goes on the list and the
			// empty view is not flagged on; either way, a tap reloads from page 1.
			mAdapter.clear();
			if(AbStringUtils.isEmpty(info)){
				toggleShowEmpty(true, "暂无数据", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleShowLoading(true, "");
						refreshData();
					}
				});
			}else {
				load_more_list_view.setText(info);
				toggleShowEmpty(false, info, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleShowLoading(true, "");
						refreshData();
					}
				});
			}
		}
	}
	
	private void loadMordDataSuccess(List<T> list,String info) {
		load_more_list_view.setText(null);
		load_more_list_view.onLoadMoreComplete();
		if (list != null && list.size() > 0) {
			if (list.size() < mPageSize) {
				load_more_list_view.setCanLoadMore(false);
			} else {
				load_more_list_view.setCanLoadMore(true);
			}
			// Items are appended after those already shown; replaceAll is used only on refresh.
			mAdapter.addAll(list);
		} else {
			load_more_list_view.setCanLoadMore(false);
		}
	}
	
	private void refreshDataFail() {
		swipe_refresh_layout.setRefreshing(false);
		toggleNetworkError(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleShowLoading(true, "");
				refreshData();
			}
		});
	}

	private void loadMordDataFail() {
		// Marks the load-more as finished on the list before the page count is rolled back.
		load_more_list_view.onLoadMoreComplete();
		// The failed page is asked for again on the next load-more.
		mPage = mPage - 1;
		AbToastUtils.show("服务器异常，请稍候再试");
	}

	
	
}
