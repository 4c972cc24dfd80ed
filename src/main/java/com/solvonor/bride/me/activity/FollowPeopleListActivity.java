/*
 * Shows the users the signed-in user follows as a paged list with pull-to-refresh and load-more,
 * each row able to follow or unfollow that user. initViewsAndEvents calls init, which shows the
 * loading view, wires listeners, sends the first page request and builds the adapter. initData
 * fetches one page for the current page counter; its callback replaces the list for page 1,
 * appends for later pages and turns load-more on or off from the page size. The row buttons call
 * the follow API methods and swap visibility at once, and the shared flag is written only by those
 * calls' callbacks.
 */
package com.solvonor.bride.me.activity;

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
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表界面
 */
public class FollowPeopleListActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Paged list; load-more raises page and initData decides through setCanLoadMore whether
     * another page is fetched.
     */
    @BindView(R.id.load_more_list_view)
    private LoadMoreListView pla_load_more_list_view;
    @BindView(R.id.swipe_refresh_layout)
    private XSwipeRefreshLayout swipe_refresh_layout;

    /**
     * Given to the base class by getLoadingTargetView as the area used by the loading and empty
     * views.
     */
    @BindView(R.id.ll_main)private LinearLayout ll_main;

    /**
     * The back arrow; onClick finishes the activity when it is tapped.
     */
    @BindView(R.id.iv_back)private ImageView iv_back;

    /**
     * Created in initView; read by the initData callback and the item click listener.
     */
    private CommonAdapter<User> adapter;
    /**
     * Set by the follow callbacks: true after a follow succeeds or an unfollow fails, false in the
     * opposite cases.
     */
    private boolean flag=false;
    /**
     * One-based page number for appUserGetMyAttention; refresh resets it to 1 and load-more raises
     * it by one.
     */
    private int page=1;

    /**
     * initData only sends the request; its callback, which uses adapter, runs after the request
     * completes, by which time initView has created the adapter.
     */
    private void init() {
        showLoading();
        initListener();
        initData();
        initView();
    }

    private void initListener(){
        //返回键监听
        iv_back.setOnClickListener(this);
        //设置下拉刷新
        swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
        //刷新监听
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next successful response replace the whole list.
                page=1;
                initData();
            }
        });
        //加载更多监听
        pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载数据
                page++;
                // page is raised first, so after page 1 the next request is for page 2; onFailure
                // lowers it again.
                initData();
            }
        });
        //item点击监听
        pla_load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only positions inside the adapter's list open the detail screen with that user's
                // knum.
                if (position < adapter.getList().size()) {
                    Bundle bundle=new Bundle();
                    bundle.putString("knum", adapter.getItem(position).getKnum());
                    readyGo(DetailInformationActivity.class,bundle);
                }
            }
        });
    }

    private void initData(){
        // Requests the followed users of the signed-in account for the current page.
        Api.appUserGetMyAttention(InfoUtil.getKnum(),page , new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Parsed into a local, unlike the fans list, which keeps the last response in a
                // field.
                UserInfo info= AbGsonUtil.json2Bean(s,UserInfo.class);
                if (info == null) {
                    // An unparseable body is routed to onFailure with a null throwable, so it
                    // resets the indicators and the page counter like a network error.
                    onFailure(i, headers, s, null);
                    return;
                }
                // No users: on page 1 the empty view appears; on a later page loading just stops,
                // with the list kept as it is.
                if(info.getData()==null||info.getData().size()==0){
                    if(page==1){
                        //如果第一页没数据就显示空页面
                        toggleShowEmpty(true, "您还未关注任何人~", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retrying from the empty view repeats the request for the current
                                // page.
                                initData();
                            }
                        });
                    }else{
                        //第二页没数据就停止加载更多
                        pla_load_more_list_view.onLoadMoreComplete();
                        // Stops load-more so the list does not keep asking past the last page.
                        pla_load_more_list_view.setCanLoadMore(false);
                    }
                    return;
                }
                hideLoading();
                //有数据之后影藏加载页面
                swipe_refresh_layout.setRefreshing(false);
                //停止加载更多
                pla_load_more_list_view.onLoadMoreComplete();

                // Page 1 replaces rows left from an earlier refresh; later pages are added below
                // the existing rows.
                if(page==1){
                    //第一页 先移除旧得然后加载新的
                    adapter.replaceAll(info.getData());
                }else{
                    adapter.addAll(info.getData());
                }
                // Fewer than 10 users means no further page: 4 users on page 2 switch load-more
                // off, while 10 leave it on.
                if (info.getData().size() < 10) {
                    pla_load_more_list_view.setCanLoadMore(false);
                } else {
                    pla_load_more_list_view.setCanLoadMore(true);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Every indicator stops, and a failed later page is asked for again next time.
                hideLoading();
                swipe_refresh_layout.setRefreshing(false);
                pla_load_more_list_view.onLoadMoreComplete();
                if(page>1){
                    page--;
                }
                ToastUtils.show(mContext,"网络连接异常");
            }
        });
    }

    private void initView(){
        // Each row shows avatar, nickname or knum, address, and either the follow or the unfollow
        // button.
        adapter=new CommonAdapter<User>(mContext, R.layout.item_attention_list) {
            @Override
            public void convert(CommonAdapterHelper helper, User item) {
                CircularImageView item_attention_list_head=helper.getView(R.id.item_attention_list_head);
                TextView item_attention_list_name=helper.getView(R.id.item_attention_list_name);
                TextView item_attention_list_address=helper.getView(R.id.item_attention_list_address);
                final LinearLayout item_attention_list_add_btn=helper.getView(R.id.item_attention_list_add_btn);
                final LinearLayout item_attention_list_has_attention_btn=helper.getView(R.id.item_attention_list_has_attention_btn);
                // Uses the knum when the user has no nickname.
                item_attention_list_name.setText(item.getNickname()!=null?item.getNickname():item.getKnum());
                item_attention_list_address.setText(item.getAddress());
                final String knum=item.getKnum();
                // Unlike the fans list, the image is requested even when getHeadImg is null.
                ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(item.getHeadImg()), item_attention_list_head);
                //关注好友
                item_attention_list_add_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buttons swap as soon as the request is sent, whatever the server
                        // later answers.
                        attentionUser(knum);
                        item_attention_list_add_btn.setVisibility(View.GONE);
                        item_attention_list_has_attention_btn.setVisibility(View.VISIBLE);
                    }
                });
                //取消关注
                item_attention_list_has_attention_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unfollow request is sent and the follow button returns at once.
                        delAttention(knum);
                        item_attention_list_has_attention_btn.setVisibility(View.GONE);
                        item_attention_list_add_btn.setVisibility(View.VISIBLE);
                    }
                });
                // Each bind sets the buttons from the loaded status; clicks do not update the item
                // itself.
                if("已关注".equals(item.getIsAttention())){
                    item_attention_list_add_btn.setVisibility(View.GONE);
                    item_attention_list_has_attention_btn.setVisibility(View.VISIBLE);
                }else{
                    item_attention_list_add_btn.setVisibility(View.VISIBLE);
                    item_attention_list_has_attention_btn.setVisibility(View.GONE);
                }
            }
        };
        pla_load_more_list_view.setAdapter(adapter);
    }

    /**
     * Sends the unfollow request and returns flag as it stood before the callback runs; callers
     * ignore the result.
     */
    private boolean delAttention(String knum) {
        Api.appUserDelAttention(knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("reason");
                    // Only success or failure in the reason field change flag and show a message;
                    // other values leave both as they are.
                    if (result.equals("success")) {
                        flag = false;
                        ToastUtils.show(mContext,"取消关注成功");
                    } else if (result.equals("failure")) {
                        flag = true;
                        ToastUtils.show(mContext,"取消关注失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    flag = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                flag = true;
                ToastUtils.show(mContext,"网络异常");
            }
        });
        return flag;
    }

    /**
     * Sends the follow request; flag is set later by the callback, so the returned value is the
     * one held when the request went out.
     */
    private boolean attentionUser(String knum) {
        Api.appUserAttentionUser(knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("reason");
                    if (result.equals("success")) {
                        flag = true;
                        ToastUtils.show(mContext,"加关注成功");
                    } else if (result.equals("failure")) {
                        flag = false;
                        ToastUtils.show(mContext,"加关注失败");
                    }
                } catch (JSONException e) {
                    flag = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed follow request sets flag to false and shows no message.
                flag = false;
            }
        });
        return flag;
    }

    /**
     * This screen reads no start extras.
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutId() {
        // Uses its own layout with an iv_back arrow and does not set a title in code.
        return R.layout.follow_people_list;
    }


    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and empty views cover ll_main.
        return ll_main;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }



    @Override
    protected void initViewsAndEvents() {
        // All setup, including the first page request, happens in init.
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

    @Override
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
    public void onClick(View view) {
        // Only the back arrow registers this listener, and tapping it closes the screen.
        if(view==iv_back)finish();
    }
}
