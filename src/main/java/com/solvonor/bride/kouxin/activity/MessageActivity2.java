package com.solvonor.bride.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.solvonor.bride.uilib.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组聊界面
 * 
 * 
 */
public class GroupTalkActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.iv_duihua)
	private ImageView iv_duihua;
	@BindView(R.id.iv_group_detail)
	private ImageView iv_group_detail;
	@BindView(R.id.iv_xiao)
	private ImageView iv_xiao;
	@BindView(R.id.tv_name)
	private TextView tv_name;
	@BindView(R.id.tv_down)
	private TextView tv_dowm;
	@BindView(R.id.lv)
	private RefreshListView lv;
	@BindView(R.id.et_input)
	private EditText et_input;
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	private MyAdapter adapter;
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	private InputMethodManager imm;
	private boolean speechIsOpen = false;
	private String group;

	/**
	 * Order matters: initData fills the list before initView attaches the adapter, so the first
	 * layout already shows ten rows.
	 */
	private void init() {
		initListener();
		initData();
		initView();

	}

	private void initListener() {
		swipe_refresh_layout.setColorSchemeColors(getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2), getResources().getColor(com.tb.emoji.R.color.gplus_color_3), getResources()
						.getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more only show a toast here; no data is fetched or added.
				ToastUtils.show(mContext, "刷新");
			}
		});
		pla_load_more_list_view.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				ToastUtils.show(mContext, "加载更多");
			}
		});
	}

	private void initView() {
		iv_back.setOnClickListener(this);
		iv_duihua.setOnClickListener(this);
		iv_xiao.setOnClickListener(this);
		tv_dowm.setOnTouchListener(this);
		iv_group_detail.setOnClickListener(this);
		adapter = new MyAdapter();
		pla_load_more_list_view.setAdapter(adapter);
	}

	/**
	 * Builds ten sample messages; times run "10:30" to "10:39" because the index is appended to
	 * "10:3".
	 */
	private void initData() {
		for (int i = 0; i < 10; i++) {
			// A new map per row is needed; reusing one map would make every row share the last
			// entry.
			hashMap = new HashMap<String, String>();
			hashMap.put("time", "10:3" + i);
			hashMap.put("content", "内容" + i);
			data.add(hashMap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_group_detail:
			Intent intent1 = new Intent(this, GroupDetailActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_duihua:
			// Hides the text field and closes the keyboard using the field's window token; the
			// token must be read while the field is still attached.
			if (!speechIsOpen) {
				et_input.setVisibility(View.GONE);
				tv_dowm.setVisibility(View.VISIBLE);
				et_input.setFocusable(false);
				iv_xiao.setBackgroundResource(R.drawable.iconfont_duihua);
				imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
			} else {
				et_input.setVisibility(View.VISIBLE);
				tv_dowm.setVisibility(View.GONE);
				et_input.setFocusable(true);
				et_input.setFocusableInTouchMode(true);
				et_input.requestFocus();
				et_input.findFocus();
				imm.showSoftInputFromInputMethod(et_input.getWindowToken(), 0);
				iv_xiao.setBackgroundResource(R.drawable.iconfon_xiao);
			}
			// Flips only after the branch above has run, so the branch reads the state before this
			// click: false means swap to the hold-to-talk button, true means back to the text
			// field.
			speechIsOpen = speechIsOpen ? false : true;
			break;
		// These ids belong to views inside each list row; the adapter registers this activity as
		// their click listener when it inflates a row.
		case R.id.iv_left:
			Intent intent = new Intent(this, DetailInformationActivity.class);
			intent.putExtra("name", "张三");
			startActivity(intent);
			break;
		case R.id.iv_right:
			Intent intent2 = new Intent(this, DetailInformationActivity.class);
			intent2.putExtra("name", "我");
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * 定义ViewHolder
	 * 
	 * 
	 */
	private class ViewHolder {
		ImageView iv_left;
		ImageView iv_right;
		TextView tv_time;
		TextView tv_content_left;
		TextView tv_content_right;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView != null) {
				view = convertView;
				// A recycled row already carries its ViewHolder as its tag, set below when it was
				// first inflated.
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(GroupTalkActivity.this, R.layout.message_item, null);
				holder = new ViewHolder();
				holder.iv_left = (ImageView) view.findViewById(R.id.iv_left);
				holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
				holder.tv_content_left = (TextView) view
						.findViewById(R.id.tv_content_left);
				holder.tv_content_right = (TextView) view
						.findViewById(R.id.tv_content_right);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.iv_left.setOnClickListener(GroupTalkActivity.this);
				holder.iv_right.setOnClickListener(GroupTalkActivity.this);
				view.setTag(holder);
			}

			HashMap<String, String> hashMap = data.get(position);
			holder.tv_time.setText(hashMap.get("time"));
			// Every third row (positions 0, 3, 6, 9 of the ten) is drawn on the left, all others
			// on the right. Both sides are set on every call because recycled rows keep the
			// previous row's visibility.
			if (position % 3 == 0) {
				holder.tv_content_left.setVisibility(View.VISIBLE);
				holder.tv_content_right.setVisibility(View.GONE);
				holder.iv_left.setVisibility(View.VISIBLE);
				holder.iv_right.setVisibility(View.INVISIBLE);
				holder.tv_content_left.setBackgroundResource(R.drawable.speech2);
				holder.tv_content_left.setText(hashMap.get("content"));
			} else {
				holder.tv_content_right.setVisibility(View.VISIBLE);
				holder.tv_content_left.setVisibility(View.GONE);
				holder.iv_left.setVisibility(View.INVISIBLE);
				holder.iv_right.setVisibility(View.VISIBLE);
				holder.tv_content_right.setBackgroundResource(R.drawable.speech1);
				holder.tv_content_right.setText(hashMap.get("content"));
			}
			return view;
		}

	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.group_talk;

	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		
	}

	@Override
	protected void initViewsAndEvents() {
		// Fetched before init so the click handler can show and hide the keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
		
	}

	@Override
	protected void onNetworkDisConnected() {
		
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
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
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Toast.makeText(this, "按下", Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_UP:
			Toast.makeText(this, "抬起", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		// Returning true consumes every event, so ACTION_UP reaches this listener after
		// ACTION_DOWN.
		return true;
	}

}
