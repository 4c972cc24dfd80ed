/*
 * Puts a generated overlay over or in place of one target view and takes it away again, recording
 * just enough state to undo each placement. show always restores first, builds a FrameLayout
 * overlay and attaches it in one of three modes chosen from the parent and target types. restore
 * reverses whichever mode is recorded and resets to MODE_NONE. The static methods manage a
 * reusable ProgressDialog and decide when a helper can be kept for a target.
 */
package com.dream.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dream.library.utils.logger.AbLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在目标 View 之上显示加载中/空/错误/网络错误的覆盖层，restore() 还原。
 * 父容器是 FrameLayout/RelativeLayout 时覆盖层作为兄弟盖在目标上；父容器是 LinearLayout 时
 * 目标暂时 GONE、覆盖层占据其位置；否则若目标本身是这类容器，覆盖层放进目标内部；都不行则不显示。
 */
final class LoadingViewHelper {

	static final String DEFAULT_EMPTY = "暂无数据";
	static final String DEFAULT_ERROR = "加载失败，点击重试";
	static final String DEFAULT_NETWORK_ERROR = "网络不给力，点击重试";

	private static final int MODE_NONE = 0;
	private static final int MODE_OVER_SIBLING = 1;
	private static final int MODE_REPLACE_SIBLING = 2;
	private static final int MODE_INSIDE = 3;

	private final View mTarget;
	private View mOverlay;
	/**
	 * Records how the current overlay was placed; MODE_NONE means nothing is attached and restore
	 * has nothing to undo.
	 */
	private int mMode = MODE_NONE;
	private int mTargetVisibility;
	/**
	 * Parallel lists for MODE_INSIDE: entry i of mHiddenVisibilities is the visibility that child
	 * i had before it was hidden.
	 */
	private final List<View> mHiddenChildren = new ArrayList<View>();
	private final List<Integer> mHiddenVisibilities = new ArrayList<Integer>();

	LoadingViewHelper(View target) {
		mTarget = target;
	}

	/** Shows the progress dialog (made over host on first use) with msg; gives it back for the next call. */
	static ProgressDialog showProgress(ProgressDialog dialog, Activity host, String msg) {
		if (dialog == null) {
			dialog = new ProgressDialog(host);
			// Outside-touch cancelling is set only when the dialog is created; later calls just
			// update the message.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	static void hideProgress(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				AbLog.e(e);
			}
		}
	}

	/** The helper for target: current when it covers that view, else a new one (current's overlay removed). */
	static LoadingViewHelper forTarget(LoadingViewHelper current, View target) {
		// Identity comparison: the same view object keeps the helper and its current overlay. A
		// null target also yields a helper, and its show does nothing.
		if (current != null && current.mTarget == target) {
			return current;
		}
		if (current != null) {
			current.restore();
		}
		return new LoadingViewHelper(target);
	}

	void toggleLoading(boolean toggle, String msg) {
		// An empty loading message becomes null, so the overlay shows only the progress bar, with
		// no text.
		toggle(toggle, msg == null || msg.length() == 0 ? null : msg, true, null);
	}

	void toggleEmpty(boolean toggle, String msg, View.OnClickListener listener) {
		toggle(toggle, msg == null || msg.length() == 0 ? DEFAULT_EMPTY : msg, false, listener);
	}

	void toggleError(boolean toggle, String msg, View.OnClickListener listener) {
		toggle(toggle, msg == null || msg.length() == 0 ? DEFAULT_ERROR : msg, false, listener);
	}

	void toggleNetworkError(boolean toggle, View.OnClickListener listener) {
		toggle(toggle, DEFAULT_NETWORK_ERROR, false, listener);
	}

	private void toggle(boolean toggle, String text, boolean progress, View.OnClickListener listener) {
		if (toggle) {
			show(text, progress, listener);
		} else {
			restore();
		}
	}

	void restore() {
		if (mMode == MODE_NONE) {
			return;
		}
		// The cleanup in finally resets the state even if removal fails, so a later show starts
		// from MODE_NONE.
		try {
			ViewParent p = mOverlay.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(mOverlay);
			}
			if (mMode == MODE_REPLACE_SIBLING) {
				mTarget.setVisibility(mTargetVisibility);
			} else if (mMode == MODE_INSIDE) {
				for (int i = 0; i < mHiddenChildren.size(); i++) {
					mHiddenChildren.get(i).setVisibility(mHiddenVisibilities.get(i));
				}
			}
		} catch (RuntimeException e) {
			AbLog.e(e);
		} finally {
			mHiddenChildren.clear();
			mHiddenVisibilities.clear();
			mOverlay = null;
			mMode = MODE_NONE;
		}
	}

	private void show(String text, boolean progress, View.OnClickListener listener) {
		if (mTarget == null) {
			return;
		}
		// Only one overlay exists at a time: the previous one is removed before the new one is
		// attached.
		restore();
		try {
			attach(buildOverlay(mTarget.getContext(), text, progress, listener));
		} catch (RuntimeException e) {
			AbLog.e(e);
			// mOverlay and mMode are set before addView, so this restore can undo a half-finished
			// attach, such as a target already set to GONE.
			restore();
		}
	}

	private void attach(View overlay) {
		ViewParent p = mTarget.getParent();
		if (p instanceof ViewGroup && canHost((ViewGroup) p)) {
			ViewGroup parent = (ViewGroup) p;
			// index + 1 puts the overlay right after the target: in a FrameLayout or
			// RelativeLayout later children draw on top, and in a LinearLayout it takes the hidden
			// target's slot.
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = copyParams(parent, mTarget.getLayoutParams());
			mOverlay = overlay;
			if (parent instanceof LinearLayout) {
				mTargetVisibility = mTarget.getVisibility();
				mMode = MODE_REPLACE_SIBLING;
				mTarget.setVisibility(View.GONE);
			} else {
				mMode = MODE_OVER_SIBLING;
			}
			parent.addView(overlay, index + 1, lp);
			return;
		}
		// Used when the parent cannot host. A LinearLayout target has its children hidden so the
		// overlay fills it. A FrameLayout or RelativeLayout target gets the overlay added last at
		// MATCH_PARENT, above its children.
		if (mTarget instanceof ViewGroup && canHost((ViewGroup) mTarget)) {
			ViewGroup group = (ViewGroup) mTarget;
			mOverlay = overlay;
			mMode = MODE_INSIDE;
			if (group instanceof LinearLayout) {
				for (int i = 0; i < group.getChildCount(); i++) {
					View child = group.getChildAt(i);
					mHiddenChildren.add(child);
					mHiddenVisibilities.add(child.getVisibility());
					child.setVisibility(View.GONE);
				}
			}
			group.addView(overlay, copyParams(group, null));
		}
		// Otherwise there is nowhere safe to put it: show nothing.
	}

	private static boolean canHost(ViewGroup g) {
		// ScrollView, HorizontalScrollView and ViewAnimator extend FrameLayout, so they must be
		// rejected before the FrameLayout test: a scroll view holds only one child, and a
		// ViewAnimator shows one child at a time.
		if (g instanceof ScrollView || g instanceof HorizontalScrollView || g instanceof ViewAnimator) {
			return false;
		}
		return g instanceof FrameLayout || g instanceof RelativeLayout || g instanceof LinearLayout;
	}

	private static ViewGroup.LayoutParams copyParams(ViewGroup parent, ViewGroup.LayoutParams src) {
		// Example: a target in a LinearLayout with height 0 and weight 1 gives the overlay height
		// 0 and weight 1, so it fills the same space; with no source params, both sizes are
		// MATCH_PARENT.
		int w = src != null ? src.width : ViewGroup.LayoutParams.MATCH_PARENT;
		int h = src != null ? src.height : ViewGroup.LayoutParams.MATCH_PARENT;
		ViewGroup.MarginLayoutParams out;
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(w, h);
			if (src instanceof RelativeLayout.LayoutParams) {
				// Copying every set rule anchors the overlay to the same siblings and parent edges
				// as the target.
				int[] rules = ((RelativeLayout.LayoutParams) src).getRules();
				for (int verb = 0; verb < rules.length; verb++) {
					if (rules[verb] != 0) {
						rl.addRule(verb, rules[verb]);
					}
				}
			}
			out = rl;
		} else if (parent instanceof LinearLayout) {
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
			if (src instanceof LinearLayout.LayoutParams) {
				ll.weight = ((LinearLayout.LayoutParams) src).weight;
				ll.gravity = ((LinearLayout.LayoutParams) src).gravity;
			}
			out = ll;
		} else {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
			if (src instanceof FrameLayout.LayoutParams) {
				fl.gravity = ((FrameLayout.LayoutParams) src).gravity;
			}
			out = fl;
		}
		if (src instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) src;
			out.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
		}
		return out;
	}

	private static View buildOverlay(Context context, String text, boolean progress, View.OnClickListener listener) {
		FrameLayout overlay = new FrameLayout(context);
		overlay.setBackgroundColor(backgroundColor(context));
		// The overlay is clickable even without a listener, so touches stop at it and do not reach
		// the views it covers.
		overlay.setClickable(true);
		if (listener != null) {
			overlay.setOnClickListener(listener);
		}
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		// This is 16dp in pixels, for example 32 at density 2; the text gets half of it as top
		// padding when a progress bar sits above it.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		box.setPadding(pad, pad, pad, pad);
		if (progress) {
			box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (text != null) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, progress ? pad / 2 : 0, 0, 0);
			box.addView(tv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return overlay;
	}

	private static int backgroundColor(Context context) {
		try {
			TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
			try {
				int color = a.getColor(0, Color.WHITE);
				// A partly transparent theme background would let the target show through, so any
				// colour that is not fully opaque falls back to white.
				return Color.alpha(color) == 0xFF ? color : Color.WHITE;
			} finally {
				a.recycle();
			}
		} catch (RuntimeException e) {
			return Color.WHITE;
		}
	}
}
