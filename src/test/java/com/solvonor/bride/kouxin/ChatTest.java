package com.solvonor.bride.kouxin;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.GroupDetailActivity;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.kouxin.fragment.KouxinPrivateLetterFragment;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 私信 and the chat screen over the chat stand-in. */
public class ChatTest extends AppTestBase {

	/** Registers a user with a nickname and gives back its knum. */
	String user(String mobile, String nickname) throws Exception {
		String knum = registerUser(mobile, "secret1");
		post("appUser!saveSecond.do", "knum", knum, "nickname", nickname);
		return knum;
	}

	/** Signs the app and the chat service in as knum. */
	static void signIn(String knum) throws Exception {
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		EMChatManager.getInstance().login(knum, "secret1", null);
		waitFor(() -> knum.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	static MessageActivity2 chat(Intent intent) {
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity2.class);
		return Robolectric.buildActivity(MessageActivity2.class, intent).setup().get();
	}

	static void type(MessageActivity2 chat, String text) {
		EditText input = (EditText) chat.findViewById(R.id.et_input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Rows of the list, without its load-more footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String bubble(ListView list, int position, int id) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void chatShowsTheConversationAndSendsWhatIsTyped() throws Exception {
		final String me = user("13900000001", "我"), friend = user("13900000002", "小红");
		signIn(friend);
		type(chat(new Intent().putExtra("userId", me)), "你好");
		signIn(me);
		final MessageActivity2 chat = chat(new Intent().putExtra("userId", friend));
		waitFor(() -> "小红".equals(((TextView) chat.findViewById(R.id.tv_name)).getText().toString()));
		type(chat, "你好呀");
		ListView list = (ListView) chat.findViewById(R.id.load_more_list_view);
		int n = rows(list);
		assertEquals("你好", bubble(list, n - 2, R.id.tv_content_left));
		assertEquals("你好呀", bubble(list, n - 1, R.id.tv_content_right));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
		// the friend now holds my message
		EMMessage last = conversationOf(friend, me).getLastMessage();
		assertEquals("你好呀", last.getBody().getMessage());
		assertEquals(EMMessage.Direct.RECEIVE, last.direct);

		// a tap on the friend's avatar opens the friend's profile
		list.getAdapter().getView(n - 2, null, list).findViewById(R.id.iv_left).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(DetailInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(friend, profile.getStringExtra("knum"));
	}

	@Test
	public void groupChatForwardsATopicAndOpensTheGroupDetails() throws Exception {
		String me = user("13900000011", "我"), friend = user("13900000012", "小明");
		signIn(me);
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("家长群", "", new String[] {friend}, true);
		MessageActivity2 chat = chat(new Intent().putExtra("chatType", 2).putExtra("groupId", group.getGroupId())
				.putExtra("user_defined", true).putExtra("forward_msg_id", "pic.png:小刚:周末去公园:2:7"));
		assertEquals("家长群", ((TextView) chat.findViewById(R.id.tv_name)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.load_more_list_view);
		assertEquals("[话题] 小刚：周末去公园", bubble(list, rows(list) - 1, R.id.tv_content_right));
		assertEquals("pic.png:小刚:周末去公园:2:7",
				conversationOf(friend, group.getGroupId()).getLastMessage().getBody().getMessage());

		chat.findViewById(R.id.iv_group_detail).performClick();
		Intent detail = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(group.getGroupId(), detail.getStringExtra("groupId"));
	}

	@Test
	public void privateLettersListMyConversationsNewestFirst() throws Exception {
		final String me = user("13900000021", "我"), a = user("13900000022", "阿姨"), b = user("13900000023", "伯伯");
		signIn(me);
		type(chat(new Intent().putExtra("userId", a)), "第一条");
		type(chat(new Intent().putExtra("userId", b)), "第二条");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KouxinPrivateLetterFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) host.findViewById(R.id.lv_conversation);
		waitFor(() -> "伯伯".equals(bubble(list, 0, R.id.tv_name)) && "阿姨".equals(bubble(list, 1, R.id.tv_name)));
		assertEquals("第二条", bubble(list, 0, R.id.tv_message));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(MessageActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(a, open.getStringExtra("userId"));
	}

	@Test
	public void aMessageToMyselfIsRefused() throws Exception {
		String me = user("13900000031", "我");
		signIn(me);
		MessageActivity2 chat = chat(new Intent().putExtra("userId", me));
		type(chat, "自言自语");
		assertEquals(0, rows((ListView) chat.findViewById(R.id.load_more_list_view)));
		assertEquals("自言自语", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
		assertNull(EMChatManager.getInstance().getConversation(me).getLastMessage());
	}

	/** The conversation as the given user holds it (signs that user in). */
	static EMConversation conversationOf(String knum, String id) throws Exception {
		signIn(knum);
		return EMChatManager.getInstance().getConversation(id);
	}
}
