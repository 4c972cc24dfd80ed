/*
 * A BaseAdapter for lists in which every row uses one layout: getView gets or reuses a
 * CommonAdapterHelper for the row and passes it with the item to the subclass's convert. The
 * adapter owns a private copy of the data, and each mutator edits that copy and then calls
 * notifyDataSetChanged.
 */
package com.dream.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用单布局适配器：子类只实现 convert；所有修改数据的方法都会刷新列表。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final int mLayoutResId;
	protected final List<T> mData;

	public CommonAdapter(Context context, int layoutResId) {
		this(context, null, layoutResId);
	}

	/** data 会被复制，之后的修改请通过本适配器进行。 */
	public CommonAdapter(Context context, List<T> data, int layoutResId) {
		mContext = context;
		mLayoutResId = layoutResId;
		mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	public abstract void convert(CommonAdapterHelper helper, T item);

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent's context is preferred so rows are inflated with the context of the list that
		// holds them; mContext covers a null parent.
		Context context = parent != null ? parent.getContext() : mContext;
		CommonAdapterHelper helper = CommonAdapterHelper.get(context, convertView, parent, mLayoutResId, position);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	/** 返回底层数据列表本身。 */
	public List<T> getList() {
		return mData;
	}

	public void add(T item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void add(int index, T item) {
		mData.add(index, item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		// A null list adds nothing but still triggers a refresh.
		if (items != null) {
			mData.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addAll(int index, List<T> items) {
		if (items != null) {
			mData.addAll(index, items);
		}
		notifyDataSetChanged();
	}

	public void remove(T item) {
		mData.remove(item);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		mData.remove(index);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> items) {
		// The list is cleared first, so replaceAll(null) leaves the adapter empty.
		mData.clear();
		if (items != null) {
			mData.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}
}
