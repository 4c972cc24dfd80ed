/*
 * Lays out a full-size image view, hidden at first, with a round progress bar from the
 * round_progress_bar layout centered over it.
 */
package com.solvonor.bride.uilib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.milelio.www.R;

public class ImageViewProgressBar extends RelativeLayout {

	protected ImageView mImageView;
	protected ProgressBar mProgressBar;
	protected RoundProgressBar bar;
	protected Context mContext;

	public ImageViewProgressBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImageViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mImageView = new ImageView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(params);
		// The background is fully transparent, so nothing shows behind an empty image.
		mImageView.setBackgroundColor(Color.parseColor("#00000000"));
		addView(mImageView);

		mImageView.setVisibility(View.GONE);
		// Inflated with no parent, so the layout root's own params are dropped; setLayoutParams
		// below supplies them.
		View roundpg = LayoutInflater.from(mContext).inflate(R.layout.round_progress_bar, null);
		bar = (RoundProgressBar) roundpg.findViewById(R.id.roundProgressBar);
		// params is the same object already set on mImageView, so this centering rule applies to
		// the image view as well.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		roundpg.setLayoutParams(params);
		addView(roundpg);
	}

}
