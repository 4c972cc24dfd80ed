/*
 * Shows a list of followed posts with pull-to-refresh and load-more, as an activity built on
 * BaseFragmentActivity despite its name. initViewsAndEvents sets the page to 1, builds
 * FollowListAdapter over diaryListContent, wires the swipe layout and the load-more list, then
 * makes a first fetch with an empty parameter map. Refresh and load-more both pass the shared
 * mparams map to getDataFromWeb, marking the kind of request in isRefresh; load-more also advances
 * currentPage and stores it in mparams under "page".
 */
package com.solvonor.bride.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.find.bean.DiaryListContent;
import com.solvonor.bride.find.fragment.FollowListAdapter;
import com.solvonor.bride.uilib.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFragment extends BaseFragmentActivity implements XListView.IXListViewListener,
        View.OnClickListener
{
    private final String                        urlParam             = "appRelease!getAttentionRelease.do";
    
    private XListView                           mXListView;
    
    /**
     * Not looked up anywhere in this class; initListener uses it right away, so the BindView
     * annotation must have bound it before initViewsAndEvents runs.
     */
    @BindView(R.id.swipe_refresh_layout)
    private XSwipeRefreshLayout                 swipe_refresh_layout;
    
    @BindView(R.id.pla_load_more_list_view)
    private LoadMoreListView                    pla_load_more_list_view;
    
    private FollowListAdapter                     mFollowListAdapter;
    
    /**
     * Handed to FollowListAdapter in initViewsAndEvents and never reassigned here, so the adapter
     * receives this same list object.
     */
    private List<DiaryListContent>              diaryListContent = new ArrayList<DiaryListContent>();
    
    /**
     * 1-based page number; onLoadMore increments it before use, so the first load-more asks for
     * page 2.
     */
    private int                                 currentPage;
    
    /**
     * Created empty in initViewsAndEvents; onLoadMore writes into it, so it must not run before
     * that, or the put would throw on null.
     */
    private Map<String, String>                 mparams;
    
    private Context                             context;
    
    private TextView                            hotellist_none;
    
    /**
     * Set true by the first load and by onRefresh and false by onLoadMore, recording which kind of
     * request the latest fetch was.
     */
    private boolean                             isRefresh;
    
    private View                                mView;
    
    private String                              theme;
    
    private ArrayList<View>                     mViewArray           = new ArrayList<View>();
    
    @Override
    protected void initViewsAndEvents()
    {
        currentPage = 1;
        mFollowListAdapter = new FollowListAdapter(diaryListContent,this);
        initListener();
        
        isRefresh = true;
        
        mparams = new HashMap<String, String>();
        getDataFromWeb(mparams);
    }
    
    @Override
    protected int getContentViewLayoutId()
    {
        return R.layout.fragement_follow;
    }
    
    private void initListener()
    {
        // The refresh spinner cycles through these four colours, which come from the emoji
        // library's resources.
        swipe_refresh_layout.setColorSchemeColors(
              getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
              getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
              getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
              getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
      
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // A pull reloads through the XListView listener's onRefresh, the fetching path,
                // and the spinner stops once that returns.
                ToastUtils.show(mContext, "刷新");
                FollowFragment.this.onRefresh();
                swipe_refresh_layout.setRefreshing(false);
            }
        });

      
        // This list callback only shows a toast; page advancing lives in this class's onLoadMore,
        // which this listener does not call.
        pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
        {
            
            @Override
            public void onLoadMore()
            {
                ToastUtils.show(mContext, "加载更多");
            }
        });
    }
    
    private void getDataFromWeb(Map<String, String> params)
    {
      
    }
    
    @Override
    public void onRefresh()
    {
        // currentPage is not reset and the "page" entry is not removed, so after a load-more, a
        // refresh passes that same page value in mparams.
        isRefresh = true;
        getDataFromWeb(mparams);
    }
    
    @Override
    public void onLoadMore()
    {
        isRefresh = false;
        // Incremented before formatting: currentPage 1 becomes 2 and "2" is stored, replacing any
        // earlier "page" entry in the map.
        mparams.put("page", String.valueOf(++currentPage));
        getDataFromWeb(mparams);
    }
    
    private void stopXListView()
    {
        // Both indicators are stopped together, so one call covers a finished refresh and a
        // finished load-more alike.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
    
    public void goBack(View v)
    {
        
    }
    
    @Override
    public void onClick(View v)
    {
    
    }
    
    private void showListView()
    {
        // showListView and hideListView toggle between VISIBLE and GONE, so a hidden list takes no
        // layout space.
        mXListView.setVisibility(View.VISIBLE);
    }
    
    private void hideListView()
    {
        mXListView.setVisibility(View.GONE);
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
    protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void onNetworkConnected(AbNetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
