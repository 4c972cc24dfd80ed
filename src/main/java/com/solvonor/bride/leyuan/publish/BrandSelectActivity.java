/*
 * Loads the brand list from Api, sorts it with ContactItemComparator and shows each brand with its
 * index label and name. Typing in the search box reloads the list, filtered by the trimmed text.
 * Each edit starts a new request, and a response is shown only if its keyword still matches the
 * box, so a slow older reply cannot overwrite a newer one. A tap posts the chosen brand on the
 * default EventBus and closes the screen instead of returning an activity result.
 */
package com.solvonor.bride.leyuan.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.ioslistview.ContactItemComparator;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.entity.BrandEntityResult;
import com.solvonor.bride.http.Api;

import org.apache.http.Header;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 品牌标签：按拼音首字母排好的品牌列表，可搜索；选中后发 EventCenter(6608, 品牌)
 */
public class BrandSelectActivity extends BaseFragmentActivity {

	@BindView(R.id.et_search)
	private EditText et_search;
	@BindView(R.id.lv_brand)
	private ListView lv_brand;

	/**
	 * Created in initViewsAndEvents and filled only by replaceAll in loadBrands, so each
	 * successful load replaces the whole list.
	 */
	private CommonAdapter<BrandEntityResult.BrandEntity> mAdapter;

	@Override
	protected void initViewsAndEvents() {
		mAdapter = new CommonAdapter<BrandEntityResult.BrandEntity>(this, R.layout.item_brand) {
			@Override
			public void convert(CommonAdapterHelper helper, BrandEntityResult.BrandEntity item) {
				helper.setText(R.id.tv_index, item.getItemForIndex());
				helper.setText(R.id.tv_name, item.brandName);
			}
		};
		lv_brand.setAdapter(mAdapter);
		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Posting needs no registration, which is why isBindEventBus can stay false here;
				// 6608 must match the code the receiver checks.
				EventBus.getDefault().post(new EventCenter<BrandEntityResult.BrandEntity>(6608, mAdapter.getItem(position)));
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including deleting back to an empty box, which reloads
				// the full list.
				loadBrands(s.toString().trim());
			}
		});
		// Initial load with no keyword; loadBrands passes it to Api as null.
		loadBrands("");
	}

	private void loadBrands(final String keyword) {
		// An empty keyword is sent as null, so the first load and a cleared box make the same
		// unfiltered request.
		Api.appDictGetBrandList(null, keyword.isEmpty() ? null : keyword, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 只用最新一次搜索的结果
				if (!keyword.equals(et_search.getText().toString().trim())) {
					return;
				}
				BrandEntityResult result = AbGsonUtil.json2Bean(responseString, BrandEntityResult.class);
				if (result != null && result.isSuccess()) {
					List<BrandEntityResult.BrandEntity> brands = result.data;
					// Sorts result.data in place before handing it to the adapter.
					Collections.sort(brands, new ContactItemComparator());
					mAdapter.replaceAll(brands);
				} else {
					AbToastUtils.show("获取数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				AbToastUtils.show("网络异常，请稍后重试");
			}
		});
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_brand_select;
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
