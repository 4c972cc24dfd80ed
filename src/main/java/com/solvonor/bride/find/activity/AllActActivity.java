/*
 * Shows all activities in three swipeable pages, "热门活动", "公共活动" and "附近活动", with a row of
 * radio-button tabs above them. The tabs are built in code, each one a third of the screen wide,
 * and a slider image is animated under the current tab. Both a tab tap and a page swipe set
 * currentPosition and then call moveSlideImg. The page change listener also marks the matching tab
 * as selected. The "activityType" extra is passed to ActListViewpagerAdapter, and a location-start
 * event is posted on the default EventBus when the views are set up.
 */
package com.solvonor.bride.find.activity;

import android.os.Bundle;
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
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.login.activity.FollowFragment;
import com.solvonor.bride.uilib.ActListViewpagerAdapter;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 
 * @Description 全部活动界面
 *
 */
public class AllActActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	@BindView(R.id.activity_act_list_back)
	private ImageView activity_act_list_back;
	@BindView(R.id.actlist_radioGroup)
	private RadioGroup actlist_radioGroup;
	@BindView(R.id.actlist_scrollview)
	private HorizontalScrollView actlist_scrollview;
	@BindView(R.id.actlist_slide_img)
	private ImageView actlist_slide_img;
	@BindView(R.id.actlist_viewpager)
	private ViewPager actlist_viewpager;
	/**
	 * Shared by the tab handlers, the page listener and moveSlideImg; it is always a page index
	 * from 0 to 2.
	 */
	private int currentPosition;// 标记当前停留在第几个页
	private ActListViewpagerAdapter mAdapter;
	/**
	 * Width of one tab, which is a third of the screen width.
	 */
	private int mitemWidth;
	@BindView(R.id.hot_publish)
	private ImageView hot_publish;
	private TextView topic;
	private TextView care;
	private TextView hot;
	private String activityType;
	private String[] mtypeStrs = { "热门活动", "公共活动", "附近活动" };

	private void initView() {
		// activityType must already be read by getBundleExtras, because the adapter receives it
		// here.
		mAdapter = new ActListViewpagerAdapter(this.getSupportFragmentManager(),mtypeStrs,this,this,activityType);
		actlist_viewpager.setAdapter(mAdapter);
	}

	private void initListener() {
		actlist_radioGroup.setOnCheckedChangeListener(this);
		actlist_viewpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		hot_publish.setOnClickListener(this);
		activity_act_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	private void initData() {
		mitemWidth = mScreenWidth / 3;
		actlist_radioGroup.removeAllViews();
		for (int i = 0; i < mtypeStrs.length; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_collect_radio_button,null);// 在代码中实例化radiobutton
			radioButton.setText(mtypeStrs[i]);
			// The id and the tag are both the index, so onCheckedChanged can find the button by
			// its checked id and read the page number from the tag.
			radioButton.setId(i);
			radioButton.setTag(i);
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(mitemWidth, RadioGroup.LayoutParams.WRAP_CONTENT));
			actlist_radioGroup.addView(radioButton);
		}

		RelativeLayout.LayoutParams slideImgParams = (RelativeLayout.LayoutParams) actlist_slide_img.getLayoutParams();
		// Example: a 1080-pixel screen gives 360-pixel tabs, so the slider is 300 pixels wide with
		// a 30-pixel margin on each side.
		slideImgParams.width = mitemWidth - 60;
		slideImgParams.leftMargin = 30;
		slideImgParams.rightMargin = 30;
		actlist_radioGroup.getChildAt(0).setSelected(true);
		actlist_slide_img.setLayoutParams(slideImgParams);
		actlist_viewpager.setCurrentItem(0);
		// A limit of 4 is larger than the two neighbouring pages, so all three pages stay in
		// memory.
		actlist_viewpager.setOffscreenPageLimit(4);
	}

	@Override
	public void onClick(View v) {
		if(v == hot_publish){
			Utils.openActivity(this, PublishedActivity.class);
		}else if (v == care) {
			Utils.openActivity(this, FollowFragment.class);
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		activityType =extras.getString("activityType");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_act_list;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		// initView sets the pager adapter before initData calls setCurrentItem.
		init();
		// The listener passed with the event has an empty completeLocation, so nothing here reacts
		// when location finishes.
		EventBus.getDefault().post(new EventCenter<MainActivity.LocationListener>(Constant.EVENT_BUS_START_LOACTION, new MainActivity.LocationListener() {
			
			@Override
			public void completeLocation() {

			}
		}));
	}
	private void init() {
		initView();
		initListener();
		initData();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		// The click listener is attached when a button is checked; a tap checks the button before
		// its click listener runs, so the first tap on a tab already moves the pager. A swipe leaves
		// the tapped tab checked, so a later tap on it fires no check change and only its click
		// listener, which therefore takes the position from its own button.
		currentPosition = (Integer) radioButton.getTag();

		// Each check change installs a new click listener on that button, replacing the earlier
		// one.
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = (Integer) v.getTag();
				actlist_viewpager.setCurrentItem(currentPosition);
				moveSlideImg();
			}
		});
	}

	private void moveSlideImg() {
		AnimationSet animationSet = new AnimationSet(true);

		TranslateAnimation tAnimation;
		float fromXDelta = 0;
		float toXDelta = 0;

		// The animation always starts one tab width to the left of the target, whichever tab was
		// shown before. Example: with 360-pixel tabs, page 2 moves from 360 to 720, and page 0
		// runs from 0 to 0.
		fromXDelta = (currentPosition - 1) * mitemWidth;
		toXDelta = currentPosition * mitemWidth;
		if (currentPosition == 0) {
			fromXDelta = 0 * mitemWidth;
		}

		tAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animationSet.addAnimation(tAnimation);
		animationSet.setFillBefore(false);
		// Fill-after keeps the slider at the end position; the layout params themselves never
		// change.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		actlist_slide_img.startAnimation(animationSet);

		// The scroll view is scrolled so that the current tab's left edge sits at the start.
		int scrollveiwX = currentPosition * mitemWidth;

		actlist_scrollview.smoothScrollTo(scrollveiwX, 0);

	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			moveSlideImg();

			// Only the matching tab is given the selected state. The RadioGroup's checked button
			// is left unchanged, so a swipe does not fire onCheckedChanged.
			int count = actlist_radioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				if (i == position) {
					actlist_radioGroup.getChildAt(i).setSelected(true);
				} else {
					actlist_radioGroup.getChildAt(i).setSelected(false);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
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
	protected boolean isBindEventBus() {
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
	
}
