/*
 * Shows the user's events in three tabs: published (flag 1), collected (flag 2) and joined (flag
 * 3). The tab buttons, pull-to-refresh, load-more and onResume all use flag to pick one of three
 * loaders: initData, getColl or regEvent. Each loader asks for one page of results and parses it
 * into an EventList. Page 1 replaces the list and later pages are appended; load-more is switched
 * off when fewer than 10 items arrive. All tabs share one adapter, and its row binder reads flag
 * and compares each event's start and end times with the clock to label the row's action button.
 */
package com.solvonor.bride.me.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.model.EventList;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的活动
 */
public class MyEventActivity extends BaseFragmentActivity implements View.OnClickListener{

	@BindView(R.id.iv_back)
	private ImageView iv_back;// 后退按钮
	@BindView(R.id.iv_add)
	private ImageView iv_add;// 加号
	@BindView(R.id.bt_send)
	private Button bt_send;// 我发布的
	@BindView(R.id.bt_join)
	private Button bt_join;// 我参加的
	@BindView(R.id.bt_sc)
	private Button bt_sc;// 我收藏的
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	/**
	 * 1-based page number for the current tab's request, shared by all three loaders; it is set to
	 * 1 on tab switch, refresh and resume, and incremented by load-more.
	 */
	private int page = 1;

	/**
	 * One adapter serves every tab; a page-1 response replaces its contents, so switching tabs
	 * swaps the whole list.
	 */
	private CommonAdapter<Event> adapter;
	/**
	 * ARGB text colors for the tab buttons: the selected tab gets 0xfffefefe and the other two get
	 * 0xffff9922.
	 */
	private int my_info_text_select = 0xfffefefe;// 选中发布
	private int my_info_text_unselect = 0xffff9922;// 未选

	@BindView(R.id.ll_bg)
	private LinearLayout ll_main;// 主布局

	/**
	 * Current tab: 1 published, 2 collected, 3 joined, as set in onClick. Refresh, load-more,
	 * resume, item clicks and getEventType all read it.
	 */
	private int flag = 1;
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.my_event;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected View getLoadingTargetView() {
		// The base class shows its loading, empty and error states over the swipe layout.
		return swipe_refresh_layout;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void initViewsAndEvents() {
		init();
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
	
	protected boolean isApplyKitKatTranslucency() {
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

	@Override
	protected boolean isBindEventBus() {
		return false;
	}

	private void init() {
		// Shows the loading state before initData starts the first request for the published tab,
		// which is the default flag of 1.
		showLoading();
		initData();
		initListener();
		initView();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new CommonAdapter<Event>(mContext,R.layout.my_event_list_item) {
			@Override
			public void convert(CommonAdapterHelper helper, final Event item) {
				TextView tv_name = helper.getView(R.id.tv_name);// 线下活动，邀请见面
				TextView tv_distance = helper.getView(R.id.tv_distance);// 距离
				TextView tv_content = helper.getView(R.id.tv_content);// 内容
				TextView tv_location = helper.getView(R.id.tv_location);// 位置
				TextView tv_date = helper.getView(R.id.tv_date);// 时间
				TextView tv_look_people = helper.getView(R.id.tv_look_people);//查看人数
				TextView tv_join_people = helper.getView(R.id.tv_join_people);//报名人数
				// Prefers the first list picture over the cover image, and ApiHttpClient turns
				// each relative path into an absolute URL; with neither, no image call is made for
				// this row.
				if (item.getListPic() != null && item.getListPic().size() != 0) {//列表图片
					helper.setImageUrl(R.id.item_act_list_picture,ApiHttpClient.getAbsoluteApiUrl(item.getListPic().get(0).getFileUrl()));
				} else {
					if (!TextUtils.isEmpty(item.getCoverImg())) {//封面图片
						helper.setImageUrl(R.id.item_act_list_picture,ApiHttpClient.getAbsoluteApiUrl(item.getCoverImg()));
					}
				}
				// Null here only means one of the two times could not be parsed.
				final String type = getEventType(item.getStarttime(),item.getEndtime());//报名进行已结束
				if (type != null) {
					// Only the ended status gets the btn_2 background; every other status gets
					// btn_1.
					if (type.equals("已结束")) {
						helper.setBackgroundRes(R.id.item_hotel_list_location, R.drawable.btn_2);
					}else {
						helper.setBackgroundRes(R.id.item_hotel_list_location, R.drawable.btn_1);
					}
					helper.setText(R.id.item_hotel_list_location, type);
					Button item_hotel_list_location = helper.getView(R.id.item_hotel_list_location);
					// The click target depends on the label: "我要报名" opens sign-up, "我要修改" opens
					// the publish screen, and anything else opens the detail screen. Each one
					// receives the event under the key "event".
					item_hotel_list_location.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("event",item);
							if (type.equals("我要报名")) {
								readyGo(SignUpDetailActivity.class,bundle);
							}else if (type.equals("我要修改")) {
								readyGo(PublishNewActActivity.class,bundle);
							}else {
								readyGo(MyEventDetailActivity.class,bundle);
							}
						}
					});
				} else {// 时间无法解析
					// When the times can't be parsed, the button is hidden on the published tab
					// and shown on other tabs, with no new text or listener set for this row.
					if (flag == 1) {
						helper.setVisible(R.id.item_hotel_list_location, false);
					}else {
						helper.setVisible(R.id.item_hotel_list_location, true);
					}
				}
				tv_look_people.setText(item.getBrowsenum());
				tv_name.setText(item.getTypename());
				tv_distance.setText(item.getDistance());
				tv_content.setText(item.getSubject());
				// Province/city/area and address are concatenated with no separator.
				tv_location.setText(item.getProCityArea() + item.getAddress());
				tv_date.setText(item.getCreatetime());
				tv_join_people.setText(item.getSignnum());
			}
		};
		pla_load_more_list_view.setAdapter(adapter);
	}
	/**
	 * 通过开始结束时间得到相应的状态：未开始（我要修改/我要报名），进行中，已结束
	 * @return 时间无法解析时为null
	 */
	protected String getEventType(String startTime,String endTime) {
		String status = null;
		try {
			// Both times are parsed with the pattern "yyyy-MM-dd HH:mm:ss" in the device's default
			// time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long start = simpleDateFormat.parse(startTime).getTime();//开始时间
			long end = simpleDateFormat.parse(endTime).getTime();//结束时间
			long now = System.currentTimeMillis();//当前时间
			// Example: if the start is one hour ahead, the label is "我要修改" on the published tab
			// and "我要报名" on other tabs. If the start was an hour ago and the end is tomorrow, the
			// label is "进行中". A start exactly equal to now also falls to the last branch, "已结束".
			if (start > now) {
				if (flag == 1) {
					status = "我要修改";// 未开始，自己发布的
				} else {
					status = "我要报名";// 未开始
				}
			}else if (start < now && now < end) {
				status = "进行中";
			}else {
				status = "已结束";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return status;
	};

	private void initData() {
		// Fetches the user's published events by passing the user number as the first argument
		// with the second null; regEvent calls the same API with the two swapped.
		Api.getMyEvent(InfoUtil.getKnum(), null,InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), page,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				hideLoading();
				// A null parse result is routed through onFailure, so the user sees the error view
				// with a retry.
				EventList eventList = AbGsonUtil.json2Bean(responseString, EventList.class);
				if (eventList == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				// An empty first page shows the empty view, whose click reloads. An empty later
				// page just ends load-more.
				if (eventList.getData() == null || eventList.getData().size() == 0) {
					if (page == 1) {
						toggleShowEmpty(true, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initData();
							}
						});
					} else {
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					}
				} else {
					pla_load_more_list_view.onLoadMoreComplete();
					swipe_refresh_layout.setRefreshing(false);
					List<Event> data = eventList.getData();
					if (page == 1) {
						adapter.replaceAll(data);
					} else {
						adapter.addAll(data);
					}
					// 10 is treated as the page size. Example: 7 items come back, so load-more is
					// disabled; 10 come back, so it stays enabled for the next page.
					if (eventList.getData().size() < 10) {// 当上一次请求的数据条目数小于10时，那么说明以后不可能加载数据
						pla_load_more_list_view.setCanLoadMore(false);
					} else {
						pla_load_more_list_view.setCanLoadMore(true);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// The retry reruns this same loader and shows the loading state again.
				toggleShowError(true, "网络异常，请稍后重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData();
						showLoading();
					}
				});
			}
		});
	}

	private void initListener() {
		// Spinner colors come from the emoji library's resources.
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),getResources().getColor(com.tb.emoji.R.color.gplus_color_2),getResources().getColor(com.tb.emoji.R.color.gplus_color_3),getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 before reloading makes the response replace the list instead
				// of appending to it.
				page = 1;
				if (flag == 1) {
					initData();
				}else if (flag == 2) {
					getColl();
				}else if (flag == 3) {
					regEvent();
				}
			}
		});
		pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Incremented before the request, so the loader sees page greater than 1 and
				// appends. Example: after a first page of 10 items, this asks for page 2.
				page++;
				if (flag == 1) {
					initData();
				}else if (flag == 2) {
					getColl();
				}else if (flag == 3) {
					regEvent();
				}
			}
		});
		pla_load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions at or beyond the adapter's item count are ignored.
				if (position < adapter.getList().size()) {
					Event item = adapter.getItem(position);
					Bundle bundle = new Bundle();
					// Passes the current tab along with the event, so the detail screen knows
					// which list it was opened from.
					bundle.putInt("flag", flag);
					bundle.putSerializable("event",item);
					readyGo(MyEventDetailActivity.class,bundle);
				}
			}
		});
	}

	private void initView() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		bt_join.setOnClickListener(this);
		bt_sc.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the current tab from page 1, so
		// events edited or published elsewhere show up.
		showLoading();
		page = 1;
		if (flag == 1) {
			initData();
		}else if (flag == 2) {
			getColl();
		}else if (flag == 3) {
			regEvent();
		}
	}

	private void getColl() {
		// Loads the collected list, with a fixed "1" as the first argument plus the user number,
		// location and page.
		Api.getCollList("1", InfoUtil.getKnum(),InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), page,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						// Unlike initData, this stops the refresh spinner before parsing, so empty
						// and failed responses also clear it.
						swipe_refresh_layout.setRefreshing(false);
						hideLoading();
						EventList eventList = AbGsonUtil.json2Bean(responseString,EventList.class);
						if (eventList == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (eventList.getData() == null || eventList.getData().size() == 0) {
							if (page == 1) {
								toggleShowEmpty(true, null, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getColl();
									}
								});
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							}
						} else {
							List<Event> data = eventList.getData();
							swipe_refresh_layout.setRefreshing(false);
							pla_load_more_list_view.onLoadMoreComplete();
							if (page == 1) {
								adapter.replaceAll(data);
							} else {
								adapter.addAll(data);
							}
							if (eventList.getData().size() < 10) {// 当上一次请求的数据条目数小于10时，那么说明以后不可能加载数据
								pla_load_more_list_view.setCanLoadMore(false);
							} else {
								pla_load_more_list_view.setCanLoadMore(true);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						toggleShowError(true, "网络异常，请稍后重试",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getColl();
								showLoading();
							}
						});
					}
				});
	}
	@Override
	public void onClick(View v) {
		// Each tab button resets page and sets flag before loading, because the loader, the
		// load-more and refresh listeners, and the row binder all read flag. It then recolors the
		// three buttons and swaps the frame background.
		if (v == bt_send) {//我发布的
			page = 1;
			flag = 1;
			showLoading();
			initData();
			bt_send.setTextColor(my_info_text_select);
			bt_join.setTextColor(my_info_text_unselect);
			bt_sc.setTextColor(my_info_text_unselect);
			ll_main.setBackgroundResource(R.drawable.kuangone);
		}else if (v == bt_join) {//我参加的
			page = 1;
			flag = 3;
			showLoading();
			regEvent();
			bt_join.setTextColor(my_info_text_select);
			bt_send.setTextColor(my_info_text_unselect);
			bt_sc.setTextColor(my_info_text_unselect);
			ll_main.setBackgroundResource(R.drawable.kuangtwo);
		}else if (v == bt_sc) {//我收藏的
			page = 1;
			flag = 2;
			showLoading();
			getColl();
			bt_sc.setTextColor(my_info_text_select);
			bt_send.setTextColor(my_info_text_unselect);
			bt_join.setTextColor(my_info_text_unselect);
			ll_main.setBackgroundResource(R.drawable.kuangthree);
			}
		else if (v == iv_add) {
			// Opens the publish screen with no bundle, so it starts blank; onResume reloads this
			// list on return.
			readyGo(PublishNewActActivity.class);
		}else if (v == iv_back) {
			finish();
		}
	}
	/**
	 * 报名的活动
	 */
	private void regEvent() {
		// Same API as initData but with the user number as the second argument and the first null,
		// which gives the events the user signed up for.
		Api.getMyEvent(null, InfoUtil.getKnum(),InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), page,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// The spinner and loading state are cleared first, so they end whatever the
				// response holds.
				swipe_refresh_layout.setRefreshing(false);
				hideLoading();
				EventList eventList = AbGsonUtil.json2Bean(responseString,EventList.class);
				if (eventList == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				if (eventList.getData() == null || eventList.getData().size() == 0) {
					if (page == 1) {
						toggleShowEmpty(true, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								regEvent();
							}
						});
					} else {
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					}
				} else {
					List<Event> data = eventList.getData();
					swipe_refresh_layout.setRefreshing(false);
					pla_load_more_list_view.onLoadMoreComplete();
					if (page == 1) {
						adapter.replaceAll(data);
					} else {
						adapter.addAll(data);
					}
					if (eventList.getData().size() < 10) {// 当上一次请求的数据条目数小于10时，那么说明以后不可能加载数据
						pla_load_more_list_view.setCanLoadMore(false);
					} else {
						pla_load_more_list_view.setCanLoadMore(true);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// The retry reloads the joined list and shows the loading state while the request
				// runs.
				toggleShowError(true, "网络异常，请稍后重试",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						regEvent();
						showLoading();
					}
				});
			}
		});
	}

}
