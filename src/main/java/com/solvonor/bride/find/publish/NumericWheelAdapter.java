package com.solvonor.bride.find.publish;

import android.content.Context;

/**
 * Wheel adapter over the integers minValue..maxValue; index i shows minValue + i, formatted with
 * the optional format (e.g. "%02d") and followed by the optional label (e.g. "年").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter
{
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label;

	public NumericWheelAdapter(Context context)
	{
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue)
	{
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format)
	{
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getMinValue() { return minValue; }
	public int getMaxValue() { return maxValue; }
	public String getLabel() { return label; }

	/** Text appended to every item, e.g. "年". */
	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public CharSequence getItemText(int index)
	{
		// Uses the same count as getItemsCount, so the only valid indexes are 0..count-1.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Example: minValue 1, index 4, format "%02d" and label "年" give "05年".
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return label != null ? text + label : text;
	}

	@Override
	public int getItemsCount()
	{
		// The range is inclusive, so 0..9 gives 10 items; a maxValue below minValue gives 0 items
		// rather than a negative count.
		return Math.max(0, maxValue - minValue + 1);
	}
}
