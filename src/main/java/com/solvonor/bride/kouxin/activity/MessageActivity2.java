/*
 * Chat screen for one conversation, built on the EaseMob chat SDK, with a single chat or a group
 * chat chosen by the extras. getBundleExtras picks the target id. initViewsAndEvents then prepares
 * dao and imm, wires the listeners, loads every message of the conversation into data and binds
 * MyAdapter. If forwarded content was passed in, it is sent right away. Every send,
 * pull-to-refresh and onResume calls refresh, which rereads the whole conversation instead of
 * merging new messages. lookUp resolves senders from the local UserDao and fetches a missing one
 * from the server once, then rebinds the rows so names and avatars appear.
 */
package com.solvonor.bride.kouxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.KeyEvent;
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
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvonor.bride.db.bean.User;
import com.solvonor.bride.db.dao.UserDao;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.GroupDetailActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.uilib.RefreshListView;
import com.solvonor.bride.utils.InfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;

/**
 * 聊天界面：单聊（"userId"）或群聊（"chatType" 2 + "groupId"）；"user_defined" 为 true 时发送
 * "forward_msg_id" 中转发的内容
 */
public class MessageActivity2 extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * These match the "chatType" extra read in getBundleExtras; any other value is treated as a
	 * single chat everywhere except that exact comparison.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** 当前打开的聊天界面，退群或解散群后由 GroupDetailActivity 关闭 */
	public static MessageActivity2 activityInstance;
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
	/**
	 * Holds the conversation's messages in the SDK's order; initData clears and refills it, and
	 * MyAdapter reads it directly.
	 */
	private List<EMMessage> data = new ArrayList<EMMessage>();

	private InputMethodManager imm;
	/**
	 * false means the text field is showing; true means the hold-to-talk view tv_down replaces it.
	 */
	private boolean speechIsOpen = false;
	private int chatType = CHATTYPE_SINGLE;
	// 单聊为对方扣号，群聊为群 id
	private String toChatUsername;
	private boolean forward;
	private String forwardMsg;
	private UserDao dao;
	/**
	 * Knums already sent to the server in this activity. getView calls lookUp for every row it
	 * binds, so this set limits each unknown user to a single request; a failed or empty reply is
	 * never retried.
	 */
	private Set<String> requested = new HashSet<String>();

	/**
	 * Order matters: initData fills the list before initView attaches the adapter, so the first
	 * layout already shows the conversation.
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
				// 重新读出会话中的消息
				refresh();
				// refresh runs synchronously, so the spinner can be stopped as soon as it returns.
				swipe_refresh_layout.setRefreshing(false);
			}
		});
		// 会话的消息一次全部列出，没有更多可加载
		pla_load_more_list_view.setCanLoadMore(false);
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String content = et_input.getText().toString().trim();
				// Text that is blank after trimming is not sent. The field is cleared only in the
				// send success callback, so a failed send keeps the text.
				if (content.length() > 0) {
					sendText(content, false);
				}
				// Returning true consumes every editor action, empty ones included.
				return true;
			}
		});
	}

	private void initView() {
		iv_back.setOnClickListener(this);
		iv_duihua.setOnClickListener(this);
		iv_xiao.setOnClickListener(this);
		tv_dowm.setOnTouchListener(this);
		iv_group_detail.setOnClickListener(this);
		if (chatType == CHATTYPE_GROUP) {
			// The name comes from the SDK's local group cache; the raw group id is shown if the
			// group is not cached.
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			tv_name.setText(group != null ? group.getGroupName() : toChatUsername);
		} else {
			// 单聊没有群详情
			iv_group_detail.setVisibility(View.GONE);
			// On a cache miss this returns null and starts a fetch; the fetch callback replaces
			// the id in the title with the nickname.
			User user = lookUp(toChatUsername);
			tv_name.setText(user != null ? user.getNickname() : toChatUsername);
		}
		adapter = new MyAdapter();
		pla_load_more_list_view.setAdapter(adapter);
		// Selecting at the list's size moves to the end, so the newest message is visible first.
		pla_load_more_list_view.setSelection(data.size());
	}

	/**
	 * 读出会话中的全部消息（旧的在前）
	 */
	private void initData() {
		data.clear();
		// A null conversation leaves data empty, which shows an empty list.
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		if (conversation != null) {
			data.addAll(conversation.getAllMessages());
		}
	}

	private void refresh() {
		initData();
		adapter.notifyDataSetChanged();
		pla_load_more_list_view.setSelection(data.size());
	}

	/**
	 * 发送文字；userDefined 为转发的内容（"图片:昵称:内容:类型:id"）
	 */
	private void sendText(String content, boolean userDefined) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group chats set a chat type; a single chat keeps the type that createSendMessage
		// gives.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The receiver is the other user's knum or the group id, depending on chatType.
		message.setReceipt(toChatUsername);
		if (userDefined) {
			// textOf uses this flag to decide whether to parse the body as forwarded content.
			message.setAttribute("user_defined", true);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback can arrive off the main thread, so the view changes are posted with
				// runOnUiThread. The input is also cleared after a forwarded message is sent.
				runOnUiThread(new Runnable() {
					public void run() {
						et_input.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.show(mContext, "发送失败 " + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 本地缓存的用户；未缓存时向服务器取一次，取到后刷新列表与标题
	 */
	private User lookUp(final String knum) {
		User user = dao.queryForKnum(knum);
		// HashSet.add returns false for a knum already requested, which stops a second fetch.
		if (user == null && requested.add(knum)) {
			Api.getUserInfo(knum, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					UserInfo bean = AbGsonUtil.json2Bean(responseString, UserInfo.class);
					// A reply that cannot be parsed or that has no data is dropped; the knum stays
					// in requested.
					if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
						return;
					}
					com.solvonor.bride.model.User u = bean.getData().get(0);
					// Storing the user means the next lookUp for this knum finds it locally and
					// starts no request.
					dao.add(new User(u.getHeadImg(), knum, u.getNickname()));
					// The title changes only in a single chat and only for the chat partner, not
					// for other senders.
					if (chatType == CHATTYPE_SINGLE && knum.equals(toChatUsername)) {
						tv_name.setText(u.getNickname());
					}
					// Rebinding the rows runs lookUp again, which now hits the cache and loads the
					// avatar.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
		return user;
	}

	/**
	 * 转发的内容显示为 "[话题] 昵称：内容" 或 "[名片] 昵称：签名"
	 */
	public static String textOf(EMMessage message) {
		String text = message.getBody().getMessage();
		if (message.getBooleanAttribute("user_defined", false)) {
			// The limit -1 keeps empty trailing fields. For example, "a.png:Tom:hello:2:17" gives
			// five parts and displays "[话题] Tom：hello". Any type other than "2" gives "[名片]", and
			// fewer than five parts shows the raw text.
			String[] parts = text.split(":", -1);
			if (parts.length >= 5) {
				return ("2".equals(parts[3]) ? "[话题] " : "[名片] ") + parts[1] + "：" + parts[2];
			}
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_group_detail:
			// This button is hidden in single chats, so toChatUsername is a group id here.
			Intent intent1 = new Intent(this, GroupDetailActivity.class);
			intent1.putExtra("groupId", toChatUsername);
			startActivity(intent1);
			break;
		case R.id.iv_duihua:
			if (!speechIsOpen) {
				et_input.setVisibility(View.GONE);
				tv_dowm.setVisibility(View.VISIBLE);
				et_input.setFocusable(false);
				iv_xiao.setBackgroundResource(R.drawable.iconfont_duihua);
				// The soft keyboard is hidden together with the text field while the hold-to-talk
				// view is shown.
				imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
			} else {
				et_input.setVisibility(View.VISIBLE);
				tv_dowm.setVisibility(View.GONE);
				et_input.setFocusable(true);
				et_input.setFocusableInTouchMode(true);
				et_input.requestFocus();
				et_input.findFocus();
				imm.showSoftInput(et_input, 0);
				iv_xiao.setBackgroundResource(R.drawable.iconfon_xiao);
			}
			// The flag flips only after the views have been switched to match its old value.
			speechIsOpen = speechIsOpen ? false : true;
			break;
		// These ids belong to views inside each list row; the adapter registers this activity as
		// their click listener when it inflates a row, and tags iv_left with the sender.
		case R.id.iv_left:
			Intent intent = new Intent(this, DetailInformationActivity.class);
			intent.putExtra("knum", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.iv_right:
			Intent intent2 = new Intent(this, DetailInformationActivity.class);
			// The right-hand avatar is always the current user, so its profile opens by the
			// locally stored knum, not by a tag.
			intent2.putExtra("knum", InfoUtil.getKnum());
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups and listener setup run only for new rows.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(MessageActivity2.this, R.layout.message_item, null);
				holder = new ViewHolder();
				holder.iv_left = (ImageView) view.findViewById(R.id.iv_left);
				holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
				holder.tv_content_left = (TextView) view
						.findViewById(R.id.tv_content_left);
				holder.tv_content_right = (TextView) view
						.findViewById(R.id.tv_content_right);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.iv_left.setOnClickListener(MessageActivity2.this);
				holder.iv_right.setOnClickListener(MessageActivity2.this);
				view.setTag(holder);
			}

			EMMessage message = data.get(position);
			// The time shows month-day and 24-hour time; a new formatter is created on each bind.
			holder.tv_time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(message.getMsgTime()));
			// Received messages are drawn on the left with the sender's avatar, mine on the right.
			// Both sides are set on every call because recycled rows keep the previous row's
			// visibility.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.tv_content_left.setVisibility(View.VISIBLE);
				holder.tv_content_right.setVisibility(View.GONE);
				holder.iv_left.setVisibility(View.VISIBLE);
				holder.iv_right.setVisibility(View.INVISIBLE);
				holder.tv_content_left.setBackgroundResource(R.drawable.speech2);
				holder.tv_content_left.setText(textOf(message));
				// The sender's knum is stored on the avatar so onClick can open that user's
				// profile.
				holder.iv_left.setTag(message.getFrom());
				User user = lookUp(message.getFrom());
				if (user != null) {
					ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()), holder.iv_left);
				}
			} else {
				holder.tv_content_right.setVisibility(View.VISIBLE);
				holder.tv_content_left.setVisibility(View.GONE);
				holder.iv_left.setVisibility(View.INVISIBLE);
				holder.iv_right.setVisibility(View.VISIBLE);
				holder.tv_content_right.setBackgroundResource(R.drawable.speech1);
				holder.tv_content_right.setText(textOf(message));
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(InfoUtil.getHeadImg()), holder.iv_right);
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
		// A missing "chatType" defaults to a single chat, which reads the id from "userId".
		chatType = extras.getInt("chatType", CHATTYPE_SINGLE);
		toChatUsername = chatType == CHATTYPE_GROUP ? extras.getString("groupId") : extras.getString("userId");
		forward = extras.getBoolean("user_defined", false);
		forwardMsg = extras.getString("forward_msg_id");
	}

	@Override
	protected void initViewsAndEvents() {
		// dao and imm are created before init, because initView calls lookUp, which uses dao, and
		// onClick uses imm.
		activityInstance = this;
		dao = new UserDao(mContext);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		// The forwarded message is sent after init so the adapter exists when the success callback
		// calls refresh.
		if (forward && forwardMsg != null) {
			sendText(forwardMsg, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 群详情中清空聊天记录后回到此处
		refresh();
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if it still points to this activity, so a newer chat
		// screen stays registered.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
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
		// Returning true consumes the whole gesture, so tv_down also receives the ACTION_UP that
		// follows the ACTION_DOWN.
		return true;
	}

}
