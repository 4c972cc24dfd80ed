/*
 * Draws a vertical picker from adapter item views, one row per item height around the centre and
 * shifted by scrollingOffset, and turns every motion into pixel deltas for doScroll. Touches go to
 * a GestureDetector: drags call doScroll directly, while flings and programmatic scrolls start the
 * Scroller, whose frames a main-thread Handler runs through animationStep. A scroll that ends
 * without a running animation calls justify, and so does the end of a fling or scroll animation,
 * which snaps the offset back to zero before finishScrolling. Item views are cached by index in
 * itemViews and handed back to the adapter from recycled as convert views, and invalidateWheel
 * discards or recycles them when the data, size or cyclic mode changes. Listeners hear item
 * changes, one start and end per scroll (paired by scrollingPerformed), and taps.
 */
package com.solvonor.bride.find.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical picker wheel ("slot machine"). Items come from a {@link WheelViewAdapter} and are
 * drawn one under another; the centre row is the current item and is covered by the foreground
 * drawable. Drag and fling scroll it, and it always comes to rest on an item.
 * <p>Offsets are in pixels: a positive scrolling offset moves the rows down, i.e. towards the
 * previous items.</p>
 */
public class WheelView extends View
{
	/**
	 * Row count used for the height in onMeasure.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 36;
	/**
	 * Animation durations in milliseconds, passed to the Scroller.
	 */
	private static final int JUSTIFY_DURATION = 250;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Delay between animation frames in milliseconds, roughly one frame at 60 frames per second.
	 */
	private static final int FRAME_DELAY = 16;
	/**
	 * Says which animation animationStep is driving; MODE_NONE after a release also tells
	 * onTouchEvent that no fling began, so it must justify itself.
	 */
	private static final int MODE_NONE = 0, MODE_FLING = 1, MODE_SCROLL = 2, MODE_JUSTIFY = 3;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;
	/**
	 * 0 means not measured yet; getItemHeight fills it and onSizeChanged or a reset clears it.
	 */
	private int itemHeight = 0;
	/**
	 * doScroll keeps this within about half a row, or at most a third of a row past the first or
	 * last item of a non-cyclic wheel.
	 */
	private int scrollingOffset = 0;
	/**
	 * True from startScrolling to finishScrolling, so the start and end notifications stay paired
	 * and onTap ignores taps meanwhile.
	 */
	private boolean scrollingPerformed = false;

	private Drawable centerDrawable;
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	/**
	 * Built lazily in drawShadows from shadowColors; setting them to null forces a rebuild.
	 */
	private GradientDrawable topShadow, bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/** Item views by item index, and spare views to hand back to the adapter as convertView. */
	private Map<Integer, View> itemViews = new HashMap<Integer, View>();
	private final LinkedList<View> recycled = new LinkedList<View>();
	/** Detached parent passed to the adapter so items can be inflated with layout params. */
	private LinearLayout itemsParent;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position read on the previous frame, so each frame passes only the change to
	 * doScroll; it is reset to 0 before each Scroller start because every start begins at 0.
	 */
	private int lastScrollY;
	private int mode = MODE_NONE;
	/** Own main-thread handler, so animations also run while the view is not attached. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A content change only recycles the views; an invalidation also drops the measured item
	 * height and the offset.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged() { invalidateWheel(false); }

		@Override
		public void onInvalidated() { invalidateWheel(true); }
	};

	/**
	 * Reposted by animationStep for every frame while the Scroller runs.
	 */
	private final Runnable animation = new Runnable()
	{
		@Override
		public void run() { animationStep(); }
	};

	public WheelView(Context context) { super(context); init(context); }

	public WheelView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

	public WheelView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(context); }

	private void init(Context context)
	{
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		// Lets flings and animated scrolls slow down towards their end.
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Touching the wheel stops a running fling or scroll where it is.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				startScrolling();
				// distanceY is the previous position minus the current one, so negating it follows
				// the finger: dragging down gives a positive delta and moves towards earlier
				// items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with a practically unbounded range; doScroll decides where
				// a non-cyclic wheel stops.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				startAnimation(MODE_FLING);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				onTap(e.getY());
				return true;
			}
		});
		// With long press off, a finger held still and then moved still produces onScroll calls.
		gestureDetector.setIsLongpressEnabled(false);
	}

	// ---------------------------------------------------------------- properties

	public WheelViewAdapter getViewAdapter() { return viewAdapter; }

	/** Sets the adapter; the current item index is kept. */
	public void setViewAdapter(WheelViewAdapter adapter)
	{
		if (viewAdapter != null) {
			// Keeps the old adapter from invalidating this wheel after it is replaced.
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// A full reset, because the new adapter's views and row height may differ.
		invalidateWheel(true);
	}

	public int getVisibleItems() { return visibleItems; }

	/** Number of rows the wheel asks for when its height is wrap_content. */
	public void setVisibleItems(int count)
	{
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() { return cyclic; }

	public void setCyclic(boolean isCyclic)
	{
		cyclic = isCyclic;
		// Cyclic mode changes which index each row shows, so the cached views are only recycled.
		invalidateWheel(false);
	}

	/** Colours (ARGB) of the top and bottom shadow gradients: outer edge, middle, inner end. */
	public void setShadowColor(int start, int middle, int end)
	{
		shadowColors = new int[] { start, middle, end };
		topShadow = bottomShadow = null;
		invalidate();
	}

	/** Background drawable of the whole wheel. */
	public void setWheelBackground(int resource)
	{
		try {
			setBackgroundResource(resource);
		} catch (RuntimeException e) {
			// Missing resource: keep the current background.
		}
	}

	/** Drawable laid over the centre (current) row. */
	public void setWheelForeground(int resource)
	{
		try {
			// Without a drawable nothing is laid over the centre row.
			centerDrawable = getContext().getResources().getDrawable(resource);
		} catch (RuntimeException e) {
			centerDrawable = null;
		}
		invalidate();
	}

	public int getCurrentItem() { return currentItem; }

	public void setCurrentItem(int index) { setCurrentItem(index, false); }

	/**
	 * Selects an item and notifies the changing listeners. Ignored without items, or for an index
	 * out of range on a non-cyclic wheel (a cyclic wheel wraps it).
	 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, e.g. count 10: index -3 gives 7 and index 23 gives 3.
			index = ((index % count) + count) % count;
		}
		// Skipped only when the item is already selected and exactly at rest.
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		if (animated) {
			int delta = index - currentItem;
			if (cyclic) {
				// Takes the shorter way round, e.g. count 10, current 1, target 9: delta 8, alt
				// -2, so it scrolls back two rows across the wrap.
				int alt = delta > 0 ? delta - count : delta + count;
				if (Math.abs(alt) < Math.abs(delta)) {
					delta = alt;
				}
			}
			// The current item then changes row by row in doScroll as the animation passes the
			// centre.
			scroll(delta, SCROLL_DURATION);
		} else {
			stopAnimation();
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			if (old != index) {
				notifyChangingListeners(old, index);
			}
			invalidate();
		}
	}

	/** Scrolls by itemsToScroll rows (positive = towards later items), animated. */
	public void scroll(int itemsToScroll, int time)
	{
		stopAnimation();
		startScrolling();
		lastScrollY = 0;
		// Later items need the rows to move up, hence the minus, and subtracting the offset lands
		// exactly on a row, e.g. height 36, offset 10, 2 items: dy -82 leaves offset -72, which
		// doScroll turns into two steps and offset 0.
		scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - scrollingOffset, time);
		startAnimation(MODE_SCROLL);
	}

	/** Clears the cached item views (and, if reset, the item height) and redraws. */
	public void invalidateWheel(boolean reset)
	{
		if (reset) {
			itemViews.clear();
			recycled.clear();
			itemHeight = 0;
			scrollingOffset = 0;
			requestLayout();
		} else {
			// Old views go to the spare pool so the adapter can rebind them to new indexes.
			recycled.addAll(itemViews.values());
			itemViews.clear();
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener l) { changingListeners.add(l); }
	public void removeChangingListener(OnWheelChangedListener l) { changingListeners.remove(l); }
	public void addScrollingListener(OnWheelScrollListener l) { scrollingListeners.add(l); }
	public void removeScrollingListener(OnWheelScrollListener l) { scrollingListeners.remove(l); }
	public void addClickingListener(OnWheelClickedListener l) { clickingListeners.add(l); }
	public void removeClickingListener(OnWheelClickedListener l) { clickingListeners.remove(l); }

	protected void notifyChangingListeners(int oldValue, int newValue)
	{
		// Iterates over a copy so a listener may add or remove listeners during the callback.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart()
	{
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd()
	{
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	protected void notifyClickListenersAboutClick(int item)
	{
		for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			l.onItemClicked(this, item);
		}
	}

	// ---------------------------------------------------------------- items and sizes

	private int getItemsCount()
	{
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int contentWidth()
	{
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private int widthSpec()
	{
		int w = contentWidth();
		// Before the first layout the width is 0, so the item is measured unconstrained.
		return w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	/** Row height: the measured height of the first item, or a default when that is 0. */
	private int getItemHeight()
	{
		if (itemHeight > 0) {
			return itemHeight;
		}
		int h = 0;
		if (getItemsCount() > 0) {
			View v = viewAdapter.getItem(0, null, itemsParent);
			if (v != null) {
				v.measure(widthSpec(), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				h = v.getMeasuredHeight();
			}
		}
		if (h <= 0) {
			// The fallback is not cached, so a later call can still measure a real item; e.g.
			// density 2 gives 36 × 2 + 0.5 = 72.5, so 72 px.
			return Math.max(1, (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f));
		}
		itemHeight = h;
		return h;
	}

	/** Index of the row k places from the current one, or -1 when there is none. */
	private int indexAt(int k)
	{
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + k;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		// E.g. non-cyclic, count 5, current 4, k 1 gives 5 and so -1.
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;
		// Measures at most 200 items for the widest one, reusing one probe view as convert view.
		int count = Math.min(getItemsCount(), 200);
		View probe = null;
		for (int i = 0; i < count; i++) {
			probe = viewAdapter.getItem(i, probe, itemsParent);
			if (probe != null) {
				probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, probe.getMeasuredWidth());
			}
		}
		width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		// E.g. rows of 72 px, 5 visible, no padding: 360 px.
		int height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Shadows are rebuilt for the new bounds, and the row height is measured again with the
		// new width.
		topShadow = bottomShadow = null;
		itemHeight = 0;
		invalidateWheel(false);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = contentWidth();
		int h = getItemHeight();
		int left = getPaddingLeft();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int centerTop = centerY - h / 2;
		if (getItemsCount() > 0 && width > 0) {
			// Rows drawn on each side of the centre, with 2 extra for rows partly scrolled in;
			// e.g. height 360 and rows of 72 give 4, so k runs from -4 to 4.
			int half = (getHeight() / 2) / h + 2;
			Map<Integer, View> used = new HashMap<Integer, View>();
			canvas.save();
			canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
			for (int k = -half; k <= half; k++) {
				int index = indexAt(k);
				if (index < 0) {
					continue;
				}
				// On a cyclic wheel with few items one index can show in several rows, and the
				// same view is drawn at each.
				View view = used.get(index);
				if (view == null) {
					view = obtainItemView(index);
					if (view == null) {
						continue;
					}
					used.put(index, view);
				}
				int top = centerTop + k * h + scrollingOffset;
				// The item views are never attached, so each is measured, laid out and drawn here
				// by hand.
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, h);
				canvas.save();
				canvas.translate(left, top);
				view.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
			// Only views not reused this frame are still in itemViews, because obtainItemView
			// removes the reused ones.
			recycled.addAll(itemViews.values());
			itemViews = used;
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
			centerDrawable.draw(canvas);
		}
		drawShadows(canvas, centerTop, h);
	}

	private View obtainItemView(int index)
	{
		View view = itemViews.remove(index);
		if (view != null) {
			return view;
		}
		// A spare view, if any, is offered to the adapter to rebind.
		View convert = recycled.isEmpty() ? null : recycled.removeFirst();
		return viewAdapter.getItem(index, convert, itemsParent);
	}

	private void drawShadows(Canvas canvas, int centerTop, int h)
	{
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}
		// Shadows cover everything above and below the centre row, clamped to the view.
		topShadow.setBounds(0, 0, getWidth(), Math.max(0, centerTop));
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, Math.min(getHeight(), centerTop + h), getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	// ---------------------------------------------------------------- touch and scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Events are still consumed when disabled or empty, so they do not pass to views below.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps parents such as scrolling lists from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == MODE_NONE) {
			// Without a fling, a release snaps to the nearest row here; after a fling
			// animationStep justifies when it ends.
			justify();
		}
		return true;
	}

	private void onTap(float y)
	{
		if (scrollingPerformed) {
			return;
		}
		int h = getItemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// Rows from the centre, e.g. centre 180, row 72, offset 0, tap at 260: 80 / 72 rounds to
		// 1, the next item.
		int k = Math.round((y - centerY - scrollingOffset) / (float) h);
		int index = indexAt(k);
		if (index < 0) {
			return;
		}
		if (!clickingListeners.isEmpty()) {
			notifyClickListenersAboutClick(index);
		} else if (k != 0) {
			scroll(k, SCROLL_DURATION);
		}
	}

	/**
	 * Moves the rows by delta pixels, changing the current item whenever another row gets nearer
	 * the centre. Returns true when a non-cyclic wheel was stopped at its first or last item.
	 */
	private boolean doScroll(int delta)
	{
		int count = getItemsCount();
		if (count == 0) {
			return true;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// E.g. row 36, current 5, offset 0, delta +50: offset 50, steps round(1.39) = 1, pos 4,
		// and offset 50 - 36 = 14.
		int steps = Math.round(scrollingOffset / (float) h);
		int pos = currentItem - steps;
		boolean stopped = false;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || pos >= count) {
			// Past an end the item stops at the first or last one and steps is recomputed so the
			// remaining offset stays with that row.
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			stopped = true;
		}
		scrollingOffset -= steps * h;
		if (!cyclic) {
			// Overscroll at the ends is limited to a third of a row, e.g. 12 px for rows of 36.
			int limit = h / 3;
			if (pos == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
				stopped = true;
			} else if (pos == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
				stopped = true;
			}
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, pos);
		}
		invalidate();
		return stopped;
	}

	private void startScrolling()
	{
		// Drag steps and flings call this repeatedly, but listeners hear the start only once per
		// scroll.
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling()
	{
		mode = MODE_NONE;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}

	/** Snaps the rows back so the current item sits exactly in the centre. */
	private void justify()
	{
		// Already centred, so the scroll ends at once.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		startAnimation(MODE_JUSTIFY);
	}

	private void startAnimation(int newMode)
	{
		mode = newMode;
		// Removing first leaves only one pending frame.
		handler.removeCallbacks(animation);
		handler.postDelayed(animation, FRAME_DELAY);
	}

	private void stopAnimation()
	{
		handler.removeCallbacks(animation);
		scroller.forceFinished(true);
		mode = MODE_NONE;
	}

	private void animationStep()
	{
		// A frame still queued after stopAnimation does nothing.
		if (mode == MODE_NONE) {
			return;
		}
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		// Only a fling that hits an end of a non-cyclic wheel is cut short; scroll and justify
		// animations run to their end.
		if (delta != 0 && doScroll(delta) && mode == MODE_FLING) {
			scroller.forceFinished(true);
			more = false;
		}
		if (more && !scroller.isFinished()) {
			handler.postDelayed(animation, FRAME_DELAY);
		} else if (mode == MODE_JUSTIFY) {
			finishScrolling();
		} else {
			justify();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The handler runs off the main looper, not the window, so a running animation is stopped
		// and the scroll closed here.
		if (mode != MODE_NONE) {
			stopAnimation();
			scrollingOffset = 0;
			finishScrolling();
		}
	}
}
