/*
 * Lists topics in a pull-to-refresh, load-more list with two tab buttons: bt_send selects the
 * general feed fetched by initData, and bt_join selects the list fetched by getColl. Both requests
 * read the same page field and fill the same adapter, so a page-1 reply replaces whatever the
 * other tab was showing. Refresh, load-more and onResume choose the request from showCollection.
 * onClick resets page, sends the chosen request, and then flips showCollection and the tab
 * styling. Tapping a row opens TopicDetailActivity with the Topic in a Bundle.
 */
package com.solvonor.bride.kouxin.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.TopicDetailActivity;
import com.solvonor.bride.model.Topic;
import com.solvonor.bride.model.TopicInfo;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Topic list with two tabs. When showCollection is false it shows the general topic feed (initData); when
 * true, the collection list (getColl). Both feed the same adapter and share one page counter.
 */
public class KouxinTopicFragment extends BaseLibFragment implements OnClickListener {
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	private CommonAdapter<Topic> adapter;
	@BindView(R.id.bt_join)
	private Button bt_join;
	@BindView(R.id.bt_send)
	private Button bt_send;
	/**
	 * ARGB text colours for the selected and the unselected tab button.
	 */
	private int my_info_text_select = 0xfffefefe;
	private int my_info_text_unselect = 0xffff9922;
	/**
	 * True while the bt_join tab is active; initView, refresh, load-more and onResume read it to
	 * pick between getColl and initData.
	 */
	private boolean showCollection = false;
	private int page=1;
	private void initData() {
		// Three filter arguments are left null; the request carries InfoUtil.getKnum(), the user's
		// latitude and longitude, and the current page.
		Api.getTopic(null, null, InfoUtil.getKnum(), null,
				InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(),page,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						hideLoading();
						TopicInfo info = AbGsonUtil.json2Bean(responseString,TopicInfo.class);
						// An unparsable reply takes the failure path, which stops the spinners and
						// steps a later page back.
						if (info == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (null == info.getData() || 0 == info.getData().size()) {
							// page is already 1 in this branch, so the retry reloads the first
							// page behind the loading view.
							if (page == 1) {
								toggleShowEmpty(true, null,new OnClickListener() {
											@Override
											public void onClick(View v) {
												showLoading();
												initData();
											}
										});
							}  else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							}
							return;
						} else {
							swipe_refresh_layout.setRefreshing(false);
							// Page 1 replaces the list, which also clears rows left from the other
							// tab; later pages append.
							if (page == 1) {
								adapter.replaceAll(info.getData());
							} else {
								adapter.addAll(info.getData());
							}
							// Fewer than ten rows ends paging: a reply of 4 rows turns load-more
							// off, while 10 rows leaves it on.
							if (info.getData().size() < 10) {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(false);
							} else {
								pla_load_more_list_view.onLoadMoreComplete();
								pla_load_more_list_view.setCanLoadMore(true);
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// On failure the spinner and load-more stop, and a failed later page is
						// asked for again next time.
						hideLoading();
						swipe_refresh_layout.setRefreshing(false);
						pla_load_more_list_view.onLoadMoreComplete();
						if (page > 1) {
							page--;
						}
					}
				});
	}

	private void initAdapter() {
		adapter = new CommonAdapter<Topic>(mContext, R.layout.item_list_topic) {

			@Override
			public void convert(CommonAdapterHelper helper, Topic t) {
				TextView item_topic_list_subject = helper.getView(R.id.item_topic_list_subject);
				TextView item_topic_list_content = helper.getView(R.id.item_topic_list_content);
				TextView item_topic_list_comment_num = helper.getView(R.id.item_topic_list_comment_num);
				TextView item_topic_list_see_num = helper.getView(R.id.item_topic_list_see_num);
				// The topic name is wrapped in # marks, and the subject text goes in the content
				// line.
				item_topic_list_subject.setText("#" + t.getTopics() + "#");
				item_topic_list_content.setText(t.getSubject());
				item_topic_list_comment_num.setText(t.getReplyCount());
				item_topic_list_see_num.setText(t.getClickNum());
				// The cover path is turned into a full URL by ApiHttpClient before it is handed to
				// the image loader.
				helper.setImageUrl(R.id.item_topic_list_picture,
						ApiHttpClient.getAbsoluteApiUrl(t.getCoverImg()));
			}

		};
		pla_load_more_list_view.setAdapter(adapter);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.kouxin_topic;
	}

	@Override
	protected void initViewsAndEvents() {
		// The loading view goes up first, and the first reply's hideLoading takes it down.
		showLoading();
		// Tabs are styled from showCollection, which is false when the fragment is first created,
		// so the feed tab starts selected.
		initView();
		initListener();
		initData();
		initAdapter();
	}

	private void initView() {
		if (showCollection) {
			bt_send.setTextColor(my_info_text_unselect);
			bt_send.setBackgroundResource(R.drawable.tab_1);
			// 选项二
			bt_join.setTextColor(my_info_text_select);
			bt_join.setBackgroundResource(R.drawable.tab_3);
		} else {
			bt_join.setTextColor(my_info_text_unselect);
			bt_join.setBackgroundResource(R.drawable.tab_4);
			// 选项一；
			bt_send.setTextColor(my_info_text_select);
			bt_send.setBackgroundResource(R.drawable.tab_2);
		}
	}

	private void initListener() {
		bt_join.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(
				com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts the active tab at page 1; load-more is switched on
						// again only when a reply brings ten or more rows.
						page = 1;
						if(showCollection){
							getColl();
						}else{
							initData();
						}
						
					}
				});
		pla_load_more_list_view
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// The page is advanced before the request, so whichever tab is active asks
						// for the next page and appends it.
						page++;
						if(showCollection){
							getColl();
						}else{
							initData();
						}
					}
				});
		pla_load_more_list_view.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Positions at or past the adapter's list size have no Topic behind them
						// and are ignored.
						if (position < adapter.getList().size()) {
							Bundle bundle = new Bundle();
							Topic topic = adapter.getItem(position);
							// The whole Topic goes to the detail screen under the key "topic",
							// which requires Topic to be Serializable.
							bundle.putSerializable("topic", topic);
							readyGo(TopicDetailActivity.class, bundle);
						}
					}
				});

	}
	/**
	 * Reloads the current tab every time the fragment resumes, for example when coming back from a
	 * topic detail screen, from page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		page = 1;
		if(showCollection){
			getColl();
		}else{
			initData();
		}
	}
	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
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

	@Override
	protected View getLoadingTargetView() {
		return swipe_refresh_layout;
	}

	@Override
	public void onClick(View v) {
		// Either tab restarts from page 1, so its reply replaces the rows of the tab shown before.
		page=1;
		if (v == bt_join) {
			showLoading();
			// The request is sent before showCollection changes. This is harmless because the callbacks
			// don't read showCollection, and the response comes back later on the main thread.
			getColl();
			showCollection = true;
			bt_send.setTextColor(my_info_text_unselect);
			bt_send.setBackgroundResource(R.drawable.tab_1);
			// 选项二
			bt_join.setTextColor(my_info_text_select);
			bt_join.setBackgroundResource(R.drawable.tab_3);

		} else if (v == bt_send) {
			showLoading();
			initData();
			showCollection = false;
			bt_join.setTextColor(my_info_text_unselect);
			bt_join.setBackgroundResource(R.drawable.tab_4);
			// 选项一；
			bt_send.setTextColor(my_info_text_select);
			bt_send.setBackgroundResource(R.drawable.tab_2);
		}
	}
	/**
	 * Fetches the bt_join tab's list with the same paging rules as initData: empty on page 1 shows
	 * a retry, replies of fewer than ten rows end paging, and page 1 replaces the list while later
	 * pages append.
	 */
	private void getColl(){
		Api.getCollList("2", InfoUtil.getKnum(),InfoUtil.getMyLatitude(),InfoUtil.getMyLongitude(),page, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideLoading();
				TopicInfo info = AbGsonUtil.json2Bean(responseString,TopicInfo.class);
				if (info == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				if (null == info.getData() || 0 == info.getData().size()) {
					if (page == 1) {
						// This retry calls getColl rather than initData, so it stays on the
						// collection tab.
						toggleShowEmpty(true, null,new OnClickListener() {
									@Override
									public void onClick(View v) {
										showLoading();
										getColl();
									}
								});
					}else{
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					}
					return;
				} else {
					swipe_refresh_layout.setRefreshing(false);
					if (page == 1) {
						adapter.replaceAll(info.getData());
					} else {
						adapter.addAll(info.getData());
					}
					// Fewer than ten rows turns load-more off; exactly ten keeps it on for the
					// next page.
					if (info.getData().size() < 10) {
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					} else {
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(true);
					}

				}
		}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				hideLoading();
				swipe_refresh_layout.setRefreshing(false);
				pla_load_more_list_view.onLoadMoreComplete();
				// A failed later page is stepped back so the next load-more asks for it again; no
				// toast is shown on this tab.
				if (page > 1) {
					page--;
				}
			}
			
		});	
	}
}
