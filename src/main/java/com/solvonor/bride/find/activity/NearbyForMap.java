package com.solvonor.bride.find.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbDensityUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.InfoUtil;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 地图找人：没有地图 SDK 可用，附近的人按经纬度摆在以我为中心的平面上（北在上），点人进入其资料页
 */
public class NearbyForMap extends BaseFragmentActivity implements View.OnClickListener {

	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.fl_map)
	private FrameLayout fl_map;

	private PlaneView plane;

	@Override
	protected void initViewsAndEvents() {
		iv_back.setOnClickListener(this);
		plane = new PlaneView(mContext);
		fl_map.addView(plane, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 同附近的人：先让主界面更新我的位置，再按保存的位置取人
		EventBus.getDefault().post(new EventCenter<>(6615, new MainActivity.LocationListener() {
			@Override
			public void completeLocation() {
			}
		}));
		initData();
	}

	private void initData() {
		final double myLat = Double.parseDouble(InfoUtil.getMyLatitude());
		final double myLng = Double.parseDouble(InfoUtil.getMyLongitude());
		Api.getNearUser(InfoUtil.getKnum(), InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), 1,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						UserInfo info = AbGsonUtil.json2Bean(responseString, UserInfo.class);
						plane.removeAllViews();
						plane.addMarker(marker("我", Color.parseColor("#E65078")), 0, 0);
						if (info == null || info.getData() == null || info.getData().size() == 0) {
							ToastUtils.show(mContext, "附近暂时没有人");
							return;
						}
						// 经度差按纬度缩放，使东西、南北的距离比例一致
						double cos = Math.cos(Math.toRadians(myLat));
						for (final User user : info.getData()) {
							double lat, lng;
							try {
								lat = Double.parseDouble(user.getLat());
								lng = Double.parseDouble(user.getLng());
							} catch (RuntimeException e) {
								continue;
							}
							TextView marker = marker(user.getNickname() != null ? user.getNickname() : user.getKnum(),
									Color.parseColor("#3F6FB5"));
							marker.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("knum", user.getKnum());
									readyGo(DetailInformationActivity.class, bundle);
								}
							});
							plane.addMarker(marker, (lng - myLng) * cos, lat - myLat);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ToastUtils.show(mContext, "网络异常");
					}
				});
	}

	private TextView marker(String text, int color) {
		TextView tv = new TextView(mContext);
		int pad = AbDensityUtils.dip2px(mContext, 6);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(color);
		return tv;
	}

	/** 按相对我的东向、北向偏移（度）摆放标记，最远的一个落在边缘内 */
	static class PlaneView extends ViewGroup {

		PlaneView(Context context) {
			super(context);
		}

		void addMarker(View marker, double east, double north) {
			marker.setTag(new double[] {east, north});
			addView(marker);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measureChildren(unspecified, unspecified);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			double far = 0;
			int half = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				double[] offset = (double[]) child.getTag();
				far = Math.max(far, Math.max(Math.abs(offset[0]), Math.abs(offset[1])));
				half = Math.max(half, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2);
			}
			int cx = (r - l) / 2, cy = (b - t) / 2;
			double scale = far == 0 ? 0 : Math.max(0, Math.min(cx, cy) - half) / far;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				double[] offset = (double[]) child.getTag();
				int x = cx + (int) Math.round(offset[0] * scale) - child.getMeasuredWidth() / 2;
				int y = cy - (int) Math.round(offset[1] * scale) - child.getMeasuredHeight() / 2;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.nearby_map;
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
