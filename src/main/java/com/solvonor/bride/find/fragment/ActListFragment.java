/*
 * Shows a paged, pull-to-refresh list of events, with the source chosen by the "flag" argument and
 * "activityType" passed as a filter. initViewsAndEvents reads both arguments and calls init, which
 * starts the first request and then builds the row adapter. Swipe refresh and onResume reset page
 * to 1 and load-more increments it, each then calling initData to send the request that matches
 * flag. Each response callback replaces the adapter's rows on page 1 or appends them on later
 * pages, and turns load-more off once a page returns fewer than 10 items. Each row has a status
 * button from getEventType that, like a row tap, opens another screen with the event in a Bundle.
 */
package com.solvonor.bride.find.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.me.activity.MyEventDetailActivity;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.model.EventList;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class ActListFragment extends BaseLibFragment {

	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	@BindView(R.id.actlist_none)
	private TextView actlist_none;

	/**
	 * Created in initAdapter. The response callbacks and the item click listener all read it, so
	 * it must exist before any response is handled.
	 */
	private CommonAdapter<Event> adapter;
	/**
	 * Set once from the arguments. A null value or any value other than the three listed makes
	 * initData send no request.
	 */
	private String flag;// 0-热点活动 1-我参与的 2-附近活动  
	/**
	 * 1-based page number sent with every request. It is shared by refresh, resume and load-more,
	 * and the callbacks use it to decide between replacing and appending rows.
	 */
	private int page = 1;
	private String activityType;// 活动类型，筛选参数

	/**
	 * initData only starts an asynchronous request. The adapter its callbacks use is built
	 * afterwards, so this order relies on the response arriving after initAdapter has run.
	 */
	private void init() {
		actlist_none.setVisibility(View.GONE);
		initData();
		initListener();
		initAdapter();
	}

	/**
	 * Picks exactly one endpoint by flag. All three pass the current page and activityType, so
	 * changing either field before calling this changes what is fetched.
	 */
	private void initData() {
		if("0".equals(flag)){
			getHotEvent();
		}else if("1".equals(flag)){
			getJoinEvent();
		}else if("2".equals(flag)){
			getNearEvent();
		}
	}
	
	/**
	 * Fetches the current page of events the user joined, sending the user's knum and current
	 * latitude and longitude, with null for two of the parameters.
	 */
	private void getJoinEvent() {
		Api.getJoinEvent(null, InfoUtil.getKnum(), InfoUtil.getMyLatitude(),
				InfoUtil.getMyLongitude(), null, 
				activityType, page, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						EventList eventList = AbGsonUtil.json2Bean(responseString,
								EventList.class);
						// A body that cannot be parsed into an EventList is handled as a network
						// failure, which shows the error view with a retry.
						if (eventList == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (eventList.getData() != null
								&& eventList.getData().size() != 0) {
							swipe_refresh_layout.setRefreshing(false);
							hideLoading();
							// Page 1 replaces all rows, so a refresh drops older pages. Later
							// pages are appended under the rows already shown.
							if (page == 1)
								adapter.replaceAll(eventList.getData());
							else
								adapter.addAll(eventList.getData());

							// Ten items is treated as a full page. For example, 7 items means this
							// is the last page and load-more is switched off. Exactly 10 keeps it
							// on, and if the next page comes back empty the else branch below
							// switches it off.
							if (eventList.getData().size() < 10) {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(true);
							}
						} else {
							// An empty first page shows the empty view, whose click retries. An
							// empty later page only ends loading more, leaving the rows already
							// shown.
							if (page == 1) {
								toggleShowEmpty(true, null,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showLoading();
												getJoinEvent();
											}
										});
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							}
						}
					}

					// Retry runs with the current page. If load-more already incremented page, the
					// retry fetches that same page again instead of going back.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						toggleShowError(true, "网络异常，请稍后重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getJoinEvent();
								showLoading();
							}
						});
					}
				});
	}

	/**
	 * Fetches nearby events with the same arguments and the same response handling as
	 * getJoinEvent. Only the endpoint differs.
	 */
	private void getNearEvent() {
		Api.getNearEvent(null, InfoUtil.getKnum(),
				InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(),
				null, activityType, page,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						EventList eventList = AbGsonUtil.json2Bean(responseString,
								EventList.class);
						if (eventList == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (eventList.getData() != null
								&& eventList.getData().size() != 0) {
							swipe_refresh_layout.setRefreshing(false);
							hideLoading();
							if (page == 1)
								adapter.replaceAll(eventList.getData());
							else
								adapter.addAll(eventList.getData());

							if (eventList.getData().size() < 10) {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(true);
							}
						} else {
							if (page == 1) {
								toggleShowEmpty(true, null,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showLoading();
												getNearEvent();
											}
										});
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						toggleShowError(true, "网络异常，请稍后重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getNearEvent();
								showLoading();
							}
						});
					}
				});
	}
	
	/**
	 * Fetches hot events. Apart from the endpoint, it matches getJoinEvent and getNearEvent, so a
	 * change to paging or empty handling has to be made in all three.
	 */
	private void getHotEvent() {
		Api.getHotEvent(null, InfoUtil.getKnum(),
				InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(),
				null, activityType, page,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						EventList eventList = AbGsonUtil.json2Bean(responseString,
								EventList.class);
						if (eventList == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (eventList.getData() != null
								&& eventList.getData().size() != 0) {
							swipe_refresh_layout.setRefreshing(false);
							hideLoading();
							if (page == 1)
								adapter.replaceAll(eventList.getData());
							else
								adapter.addAll(eventList.getData());

							if (eventList.getData().size() < 10) {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(true);
							}
						} else {
							if (page == 1) {
								toggleShowEmpty(true, null,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showLoading();
												getHotEvent();
											}
										});
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						toggleShowError(true, "网络异常，请稍后重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getHotEvent();
								showLoading();
							}
						});
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 whenever the fragment resumes.
		page = 1;
		initData();
	}

	private void initAdapter() {
		// Binds one Event per row of my_event_list_item. The status button's text, background and
		// click target all come from getEventType.
		adapter = new CommonAdapter<Event>(mContext,
				R.layout.my_event_list_item) {
			@Override
			public void convert(CommonAdapterHelper helper, final Event t) {
				TextView tv_name = helper.getView(R.id.tv_name);
				TextView tv_distance = helper.getView(R.id.tv_distance);
				TextView tv_content = helper.getView(R.id.tv_content);
				TextView tv_location = helper.getView(R.id.tv_location);
				TextView tv_date = helper.getView(R.id.tv_date);
				TextView tv_look_people = helper.getView(R.id.tv_look_people);
				TextView tv_join_people = helper.getView(R.id.tv_join_people);

				final String type = getEventType(t.getStarttime(), t.getEndtime(),t);
				// A null status, which comes from an unparsable start or end time, leaves the
				// status button's text, background and listener as they were.
				if (type != null) {
					// Only the ended status gets the btn_2 background. Both upcoming texts and the
					// in-progress text get btn_1.
					if (type.equals("已结束")) {
						helper.setBackgroundRes(R.id.item_hotel_list_location,
								R.drawable.btn_2);
					} else {
						helper.setBackgroundRes(R.id.item_hotel_list_location,
								R.drawable.btn_1);
					}
					helper.setText(R.id.item_hotel_list_location, type);
					Button item_hotel_list_location = helper
							.getView(R.id.item_hotel_list_location);
					item_hotel_list_location.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("event", t);
							// An upcoming event by someone else opens sign-up, and the user's own
							// upcoming event opens the editor. Events in progress or ended open
							// the detail screen.
							if(type.equals("我要报名")){
								readyGo(SignUpDetailActivity.class, bundle);
							}else if(type.equals("我要修改")){
								readyGo(PublishNewActActivity.class, bundle);
							}else{
								readyGo(MyEventDetailActivity.class, bundle);
							}
						}
					});
				}

				tv_name.setText(t.getTypename());
				tv_distance.setText(t.getDistance());
				tv_content.setText(t.getSubject());
				// The region and the address are joined with no separator between them.
				tv_location.setText(t.getProCityArea() + t.getAddress());
				tv_date.setText(t.getCreatetime());
				tv_look_people.setText(t.getBrowsenum());
				tv_join_people.setText(t.getSignnum());

				// The first picture in listPic wins. The cover image is used only when that list
				// is null or empty, and if both are missing the image view is not set here.
				if (t.getListPic() != null && t.getListPic().size() != 0)
					helper.setImageUrl(
							R.id.item_act_list_picture,
							ApiHttpClient.getAbsoluteApiUrl(t.getListPic()
									.get(0).getFileUrl()));
				else {
					if(!TextUtils.isEmpty(t.getCoverImg()))
						helper.setImageUrl(
								R.id.item_act_list_picture,
								ApiHttpClient.getAbsoluteApiUrl(t.getCoverImg()));
				}
			}
		};
		pla_load_more_list_view.setAdapter(adapter);
	}

	/**
	 * 活动状态文本
	 */
	protected String getEventType(String starttime, String endtime, Event t) {
		String type = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long startdate = sdf.parse(starttime).getTime();
			long enddate = sdf.parse(endtime).getTime();
			long nowdate = System.currentTimeMillis();
			if(startdate>nowdate){
				if(t.getKnum().equals(InfoUtil.getKnum())){
					type = "我要修改";
				}else{
					type = "我要报名";
				}
			}else if(startdate<nowdate && nowdate<enddate){
				type = "进行中";
			}else{
				type = "已结束";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return type;
	}
	
	private void initListener() {
		// Four colours from the emoji library's resources are cycled by the refresh spinner.
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh always starts again from page 1, so the response
						// replaces the list instead of appending to it.
						page = 1;
						initData();
					}
				});
		pla_load_more_list_view
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// page is incremented before the request, so on failure it stays
						// incremented and the error retry asks for that page again.
						page++;
						initData();
					}
				});
		pla_load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions inside the adapter's data open a detail screen. Positions past
				// the data are ignored.
				if (position < adapter.getList().size()) {
					Event event = adapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 3);
					bundle.putSerializable("event", event);
					readyGo(MyEventDetailActivity.class, bundle);
				}
			}
		});
	}
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_actlist_list;
	}

	/**
	 * Requires an arguments Bundle, because getArguments() is used without a null check. Missing
	 * "flag" or "activityType" keys give null, and a null flag means no list request is sent.
	 */
	@Override
	protected void initViewsAndEvents() {
		flag = getArguments().getString("flag");
		activityType = getArguments().getString("activityType");
		// The loading view is shown before init sends the first request. The success path hides it
		// only when a page returns items.
		showLoading();
		init();
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
	}

	/**
	 * The loading, empty and error views are shown over the swipe refresh layout.
	 */
	@Override
	protected View getLoadingTargetView() {
		return swipe_refresh_layout;
	}

	@Override
	protected void onFirstUserVisible() {
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	protected void onUserInvisible() {
	}

}
