package com.solvonor.bride.find.publish;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for wheel adapters whose items are text.
 * <p>An item is a plain TextView ({@link #TEXT_VIEW_ITEM_RESOURCE}, the default) or a view
 * inflated from {@link #setItemResource(int)}; the text goes into the TextView whose id is
 * {@link #setItemTextResource(int)}, or into the item itself when it is a TextView.</p>
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter
{
	/** Item resource meaning "build a plain TextView". */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No resource. */
	protected static final int NO_RESOURCE = 0;

	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int emptyItemResourceId = NO_RESOURCE;

	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context)
	{
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource)
	{
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/** Text of the item at index (index is within 0..getItemsCount()-1). */
	protected abstract CharSequence getItemText(int index);

	public int getTextColor() { return textColor; }
	public void setTextColor(int textColor) { this.textColor = textColor; }
	public int getTextSize() { return textSize; }
	/** Text size in sp of the plain TextView items. */
	public void setTextSize(int textSize) { this.textSize = textSize; }
	public int getItemResource() { return itemResourceId; }
	/** Layout of an item; {@link #TEXT_VIEW_ITEM_RESOURCE} for a plain TextView. */
	public void setItemResource(int itemResourceId) { this.itemResourceId = itemResourceId; }
	public int getItemTextResource() { return itemTextResourceId; }
	/** Id of the TextView inside the item layout that receives the text. */
	public void setItemTextResource(int itemTextResourceId) { this.itemTextResourceId = itemTextResourceId; }
	public int getEmptyItemResource() { return emptyItemResourceId; }
	public void setEmptyItemResource(int emptyItemResourceId) { this.emptyItemResourceId = emptyItemResourceId; }

	@Override
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		observers.remove(observer);
	}

	/** Tells the wheels that the items changed. */
	public void notifyDataChangedEvent()
	{
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/** Tells the wheels that the items are no longer valid. */
	public void notifyDataInvalidatedEvent()
	{
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onInvalidated();
		}
	}

	/** Styles a plain TextView item. */
	protected void configureTextView(TextView view)
	{
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setBackgroundColor(Color.TRANSPARENT);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
		view.setPadding(pad, pad, pad, pad);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView newTextView()
	{
		TextView view = new TextView(context);
		configureTextView(view);
		return view;
	}

	/** Builds a view from the resource; a layout that cannot be inflated gives a plain TextView. */
	private View getView(int resource, ViewGroup parent)
	{
		if (resource == NO_RESOURCE) {
			return null;
		}
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return newTextView();
		}
		try {
			return inflater.inflate(resource, parent, false);
		} catch (RuntimeException e) {
			return newTextView();
		}
	}

	private TextView getTextView(View view, int textResource)
	{
		if (view == null) {
			return null;
		}
		if (textResource != NO_RESOURCE) {
			View found = view.findViewById(textResource);
			if (found instanceof TextView) {
				return (TextView) found;
			}
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}
