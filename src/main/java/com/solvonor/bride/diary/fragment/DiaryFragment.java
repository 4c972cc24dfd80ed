/*
 * Shows diary themes as a row of radio-button tabs above a ViewPager, with a sliding indicator
 * image under the tabs. initViewsAndEvents attaches the listeners, sizes the indicator, and then
 * requests the theme list. A successful reply builds one tab per theme and sets the pager adapter.
 * Tab taps and page swipes both set currentPosition and call moveSlideImg, and selectedButton
 * tracks the tab marked as selected. A publish event from the event bus jumps, one second later,
 * to the theme whose typeid matches the event data.
 */
package com.solvonor.bride.diary.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.milelio.www.R;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.diary.adapter.DiaryViewpagerAdapter;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.utils.Constant;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DiaryFragment extends BaseLibFragment {


    @BindView(R.id.viewpager)
    private ViewPager diary_viewpager;
    @BindView(R.id.radioGroup)
    private RadioGroup diary_radio_group;
    @BindView(R.id.scrollview)
    private HorizontalScrollView diary_scrollview ;
    @BindView(R.id.slide_img)
    private ImageView diary_slide_img;
    @BindView(R.id.diary_publish)
    private ImageButton diary_publish;
    @BindView(R.id.main_content)
    private View mMainContent;


    /**
     * Holds the tab that was last given the selected state, so the next switch can clear it before
     * marking another.
     */
    private RadioButton selectedButton;
    /**
     * Index of the page being shown; both listeners write it and moveSlideImg reads it.
     */
    private int currentPosition;
    /**
     * Width of one tab in pixels, a fifth of the screen width, so five tabs fill the visible
     * strip; initData sets it before any tab is built.
     */
    private int mitemWidth;




    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_diary;
    }

    @Override
    protected void initViewsAndEvents() {
        // Listeners are attached first, so the tabs and pages created by the later reply already
        // report through them.
        initListener();
        initData();
    }

    private void initData() {
        // Example: a 1080-pixel screen gives 216-pixel tabs, and the indicator becomes 176 wide
        // with 20-pixel margins, centred under one tab. The cast requires the image's parent to be
        // a RelativeLayout.
        mitemWidth = mScreenWidth / 5;
        RelativeLayout.LayoutParams imgLL = (RelativeLayout.LayoutParams) diary_slide_img.getLayoutParams();
        imgLL.width = mitemWidth-40;
        imgLL.leftMargin = 20;
        imgLL.rightMargin = 20;
        diary_slide_img.setLayoutParams(imgLL);

        diary_viewpager.setCurrentItem(0);
        loadData();
    }

    private void loadData() {
        // Only the success branch hides this loading state; the two other outcomes replace it with
        // the error view or the empty view.
        showLoading();
        Api.appReleaseGetReType("1", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AbLog.e(throwable);
                AbToastUtils.show("网络异常，请稍后重试");
                // The retry listener calls loadData again, so each retry repeats the whole request
                // with a new loading state.
                toggleNetworkError(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AbLog.d(responseString);
                // If the text cannot be parsed the result is null, and that case joins a non-200
                // result code in the empty-data branch.
                ThemeTypeEntityResult results = AbGsonUtil.json2Bean(responseString, ThemeTypeEntityResult.class);
                if (results != null && results.isSuccess()) {
                    // Replaces the list that onEventComing searches, so later publish events match
                    // against the latest themes.
                    mThemeTypeEntityList = results.data;
                    // Old tabs are removed first, so a reload does not append a second row.
                    diary_radio_group.removeAllViews();

                    for (int i = 0; i < mThemeTypeEntityList.size(); i++) {
                        RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_collect_radio_button, null);
                        rb.setText(mThemeTypeEntityList.get(i).typename);
                        // Both the id and the tag equal the list index; for example, the third
                        // theme gets id 2 and tag 2, so a checked id maps straight back to a page.
                        rb.setId(i);
                        rb.setTag(i);
                        // Each tab has the fixed width mitemWidth, so tab i starts at
                        // i*mitemWidth, the offset that the indicator and the scroll math assume.
                        rb.setLayoutParams(new RadioGroup.LayoutParams(mitemWidth, RadioGroup.LayoutParams.WRAP_CONTENT));
                        diary_radio_group.addView(rb);
                    }
                    // If the theme list is empty, no tab exists and selectedButton keeps its
                    // earlier value.
                    if (diary_radio_group.getChildCount() > 0) {
                        diary_radio_group.getChildAt(0).setSelected(true);
                        selectedButton = (RadioButton) diary_radio_group.getChildAt(0);
                    }
                    madapter = new DiaryViewpagerAdapter(getChildFragmentManager(), mThemeTypeEntityList,mContext);
                    diary_viewpager.setAdapter(madapter);
                    // Keeps the page of every theme alive off-screen; with 6 themes the limit is
                    // 6, so switching tabs does not rebuild the pages.
                    diary_viewpager.setOffscreenPageLimit(mThemeTypeEntityList.size());
                    hideLoading();
                } else {
                    AbToastUtils.show("获取数据失败");
                    toggleShowEmpty(true, "暂无数据", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }

            }
        });


    }

    private List<ThemeTypeEntityResult.ThemeTypeEntity> mThemeTypeEntityList = new ArrayList<>();
    DiaryViewpagerAdapter madapter;


    private void initListener() {
        //初始化顶部导航栏点击事件
        diary_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index assigned when the tabs were built, so the tab's tag gives
                // the page to show.
                RadioButton rd = (RadioButton) group.findViewById(checkedId);
                currentPosition = (Integer) rd.getTag();
                // Changing the page also fires onPageSelected, which moves the selection mark, so
                // moveSlideImg runs from both paths.
                diary_viewpager.setCurrentItem(currentPosition);
                moveSlideImg();
            }
        });

        //ViewPager选项卡监听事件
        diary_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                AbLog.d("onPageSelected : " + arg0);
                currentPosition = arg0;
                moveSlideImg();
                // The child index equals the page index because the tabs were added in list order.
                RadioButton rb = (RadioButton) diary_radio_group.getChildAt(arg0);
                if (selectedButton != null) {
                    selectedButton.setSelected(false);
                }
                rb.setSelected(true);
                // Checked too, so a later tap on the tab of the page left behind is a change.
                rb.setChecked(true);
                selectedButton = rb;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //发布点击事件
        diary_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(PublishedActivity.class);
            }
        });
    }

     
    //顶部导航栏滑动图片
    private void moveSlideImg() {
        AnimationSet animationset = new AnimationSet( true );

        // Animates from one tab width left of the target to the target; with 216-pixel tabs,
        // position 3 slides from 432 to 648. Position 0 would start at -216, so it is pinned to 0.
        float startX =  (currentPosition-1) * mitemWidth;
        float endX = currentPosition * mitemWidth;
        if (currentPosition == 0){
            startX = 0 * mitemWidth;
        }
        TranslateAnimation translateanimation = new TranslateAnimation(startX, endX, 0, 0);
        animationset.addAnimation( translateanimation );

        animationset.setFillBefore( false );
        // FillAfter keeps the image drawn at endX once the 100 ms run ends; the view's layout
        // position itself does not change.
        animationset.setFillAfter( true );
        animationset.setDuration( 100 );
        diary_slide_img.startAnimation( animationset ); // 滑动图片开始执行

        // Scrolls the strip so the left edge of the chosen tab, index times tab width, sits at the
        // left side as far as the scroll range allows.
        int lx = currentPosition * mitemWidth; // 移动
        diary_scrollview.smoothScrollTo( lx ,0 );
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
    protected boolean isBindEventBus() {
        // Turns on event delivery in the base class, and that delivery is what routes events to
        // onEventComing.
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading, error and empty views are shown in place of this view, not the whole
        // fragment.
        return mMainContent;
    }



    @Override
    protected void onEventComing(final EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case Constant.EVENT_BUS_PUBLISH_CODE:
            // 跳转到某个类型
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The event data must be a String theme id; any other type fails this cast.
                    String themeId = (String) eventCenter.getData();
                    for (int i = 0; i < mThemeTypeEntityList.size(); i++) {
                        // Each entry's typeid is dereferenced, so every entry needs a non-null
                        // typeid; the break makes the first match win.
                        if (mThemeTypeEntityList.get(i).typeid.equals(themeId)){
                            diary_viewpager.setCurrentItem(i);
                            RadioButton rb = (RadioButton) diary_radio_group.getChildAt(i);
                            if (selectedButton != null) {
                                selectedButton.setSelected(false);
                            }
                            rb.setSelected(true);
                            selectedButton = rb;
                            // Tab 0 is selected at load time; it is cleared here as well.
                            if (i != 0){
                                RadioButton rb1 = (RadioButton) diary_radio_group.getChildAt(0);
                                rb1.setSelected(false);
                            }
                            // Recomputed from the screen width, which gives the same value
                            // initData set.
                            mitemWidth = mScreenWidth / 5;
                            currentPosition = i;
                            // Posted so the scroll runs on the view's next message pass, after the
                            // page switch has been handled.
                            diary_scrollview.post(new Runnable() {
                                @Override
                                public void run() {
                                    int lx = currentPosition * mitemWidth; // 移动
                                    diary_scrollview.smoothScrollTo(lx, 0);
                                }
                            });

                            break;
                        }
                    }
                }
            }, 1000);
            // Event codes other than the publish code are ignored.
            break;
        }



    }
}
