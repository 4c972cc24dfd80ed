package com.solvonor.bride.find.publish;

import android.content.Context;

/**
 * Wheel adapter over an array; an item shows its toString() (a CharSequence as is).
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items)
	{
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index)
	{
		// A null array or an index out of range gives null; a null element gives an empty string.
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		// A CharSequence is returned as it is, without going through toString().
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item == null ? "" : item.toString();
	}

	@Override
	public int getItemsCount()
	{
		return items == null ? 0 : items.length;
	}
}
