/*
 * LinearLayout that builds one child view per adapter item each time setAdapter runs, and reports
 * clicks with the item's position and adapter id. It does not observe the adapter, so later data
 * changes appear only after another setAdapter call.
 */
package com.solvonor.bride.weight.carouse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 一排由 Adapter 供给的项，点一项即回调 OnItemClickListener
 */
public class CarouselAdapter<T extends Adapter> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
	}

	private T mAdapter;
	private OnItemClickListener mOnItemClickListener;

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setAdapter(T adapter) {
		mAdapter = adapter;
		// Old children are removed so that a second setAdapter call does not append to them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No recycled view is passed, so the adapter creates each view.
			View item = adapter.getView(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after
					// setAdapter.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(CarouselAdapter.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
			// Width 0 with weight 1 gives equal shares; for example, four items take a quarter
			// each.
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
