/*
 * Lists replies on diaries, either those the current user received or those the user sent, one
 * server page at a time, with pull-to-refresh and load-more. Every load goes through initData,
 * which reads the shared page and showSent fields and, on success, replaces the list for page 1 or
 * appends later pages. Refresh, resume and the two tab buttons reset page to 1; load-more raises
 * it, and a failed load lowers it again. Tapping a reply looks up its diary's post with getDiary
 * and opens LeyuanDetailActivity on it.
 */
package com.solvonor.bride.kouxin.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.model.DiaryReply;
import com.solvonor.bride.model.DiaryReplyList;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class KouxinCommentFragment extends BaseLibFragment implements OnClickListener {


	private CommonAdapter<DiaryReply> adapter;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;

	/**
	 * 1-based page of the reply list; each load request sends its current value.
	 */
	private int page = 1;
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.tv_send)
	private TextView tv_send;
	@BindView(R.id.tv_get)
	private TextView tv_get;
	private String replyknum;
	private String areknum;
	//true为发送  false为收到的
	private boolean showSent = false;
	private void initData() {
		if (showSent) {
			// Sent replies are queried by the replier's knum and received ones by the recipient's;
			// the other key stays null.
			replyknum = InfoUtil.getKnum();
			areknum = null;
		} else {
			replyknum = null;
			areknum = InfoUtil.getKnum();
		}
		Api.getDiaryReplyList(replyknum, areknum, page,new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				hideLoading();
				// A body that does not parse is a failed load.
				DiaryReplyList bean = AbGsonUtil.json2Bean(responseString,DiaryReplyList.class);
				if (bean == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				
    		if (bean.getData()== null||bean.getData().size()==0) {
    			if (page == 1) {
    				// An empty first page shows the empty state, and tapping it reloads with page
    				// still 1.
    				toggleShowEmpty(true, null,new OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						showLoading();
    						initData();
    						
    					}
    				});
    			}else {
    				// An empty later page ends load-more; rows already shown stay.
    				pla_load_more_list_view.onLoadMoreComplete();
    				pla_load_more_list_view.setCanLoadMore(false);
					
					
				}
			}else{		
				swipe_refresh_layout.setRefreshing(false);
    			if (page == 1) {
    				// Page 1 replaces the list, so a refresh or tab switch drops the old rows;
    				// later pages append.
    				adapter.replaceAll(bean.getData());
    			}else{
    				adapter.addAll(bean.getData());
				}
    			// Fewer than 10 rows marks the last page: 7 rows stop load-more, while 10 rows
    			// leave it on.
    			if (bean.getData().size()<10) {
    				pla_load_more_list_view.onLoadMoreComplete();
    				pla_load_more_list_view.setCanLoadMore(false);
				}else{
					pla_load_more_list_view.onLoadMoreComplete();		
					pla_load_more_list_view.setCanLoadMore(true);
				}
    			
    		}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideLoading();
				swipe_refresh_layout.setRefreshing(false);
				pla_load_more_list_view.onLoadMoreComplete();
				// Undoes the raise made by load-more. A failed page 3 sets page back to 2, so the
				// next load-more asks for 3 again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}
		});
	}
	private  void initAdapter(){
		adapter=new CommonAdapter<DiaryReply>(mContext, R.layout.item_comment_fragment) {
				@Override
				public void convert(CommonAdapterHelper helper, DiaryReply t) {
					TextView tv_time =helper.getView(R.id.tv_time);
					TextView tv_content=helper.getView(R.id.tv_content);
					tv_time.setText(AbDateUtils.friendlyTime(t.getCreatetime()));
					helper.setText(R.id.tv_name, t.getReplyname());
					helper.setImageUrl(R.id.iv_content,ApiHttpClient.getAbsoluteApiUrl(t.getHeadImg()));
					 try {
						EmojiUtil.handlerEmojiText(tv_content, t.getReplycontent(), mContext);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			pla_load_more_list_view.setAdapter(adapter);
		
			pla_load_more_list_view.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the adapter's rows are ignored.
				if (position >= adapter.getList().size()) {
					return;
				}
				DiaryReply item = adapter.getItem(position);
				getDiary(item.getDiaryId());
			}
		});
			
	}
	private void initListener(){
		tv_send.setOnClickListener(this);
		tv_get.setOnClickListener(this);
	//加载更多
	pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page grows before the request; a failed request rolls it back.
				page++;									
				initData();
				
			}
	});
	//下拉刷新
	
	swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
	        getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
	        getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
	        getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
	swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads from the first page.
			page = 1;
			initData();
		}
	});
						
	   
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on each resume, and also right after the initial load in
		// initViewsAndEvents.
		page = 1;
		initData();
	}
	/**
	 * 获取乐园
	 */
	protected void getDiary(String diaryId) {
		// Fetches the post by diary id, with the current user's knum and location.
		Api.appReleaseGetList(diaryId, InfoUtil.getKnum(), null, null, 
				InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(),
				// 按 id 查一条乐园，取第 1 页（不是列表当前的页码）
				1, mPageSize, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ReleaseEntityResult releaseEntityResult = AbGsonUtil.json2Bean(responseString, ReleaseEntityResult.class);
						if (releaseEntityResult == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (releaseEntityResult.isSuccess()) {
							List<ReleaseEntityResult.ReleaseEntity> releaseEntityList = releaseEntityResult.data;
							Bundle bundle = new Bundle();
							// Only the first result's releaseid is passed, under "id". Without a
							// "ReleaseEntity" extra, the detail screen loads the post by that id
							// itself.
							bundle.putString("id", releaseEntityList.get(0).releaseid);
							readyGo(LeyuanDetailActivity.class, bundle);
						}else {
							// A reply that parses but is not a success shows its reason both
							// through showException and as a toast.
							showException(releaseEntityResult.reason);
							AbToastUtils.show(releaseEntityResult.reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
					}
					
				});
	}
	/**
	 * Page size sent by getDiary only; the list's last-page check uses its own literal 10.
	 */
	protected int mPageSize = 10;

	@Override
	public void onClick(View v) {
		// Each tab click reloads its side from page 1 and swaps the two tab backgrounds.
		showLoading();
		switch (v.getId()) {
		case R.id.tv_get:
			showSent =false;
			page =1;
			initData();
			tv_get.setBackgroundResource(R.drawable.tab_cho_2);
			tv_send.setBackgroundResource(R.color.comment_bg);
			break;
		case R.id.tv_send:
			showSent =true;
			page=1;
			initData();
			tv_get.setBackgroundResource(R.color.comment_bg);
			tv_send.setBackgroundResource(R.drawable.tab_cho_2);
			break;
		default:
			break;
		}
		
		
	}
	@Override
	protected int getContentViewLayoutId() {
		
		return R.layout.comment_fragment_list;
	}
	@Override
	protected void initViewsAndEvents() {
		// initAdapter runs before initData because the load callback writes into the adapter and
		// list view; the emoji list is loaded after the request is sent.
		showLoading();
		initAdapter();
		initListener();
		initData();
		EmojiUtil.getEmojiList(mContext);
		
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
		
		// The refresh layout is handed to the base fragment as the loading target view.
		return swipe_refresh_layout;
	}

}
