/*
 * Shows a paged list of nearby users fetched with Api.getNearUser, using the current user's knum,
 * the stored latitude and longitude, and a page number. Pulling to refresh resets to page 1 and
 * replaces the list; scrolling to the bottom requests the next page and appends it. Each row shows
 * either a follow or an unfollow button, depending on the user's isAttention value. Tapping a
 * button sends a request, and only a successful reply updates that user's rows through
 * setAttention. Tapping a row opens DetailInformationActivity for that user.
 */
package com.solvonor.bride.find.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyListActivity extends BaseFragmentActivity implements View.OnClickListener {

	@BindView(R.id.nearby_list_back)
	/** 返回键 */
	private ImageView nearby_list_back;
	@BindView(R.id.swipe_refresh_layout)
	/** 刷新控件 */
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	/** 加载控件 */
	private LoadMoreListView pla_load_more_list_view;

	/**
	 * Holds the rows shown by the list view; it is created in initView and filled by initData's
	 * reply handler.
	 */
	private CommonAdapter<User> adapter;
	/**
	 * Last parsed reply from getNearUser; each new reply overwrites it.
	 */
	private UserInfo info;

	/**
	 * Written by the follow and unfollow reply handlers; it is only read by those methods' return
	 * statements.
	 */
	private boolean  followed = false;
	/**
	 * One-based page number: refresh sets it to 1 and load-more increments it before each request.
	 */
	private int page = 1;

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

	/**
	 * 初始化
	 */
	private void init() {
		// initData only sends the request; its reply handler writes into adapter, which initView
		// creates right after.
		initData();
		initView();
		initListener();
	}

	/**
	 * 载入数据
	 */
	private void initData() {
		// The coordinates come from whatever InfoUtil has stored; nothing here waits for the
		// location request posted in getContentViewLayoutId.
		Api.getNearUser(InfoUtil.getKnum(), InfoUtil.getMyLatitude(), InfoUtil
				.getMyLongitude(), page, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				info = AbGsonUtil.json2Bean(responseString, UserInfo.class);

				// A null parse result or an empty data list takes the else branch, so a page with
				// no users never reaches the adapter.
				if(info!=null &&info.getData().size()!=0){//数据不为空
					hideLoading();
					swipe_refresh_layout.setRefreshing(false);
					// Page 1 (first load or refresh) replaces every row; later pages append to the
					// existing rows.
					if (page == 1) {
						adapter.replaceAll(info.getData());
					} else {
						adapter.addAll(info.getData());
					}
					// Fewer than 10 users marks the last page, e.g. 7 rows turns load-more off.
					// Exactly 10 keeps it on, so one more page is requested even if it comes back
					// empty.
					if (info.getData().size() < 10) {//判断是否最后一页
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					} else {
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(true);
					}
				}else{
					// An empty first page shows the empty view, and its click calls initData again
					// with page still 1.
					if (page == 1) {//为空的数据
						toggleShowEmpty(true,null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initData();
							}
						});
					}else{
						// An empty later page leaves load-more enabled, so scrolling down requests
						// the next page.
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(true);
					}
				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request only hides the loading view; the list and the load-more state
				// are left as they were.
				hideLoading();
			}
		});
	}

	/**
	 * 适配列表
	 */
	private void initView() {

		// Every row uses item_attention_list, and convert rebinds all of its views each time, so
		// recycled rows never keep a previous user's state.
		adapter = new CommonAdapter<User>(mContext,
				R.layout.item_attention_list) {

			@Override
			public void convert(CommonAdapterHelper helper, final User t) {
				CircularImageView item_attention_list_head = helper.getView(R.id.item_attention_list_head);
				TextView item_attention_list_name = helper.getView(R.id.item_attention_list_name);
				TextView item_attention_list_address = helper.getView(R.id.item_attention_list_address);
				final LinearLayout item_attention_list_add_btn = helper.getView(R.id.item_attention_list_add_btn);
				final LinearLayout item_attention_list_has_attention_btn = helper.getView(R.id.item_attention_list_has_attention_btn);
				// Falls back to the knum when the user has no nickname.
				item_attention_list_name.setText(t.getNickname()!=null?t.getNickname():t.getKnum());
				item_attention_list_address.setText(t.getAddress());
				final String knum =t.getKnum();
				String isAttention = t.getIsAttention();
				// The head image path from the reply is made absolute before loading.
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(t.getHeadImg()),item_attention_list_head);
				// Only the exact text "已关注" counts as followed; any other value, null included,
				// shows the follow button.
				if("已关注".equals(isAttention)){
					item_attention_list_add_btn.setVisibility(View.GONE);
					item_attention_list_has_attention_btn.setVisibility(View.VISIBLE);
				}else{
					item_attention_list_add_btn.setVisibility(View.VISIBLE);
					item_attention_list_has_attention_btn.setVisibility(View.GONE);
				}

				// The buttons change when the reply arrives (setAttention rebinds the row).
				item_attention_list_add_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attentionUser(knum);
					}
				});
				item_attention_list_has_attention_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delAttention(knum);
					}
				});


			}
		};
		pla_load_more_list_view.setAdapter(adapter);
	}

	/** Records the follow state of knum's rows and redraws them. */
	private void setAttention(String knum, String isAttention) {
		// Every entry with a matching knum is updated, so duplicate rows for the same user stay in
		// step. notifyDataSetChanged then makes convert swap the buttons.
		for (User u : adapter.getList()) {
			if (knum.equals(u.getKnum())) {
				u.setIsAttention(isAttention);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unfollows knum on behalf of the current user; the return value is followed as it stands when the
	 * call is sent, not the outcome of this call.
	 */
	private boolean delAttention(final String knum) {
			// Sends the target's knum first and the current user's knum second.
			Api.appUserDelAttention(knum,InfoUtil.getKnum(),new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						String reason = jsonObject.getString("reason");
						// A reply whose reason is neither "success" nor "failure" leaves followed
						// untouched; a missing "reason" key throws JSONException and sets followed
						// true.
						if(reason.equals("success")){
							followed = false;
							setAttention(knum, "未关注");
							ToastUtils.show(mContext,"取消关注成功");
						}else if(reason.equals("failure")){
							followed = true;
							ToastUtils.show(mContext, "取消关注失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						followed = true;
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					followed = true;
					ToastUtils.show(mContext, "网络异常");
				}
			});

			// The click listener in convert ignores this value.
			return followed;
	}


	/**
	 * Follows knum as the current user; like delAttention it returns followed before the response
	 * arrives.
	 */
	private boolean attentionUser(final String knum) {

		// Same argument order as the unfollow call: the target's knum, then the current user's
		// knum.
		Api.appUserAttentionUser(knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String reason = jsonObject.getString("reason");
					if(reason.equals("success")){//已加关注
						followed = true;
						setAttention(knum, "已关注");
						ToastUtils.show(mContext,"成功");
					}else if(reason.equals("failure")){
						followed = false;
						ToastUtils.show(mContext, "加关注失败");
					}else if(reason.equals("0")){
						followed = true;
						setAttention(knum, "已关注");
					}
				} catch (JSONException e) {
					followed = false;
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// A network failure clears followed silently, unlike delAttention which shows a toast.
				followed = false;
			}
		});

		// The value is read before the reply arrives, and the caller in convert discards it.
		return followed;
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		nearby_list_back.setOnClickListener(this);
		// 刷新
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(
				com.tb.emoji.R.color.gplus_color_1), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_2), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_3), getResources().getColor(
				com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page to 1 makes the reply replace the list rather than append to it.
				swipe_refresh_layout.setRefreshing(true);
				page = 1;
				initData();
			}
		});

		pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is advanced before the request, so the reply lands on the page == 1
				// check as a later page and is appended.
				page++;
				initData();
			}
		});

		//点击列表进入用户信息页面
		pla_load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only positions inside the adapter's list open a profile; any other position does
				// nothing.
				if (i < adapter.getList().size()) {

					Bundle bundle = new Bundle();
					// The target activity receives the tapped user's knum under the key "knum".
					bundle.putString("knum",adapter.getItem(i).getKnum());
					NearbyListActivity.this.readyGo(DetailInformationActivity.class,bundle);
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		if (v == nearby_list_back) {
			// The back image is the only view that registers this activity as its click listener.
			super.onBackPressed();
		}
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return swipe_refresh_layout;
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
	}

	@Override
	protected void onNetworkDisConnected() {
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutId() {
		// Each time the layout id is requested, this posts a request to start location with a
		// listener whose completion does nothing. The list therefore loads with the coordinates
		// already stored.
		EventBus.getDefault().post(new EventCenter<>(Constant.EVENT_BUS_START_LOACTION, new MainActivity.LocationListener() {
        @Override
        public void completeLocation() {    }
     }));
		return R.layout.activity_nearby_list;
	}

	@Override
	protected void initViewsAndEvents() {
		init();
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
