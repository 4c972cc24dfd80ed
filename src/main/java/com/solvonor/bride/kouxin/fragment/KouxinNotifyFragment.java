/*
 * Shows the user's notices in a pull-to-refresh list that loads more pages on demand, treating a
 * reply of fewer than ten rows as the last page. initViewsAndEvents wires the refresh and
 * load-more listeners, sends the first request and builds the adapter. Every request goes through
 * initdata, which reads the shared page field both to pick the page and to decide whether the
 * reply replaces or extends the list. Pull-to-refresh sets page to 1 and load-more increments it
 * before calling initdata. Tapping a row or its detail view opens NotifyDetailInfomationActivity
 * with the notice text.
 */
package com.solvonor.bride.kouxin.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.kouxin.activity.NotifyDetailInfomationActivity;
import com.solvonor.bride.model.NotifyInfo;
import com.solvonor.bride.model.NotifyInfo.Notify;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class KouxinNotifyFragment extends BaseLibFragment{
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	private CommonAdapter<Notify> adapter;
	/**
	 * Page number sent with the next request; it starts at 1 and is shared by refresh, load-more
	 * and the empty-view retry.
	 */
	private int page=1;
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.swip_refresh_layout;
	}

	@Override
	protected void initViewsAndEvents() {
		// The request goes out before the adapter exists; its reply is handled after this method
		// returns, by which time initAdapter has set adapter.
		initListener();
		initdata();
		initAdapter();
	}
	private void initdata() {
		Api. getNotify(InfoUtil.getKnum(),page, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideLoading();
				NotifyInfo info =AbGsonUtil.json2Bean(responseString,NotifyInfo.class);
				// An unparsable reply takes the failure path, so a load-more page is stepped back
				// just as on a network error.
				if (info == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				// No rows on page 1 shows the empty view, with a retry that restarts from page 1;
				// no rows on a later page means the list has run out, so load-more is switched
				// off.
				if(null==info.getData()||0==info.getData().size()){
					if(page==1){
						toggleShowEmpty(true, null , new OnClickListener() {
							@Override
							public void onClick(View v) {
								page=1;
								initdata();
							}
						});
					}else{
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					}
					return;
				}else{
					swipe_refresh_layout.setRefreshing(false);
					// Page 1 replaces whatever is shown, so a refresh drops the old rows; later
					// pages are appended.
					if(page==1){
						adapter.replaceAll(info.getData());
					}else{
						adapter.addAll(info.getData());
					}
					// Fewer than ten rows marks the last page: a reply of 7 rows turns load-more
					// off, while exactly 10 leaves it on and the next scroll asks for page + 1.
					if(info.getData().size()<10){
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(false);
					}else{
						pla_load_more_list_view.onLoadMoreComplete();
						pla_load_more_list_view.setCanLoadMore(true);
					}
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed load-more rolls the page counter back, so the next one asks for it again.
				hideLoading();
				swipe_refresh_layout.setRefreshing(false);
				pla_load_more_list_view.onLoadMoreComplete();
				if (page > 1) {
					page--;
				}
				// The same network-error toast appears for transport failures and for unparsable
				// replies.
				AbToastUtils.show("网络异常，请稍后重试");
			}
		});
	}
	private void initAdapter() {
		adapter = new CommonAdapter<Notify>(mContext, R.layout.item_notify) {

			@Override
			public void convert(CommonAdapterHelper helper, final Notify t) {
				TextView tv_title=helper.getView(R.id.tv_title);
				TextView tv_content=helper.getView(R.id.tv_content);
				TextView tv_time=helper.getView(R.id.tv_time);
				TextView tv_detail=helper.getView(R.id.tv_detail);
				// Only notices whose type is "0" get a title set here.
				if("0".equals(t.getNoticetype())){
					tv_title.setText("系统通知");
				}
				// sendtime is read as date then time: "YYYY-MM-DD hh:mm" splits into [YYYY, MM,
				// "DD hh:mm"], the third part splits again to give DD, and the row shows "MM.DD".
				String [] s=t.getSendtime().split("-");
				String [] s1=s[2].split(" ");
				tv_content.setText(t.getContent());
				tv_time.setText(s[1]+"."+s1[0]);
				 // The detail view opens the same screen as a row tap and passes only the notice
				 // text.
				 tv_detail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getActivity(), NotifyDetailInfomationActivity.class);
						intent.putExtra("content", t.getContent());
						startActivity(intent);
					}
				});
			}
			
		};
		pla_load_more_list_view.setAdapter(adapter);
	}
	private void initListener() {
		 swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
		                getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
		                getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
		                getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts at page 1 and re-enables load-more, which an earlier
						// short page may have turned off.
						page=1;
						pla_load_more_list_view.setCanLoadMore(true);
						initdata();
					}
		        });
		        pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// The page is advanced before the request, so initdata asks for the next
						// page and appends it.
						page++;
						initdata();
					}
				});
		        pla_load_more_list_view.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Positions at or past the adapter's list size have no Notify behind them
						// and are ignored.
						if(position<adapter.getList().size()){
							Notify notify = adapter.getItem(position);
							Intent intent=new Intent(getContext(), NotifyDetailInfomationActivity.class);
							intent.putExtra("content", notify.getContent());
							startActivity(intent);
						}
					}
				});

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
}
