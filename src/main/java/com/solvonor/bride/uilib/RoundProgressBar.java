package com.solvonor.bride.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round progress bar: the platform's spinning circle (ImageViewProgressBar inflates it from
 * round_progress_bar).
 */
public class RoundProgressBar extends ProgressBar {

	/**
	 * Adds no behaviour. The two-argument constructor lets it be inflated from XML.
	 */
	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
