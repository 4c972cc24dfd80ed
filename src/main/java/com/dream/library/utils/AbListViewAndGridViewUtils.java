/*
 * Computes a GridView's full content height by building and measuring every adapter item row by
 * row, then writes that height into its layout params so all rows fit without the grid scrolling.
 */
package com.dream.library.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 列表/网格高度计算。
 */
public final class AbListViewAndGridViewUtils {

	private AbListViewAndGridViewUtils() {
	}

	/** 按子项把 GridView 高度设为能完整显示所有行。 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		if (gridView == null) {
			return;
		}
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			columns = 1;
		}
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns gives 3 rows.
		int rows = (count + columns - 1) / columns;
		int width = gridView.getWidth();
		// Before layout the width is 0, so items are measured with no width limit; after layout
		// each item gets at most one column's share, which is not reduced by horizontal spacing.
		int childWidthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int col = 0; col < columns; col++) {
				int position = row * columns + col;
				if (position >= count) {
					break;
				}
				// A null convertView makes the adapter build fresh views that are only measured,
				// never attached.
				View item = adapter.getView(position, null, gridView);
				if (item.getLayoutParams() == null) {
					item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				item.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// A row is as tall as its tallest item.
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		if (rows > 1) {
			// Spacing sits only between rows, so 3 rows add two gaps.
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else {
			params.height = totalHeight;
		}
		gridView.setLayoutParams(params);
	}
}
