/*
 * Registers itself as its own scroll listener and forwards each event to the caller's listener.
 * When scrolling reaches the last row, it sets mLoading, refreshes the footer and calls
 * onLoadMore. Each load must be ended with onLoadMoreComplete or setCanLoadMore; until then
 * mLoading stays true and no further load fires. updateFooter derives the footer's text and
 * spinner from mMessage and mLoading.
 */
package com.dream.library.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的 ListView，底部有一行 footer 显示"正在加载"或 setText 设置的提示。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final String LOADING_TEXT = "正在加载...";

	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * The caller's listener is stored here, because the ListView's own slot always holds this
	 * view.
	 */
	private OnScrollListener mUserScrollListener;
	private boolean mCanLoadMore = true;
	private boolean mLoading;
	private String mMessage;
	/**
	 * Last state seen by onScrollStateChanged; onScroll only triggers a load while this is not
	 * idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	private LinearLayout mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mFooterPadding;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		mFooter = new LinearLayout(context);
		mFooter.setOrientation(LinearLayout.HORIZONTAL);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = mFooterPadding / 2;
		mFooter.addView(mFooterProgress, lp);
		mFooterText = new TextView(context);
		mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setGravity(Gravity.CENTER);
		mFooter.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer is added as non-selectable with null data, so it cannot be clicked as an item
		// but still counts in getCount.
		addFooterView(mFooter, null, false);
		// Calls super directly, because the overridden setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mUserScrollListener = listener;
	}

	/** 一次加载结束（成功或失败）后调用，允许再次触发加载。 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFooter();
	}

	/** 是否还有更多数据；同时结束当前的加载状态。 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		mLoading = false;
		updateFooter();
	}

	/** 在列表底部显示提示文字，null 清除。 */
	public void setText(String text) {
		mMessage = text;
		updateFooter();
	}

	public boolean isLoadingMore() {
		return mLoading;
	}

	private void updateFooter() {
		String text = null;
		boolean progress = false;
		// A message takes precedence over the loading text, and the spinner shows only while
		// loading with no message set.
		if (mMessage != null) {
			text = mMessage;
		} else if (mLoading) {
			text = LOADING_TEXT;
			progress = true;
		}
		boolean show = text != null;
		mFooterText.setText(text);
		mFooterText.setVisibility(show ? VISIBLE : GONE);
		mFooterProgress.setVisibility(progress ? VISIBLE : GONE);
		// With nothing to show, the footer has no padding and only hidden children, so it
		// collapses to zero height.
		int pad = show ? mFooterPadding : 0;
		mFooter.setPadding(0, pad, 0, pad);
	}

	private void tryLoadMore() {
		// Header and footer rows are subtracted: with 1 header, 10 data rows and this footer,
		// getCount is 12 and dataCount is 10. An empty adapter never triggers a load.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (mOnLoadMoreListener != null && mCanLoadMore && !mLoading && dataCount > 0) {
			mLoading = true;
			// The footer switches to the loading state before the callback, so a listener that
			// calls onLoadMoreComplete synchronously still leaves the footer cleared.
			updateFooter();
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mUserScrollListener != null) {
			mUserScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Idle with the last row, which is the footer, visible; this covers a fling that comes to
		// rest at the bottom.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			tryLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mUserScrollListener != null) {
			mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// During a drag or fling, fires as soon as the visible range reaches the end.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			tryLoadMore();
		}
	}
}
