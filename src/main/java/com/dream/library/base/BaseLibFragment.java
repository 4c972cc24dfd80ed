/*
 * Base for support Fragments: it inflates the hook's layout, then injects and initialises views
 * once the activity exists. It turns the visibility hint, the hidden state and resume/pause into a
 * one-time visibility callback and repeated ones. mViewReady limits those callbacks to the span
 * between onActivityCreated and onDestroyView, and mFirstVisibleDone decides between
 * onFirstUserVisible and onUserVisible. Overlay and progress-dialog calls go through
 * LoadingViewHelper, which onDestroyView restores and drops.
 */
package com.dream.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：布局与 @BindView 注入、EventBus、可见性回调、加载/空/错误覆盖层、进度对话框、跳转。
 * onActivityCreated 中依次：注入 → initViews(root) → initViewsAndEvents()。
 * 首次对用户可见时回调 onFirstUserVisible，之后每次可见/不可见回调 onUserVisible/onUserInvisible。
 */
public abstract class BaseLibFragment extends Fragment {

	protected Context mContext;
	protected int mScreenWidth;

	/**
	 * True from the end of onActivityCreated until onDestroyView; dispatchVisible is only reached
	 * while it is true.
	 */
	private boolean mViewReady;
	/**
	 * Never reset in this class, so onFirstUserVisible fires at most once per fragment instance,
	 * even when the view is destroyed and rebuilt.
	 */
	private boolean mFirstVisibleDone;
	private ProgressDialog mProgressDialog;
	private LoadingViewHelper mLoadingHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = getContentViewLayoutId();
		if (layoutId != 0) {
			// The view is inflated unattached; the fragment manager adds it to container.
			return inflater.inflate(layoutId, container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		ViewInjector.inject(this, BaseLibFragment.class, root);
		initViews(root);
		initViewsAndEvents();
		// Set only after the init hooks, so a visibility change cannot dispatch callbacks before
		// the views are initialised.
		mViewReady = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: the current page of a pager resumes with its hint true and not hidden, so the
		// first resume calls onFirstUserVisible and later resumes call onUserVisible.
		if (isVisibleToUser()) {
			dispatchVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// On pause, only a fragment that has already been shown and is still the visible one
		// reports onUserInvisible.
		if (mFirstVisibleDone && getUserVisibleHint() && !isHidden()) {
			onUserInvisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The old hint is read before super changes it, so repeated calls with the same value are
		// ignored.
		boolean wasVisible = getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view is ready, or while the fragment is paused, the change is only recorded;
		// onResume dispatches it later through isVisibleToUser.
		if (!mViewReady || !isResumed() || isHidden() || wasVisible == isVisibleToUser) {
			return;
		}
		if (isVisibleToUser) {
			dispatchVisible();
		} else if (mFirstVisibleDone) {
			onUserInvisible();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding or showing only matters for the fragment whose hint is true; a hidden background
		// page gets no callbacks.
		if (!mViewReady || !isResumed() || !getUserVisibleHint()) {
			return;
		}
		if (!hidden) {
			dispatchVisible();
		} else if (mFirstVisibleDone) {
			onUserInvisible();
		}
	}

	@Override
	public void onDestroyView() {
		if (mLoadingHelper != null) {
			// The overlay is removed while the old view still exists, and the helper is dropped so
			// that the next one binds to the new view.
			mLoadingHelper.restore();
			mLoadingHelper = null;
		}
		hideProgressDialog();
		mViewReady = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/** support-v4 19.1.0 的 Fragment 没有 getContext()，这里返回所在 Activity。 */
	public Context getContext() {
		return getActivity();
	}

	/** EventBus 2.4 的主线程回调，转给 onEventComing。 */
	public void onEventMainThread(EventCenter eventCenter) {
		if (eventCenter != null) {
			onEventComing(eventCenter);
		}
	}

	private boolean isVisibleToUser() {
		return mViewReady && getUserVisibleHint() && !isHidden();
	}

	private void dispatchVisible() {
		if (!mFirstVisibleDone) {
			mFirstVisibleDone = true;
			onFirstUserVisible();
		} else {
			onUserVisible();
		}
	}

	// ---------------------------------------------------------------- hooks

	protected abstract int getContentViewLayoutId();

	/** 在注入之后、initViewsAndEvents 之前调用，参数为布局根 View（布局 id 为 0 时为 null）。 */
	public void initViews(View layoutView) {
	}

	protected abstract void initViewsAndEvents();

	protected abstract boolean isBindEventBus();

	protected abstract void onEventComing(EventCenter eventCenter);

	protected abstract void onFirstUserVisible();

	protected abstract void onUserVisible();

	protected abstract void onUserInvisible();

	/** 覆盖层显示在其上的 View，可为 null（此时不显示覆盖层）。 */
	protected abstract View getLoadingTargetView();

	// ---------------------------------------------------------------- navigation

	protected void readyGo(Class<?> clazz) {
		readyGo(clazz, null);
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		// Falls back to the context saved in onAttach; when there is neither, the call does
		// nothing.
		Context context = getActivity() != null ? getActivity() : mContext;
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- messages

	protected void showException(String msg) {
		ToastUtils.show(getActivity() != null ? getActivity() : mContext, msg);
	}

	protected void showProgressDialog() {
		Activity activity = getActivity();
		// Needs an attached activity that is not finishing; otherwise no dialog is shown.
		if (activity != null && !activity.isFinishing()) {
			mProgressDialog = LoadingViewHelper.showProgress(mProgressDialog, activity, "加载中...");
		}
	}

	protected void hideProgressDialog() {
		LoadingViewHelper.hideProgress(mProgressDialog);
	}

	// ---------------------------------------------------------------- loading overlay

	private LoadingViewHelper loadingHelper() {
		return mLoadingHelper = LoadingViewHelper.forTarget(mLoadingHelper, getLoadingTargetView());
	}

	protected void showLoading() {
		toggleShowLoading(true, null);
	}

	protected void hideLoading() {
		toggleShowLoading(false, null);
	}

	protected void toggleShowLoading(boolean toggle, String msg) {
		loadingHelper().toggleLoading(toggle, msg);
	}

	protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
		loadingHelper().toggleEmpty(toggle, msg, onClickListener);
	}

	protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
		loadingHelper().toggleError(toggle, msg, onClickListener);
	}

	protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
		loadingHelper().toggleNetworkError(toggle, onClickListener);
	}
}
