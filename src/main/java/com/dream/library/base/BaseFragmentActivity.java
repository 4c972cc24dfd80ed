/*
 * Base for FragmentActivity screens: onCreate runs a fixed setup sequence and then hands off to
 * initViewsAndEvents, and onDestroy undoes the registrations. Subclasses answer abstract hooks for
 * layout, extras, EventBus, translucency, transitions and network changes. A connectivity receiver
 * registered at runtime turns broadcasts into onNetworkConnected or onNetworkDisConnected calls.
 * The overlay methods delegate to a LoadingViewHelper that is re-chosen for the current target
 * view on each call.
 */
package com.dream.library.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppManager;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;

import de.greenrobot.event.EventBus;

/**
 * Activity 基类：布局与 @BindView 注入、Intent 参数、EventBus、网络状态、加载/空/错误覆盖层、进度对话框、跳转。
 * onCreate 顺序：加入 AbAppManager → getBundleExtras（仅 extras 非空）→ 注册 EventBus →
 * setContentView(getContentViewLayoutId()) → 注入 → 注册网络监听 → initViewsAndEvents()。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 页面切换动画（只使用系统自带动画）。 */
	public enum TransitionMode {
		LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
	}

	protected Context mContext;
	protected int mScreenWidth;
	protected float mScreenDensity;

	private ProgressDialog mProgressDialog;
	private LoadingViewHelper mLoadingHelper;
	private BroadcastReceiver mNetworkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entering transition is applied before anything else in this method, so the
		// transition hooks cannot rely on fields set further down.
		applyTransition(true);
		mContext = this;
		AbAppManager.getAbAppManager().addActivity(this);

		// getBundleExtras is skipped entirely when the Intent has no extras, so subclasses must
		// give those fields their defaults elsewhere.
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null) {
			getBundleExtras(extras);
		}
		if (isBindEventBus()) {
			EventBus.getDefault().register(this);
		}
		// Either translucency hook turns on the same translucent status bar flag, and only on
		// KitKat or later.
		if ((isApplyKitKatTranslucency() || isApplyStatusBarTranslucency())
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Screen metrics are read before initViewsAndEvents so subclasses can size views from them
		// there.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenDensity = dm.density;

		int layoutId = getContentViewLayoutId();
		// A layout id of 0 skips setContentView, but injection still runs on the decor view.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		ViewInjector.inject(this, BaseFragmentActivity.class, getWindow().getDecorView());
		registerNetworkReceiver();
		initViewsAndEvents();
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		unregisterNetworkReceiver();
		// The isRegistered check covers subclasses whose isBindEventBus returned false and which
		// were therefore never registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		AbAppManager.getAbAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit transition goes after super.finish, where overridePendingTransition applies to
		// the closing animation.
		applyTransition(false);
	}

	/** EventBus 2.4 的主线程回调，转给 onEventComing。 */
	public void onEventMainThread(EventCenter eventCenter) {
		if (eventCenter != null) {
			onEventComing(eventCenter);
		}
	}

	// ---------------------------------------------------------------- hooks

	protected abstract void getBundleExtras(Bundle extras);

	protected abstract int getContentViewLayoutId();

	protected abstract void onEventComing(EventCenter eventCenter);

	/** 覆盖层显示在其上的 View，可为 null（此时不显示覆盖层）。 */
	protected abstract View getLoadingTargetView();

	protected abstract void initViewsAndEvents();

	protected abstract void onNetworkConnected(AbNetUtils.NetType type);

	protected abstract void onNetworkDisConnected();

	protected abstract boolean isApplyStatusBarTranslucency();

	protected abstract boolean isApplyKitKatTranslucency();

	protected abstract boolean isBindEventBus();

	protected abstract boolean toggleOverridePendingTransition();

	protected abstract TransitionMode getOverridePendingTransitionMode();

	// ---------------------------------------------------------------- navigation

	protected void readyGo(Class<?> clazz) {
		readyGo(clazz, null);
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void readyGoThenKill(Class<?> clazz) {
		readyGo(clazz, null);
		// finish also plays the exit transition configured by the hooks.
		finish();
	}

	protected void readyGoForResult(Class<?> clazz, int requestCode) {
		readyGoForResult(clazz, requestCode, null);
	}

	protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	// ---------------------------------------------------------------- progress dialog

	protected void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	protected void showProgressDialog(String msg) {
		// Nothing is shown once the activity is finishing; the dialog is kept in mProgressDialog
		// and reused by later calls.
		if (!isFinishing()) {
			mProgressDialog = LoadingViewHelper.showProgress(mProgressDialog, this, msg);
		}
	}

	protected void hideProgressDialog() {
		LoadingViewHelper.hideProgress(mProgressDialog);
	}

	// ---------------------------------------------------------------- loading overlay

	private LoadingViewHelper loadingHelper() {
		// getLoadingTargetView is asked on every call; if it returns a different view, the old
		// overlay is removed and a new helper is made.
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

	// ---------------------------------------------------------------- internals

	private void applyTransition(boolean enter) {
		if (!toggleOverridePendingTransition()) {
			return;
		}
		TransitionMode mode = getOverridePendingTransitionMode();
		if (mode == null) {
			return;
		}
		// Only entering with LEFT slides; every other mode, and every exit including LEFT, uses
		// the fade pair.
		if (enter && mode == TransitionMode.LEFT) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	private void registerNetworkReceiver() {
		mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (AbNetUtils.isNetworkAvailable(context)) {
					// Each broadcast leads to exactly one of the two hooks, chosen by the network
					// state at the moment it is received rather than by the intent's contents.
					onNetworkConnected(AbNetUtils.getAPNType(context));
				} else {
					onNetworkDisConnected();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			// The flagged overload is used only from API 33, where the receiver is registered as
			// not exported.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mNetworkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mNetworkReceiver, filter);
			}
		} catch (RuntimeException e) {
			AbLog.e(e);
			mNetworkReceiver = null;
		}
	}

	private void unregisterNetworkReceiver() {
		if (mNetworkReceiver != null) {
			try {
				unregisterReceiver(mNetworkReceiver);
			} catch (RuntimeException e) {
				AbLog.e(e);
			}
			// The field is cleared even after a failed unregister, so a second call does nothing.
			mNetworkReceiver = null;
		}
	}
}
