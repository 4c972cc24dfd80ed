/*
 * Shows the moods from the biaoqing_moods string array as a plain list. Tapping one returns that
 * string with RESULT_OK and closes the screen, while cancel closes it with no result.
 */
package com.solvonor.bride.leyuan.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.milelio.www.R;

/**
 * 表情标签：选一种心情，以 "content" 返回
 */
public class BiaoqingActivity extends BaseFragmentActivity {

	@BindView(R.id.lv_mood)
	private ListView lv_mood;

	@Override
	protected void initViewsAndEvents() {
		// Declared final so the click listener reads the same array the adapter displays; sharing
		// one array keeps position aligned with the row that was tapped.
		final String[] moods = getResources().getStringArray(R.array.biaoqing_moods);
		lv_mood.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, moods));
		lv_mood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The mood text itself is returned, not its index, so reordering the array does
				// not change what a given row sends back.
				data.putExtra("content", moods[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED and null data.
	 */
	public void cancel(View v) {
		finish();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_biaoqing;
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
