/*
 * Shows a pager of theme-type pages under a row of tabs, with a sliding indicator image beneath
 * them. When the view is set up, it registers the tab and pager listeners, sizes the indicator to
 * one fifth of the screen width and requests the type list. A successful response builds one radio
 * button per type and one pager page per type from the same list. Tapping a tab moves the pager,
 * and a page change moves the selection and checked state to its tab. Both paths share
 * currentPosition and end in moveSlideImg, which animates the indicator and scrolls the tab strip.
 */
package com.solvonor.bride.leyuan.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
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
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.leyuan.adapter.LeyuanHotViewpagerAdapter;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 
* @ClassName: HotFragment 
* @Description: 热门fragment
*  
*/
public class HotFragment extends BaseLibFragment {

    @BindView(value = R.id.main_content)
    private View mMainContent;
    /**
     * Rebuilt from the freshly loaded list on every successful load, then installed on the pager.
     */
    LeyuanHotViewpagerAdapter madapter;
    @BindView(value = R.id.scrollview)
    private HorizontalScrollView leyuan_scrollview;
    @BindView(value = R.id.viewpager)
    private ViewPager leyuan_viewpager;
    @BindView(value = R.id.slide_img)
    private ImageView leyuan_slide_img;// 滑动图
    /**
     * One fifth of mScreenWidth, used both as each tab's width and as the indicator and scroll
     * step. For example, a 1080 px screen gives 216 px.
     */
    private int mitemWidth;// 每一个条目的宽
    @BindView(value = R.id.radioGroup)
    private RadioGroup leyuan_hot_group;
    /**
     * Written by both the tab listener and the page listener, and read by moveSlideImg to compute
     * offsets.
     */
    private int currentPosition;// 当前展示的是哪个页面
    /**
     * Remembered so that the next page change can clear this tab's selected state before marking
     * the new one.
     */
    private RadioButton selectedButton;// 上一个选中的按钮

    /**
     * Replaced wholesale by the server's list on success. It is empty until then.
     */
    private List<ThemeTypeEntityResult.ThemeTypeEntity> mThemeTypeEntityList = new ArrayList<ThemeTypeEntityResult.ThemeTypeEntity>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.layout_corsor_viewpager;
    }

    @Override
    protected void initViewsAndEvents() {
        initListener();
        initData();
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    /**
     * 初始化动画条的宽
     */
    private void initData() {
        // Must be set before loadData, because the tab buttons built in the response use it as
        // their width.
        mitemWidth = mScreenWidth / 5;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leyuan_slide_img.getLayoutParams();
        // On a 216 px step, the indicator is 176 px wide with 20 px on each side, which centres it
        // under its tab.
        params.width = mitemWidth - 40;
        params.leftMargin = 20;
        params.rightMargin = 20;
        leyuan_slide_img.setLayoutParams(params);
        leyuan_viewpager.setCurrentItem(0);
        loadData();
    }

    private void loadData() {
        // Only the success branch hides this. The failure branches replace it with the empty view
        // or the network-error view instead.
        showLoading();
        Api.appReleaseGetReType("1", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AbLog.d(responseString);
                ThemeTypeEntityResult themeTypeEntityResult =
                        AbGsonUtil.json2Bean(responseString, ThemeTypeEntityResult.class);
                // A null result (unparseable body) or an unsuccessful flag shows the empty view,
                // whose click reruns loadData.
                if (themeTypeEntityResult != null && themeTypeEntityResult.isSuccess()) {
                    mThemeTypeEntityList = themeTypeEntityResult.data;
                    // Clearing first keeps a retry or reload from appending a second set of tabs.
                    leyuan_hot_group.removeAllViews();
                    for (int i = 0; i < mThemeTypeEntityList.size(); i++) {
                        RadioButton radioButton =
                                (RadioButton) LayoutInflater.from(mContext).inflate(
                                        R.layout.item_collect_radio_button, null);
                        radioButton.setText(mThemeTypeEntityList.get(i).typename);
                        // Id and tag are both the list index. The check listener reads the tag
                        // back as the page position.
                        radioButton.setId(i);
                        radioButton.setTag(i);
                        // A fixed width of mitemWidth puts tab i's left edge at i * mitemWidth,
                        // matching the indicator and scroll offsets.
                        radioButton.setLayoutParams(new RadioGroup.LayoutParams(mitemWidth, RadioGroup.LayoutParams.WRAP_CONTENT));
                        leyuan_hot_group.addView(radioButton);
                    }
                    // The first tab starts selected and is the one a page change unselects.
                    selectedButton = (RadioButton) leyuan_hot_group.getChildAt(0);
                    // There is no child when the server returns an empty list.
                    if (selectedButton != null) {
                        selectedButton.setSelected(true);
                    }
                    madapter =
                            new LeyuanHotViewpagerAdapter(getChildFragmentManager(), mThemeTypeEntityList, mContext);
                    leyuan_viewpager.setAdapter(madapter);
                    // A limit equal to the page count keeps every page's fragment alive instead of
                    // recreating it when swiped back to.
                    leyuan_viewpager.setOffscreenPageLimit(mThemeTypeEntityList.size());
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

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP failure. A toast is shown, then the error view offers a retry
                // that calls loadData again.
                AbLog.e(throwable);

                AbToastUtils.show("网络异常，请稍后重试");
                // 显示网络错误界面
                toggleNetworkError(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void initListener() {
        leyuan_hot_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids are list indices, so this finds the button added for that index.
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // The tag holds the page index set in loadData.
                currentPosition = (Integer) radioButton.getTag();
                // Moving the pager fires onPageSelected when the page actually changes, which
                // updates the tab states.
                leyuan_viewpager.setCurrentItem(currentPosition);
                moveSlideImg();
            }
        });

        leyuan_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                moveSlideImg();
                // Tabs and pages share indices, so the child at the page position is that page's
                // tab.
                RadioButton radioButton = (RadioButton) leyuan_hot_group.getChildAt(position);
                if (selectedButton != null) {
                    selectedButton.setSelected(false);
                }
                radioButton.setSelected(true);
                // Checked too, so a later tap on the tab of the page left behind is a change.
                radioButton.setChecked(true);
                selectedButton = radioButton;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 移动动画
     */
    private void moveSlideImg() {
        AnimationSet animationSet = new AnimationSet(true);
        // The indicator always slides in from one step to the left of the target. For example, at
        // position 2 with a 216 px step it goes from 216 to 432, whatever page was shown before.
        float fromX = (0 + (currentPosition - 1)) * mitemWidth;
        float toX = (0 + currentPosition) * mitemWidth;

        // At position 0 there is no step to the left, so the animation starts and ends at 0.
        if (currentPosition == 0) {
            fromX = ((0 + currentPosition)) * mitemWidth;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(false);
        // TranslateAnimation moves only the drawing, not the layout. Keeping the end state leaves
        // the indicator at toX after the 100 ms run.
        animationSet.setFillAfter(true);
        animationSet.setDuration(100);
        leyuan_slide_img.startAnimation(animationSet);

        // Scrolls the strip so the current tab's left edge reaches the start. For example,
        // position 3 with a 216 px step scrolls to 648.
        int mscrollX = (0 + currentPosition) * mitemWidth;
        leyuan_scrollview.smoothScrollTo(mscrollX, 0);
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
        // Loading, empty and error views are shown over mMainContent.
        return mMainContent;
    }
}
