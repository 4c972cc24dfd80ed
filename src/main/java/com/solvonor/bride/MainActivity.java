package com.solvonor.bride;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.milelio.www.R;
import com.solvonor.bride.me.activity.ChangePasswordActivity;
import com.solvonor.bride.me.activity.MyEventActivity;
import com.solvonor.bride.me.activity.MyMediaActivity;
import com.solvonor.bride.utils.InfoUtil;

/**
 * 主界面：底部标签切换各栏目，"我的"面板进入个人相关页面
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private View meView;

	@Override
	protected void initViewsAndEvents() {
		if (!InfoUtil.isLogin()) {
			InfoUtil.checkLogin();
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
				new IntentFilter("LoginActivity_MainActivity"));
		meView = findViewById(R.id.main_me);
		findViewById(R.id.main_me_media).setOnClickListener(this);
		findViewById(R.id.main_me_events).setOnClickListener(this);
		findViewById(R.id.main_me_password).setOnClickListener(this);
		findViewById(R.id.main_me_logout).setOnClickListener(this);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.main_tab_me);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = null;
		switch (checkedId) {
		}
		meView.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		return false;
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
