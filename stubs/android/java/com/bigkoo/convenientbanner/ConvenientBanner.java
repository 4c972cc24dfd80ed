// Stand-in for the banner library com.bigkoo.convenientbanner, which cannot be had.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A banner: a ViewPager of pages made by a holder, a row of page dots at the bottom, and turning
 * to the next page (after the last, the first) at a fixed interval.
 */
public class ConvenientBanner extends FrameLayout {

	/** Page change animation; DefaultTransformer is the plain slide. */
	public enum Transformer {
		DefaultTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private int[] indicatorRes;
	private long interval;
	private boolean turning;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (turning && count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			if (turning) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		indicator.setPadding(pad, pad, pad, pad);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Shows one page per item, each made by a holder from the creator. */
	public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> creator, List<T> data) {
		viewPager.setAdapter(new CBPageAdapter<T>(creator, data));
		showIndicator();
		return this;
	}

	/** The dot pictures: {other pages, current page}. */
	public ConvenientBanner setPageIndicator(int[] res) {
		indicatorRes = res;
		showIndicator();
		return this;
	}

	public ConvenientBanner setPageTransformer(Transformer transformer) {
		// DefaultTransformer is the ViewPager's own slide: nothing to set.
		return this;
	}

	/** Turns to the next page every intervalMs until stopTurning. */
	public ConvenientBanner startTurning(long intervalMs) {
		stopTurning();
		interval = intervalMs;
		turning = true;
		handler.postDelayed(turn, interval);
		return this;
	}

	public void stopTurning() {
		turning = false;
		handler.removeCallbacks(turn);
	}

	private void showIndicator() {
		indicator.removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (indicatorRes == null || indicatorRes.length < 2 || count < 2) {
			return;
		}
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			dot.setImageResource(i == viewPager.getCurrentItem() ? indicatorRes[1] : indicatorRes[0]);
			indicator.addView(dot);
		}
	}
}
