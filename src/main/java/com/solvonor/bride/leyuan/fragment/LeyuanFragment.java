/*
 * Hosts three child fragments (topic, care and hot) switched by three header tabs, plus a publish
 * button that opens PublishedActivity. Each child is created on its first selection, cached in a
 * map keyed by its tab's view id and added once to the R.id.rl container. After that, a tab click
 * shows its fragment and hides every other cached one. The hot tab is shown first, and choosing
 * the topic tab also posts a refresh event on the default EventBus.
 */
package com.solvonor.bride.leyuan.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.utils.Constant;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 
* @ClassName: LeyuanFragment 
* @Description: 乐园页面，切换话题、关注、最热
*  
*/
public class LeyuanFragment extends BaseLibFragment implements View.OnClickListener {

    @BindView(value = R.id.topic)
    private TextView topic; // 话题
    @BindView(value = R.id.hot)
    private TextView hot; // 最热
    @BindView(value = R.id.care)
    private TextView care; // 关注
    /**
     * Keyed by the clicked tab's view id. Filled lazily by showFragment, and never cleared.
     */
    private Map<Integer, Fragment> mFragmentMap;
    @BindView(value = R.id.hot_publish)
    private ImageButton hot_publish;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_leyuan;
    }

    /**
     * The map uses Integer keys, so the lint hint to use a SparseArray is suppressed.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void initViewsAndEvents() {
        mFragmentMap = new HashMap<Integer, Fragment>();
        hot.setOnClickListener(this);
        topic.setOnClickListener(this);
        care.setOnClickListener(this);
        hot_publish.setOnClickListener(this);
        // Opens on the hot tab by creating and showing HotFragment.
        showFragment(R.id.hot);
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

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
    public void onClick(View v) {
        // Each tab case highlights its own tab, clears the other two, makes the publish button
        // visible and then switches fragments.
        switch (v.getId()) {
        case R.id.topic:
            care.setBackgroundResource(com.tb.emoji.R.color.transparent);
            hot.setBackgroundResource(com.tb.emoji.R.color.transparent);
            topic.setBackgroundResource(R.drawable.leyuan_top_bg);
            hot_publish.setVisibility(View.VISIBLE);
            showFragment(v.getId());
            break;
        case R.id.hot_publish:
            // Opens the publish screen without changing tabs.
            readyGo(PublishedActivity.class);
            break;
        case R.id.care:
            care.setBackgroundResource(R.drawable.leyuan_top_bg);
            hot.setBackgroundResource(com.tb.emoji.R.color.transparent);
            topic.setBackgroundResource(com.tb.emoji.R.color.transparent);
            hot_publish.setVisibility(View.VISIBLE);
            showFragment(v.getId());
            break;
        case R.id.hot:
            care.setBackgroundResource(com.tb.emoji.R.color.transparent);
            hot.setBackgroundResource(R.drawable.leyuan_top_bg);
            topic.setBackgroundResource(com.tb.emoji.R.color.transparent);
            hot_publish.setVisibility(View.VISIBLE);
            showFragment(v.getId());
            break;
        default:
            break;
        }
    }

    /**
     * @param id 要显示的fragment id
     */
    private void showFragment(int id) {
        // Reuses the fragment created on an earlier click of this tab.
        Fragment fragment = mFragmentMap.get(id);
        if (fragment == null) {
            switch (id) { //话题\关注\最热
            case R.id.topic:
                fragment = new TopicFragment();
                break;
            case R.id.care:
                fragment = new CareFragment();
                break;
            case R.id.hot:
                fragment = new HotFragment();
                break;

            default:
                break;
            }
            // Reached only on a tab's first selection, so each fragment is added to the container
            // exactly once. Later clicks only show or hide it.
            mFragmentMap.put(id, fragment);
            getChildFragmentManager().beginTransaction().add(R.id.rl, fragment).commit();
        }
        Set<Integer> integers = mFragmentMap.keySet();
        // Every cached fragment is visited: the one for id is shown and the rest are hidden, each
        // in its own committed transaction.
        for (Integer integer : integers) {
            if (id == integer) {
                getChildFragmentManager().beginTransaction().show(mFragmentMap.get(integer)).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(mFragmentMap.get(integer)).commit();
            }
            // This runs on each pass of the loop, so choosing the topic tab posts the event once
            // per cached fragment. TopicFragment reacts to this code by showing its loading view
            // and refreshing.
            if (id == R.id.topic) {
                EventBus.getDefault().post(new EventCenter<Object>(Constant.EVENT_BUS_TOPIC_REFRESH_CODE));
            }
        }
    }
}
