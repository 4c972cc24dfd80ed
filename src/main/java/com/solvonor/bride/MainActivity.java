/*
 * Hosts the bottom tab bar. Four tabs each swap a fresh fragment into the content area; any other
 * checked id, including the me tab selected at start, shows the me panel, whose buttons open
 * personal pages or log out. A local broadcast closes the screen. Event 6615 makes it save and
 * upload the newest last-known location, then call the LocationListener carried in the event.
 */
package com.solvonor.bride;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.diary.fragment.DiaryFragment;
import com.solvonor.bride.find.fragment.FindFragment;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.kouxin.fragment.KouXinFragment;
import com.solvonor.bride.leyuan.fragment.LeyuanFragment;
import com.solvonor.bride.me.activity.FansListActivity;
import com.solvonor.bride.me.activity.FollowPeopleListActivity;
import com.solvonor.bride.me.activity.ChangePasswordActivity;
import com.solvonor.bride.me.activity.MyEventActivity;
import com.solvonor.bride.me.activity.MyMediaActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.apache.http.Header;

/**
 * 主界面：底部标签切换各栏目，"我的"面板进入个人相关页面
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/** 定位请求（EventBus 6615）的回调：定位结束后调用，无论是否取到位置 */
	public interface LocationListener {
		void completeLocation();
	}

	/**
	 * Finishes this activity when a local broadcast with the action registered in
	 * initViewsAndEvents arrives; the receiver is removed in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Panel shown for the me tab and hidden while one of the four fragment tabs is active.
	 */
	private View meView;

	@Override
	protected void initViewsAndEvents() {
		if (!InfoUtil.isLogin()) {
			InfoUtil.checkLogin();
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
				new IntentFilter("LoginActivity_MainActivity"));
		meView = findViewById(R.id.main_me);
		findViewById(R.id.main_me_fans).setOnClickListener(this);
		findViewById(R.id.main_me_follow).setOnClickListener(this);
		findViewById(R.id.main_me_media).setOnClickListener(this);
		findViewById(R.id.main_me_events).setOnClickListener(this);
		findViewById(R.id.main_me_password).setOnClickListener(this);
		findViewById(R.id.main_me_logout).setOnClickListener(this);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is attached before this call, so a check that changes the selection is
		// reported to onCheckedChanged.
		tabs.check(R.id.main_tab_me);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stays null for the me tab and for any unlisted id; that shows the me panel and leaves
		// the fragment container as it is.
		Fragment fragment = null;
		switch (checkedId) {
		case R.id.main_tab_leyuan:
			fragment = new LeyuanFragment();
			break;
		case R.id.main_tab_diary:
			fragment = new DiaryFragment();
			break;
		case R.id.main_tab_kouxin:
			fragment = new KouXinFragment();
			break;
		case R.id.main_tab_find:
			fragment = new FindFragment();
			break;
		}
		meView.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
		if (fragment != null) {
			// Each switch creates a new fragment and replaces the previous one without a back
			// stack entry, so a tab's fragment is rebuilt every time it is selected.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_me_fans:
			readyGo(FansListActivity.class);
			break;
		case R.id.main_me_follow:
			readyGo(FollowPeopleListActivity.class);
			break;
		case R.id.main_me_media:
			readyGo(MyMediaActivity.class);
			break;
		case R.id.main_me_events:
			readyGo(MyEventActivity.class);
			break;
		case R.id.main_me_password:
			readyGo(ChangePasswordActivity.class);
			break;
		case R.id.main_me_logout:
			InfoUtil.logout();
			InfoUtil.checkLogin();
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super, so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// The event's data is cast to LocationListener, so any sender of 6615 must put one there.
		if (eventCenter.getEventCode() == 6615) {
			// 有位置就保存并上传，然后回调
			Location location = lastKnownLocation();
			// Coordinates are saved locally before the upload, so they are kept even if the
			// request fails; both response handlers ignore the result.
			if (location != null) {
				String lat = String.valueOf(location.getLatitude());
				String lng = String.valueOf(location.getLongitude());
				InfoUtil.saveMyLatitude(lat);
				InfoUtil.saveMyLongitude(lng);
				// Does not wait for the reply: completeLocation follows as soon as upLatLng
				// returns.
				Api.upLatLng(InfoUtil.getKnum(), lat, lng, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					}
				});
			}
			((LocationListener) eventCenter.getData()).completeLocation();
		}
	}

	/** 各定位源中最新的已知位置；没有（或未获定位权限）时为 null */
	private Location lastKnownLocation() {
		// Reads only enabled providers and keeps the fix with the newest timestamp; no new
		// location request is made.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission, getLastKnownLocation throws SecurityException, and that
			// case is reported as no location.
			return null;
		}
		return best;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
	}

	@Override
	protected void onNetworkDisConnected() {
	}

	@Override
	protected boolean isApplyStatusBarTranslucency() {
		return false;
	}

	@Override
	protected boolean isApplyKitKatTranslucency() {
		return false;
	}

	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
