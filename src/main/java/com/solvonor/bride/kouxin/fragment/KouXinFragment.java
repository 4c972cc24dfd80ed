/*
 * Hosts the message screen: a scrollable row of four radio-button tabs built at runtime, a sliding
 * underline image, and a ViewPager fed by KouxinViewpagerAdapter. Tabs and pages are kept in step
 * both ways: checking a tab moves the pager to the tab's tag, and selecting a page marks and
 * checks the matching tab. Either path ends in moveSlideImg, which uses the shared currentPosition
 * and mitemWidth to animate the underline and scroll the tab row.
 */
package com.solvonor.bride.kouxin.fragment;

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
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.kouxin.adapter.KouxinViewpagerAdapter;

public class KouXinFragment extends BaseLibFragment {

	@BindView(R.id.scrollview)
	private HorizontalScrollView kouxin_scrollview;
	@BindView(R.id.radioGroup)
	private RadioGroup kouxin_radioGroup;
	@BindView(R.id.slide_img)
	private ImageView kouxin_slide_img;
	@BindView(R.id.viewpager)
    private ViewPager kouxin_viewpager;
	private RadioButton button;
	/**
	 * A quarter of the screen width (mScreenWidth comes from the base fragment), so the four tabs
	 * fill one screen; set in initData.
	 */
	private int mitemWidth;
	private int currentPosition;
	private KouxinViewpagerAdapter madapter;
	
	/**
	 * Tab titles; the adapter also uses them as fragment tags and their count as the page count.
	 */
	private String mtypeStrs[] = new String[] { "私信","通知","评论","话题"};
	@Override
	protected int getContentViewLayoutId() {

		return R.layout.fragment_kouxin;
	}

	@Override
	protected void initViewsAndEvents() {
		initListener();
		initData();
	}

	private void initListener() {
		kouxin_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				// Each tab's tag is its index, set in initData, so it doubles as the page number.
				currentPosition = (Integer) radioButton.getTag();
				// 依据位置切换Viewpager页面
				kouxin_viewpager.setCurrentItem(currentPosition);
				moveSlideImg();
			}
		});

		kouxin_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				currentPosition = position;
				// imageView滚动
				moveSlideImg();

				// 选中对应的RadioButton
				RadioButton radioButton = (RadioButton) kouxin_radioGroup.getChildAt(position);
				int count = kouxin_radioGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i == position) {
						kouxin_radioGroup.getChildAt(i).setSelected(true);
					} else {
						kouxin_radioGroup.getChildAt(i).setSelected(false);
					}
				}
				if (button != null) {
					button.setSelected(false);
				}
				radioButton.setSelected(true);
				// Checks the page's tab too, so tapping the tab checked before the swipe switches back.
				radioButton.setChecked(true);
				button = radioButton;
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int stat) {

			}
		});
	}
	public void refresh() {

	}
	

	private void initData() {
		mitemWidth = mScreenWidth / 4;
		//滑动的父布局(RadioGroup)添加条目
		kouxin_radioGroup.removeAllViews();
		for(int i = 0;i < mtypeStrs.length;i++){
			RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_collect_radio_button, null);
			radioButton.setText(mtypeStrs[i]);
			// Id and tag both equal the index, which lets findViewById(checkedId) in the
			// checked-change listener find the button.
			radioButton.setId(i);
			radioButton.setTag(i);
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(mitemWidth, RadioGroup.LayoutParams.WRAP_CONTENT));
			kouxin_radioGroup.addView(radioButton);
		}
		
		//设置指示线的宽
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) kouxin_slide_img.getLayoutParams();
		params.width = mitemWidth - 60;
		params.leftMargin = 30;
		params.rightMargin = 30;
		kouxin_slide_img.setLayoutParams(params);
		
		//默认显示第一页
		kouxin_viewpager.setCurrentItem(0);
		kouxin_viewpager.setOffscreenPageLimit(4);
		//默认选中第一个标签
		kouxin_radioGroup.getChildAt(0).setSelected(true);
		madapter = new KouxinViewpagerAdapter(getChildFragmentManager(), mtypeStrs, mContext);
		kouxin_viewpager.setAdapter(madapter);
	}
	
	private void moveSlideImg() {
		AnimationSet animationSet = new AnimationSet(true);
		// The animation starts one tab to the left of the target rather than at the previous tab.
		// With 270-pixel tabs, moving to position 2 runs from 270 to 540, even when coming from
		// position 0.
		float fromX = (currentPosition -1) * mitemWidth;
		float toX = currentPosition * mitemWidth;
		// Position 0 would start at -270; it starts at 0 instead, so the line stays put.
		if(currentPosition == 0){
			fromX = 0 * mitemWidth;
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		// fillAfter keeps the underline at toX after the 100 ms animation ends.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		kouxin_slide_img.startAnimation(animationSet);
		int x = currentPosition * mitemWidth;
		// Scrolls the tab row toward the chosen tab's left edge, as far as the row can scroll.
		kouxin_scrollview.smoothScrollTo(x, 0);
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

}
