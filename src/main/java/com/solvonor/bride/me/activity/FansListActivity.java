/*
 * Shows the signed-in user's followers as a paged, pull-to-refresh list, or, when a UserInfo
 * arrives through getBundleExtras, a fixed list of those users with paging and refresh turned off.
 * initViewsAndEvents builds the adapter and wires the listeners, then either requests the first
 * page or shows the passed data, and onResume asks for page 1 again in follower mode. Every page
 * request goes through initData, whose callback replaces the list for page 1 and appends for later
 * pages, using the shared page counter that refresh resets and load-more raises. Each row's
 * buttons follow or unfollow that user through the API and swap at once, without waiting for the
 * reply.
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
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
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
 * 粉丝列表界面
 */
public class FansListActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Paged list; its load-more callback raises page, and initData turns further loading on or off
     * with setCanLoadMore.
     */
    @BindView(R.id.load_more_list_view)
    private LoadMoreListView pla_load_more_list_view;
    @BindView(R.id.swipe_refresh_layout)
    private XSwipeRefreshLayout swipe_refresh_layout;

    /**
     * Handed to the base class by getLoadingTargetView as the area that showLoading, hideLoading
     * and toggleShowEmpty act on.
     */
    @BindView(R.id.ll_main)private LinearLayout ll_main;

    @BindView(R.id.my_attention_list_back)private ImageView my_attention_list_back;
    @BindView(R.id.my_attention_title)private TextView my_attention_title;


    /**
     * Built in initView before any request is sent; the initData callback and the item click
     * listener both read its list.
     */
    private CommonAdapter<User> adapter;
    /**
     * Written by the follow and unfollow callbacks: true after a follow succeeds or an unfollow
     * fails, false in the opposite cases.
     */
    private boolean flag=false;
    private boolean isAttent=false;
    /**
     * Set by getBundleExtras; when true, initViewsAndEvents and onResume skip the network and the
     * screen keeps the passed users.
     */
    private boolean hasExtraInfo=false;
    /**
     * One-based page number sent to appUserGetMyFans; refresh and onResume reset it to 1,
     * load-more raises it, and a failed later page lowers it again.
     */
    private int page=1;
    /**
     * Holds the UserInfo from the start extras at first, then each successfully parsed page
     * response, because initData overwrites it.
     */
    private UserInfo info;

    private void initView(){
        // One row per User from item_attention_list, with avatar, name, address and a pair of
        // follow/unfollow buttons of which only one is visible.
        adapter=new CommonAdapter<User>(mContext, R.layout.item_attention_list) {
            @Override
            public void convert(CommonAdapterHelper helper, User item) {
                CircularImageView item_attention_list_head=helper.getView(R.id.item_attention_list_head);
                TextView item_attention_list_name=helper.getView(R.id.item_attention_list_name);
                TextView item_attention_list_address=helper.getView(R.id.item_attention_list_address);
                final LinearLayout item_attention_list_add_btn=helper.getView(R.id.item_attention_list_add_btn);
                final LinearLayout item_attention_list_has_attention_btn=helper.getView(R.id.item_attention_list_has_attention_btn);
                // Falls back to the user's knum when no nickname is set.
                item_attention_list_name.setText(item.getNickname()!=null?item.getNickname():item.getKnum());
                item_attention_list_address.setText(item.getAddress());
                // Captured by both click listeners so each row acts on the user it was bound to.
                final String knum=item.getKnum();
                if(item.getHeadImg()!=null){
                    // The stored head image path is turned into a full API URL before loading;
                    // rows without one leave the image view as it is.
                    ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(item.getHeadImg()), item_attention_list_head);
                }
                //关注好友
                item_attention_list_add_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buttons swap right after the request is sent, not in the response
                        // callback, so a failed follow still shows the followed state.
                        attentionUser(knum);
                        item_attention_list_add_btn.setVisibility(View.GONE);
                        item_attention_list_has_attention_btn.setVisibility(View.VISIBLE);
                        //加好友
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMChatManager.getInstance().acceptInvitation(knum);
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                //取消关注
                item_attention_list_has_attention_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with following, the buttons swap before the server answers.
                        delAttention(knum);
                        item_attention_list_has_attention_btn.setVisibility(View.GONE);
                        item_attention_list_add_btn.setVisibility(View.VISIBLE);
                    }
                });
                //判断是否已经关注
                String isAttention=item.getIsAttention();
                // Both buttons are reset from the item's stored status on every bind; clicks do
                // not change the item, so a rebind shows the status as it was loaded.
                if("已关注".equals(isAttention)){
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
     * Sends the unfollow request; the result in flag is set later by the callback, so the value
     * returned is whatever flag held when the request went out.
     */
    private boolean delAttention(String knum) {
        Api.appUserDelAttention(knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("reason");
                    // The server's reason field decides the outcome; any value other than success
                    // or failure leaves flag and the screen unchanged.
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
     * Sends the follow request; like delAttention, it returns flag as it stood at send time, and
     * callers ignore the result.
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
                // Unlike delAttention, a failed follow request shows no message.
                flag = false;
            }
        });
        return flag;
    }
    private void initListener(){

        // The shared layout's title view is labelled for the fans list here; initViewsAndEvents
        // changes it again for passed-in search results.
        my_attention_title.setText("粉丝");

        //设置下拉刷新
        swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
                getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
        //刷新监听
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from page 1, so the callback replaces the whole list.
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
                // page is raised before the request; for example, after page 2 has loaded,
                // scrolling to the end asks for page 3.
                initData();
            }
        });

        //item点击监听
        pla_load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only positions inside the adapter's list open the detail screen, so getItem is
                // never asked for an index past the loaded users.
                if (position < adapter.getList().size()) {
                    Bundle bundle=new Bundle();
                    bundle.putString("knum", adapter.getItem(position).getKnum());
                    readyGo(DetailInformationActivity.class,bundle);
                }
            }
        });
        //返回键监听
        my_attention_list_back.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initViewsAndEvents on first show, so a normal start sends two page requests;
        // both replace the list, as every return does from page 1.
        if(!hasExtraInfo){
            page=1;
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view that registers this listener.
        if(view==my_attention_list_back){
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_attention_list;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and empty states cover ll_main.
        return ll_main;
    }

    @Override
    protected boolean isBindEventBus() {
        // No EventBus subscription, so onEventComing stays empty.
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // The loading view stays up until initData's callback hides it, or is hidden at once for
        // passed-in data.
        showLoading();
        initView();
        initListener();
        if(!hasExtraInfo){
            initData();
        }else{
            hideLoading();
            // Shows the passed users as they are, without any request.
            adapter.replaceAll(info.getData());
            my_attention_title.setText("搜索");
            // 搜索结果不分页，不刷新成粉丝
            pla_load_more_list_view.setCanLoadMore(false);
            swipe_refresh_layout.setEnabled(false);
        }
    }

    private void initData(){
        Api.appUserGetMyFans(InfoUtil.getKnum(),page , new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A response that cannot be parsed into UserInfo gives null and is handled the
                // same way as a network failure, with a null throwable.
                info= AbGsonUtil.json2Bean(s,UserInfo.class);
                if (info == null) {
                    onFailure(i, headers, s, null);
                    return;
                }
                // A missing or empty data list ends this path: page 1 shows the empty view, and
                // later pages only stop further loading.
                if(info.getData()==null||info.getData().size()==0){
                    if(page==1){
                        //如果第一页没数据就显示空页面
                        toggleShowEmpty(true, "你还未被关注~", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The retry asks again for the current page, which is 1 on this
                                // branch.
                                initData();
                            }
                        });
                    }else{
                        //第二页没数据就停止加载更多
                        pla_load_more_list_view.onLoadMoreComplete();
                        // Turning load-more off here stops the list from asking for pages past the
                        // end again.
                        pla_load_more_list_view.setCanLoadMore(false);
                    }
                    return;
                }
                hideLoading();
                //有数据之后影藏加载页面
                swipe_refresh_layout.setRefreshing(false);
                //停止加载更多
                pla_load_more_list_view.onLoadMoreComplete();

                // For page 1 the list is replaced, so a refresh drops rows from earlier pages;
                // later pages are appended.
                if(page==1){
                    //第一页 先移除旧得然后加载新的
                    adapter.replaceAll(info.getData());
                }else{
                    adapter.addAll(info.getData());
                }
                // A page shorter than 10 items is taken as the last one: 7 users on page 3 turn
                // load-more off, while exactly 10 keep it on.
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
    protected void getBundleExtras(Bundle extras) {
        // Stores the passed users and sets hasExtraInfo, which makes initViewsAndEvents and
        // onResume show them instead of fetching followers.
        info= (UserInfo) extras.getSerializable("userInfo");
        hasExtraInfo=true;
    }


}
