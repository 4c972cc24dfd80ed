/*
 * Shows the details of one event. The event id comes from the passed event or from the extras, and
 * getEvent fetches that event from the server. A non-empty reply replaces event and runs init.
 * init builds the picture dots, starts the favourite check, wires the click listeners and loads
 * the avatars of registered users. When the favourite reply arrives, initView fills the text,
 * cover images, pager and join button. The fields type and isSc are shared: type is worked out
 * from the event times and decides the button label and the click action, and isSc holds the
 * favourite state used by both the icon and the click toggle.
 */
package com.solvonor.bride.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.model.EventList;
import com.solvonor.bride.model.MyPhoto;
import com.solvonor.bride.model.RegUser;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.weight.CircleIndicator;
import com.solvonor.bride.weight.MyJazzyViewPager;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click handled on this page goes through onClick, because the activity registers itself as
 * the listener.
 */
public class MyEventDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	@BindView(R.id.iv_back)
	private ImageView iv_back;

	@BindView(R.id.tv_event_name)
	private TextView tv_event_name;

	@BindView(R.id.tv_event_content)
	private TextView tv_event_content;

	@BindView(R.id.tv_event_start_time)
	private TextView tv_event_start_time;

	@BindView(R.id.tv_event_end_time)
	private TextView tv_event_end_time;

	@BindView(R.id.tv_event_address)
	private TextView tv_event_address;

	@BindView(R.id.tv_event_phone)
	private TextView tv_event_phone;

	@BindView(R.id.tv_event_notice)
	private TextView tv_event_notice;

	@BindView(R.id.tv_deadline_of_registration)
	private TextView tv_deadline_of_registration;

	@BindView(R.id.tv_join_people)
	private TextView tv_join_people;

	@BindView(R.id.tv_publish_people)
	private TextView tv_publish_people;

	@BindView(R.id.bt_join)
	private Button bt_join;

	@BindView(R.id.ll)
	private LinearLayout ll;
	
	@BindView(R.id.ll_main)
	private LinearLayout ll_main;

	@BindView(R.id.iv_user)
	private CircularImageView iv_user;

	@BindView(R.id.ll_point)
	private LinearLayout ll_point;

	@BindView(R.id.iv_sc)
	private ImageView iv_sc;

	/**
	 * Starts as the event passed in the extras (may be null), then is replaced by the server's
	 * copy in getEvent; every method run from init reads it and needs it non-null.
	 */
	private Event event;

	/**
	 * Cover image URLs; initView appends to this list and the pager adapter holds the same list,
	 * so the adapter sees what was added.
	 */
	private List<String> data = new ArrayList<String>();

	private MyJazzyViewPager vp;

	private CircleIndicator guide_indicator;

	/**
	 * Stays null until getEventType parses both times; afterwards holds one of four labels, which
	 * initButton shows and onClick dispatches on.
	 */
	private String type;
	
	private int flag;
	
	/**
	 * Taken from the "eventId" extra, but overwritten in initViewsAndEvents when an event object
	 * was also passed.
	 */
	private String eventId;

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Missing keys give Bundle defaults: 0 for flag and null for event and eventId.
		flag = extras.getInt("flag");
		event = (Event) extras.getSerializable("event");
		eventId = extras.getString("eventId");
	}

	private int count;

	protected static final int SUCCESS = 0;

	private String url;

	private void upClick() {
		Api.upClickForEvent(event.getActivityId(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("3", arg2.toString());

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});

	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.my_event_detail;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return ll_main;
	}
	
	@Override
	protected void initViewsAndEvents() {
		// The loading view covers ll_main, the view returned by getLoadingTargetView.
		showLoading();
		// A passed event takes precedence, so its id is the one fetched.
		if (event != null) {
			eventId = event.getActivityId();
		}
		getEvent();

	}
	private void getEvent() {
		// On failure the error view's tap handler calls getEvent again, so a retry repeats the
		// whole fetch.
		Api.getEventDetail(eventId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				hideLoading();
				// An unparseable body yields null and is routed into onFailure with a null
				// Throwable, so it shows the same error view as a network failure.
				EventList eventlist = AbGsonUtil.json2Bean(arg2, EventList.class);
				if (eventlist == null) {
					onFailure(arg0, arg1, arg2, null);
					return;
				}
				if (eventlist.getData() != null && eventlist.getData().size() != 0) {
					// Only the first element is used; init and everything after it depend on event
					// being set here.
					event = eventlist.getData().get(0);
					init();
				} else {
					toggleShowEmpty(true, "无此活动", null);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				hideLoading();
				toggleShowError(true, "网络异常", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getEvent();
					}
				});
			}
		});
	}

	/**
	 * Asks the server whether the current user has collected this event. The answer sets isSc, and
	 * the page text, images and pager are only filled once this reply arrives, because initView
	 * runs from here. On failure the error view retries this same request when tapped.
	 */
	private void checkColl() {
		Api.checkColl("1",InfoUtil.getKnum(), event.getActivityId(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				hideLoading();
				try {
					// A reason of "1" or "0" sets isSc; any other value keeps the prior value,
					// which starts as true. A JSONException skips initView, so the page text is
					// never filled.
					JSONObject obj=new JSONObject(arg2);
					String reason=obj.getString("reason");
					if(reason.equals("1")){
						isSc=true;
					}else if(reason.equals("0")){
						isSc=false;
					}
					initView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				hideLoading();
				toggleShowError(true, "网络异常", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkColl();
					}
				});
			}
		});
	}

	/**
	 * initPoint must run before initView because onPageSelected colours ll_point children by
	 * picture index. checkColl is asynchronous, so the listeners and avatars are set up before the
	 * text appears.
	 */
	private void init() {
		initPoint();
		checkColl();
		initListener();
		initUserImage();
	}

	private void initView() {
		String starttime = event.getStarttime();
		String endtime = event.getEndtime();
		// Must run before initButton at the end of this method, which reads the type it sets.
		getEventType(starttime, endtime);
		tv_event_name.setText("活动类型：" + event.getTypename());
		tv_event_content.setText("活动主题：" + event.getSubject());
		tv_event_start_time.setText("开始时间：" + starttime);
		tv_event_end_time.setText("结束时间：" + endtime);
		tv_event_address.setText(event.getProCityArea() + event.getAddress());
		tv_event_phone.setText("联系电话：" + event.getMobile());
		tv_event_notice.setText(event.getRemark());
		tv_deadline_of_registration.setText("报名截止时间：" + event.getDeadline());
		tv_join_people.setText("参与人数(" + event.getSignnum() + "/" + event.getLimitnum() + ")");
		tv_publish_people.setText(event.getNickname());

		// A publisher knum of "0" means no avatar is loaded; onClick uses the same check to block
		// opening the publisher's profile.
		if (!event.getKnum().equals("0")) {
			ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(event.getHeadImg()), iv_user);
		}

		if (isSc) {
			iv_sc.setImageResource(R.drawable.shoucang);
		}else{
			iv_sc.setImageResource(R.drawable.weishoucang);
		}

		// The null check sits in the loop condition, so a missing picture list adds nothing and
		// leaves the pager empty.
		for (int i = 0; event.getListPic() != null && i < event.getListPic().size(); i++) {
			data.add(event.getListPic().get(i).getFileUrl());
		}
		// 初始化ViewPager
		vp = (MyJazzyViewPager) findViewById(R.id.vp);
		MyAdapter adapter = new MyAdapter(mContext, data);
		vp.setAdapter(adapter);

		// Marks the dot at the selected index red and the rest gray; this needs ll_point to have
		// one child per picture, as initPoint builds it.
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < event.getListPic().size(); i++) {
					if (i == arg0) {
						ll_point.getChildAt(i).setBackgroundResource(R.drawable.point_red_bg);
					} else {
						ll_point.getChildAt(i).setBackgroundResource(R.drawable.point_gray_bg);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		initButton();
	}

	/**
	 * Strict comparisons decide the label: a time strictly between start and end is in progress, a
	 * time after end is ended, and everything else counts as not started. So now equal to start,
	 * or equal to end, falls into the last branch. A ParseException leaves type as it was, which
	 * is null on the first pass.
	 */
	private void getEventType(String start, String end) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long startTime = sdf.parse(start).getTime();
			long endTime = sdf.parse(end).getTime();
			long now = System.currentTimeMillis();
			if (startTime < now && now < endTime) {
				type = "进行中";
			} else if (now > endTime) {
				type = "已结束";
			} else {
				// When the publisher's knum equals the current user's knum, the label is the edit
				// label; anyone else gets the sign-up label.
				if (event.getKnum().equals(InfoUtil.getKnum())) {
					type = "我要修改";
				} else {
					type = "我要报名";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one inflated avatar view per registered user and fires one user-info request per view.
	 * The avatar images fill in as the replies arrive, in any order. Tapping a view opens that
	 * user's profile.
	 */
	private void initUserImage() {
		if (event.getListRegUser() == null || event.getListRegUser().size() == 0) {
			return;
		}
		for (int i = 0; i < event.getListRegUser().size(); i++) {

			View view = View.inflate(mContext, R.layout.layout_im_zan, null);
			final ImageView im = (ImageView) view.findViewById(R.id.im);
			// Final so that both the info callback and the click listener can capture this user's
			// knum.
			final String knum = event.getListRegUser().get(i).getKnum();
			
			Api.getUserInfo(knum, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					UserInfo userinfo = AbGsonUtil.json2Bean(arg2, UserInfo.class);
					if (userinfo == null) {
						onFailure(arg0, arg1, arg2, null);
						return;
					}
					// Only the first record of the reply is read; without a head image the default
					// user drawable is used as the background.
					if (userinfo.getData().get(0).getHeadImg() != null) {
						ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(userinfo.getData().get(0).getHeadImg()), im);
					}else{
						im.setBackgroundResource(R.drawable.user);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("knum", knum);
					readyGo(DetailInformationActivity.class, bundle);
				}
			});
			ll.addView(view);
		}
	}

	/**
	 * Only the ended label also swaps the background to btn_2; the other labels keep the layout's
	 * background.
	 */
	private void initButton() {

		if (type == null) {// 时间无法解析：没有状态，不显示按钮
			bt_join.setVisibility(View.GONE);
			return;
		}
		if (type.equals("进行中")) {
			bt_join.setText(type);
		} else if (type.equals("已结束")) {
			bt_join.setText(type);
			bt_join.setBackgroundResource(R.drawable.btn_2);
		} else {
			bt_join.setText(type);
		}

	}

	private void initPoint() {
		// Clearing first keeps a rebuild from stacking extra dots.
		ll_point.removeAllViews();
		if (event.getListPic() == null || event.getListPic().size() == 0) {
			ll_point.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < event.getListPic().size(); i++) {
			View view = new View(this);
			// LinearLayout.LayoutParams sizes are in pixels: each dot is 10x10 px with a 10 px gap
			// to its right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.rightMargin = 10;
			ll_point.addView(view, params);
			view.setBackgroundResource(R.drawable.point_gray_bg);
		}
		// The first dot starts red to match page 0, which the pager shows before any
		// onPageSelected call.
		ll_point.getChildAt(0).setBackgroundResource(R.drawable.point_red_bg);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		// 收藏
		iv_sc.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_user.setOnClickListener(this);
		bt_join.setOnClickListener(this);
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
	protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_user:
			if(!event.getKnum().equals("0")){
				Bundle bundle2 = new Bundle();
				bundle2.putString("knum", event.getKnum());
				readyGo(DetailInformationActivity.class, bundle2);
			}
			break;
		// isSc flips as soon as the tap happens, before the server replies; the icon itself only
		// changes in the success callbacks of addColl and delCollege.
		case R.id.iv_sc:
			if (!isSc) {
				addColl();
			} else {
				delCollege();
			}
			isSc = !isSc;
			break;
		case R.id.bt_join:
			if (type == null) {// 页面未建好（收藏查询未回）：还没有状态
				break;
			}
			if (type.equals("进行中")) {
				ToastUtils.show(mContext, "活动正在进行中");
			} else if (type.equals("已结束")) {
				ToastUtils.show(mContext, "活动已结束");
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("event", event);
				// Any label other than in progress, ended or sign-up is the edit label, so it
				// opens the publish screen with the current event.
				if (type.equals("我要报名")) {
					readyGo(SignUpDetailActivity.class, bundle);
				} else {
					readyGo(PublishNewActActivity.class, bundle);
				}
			}
			break;
		}
	}

	/**
	 * Starts as true, so the favourited icon shows if the check reply carries an unexpected
	 * reason.
	 */
	private boolean isSc = true;

	/**
	 * Removes this event from the user's favourites. Only a reason of "success" switches the icon
	 * to not-favourited; network failures are silent.
	 */
	private void delCollege() {
		Api.delCollege("1", InfoUtil.getKnum(), event.getActivityId(), new  TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject obj = new JSONObject(arg2);
					String code = obj.getString("reason");
					if (code.equals("success")) {
						iv_sc.setImageResource(R.drawable.weishoucang);
						ToastUtils.show(mContext, "取消收藏成功");
					} else {
						ToastUtils.show(mContext, "取消收藏失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
			}
		});
	}

	/**
	 * Adds this event to the user's favourites. Only a reason of "success" switches the icon to
	 * favourited; network failures are silent.
	 */
	private void addColl() {
		Api.addColl("1", InfoUtil.getKnum(), event.getActivityId(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject obj = new JSONObject(arg2);
					String code = obj.getString("reason");
					if (code.equals("success")) {
						iv_sc.setImageResource(R.drawable.shoucang);
						ToastUtils.show(mContext, "收藏成功");
					} else {
						ToastUtils.show(mContext, "收藏失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * Gives the pager one centre-cropped ImageView per URL in data, each loaded through
	 * ImageLoader from the absolute API URL.
	 */
	private class MyAdapter extends PagerAdapter {
		private Context context;
		private List<String> data;

		public MyAdapter(Context context, List<String> data) {
			super();
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, which instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView view = new ImageView(context);
			
			ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(data.get(position)), view);
			
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(view);
			// Hands the new page view to vp for this position; destroyItem only removes the view
			// from the container.
			vp.setObjectForPosition(view, position);
			return view;
		}

	}

}
