/*
 * Shows the text of one notification, passed in the "content" extra, and closes when the back
 * image is tapped. The base activity's hooks for events, network changes, loading views,
 * translucency and transitions are left empty or switched off.
 */
package com.solvonor.bride.kouxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.milelio.www.R;

/**
 * 通知详情：显示通知全文（Intent 参数 "content"）
 */
public class NotifyDetailInfomationActivity extends BaseFragmentActivity {
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.tv_content)
	private TextView tv_content;

	private String content;

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Without a "content" extra this is null and the text view stays empty.
		content = extras.getString("content");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.notify_detail_infomation;
	}

	@Override
	protected void initViewsAndEvents() {
		tv_content.setText(content);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns to the screen that opened it.
				finish();
			}
		});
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
		// No event bus, so onEventComing is never fed.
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
