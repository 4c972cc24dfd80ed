/*
 * Lists topics in a pull-to-refresh, paged list, using the adapter and paging state inherited from
 * BasePullRefreshFragment. A header row holds a search box and a new-topic button. Each load calls
 * appTopicGetTopicList with the current keyword, page and page size, then passes the parsed list,
 * or a failure, to the base class. Tapping an item opens TopicDetailActivity with that Topic. Bus
 * events either reload the list, clear the keyword and reload, or copy new counters into a
 * matching topic in place.
 */
package com.solvonor.bride.leyuan.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.viewinject.BindView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.solvonor.bride.MApplication;
import com.solvonor.bride.base.BasePullRefreshFragment;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.TopicDetailActivity;
import com.solvonor.bride.leyuan.activity.TopicPublishActivity;
import com.solvonor.bride.model.Topic;
import com.solvonor.bride.model.TopicInfo;
import com.solvonor.bride.utils.Constant;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/** 
* @ClassName: TopicFragment 
* @Description: 话题
*  
*/

public class TopicFragment extends BasePullRefreshFragment<Topic> {
    @BindView(value = R.id.ll_main)
    private LinearLayout ll_main;
    /**
     * A null or empty value means no filter. It is set by the search action, reset by clearing the
     * box or by the publish event, and sent with every page load.
     */
    private String mKeyWord;
    private Button topic_new_topic;
    /**
     * Holds the most recently parsed response.
     */
    private TopicInfo topicInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_leyuan_topic;
    }

    @Override
    protected void initViewsAndEvents() {
        initListener();
        // The header sits at list position 0, so item positions are one higher than adapter
        // indices.
        load_more_list_view.addHeaderView(initHeader());
        super.initPullRefresh();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        //刷新界面
        initPullRefresh();
    }

    @Override
    protected void initListener() {

        load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 是头布局
                if (position >= 1 && position - 1 < mAdapter.getList().size()) {
                    // The upper bound also rejects positions past the data, such as a footer row.
                    // The Topic is passed under the key "topic".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", mAdapter.getList().get(position - 1));
                    readyGo(TopicDetailActivity.class, bundle);
                }
            }
        });

        load_more_list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false leaves scrolling and
                // item clicks working.
                AbAppUtils.closeSoftInput(mContext);
                return false;
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Built on the application context rather than the fragment's.
        mAdapter = new CommonAdapter<Topic>(MApplication.getsContext(), R.layout.item_list_topic) {
            @Override
            public void convert(CommonAdapterHelper helper, Topic t) {
                TextView item_topic_list_subject = helper.getView(R.id.item_topic_list_subject);
                TextView item_topic_list_content = helper.getView(R.id.item_topic_list_content);
                TextView item_topic_list_comment_num = helper.getView(R.id.item_topic_list_comment_num);
                TextView item_topic_list_see_num = helper.getView(R.id.item_topic_list_see_num);
                RoundedImageView item_topic_list_picture = helper.getView(R.id.item_topic_list_picture);

                // The topic name is wrapped in hashes. For example, "travel" is shown as
                // "#travel#".
                item_topic_list_subject.setText("#" + t.getTopics() + "#");
                item_topic_list_content.setText(t.getSubject());
                item_topic_list_comment_num.setText(t.getReplyCount());
                item_topic_list_see_num.setText(t.getClickNum());
                // The cover path is made absolute against the API base before it is loaded into
                // the rounded image.
                ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(t.getCoverImg()),
                        item_topic_list_picture);
            }
        };
    }

    @Override
    protected void loadData() {
        // Only the keyword and paging values are supplied; the other filter arguments are null.
        Api.appTopicGetTopicList(null, mKeyWord, null, null, null, null, mPage, mPageSize, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AbLog.e(throwable);
                // Reports the failure to the base class and closes both the loading view and any
                // progress dialog opened by search.
                onLoadDataFail();
                hideLoading();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AbLog.d(responseString);
                hideProgressDialog();
                hideLoading();
                // The literal body "notexsit" means no topics, and it is reported as a successful
                // load with a null list and a message.
                if (responseString.equals("notexsit")) {
                    onLoadDataSuccess(null, "暂无话题");
                } else {
                    topicInfo = AbGsonUtil.json2Bean(responseString, TopicInfo.class);
                    // A body that is no topic list (an error page) fails the load.
                    if (topicInfo == null) {
                        onLoadDataFail();
                        return;
                    }
                    // Hands the parsed list to the base class, which places it according to mPage.
                    onLoadDataSuccess(topicInfo.getData());
                }
            }
        });
    }

    @Override
    protected boolean isBindEventBus() {
        // Enables delivery of the publish, update and refresh events handled in onEventComing.
        return true;
    }

    /**
     * 初始化头布局view
     */
    private View initHeader() {
        View view = View.inflate(mContext, R.layout.item_topic_list_header, null);
        final EditText topic_find_search = (EditText) view.findViewById(R.id.topic_find_search);
        topic_new_topic = (Button) view.findViewById(R.id.topic_new_topic);
        topic_new_topic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readyGo(TopicPublishActivity.class);
            }
        });
        topic_find_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so
                // their default handling still runs.
                boolean isDo = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so a box of spaces searches with an empty keyword.
                    mKeyWord = v.getText().toString().trim();
                    search(mKeyWord);
                    isDo = true;
                }
                return isDo;
            }
        });

        topic_find_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does not search. Only when the box becomes empty is the keyword reset to
                // empty and the unfiltered list reloaded.
                if (TextUtils.isEmpty(s.toString())) {
                    mKeyWord = s.toString();
                    refreshData();
                }
            }
        });

        return view;
    }

    private void search(String keyWord) {
        // The dialog is closed in whichever callback loadData receives.
        showProgressDialog();

        refreshData();
    }

    @Override
    protected View getLoadingTargetView() {
        return ll_main;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // A new topic was published, so the filter is dropped and the list reloaded from the first
        // page.
        if (eventCenter.getEventCode() == Constant.EVENT_BUS_TOPIC_PUBLISH_CODE) {
            mKeyWord = null;
            refreshData();
        } else if(eventCenter.getEventCode() == Constant.EVENT_BUS_TOPIC_UPDATE_CODE) {// 更新数据
            //获取要更新的对象
            Topic newData = (Topic) eventCenter.getData();
            //更新本地对应的实体
            for(Topic t : mAdapter.getList()) {
                // Topics are matched by topicId. Four counters are copied into the first match and
                // the list is redrawn once; if there is no match, nothing changes.
                if(t.getTopicId().equals(newData.getTopicId())) {
                    //更新字段
                    t.setClickNum(newData.getClickNum());
                    t.setPraiseNum(newData.getPraiseNum());
                    t.setReplyCount(newData.getReplyCount());
                    t.setShareNum(newData.getShareNum());
                    //更新界面
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if(eventCenter.getEventCode() == Constant.EVENT_BUS_TOPIC_REFRESH_CODE) {
            // Posted by LeyuanFragment when the topic tab is chosen. The loading view is shown
            // before the reload starts.
            showLoading();
            refreshData();
        }
    }
}
