/*
 * Abstract FrameLayout base that defines the adapter contract and holds one item-click listener. A
 * subclass supplies the adapter storage and calls performItemClick when a row is tapped.
 * performItemClick also sends an accessibility click event for the tapped view.
 */
package com.dream.library.widgets.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 带适配器和条目点击回调的视图基类；回调中的 position 包含 header。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/** 分发条目点击；没有监听器时返回 false。 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		if (view != null) {
			// Sent only when a view is given and before the listener runs; a null view still
			// reaches the listener.
			view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
