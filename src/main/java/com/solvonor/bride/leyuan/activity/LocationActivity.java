/*
 * Lets the user tag a post with a place, either the saved address from InfoUtil or one typed in,
 * and hands the chosen text back to the caller as the activity result. Every path that picks a
 * place goes through back, which sets RESULT_OK. cancel just finishes, so the caller gets the
 * platform default RESULT_CANCELED and no data.
 */
package com.solvonor.bride.leyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.milelio.www.R;
import com.solvonor.bride.utils.InfoUtil;

/**
 * 位置标签：选用保存的地址或输入一个地点，以 "location" 返回
 */
public class LocationActivity extends BaseFragmentActivity {

	@BindView(R.id.tv_address)
	private TextView tv_address;
	@BindView(R.id.et_location)
	private EditText et_location;

	@Override
	protected void initViewsAndEvents() {
		String address = InfoUtil.getAddress();
		// With no saved address the row is hidden, so useAddress can only be reached when
		// tv_address holds a real address.
		if (AbStringUtils.isEmpty(address)) {
			tv_address.setVisibility(View.GONE);
		} else {
			tv_address.setText(address);
		}
	}

	/** 选用保存的地址 */
	public void useAddress(View v) {
		// Sends exactly what the label shows, which is the saved address set in
		// initViewsAndEvents.
		back(tv_address.getText().toString());
	}

	/** 确定输入的地点 */
	public void confirm(View v) {
		// The text is trimmed first, so input of only spaces counts as empty and is rejected
		// below.
		String location = et_location.getText().toString().trim();
		if (AbStringUtils.isEmpty(location)) {
			AbToastUtils.show("请输入位置");
			return;
		}
		back(location);
	}

	public void cancel(View v) {
		finish();
	}

	private void back(String location) {
		Intent data = new Intent();
		data.putExtra("location", location);
		// The result has to be set before finish so the caller receives it with the data.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_location;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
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
