/*
 * Lists the chat conversations that have messages, newest first, and opens the chat screen for a
 * tapped one. Group rows show the group name and a fixed icon; user rows take nickname and avatar
 * from the local user cache. A user not in the cache is fetched from the server once, stored, and
 * the list redrawn so the row picks it up. The list is rebuilt on creation and on every resume, so
 * new messages appear after returning from a chat.
 */
package com.solvonor.bride.kouxin.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseLibFragment;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.viewinject.BindView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solvonor.bride.db.bean.User;
import com.solvonor.bride.db.dao.UserDao;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;

/**
 * 私信：聊天服务中我的会话，最新的在前；点击进入聊天
 */
public class KouxinPrivateLetterFragment extends BaseLibFragment {

	@BindView(R.id.lv_conversation)
	private ListView lv_conversation;
	@BindView(R.id.tv_empty)
	private TextView tv_empty;
	private CommonAdapter<EMConversation> adapter;
	private UserDao dao;
	/**
	 * User ids already asked of the server, so each uncached id triggers at most one request per
	 * fragment instance even though rows are redrawn often.
	 */
	private Set<String> requested = new HashSet<String>();

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.kouxin_private_letter;
	}

	@Override
	protected void initViewsAndEvents() {
		dao = new UserDao(mContext);
		adapter = new CommonAdapter<EMConversation>(mContext, R.layout.item_private_letter) {
			@Override
			public void convert(CommonAdapterHelper helper, EMConversation conversation) {
				// For a group conversation this holds the group id, otherwise the other user's id.
				String id = conversation.getUserName();
				EMMessage last = conversation.getLastMessage();
				// The last message is never null here because refresh lists only conversations
				// that have one.
				helper.setText(R.id.tv_message, MessageActivity2.textOf(last)).setText(R.id.tv_time,
						new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(last.getMsgTime()));
				if (conversation.isGroup()) {
					EMGroup group = EMGroupManager.getInstance().getGroup(id);
					helper.setText(R.id.tv_name, group != null ? group.getGroupName() : id);
					((ImageView) helper.getView(R.id.iv_avatar)).setImageResource(R.drawable.group_o);
				} else {
					// Null on the first draw of an unknown user, so the row shows the id and the
					// bare base URL as avatar address until the fetch lands.
					User user = lookUp(id);
					helper.setText(R.id.tv_name, user != null ? user.getNickname() : id);
					helper.setImageUrl(R.id.iv_avatar,
							ApiHttpClient.getAbsoluteApiUrl(user != null ? user.getHeadImg() : null));
				}
			}
		};
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(mContext, MessageActivity2.class);
				// Group chats are opened by group id with the group chat type; others only by user
				// id.
				if (conversation.isGroup()) {
					intent.putExtra("chatType", MessageActivity2.CHATTYPE_GROUP);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从聊天界面回来时列出新消息
		if (adapter != null) {
			refresh();
		}
	}

	/**
	 * 有消息的会话，按最后一条消息的时间从新到旧
	 */
	private void refresh() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b before a gives newest first, e.g. times 100 and 200 put 200 at the top.
				return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
			}
		});
		adapter.replaceAll(list);
		// The empty hint shows only when no conversation has a message.
		tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 本地缓存的用户；未缓存时向服务器取一次，取到后刷新列表
	 */
	private User lookUp(final String knum) {
		User user = dao.queryForKnum(knum);
		// add returns false for an id already requested, so no second request is sent.
		if (user == null && requested.add(knum)) {
			Api.getUserInfo(knum, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					UserInfo bean = AbGsonUtil.json2Bean(responseString, UserInfo.class);
					if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
						com.solvonor.bride.model.User u = bean.getData().get(0);
						// Stores the first user of the reply under the asked id, and the redraw
						// then finds it in the cache.
						dao.add(new User(u.getHeadImg(), knum, u.getNickname()));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
		return user;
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
}
