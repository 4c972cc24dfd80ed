// Stand-in for the banner library com.bigkoo.convenientbanner, which cannot be had.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of a ConvenientBanner: one holder-made view per data item. */
public class CBPageAdapter<T> extends PagerAdapter {

	/** Makes a page's view and fills it with its item. */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final CBViewHolderCreator<? extends Holder<T>> creator;
	private final List<T> data;

	CBPageAdapter(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
		this.creator = creator;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = creator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, data.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
