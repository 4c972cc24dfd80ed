/*
 * Supplies one padded, centred ImageView per drawable for a picker strip; the position serves as
 * both the list index and the item id.
 */
package com.solvonor.bride.leyuan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 标签选择条的图片（表情、位置、品牌）
 */
public class CarouselImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Drawable> mDrawables;

	/**
	 * @param reflected 调用方要的倒影效果；这一排平铺的选择条不画倒影
	 */
	public CarouselImageAdapter(Context context, List<Drawable> drawables, boolean reflected) {
		mContext = context;
		mDrawables = drawables;
	}

	@Override
	public int getCount() {
		return mDrawables.size();
	}

	@Override
	public Object getItem(int position) {
		return mDrawables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is already an ImageView; anything else gets a
		// fresh one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		image.setImageDrawable(mDrawables.get(position));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Converts 12 dp to pixels: at density 2.0 this is 24 px on each side, and the cast drops
		// fractions, so density 1.33 gives 15.96 and then 15.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		image.setPadding(pad, pad, pad, pad);
		return image;
	}
}
