/*
 * Shows the user's chat groups and friends in one list and routes taps to a group chat, to a
 * friend's details, or, when started with a user_defined extra, to a chat that forwards that
 * message before this screen closes. Friends come from Api.getMyFriend into friendData, filtered
 * by searchContext when a keyword is set. Groups come from the EMGroupManager cache into groupData
 * and are reloaded on resume. MyAdapter and the item click listener share one index layout: a
 * divider row, the groups, a separator row, then the friends. Unnamed groups get a label built by
 * getUser from member nicknames, read from a local UserDao cache or fetched when missing.
 */
package com.solvonor.bride.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.MApplication;
import com.solvonor.bride.db.dao.UserDao;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFriendActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	protected static final int SUCCESS = 1;
	protected static final int GET_GROUPDATA_SUCCESS = 2;
	private static final int CREATE_GROUP = 0;
	private MyAdapter adapter;
	private List<User> friendData = new ArrayList<User>();
	private int page = 1;
	private List<EMGroup> groupData = new ArrayList<EMGroup>();
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.tv_title)
	private TextView tv_title;
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	@BindView(R.id.iv_add_group)
	private ImageView iv_add_group;
	@BindView(R.id.rl_add_group)
	private RelativeLayout rl_add_group;
	@BindView(R.id.sky_find_search)
	private EditText sky_find_search;
	@BindView(R.id.rl_search)
	private RelativeLayout rl_search;
	private InputMethodManager imm;
	private String searchContext;
	/**
	 * Message id passed in the user_defined extra; when non-null the screen works in forwarding
	 * mode, which hides group creation and makes every chat tap forward this id and finish.
	 */
	private String user_defined;
	private List<String> userNames;
	/**
	 * Last parsed friend response; onClick uses it to decide whether a group can be created and
	 * passes it to the group-creation screen.
	 */
	private UserInfo info;
	private UserDao dao;

	/**
	 * Order matters: initView creates and attaches the adapter, and groupData is loaded only
	 * afterwards, which works because the adapter reads the groupData field on every call rather
	 * than keeping its own copy.
	 */
	private void init() {
		initData();
		initListener();
		initView();
		if (user_defined != null) {
			iv_add_group.setVisibility(View.INVISIBLE);
			tv_title.setText("扣友");
		}
		groupData = EMGroupManager.getInstance().getAllGroups();
		sky_find_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		sky_find_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String keyword = sky_find_search.getText().toString()
								.trim();
						if (TextUtils.isEmpty(keyword)) {
							ToastUtils.show(mContext, "未输入内容，无法搜索");
						} else {
							// A keyword search empties groupData so that, once the adapter
							// redraws, only the matching friends are listed; groups come back when
							// the field is cleared.
							searchContext = keyword;
							groupData = new ArrayList<EMGroup>();
							initData();
						}
						return true;
					}
				});
		sky_find_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("test", s.toString());
				// Clearing the field undoes a search: it restores the full group list, drops the
				// keyword and fetches the unfiltered friend list.
				if (TextUtils.isEmpty(s)) {
					groupData = EMGroupManager.getInstance().getAllGroups();
					searchContext = null;
					initData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("test", s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("test", s.toString());
			}
		});
	}

	/**
	 * Friend rows are replaced only when the response carries at least one user; an empty result
	 * keeps the current list, and with a keyword set it shows a "no results" toast instead. The
	 * adapter null check covers a response that arrives before initView creates the adapter; the
	 * filled list then appears once the adapter is attached.
	 */
	private void initData() {
		Api.getMyFriend(InfoUtil.getKnum(), searchContext,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						info = AbGsonUtil.json2Bean(responseString,
								UserInfo.class);
						if (info == null) {
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						if (info.getData() != null
								&& info.getData().size() != 0) {
							friendData.clear();
							for (User user : info.getData()) {
								friendData.add(user);
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							if (searchContext != null) {
								ToastUtils.show(mContext, "未搜到任何结果");
							}
						}
					}
				});
	}

	private void hideSoftInput(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window bounds. The right edge is widened by 30dp so a tap just past the field still counts
	 * as inside. For a field at x=100 with width 200 on a 2x screen, right is 100+200+60=360, so a
	 * tap at x=350 keeps the keyboard open.
	 */
	public boolean isShouldHideInput(View view, MotionEvent event) {
		if (view != null && (view instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = view.getWidth() + left
					+ ScreenUtils.dpToPxInt(mContext, 30.0F);
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down the keyboard is hidden if the touch lands outside the focused text
		// field; the event is then dispatched normally either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v);
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	private void initListener() {
		swipe_refresh_layout.setColorSchemeColors(
				getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh only ends the spinner at once; it reloads nothing.
						swipe_refresh_layout.setRefreshing(false);
					}
				});
		final String cantChatWithYourself = getResources().getString(
				R.string.Cant_chat_with_yourself);
		pla_load_more_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow MyAdapter's layout. With 2 groups and 3 friends,
						// positions 1 and 2 open group indexes 0 and 1, position 3 is the
						// separator and does nothing, and positions 4 to 6 map to friend indexes 0
						// to 2 (position minus groups minus 2). Position 0 is the top divider and
						// is ignored.
						if (position > 0 && position <= groupData.size()) {
							// 进入群聊
							Intent intent = new Intent(MyFriendActivity.this,
									MessageActivity2.class);
							// it is group chat
							intent.putExtra("chatType", MessageActivity2.CHATTYPE_GROUP);
							String groupId = groupData.get(position - 1)
									.getGroupId();
							intent.putExtra("forward_msg_id", user_defined);
							// In forwarding mode this screen finishes; startActivity below still
							// launches the chat.
							if (user_defined != null) {
								intent.putExtra("user_defined", true);
								finish();
							}
							intent.putExtra("groupId", groupId);
							startActivity(intent);
						} else if (position > groupData.size() + 1
								&& position < friendData.size()
										+ groupData.size() + 2) {
							User user = friendData.get(position
									- groupData.size() - 2);
							String knum = user.getKnum();
							// A friend whose knum equals the signed-in user name gets a toast
							// instead of a chat.
							if (knum.equals(MApplication.getInstance_2()
									.getUserName())) {
								ToastUtils.show(mContext, cantChatWithYourself);
								return;
							}
							if (user_defined != null) {
								Intent intent = new Intent(mContext,
										MessageActivity2.class);
								intent.putExtra("userId", knum);
								intent.putExtra("user_defined", true);
								intent.putExtra("forward_msg_id", user_defined);
								startActivity(intent);
								finish();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("knum", knum);
								readyGo(DetailInformationActivity.class, bundle);
							}

						}
					}
				});

	}

	private void initView() {
		// The search field starts unfocusable so the rl_search overlay receives the tap; onClick
		// then makes it focusable and opens the keyboard.
		sky_find_search.setFocusable(false);
		rl_search.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_add_group.setOnClickListener(this);
		sky_find_search.setOnFocusChangeListener(this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MyAdapter();
			initAdapter();
		}
	}

	private void initAdapter() {
		pla_load_more_list_view.setAdapter(adapter);
		pla_load_more_list_view.onLoadMoreComplete();
		pla_load_more_list_view.setCanLoadMore(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_add_group:
			// info is null until a friend request succeeds, so group creation is refused before
			// that. CREATE_GROUP is the request code; onActivityResult does nothing with it beyond
			// the base call.
			if (info != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", info);
				readyGoForResult(AddFriendForGroupActivity.class,
						CREATE_GROUP, bundle);
			} else {
				ToastUtils.show(mContext, "您还未添加好友，暂不能创建");
			}
			break;
		case R.id.rl_search:
			// Both focus flags are needed before requestFocus can move focus to the field, since
			// initView made it unfocusable.
			sky_find_search.setFocusable(true);
			sky_find_search.setFocusableInTouchMode(true);
			sky_find_search.requestFocus();
			sky_find_search.findFocus();
			imm.showSoftInput(sky_find_search, 0);
			rl_search.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Labels an unnamed group as its first two members' nicknames joined by "、" and followed by
	 * "...", or just the nickname for a single member. Cached members count down at once, and
	 * missing ones are stored in dao as their responses arrive. With members a, b, c where only a
	 * is cached, count goes 3 to 2 in the loop, then to 0 after both responses, and the label
	 * becomes a's and b's nicknames. An empty member list leaves the label unchanged.
	 */
	public void getUser(final List<String> members, final TextView tv_name) {
		// Each call counts down its own members, so several unnamed groups rendered at once do not
		// interfere; the name is written only when the count reaches zero.
		final int[] count = { members.size() };
		for (String member : members) {
			com.solvonor.bride.db.bean.User user = dao.queryForKnum(member);
			if (user == null) {
				Api.getUserInfo(member, new TextHttpResponseHandler() {
					private com.solvonor.bride.db.bean.User user;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UserInfo bean = AbGsonUtil.json2Bean(responseString,
								UserInfo.class);
						// Only a response with the user decrements count; a failed lookup, or one
						// without data (such as a removed account), leaves it above zero, so the
						// name for this row is never set.
						if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
							return;
						}
						count[0]--;
						user = new com.solvonor.bride.db.bean.User(bean.getData()
								.get(0).getHeadImg(), bean.getData().get(0)
								.getKnum(), bean.getData().get(0).getNickname());
						dao.add(user);
						if (count[0] == 0) {
							if (members.size() > 1) {
								tv_name.setText(dao.queryForKnum(
										members.get(0)).getNickname()
										+ "、"
										+ dao.queryForKnum(members.get(1))
												.getNickname() + "...");
							} else {
								tv_name.setText(dao
										.queryForKnum(members.get(0))
										.getNickname());
							}
						}
					}
				});
			} else {
				count[0]--;
				if (count[0] == 0) {
					if (members.size() > 1) {
						tv_name.setText(dao.queryForKnum(members.get(0))
								.getNickname()
								+ "、"
								+ dao.queryForKnum(members.get(1))
										.getNickname() + "...");
					} else {
						tv_name.setText(dao.queryForKnum(members.get(0))
								.getNickname());
					}
				}
			}
		}
	}

	/**
	 * Row layout for n groups and m friends, n+m+2 rows: row 0 is a 1-pixel divider, rows 1..n are
	 * groups, row n+1 is a separator, and rows n+2..n+m+1 are friends.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Friend bound by the most recent getView call for a friend row.
		 */
		private User user;

		@Override
		public int getCount() {
			return friendData.size() + groupData.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// The two divider rows return null; every other position maps to its group or friend
			// by the same offsets as getView.
			if (position > 0 && position <= groupData.size()) {
				return groupData.get(position - 1);
			} else if (position > groupData.size() + 1) {
				return friendData.get(position - groupData.size() - 2);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// All rows share id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = null;
			if (position == 0) {
				TextView view = null;
				// Divider rows are bare TextViews and content rows are inflated layouts, so
				// instanceof TextView tells whether a recycled view can be reused for this kind of
				// row.
				if (convertView != null && convertView instanceof TextView) {
					view = (TextView) convertView;
					inflate = view;
				} else {
					view = new TextView(MyFriendActivity.this);
					inflate = view;
				}
				view.setBackgroundColor(0xfff5f5f5);
				view.setHeight(1);
			} else if (position <= groupData.size()) {
				ViewHolder holder = null;
				if (convertView != null && !(convertView instanceof TextView)) {
					inflate = convertView;
					holder = (ViewHolder) inflate.getTag();
				} else {
					inflate = View.inflate(MyFriendActivity.this,
							R.layout.my_friend_list_item, null);
					holder = new ViewHolder();
					holder.iv = (CircularImageView) inflate
							.findViewById(R.id.iv);
					holder.tv_name = (TextView) inflate
							.findViewById(R.id.tv_name);
					inflate.setTag(holder);
				}
				EMGroup group = groupData.get(position - 1);
				// Groups named "未命名" are labelled from member nicknames through getUser; the label
				// may appear after network lookups finish.
				if (group.getGroupName().equals("未命名")) {
					List<String> members = group.getMembers();
					getUser(members, holder.tv_name);
				} else {
					holder.tv_name.setText(group.getGroupName());
				}
				// All groups use the same fixed icon.
				holder.iv.setImageResource(R.drawable.group_o);
			} else if (position == groupData.size() + 1) {
				TextView view = null;
				if (convertView != null && convertView instanceof TextView) {
					view = (TextView) convertView;
					inflate = view;
				} else {
					view = new TextView(MyFriendActivity.this);
					inflate = view;
				}
				view.setBackgroundColor(0xfff5f5f5);
			} else {
				// Friend index is position minus group count minus the two divider rows, as in
				// getItem.
				user = friendData.get(position - groupData.size() - 2);
				ViewHolder holder = null;
				if (convertView != null && !(convertView instanceof TextView)) {
					inflate = convertView;
					holder = (ViewHolder) inflate.getTag();
				} else {
					inflate = View.inflate(MyFriendActivity.this,
							R.layout.my_friend_list_item, null);
					holder = new ViewHolder();
					holder.iv = (CircularImageView) inflate
							.findViewById(R.id.iv);
					holder.tv_name = (TextView) inflate
							.findViewById(R.id.tv_name);
					inflate.setTag(holder);
				}
				ImageLoader.getInstance().displayImage(
						ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()),
						holder.iv);
				// Falls back to the knum when the friend has no nickname.
				holder.tv_name
						.setText(user.getNickname() != null ? user.getNickname() : user.getKnum());
			}
			return inflate;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the SDK group list on each resume picks up groups that changed while another
		// screen was in front.
		groupData = EMGroupManager.getInstance().getAllGroups();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		CircularImageView iv;
		TextView tv_name;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus makes the overlay INVISIBLE, and gaining it makes it GONE. Neither state
		// shows it again, so after the first search tap the field stays in place.
		if (!hasFocus) {
			rl_search.setVisibility(View.INVISIBLE);
		} else {
			rl_search.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Absent when the screen is opened normally, which keeps forwarding mode off.
		user_defined = extras.getString("user_defined");
	}

	@Override
	protected int getContentViewLayoutId() {
		// Starts the friend request as soon as the base class asks for the layout; the handler can
		// fill friendData with no adapter yet.
		initData();
		return R.layout.my_friend;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	/**
	 * Base-class options: no loading target view, no translucent status bar, no event bus and no
	 * custom transition.
	 */
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		// dao and imm must exist before init, because getUser and the search overlay's onClick use
		// them.
		dao = new UserDao(mContext);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType currentNetType) {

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
