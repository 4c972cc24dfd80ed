/*
 * Builds the discovery tab. It binds the layout's search box and entry rows, makes each row open
 * its own screen, and wires the keyboard's search action to a server search whose non-empty result
 * opens a list screen. During setup it also installs a contact listener that accepts every
 * incoming friend invitation without asking the user. initViewsAndEvents drives all of this and
 * uses the bound fields directly, so the views must already be bound when it runs.
 */
package com.solvonor.bride.find.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.viewinject.BindView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.solvonor.bride.find.activity.AllActActivity;
import com.solvonor.bride.find.activity.MyFriendActivity;
import com.solvonor.bride.find.activity.NearbyForMap;
import com.solvonor.bride.find.activity.NearbyListActivity;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.me.activity.FansListActivity;
import com.solvonor.bride.model.UserInfo;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class FindFragment extends BaseLibFragment implements View.OnClickListener {


    @BindView(R.id.sky_find_search)
    private EditText sky_find_search;
    @BindView(R.id.sky_find_parnters)
    private LinearLayout sky_find_parnters;

    @BindView(R.id.sky_find_lbs_poople)
    private LinearLayout sky_find_lbs_poople;

    @BindView(R.id.sky_find_lbs_poople_map)
    private LinearLayout sky_find_lbs_poople_map;


    @BindView(R.id.sky_find_create_activity)
    private LinearLayout sky_find_create_activity;


    @BindView(R.id.sky_find_tiyu_kou)
    private LinearLayout sky_find_tiyu_kou;


    @BindView(R.id.sky_find_lvyou_kou)
    private LinearLayout sky_find_lvyou_kou;


    @BindView(R.id.sky_find_xuexi_kou)
    private LinearLayout sky_find_xuexi_kou;


    @BindView(R.id.sky_find_caiyi_kou)
    private LinearLayout sky_find_caiyi_kou;

    @BindView(R.id.sky_find_gongyi_kou)
    private LinearLayout sky_find_gongyi_kou;
    /**
     * Page number sent with each search. Nothing in this class changes it, so every search asks
     * for page 1.
     */
    private int page = 1;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_sky_find;
    }


    @Override
    protected void initViewsAndEvents() {

        initHXFriend();


        initListener();

        // Puts a search action on the soft keyboard so the editor-action listener below receives
        // it.
        sky_find_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        sky_find_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes here for its key down and again for its key up: search once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Sends the raw text with no trimming or empty check, so an empty box still
                    // issues a request.
                    search(sky_find_search.getText().toString());
                }
                // Returning true marks the action as handled, so the editor does not apply its
                // default handling to it.
                return true;
            }
        });

    }


    /**
     * Only the invitation callback does anything. Adds, deletes, agreements and refusals are
     * received and ignored.
     */
    private void initHXFriend() {

        //注册好友变化监听
        EMContactManager.getInstance().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(List<String> usernameList) {
            }

            @Override
            public void onContactDeleted(final List<String> usernameList) {

            }

            @Override
            public void onContactInvited(final String username, String reason) {
                //接收到好友邀请
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMChatManager.getInstance().acceptInvitation(username);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onContactAgreed(String username) {
            }

            @Override
            public void onContactRefused(String username) {
            }
        });
    }


    protected void search(String keyword) {

        // The request is asynchronous, and its outcome arrives in the handler below.
        Api.search(page, keyword, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parses the whole body into UserInfo. A null parse is routed to onFailure, which
                // is empty here, so the user sees nothing.
                UserInfo userInfo = AbGsonUtil.json2Bean(responseString, UserInfo.class);
                if (userInfo == null) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }

                // A null or empty data list ends with a toast and no navigation.
                if (userInfo.getData() == null || userInfo.getData().size() == 0) {
                    ToastUtils.show(mContext, "未搜到任何结果");
                    return;
                }

                Bundle b = new Bundle();
                // The whole parsed result goes to the list screen under the key userInfo.
                // putSerializable requires UserInfo to be Serializable.
                b.putSerializable("userInfo", userInfo);
                readyGo(FansListActivity.class, b);

            }
        });
    }

    private void initListener() {

        // All rows share this fragment as their listener, and onClick tells them apart by
        // reference.
        sky_find_parnters.setOnClickListener(this);
        sky_find_lbs_poople.setOnClickListener(this);

        sky_find_lbs_poople_map.setOnClickListener(this);

        sky_find_create_activity.setOnClickListener(this);


        sky_find_tiyu_kou.setOnClickListener(this);
        sky_find_lvyou_kou.setOnClickListener(this);
        sky_find_xuexi_kou.setOnClickListener(this);
        sky_find_caiyi_kou.setOnClickListener(this);
        sky_find_gongyi_kou.setOnClickListener(this);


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
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View v) {

        // Each branch compares the clicked view by reference with a bound field, so any other view
        // falls through and does nothing.
        if (v == sky_find_parnters) {

            //寻伴侣
            readyGo(MyFriendActivity.class);

        } else if (v == sky_find_lbs_poople) {

            //附近的人
            readyGo(NearbyListActivity.class);


        } else if (v == sky_find_lbs_poople_map) {
            //地图找人
            readyGo(NearbyForMap.class);


        } else if (v == sky_find_create_activity) {
            //创建活动
            readyGo(PublishNewActActivity.class);


        } else if (v == sky_find_tiyu_kou) {

            //体育扣
            Bundle b = new Bundle();
            // The five interest rows all open AllActActivity and differ only in the activityType
            // string. The codes do not follow branch order: the xuexi row sends 4 and the caiyi
            // row sends 3.
            b.putString("activityType", "1");
            readyGo(AllActActivity.class,b);

        } else if (v == sky_find_lvyou_kou) {

            //旅游扣
            Bundle b = new Bundle();
            b.putString("activityType", "2");
            readyGo(AllActActivity.class,b);


        } else if (v == sky_find_xuexi_kou) {

            //学习扣
            Bundle b = new Bundle();
            b.putString("activityType", "4");
            readyGo(AllActActivity.class,b);


        } else if (v == sky_find_caiyi_kou) {

            //才艺扣
            Bundle b = new Bundle();
            b.putString("activityType", "3");
            readyGo(AllActActivity.class,b);


        } else if (v == sky_find_gongyi_kou) {

            //公益扣
            Bundle b = new Bundle();
            b.putString("activityType", "5");
            readyGo(AllActActivity.class,b);

        }
    }
}
