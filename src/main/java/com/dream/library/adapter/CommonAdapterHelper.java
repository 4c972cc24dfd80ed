/*
 * Binds one row of a CommonAdapter: get either reuses the helper stored as the recycled view's tag
 * or inflates a fresh row and tags it. getView finds each child view by id once and keeps it in a
 * SparseArray. The setters build on getView and return this so calls can be chained.
 */
package com.dream.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 一行对应一个 helper（保存在 convertView 的 tag 中），缓存子 View 并提供链式设置方法。
 */
public class CommonAdapterHelper {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final int mLayoutId;
	private int mPosition;

	private CommonAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		mLayoutId = layoutId;
		mPosition = position;
		// attachToRoot is false: the parent only supplies layout params, and the list itself adds
		// the returned row.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	static CommonAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView != null && convertView.getTag() instanceof CommonAdapterHelper) {
			CommonAdapterHelper helper = (CommonAdapterHelper) convertView.getTag();
			// A tagged view inflated from a different layout is not reused; a new row is inflated
			// instead.
			if (helper.mLayoutId == layoutId) {
				// The position is refreshed on reuse so that getPosition reports the row currently
				// bound, not the one first inflated.
				helper.mPosition = position;
				return helper;
			}
		}
		return new CommonAdapterHelper(context, parent, layoutId, position);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// Misses are not cached, so an id absent from the row is searched again on every call
			// and yields null; the setters need the id to exist in the row.
			if (view != null) {
				mViews.put(viewId, view);
			}
		}
		return (V) view;
	}

	public int getPosition() {
		return mPosition;
	}

	public CommonAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/** 用 Universal Image Loader 加载图片；未初始化时以默认配置初始化。 */
	public CommonAdapterHelper setImageUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is set up lazily with default settings, using the application context and
		// falling back to the view's own context.
		if (!loader.isInited()) {
			Context app = mConvertView.getContext().getApplicationContext();
			loader.init(ImageLoaderConfiguration.createDefault(app != null ? app : mConvertView.getContext()));
		}
		loader.displayImage(url, view);
		return this;
	}

	public CommonAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public CommonAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	public CommonAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}
}
