/*
 * Exercises the friend and group screens against the test server and the chat library's group
 * manager: MyFriendActivity listing friends and groups, its search and its forward-picker mode,
 * AddFriendForGroupActivity choosing members, and GroupDetailActivity showing, extending,
 * renaming, clearing, quitting and dissolving a group. Friends come from mutual follows made by
 * KouxinTestBase, groups from EMGroupManager, and each screen is built with Robolectric and driven
 * by clicks. Activities a screen starts are read from its shadow and, where a result matters, the
 * result is fed back with receiveResult. The account signed in decides what is shown, such as the
 * label of the remove button.
 */
package com.solvonor.bride.kouxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.milelio.www.R;
import com.solvonor.bride.find.activity.AddFriendForGroupActivity;
import com.solvonor.bride.find.activity.ChangeNameActivity;
import com.solvonor.bride.find.activity.CreateGroupActivity;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.GroupDetailActivity;
import com.solvonor.bride.find.activity.MyFriendActivity;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My friends and groups, making a group, a group's details, quitting and dissolving. */
public class FriendsAndGroupsTest extends KouxinTestBase {

	/**
	 * setClass points the intent at type, so an intent taken from getNextStartedActivity can be
	 * opened directly; setup runs the activity to its resumed state.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The row of the friend (a knum) or of the group (an EMGroup's id) in a list of friends and groups. */
	private static int row(ListView list, String id) {
		for (int i = 0; i < rows(list); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User && id.equals(((User) item).getKnum())
					|| item instanceof EMGroup && id.equals(((EMGroup) item).getGroupId())) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(ListView list, int position) {
		// A fresh row view is inflated for the position, so listeners that read the clicked view
		// get one; the item id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void friendsAndGroupsOpenChatsAndProfilesAndAreSearched() throws Exception {
		String me = user("13910000001", "我");
		final String hong = friend(me, "13910000002", "小红"), gang = friend(me, "13910000003", "小刚");
		user("13910000004", "路人");
		signIn(me, "我");
		final EMGroup group = EMGroupManager.getInstance().createPrivateGroup("家长群", "", new String[] {hong}, true);
		MyFriendActivity friends = open(MyFriendActivity.class, new Intent());
		final ListView list = (ListView) friends.findViewById(R.id.load_more_list_view);
		// The friends come from the server, so the test waits until both rows are listed.
		waitFor(() -> row(list, hong) >= 0 && row(list, gang) >= 0);
		assertEquals("小红", text(list, row(list, hong), R.id.tv_name));
		assertEquals("家长群", text(list, row(list, group.getGroupId()), R.id.tv_name));

		tap(list, row(list, group.getGroupId()));
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(MessageActivity2.class.getName(), chat.getComponent().getClassName());
		// A group tap opens the chat as a group chat (chatType 2) with the group id, while the
		// friend tap below opens the profile with the friend's knum.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(group.getGroupId(), chat.getStringExtra("groupId"));
		tap(list, row(list, hong));
		Intent profile = shadowOf(friends).getNextStartedActivity();
		assertEquals(DetailInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(hong, profile.getStringExtra("knum"));

		// a tap on the search area brings up the keyboard; a search lists only the friends that match, without the groups
		friends.findViewById(R.id.rl_search).performClick();
		assertTrue(shadowOf((InputMethodManager) friends.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		EditText search = (EditText) friends.findViewById(R.id.sky_find_search);
		search.setText("小刚");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search runs through IME_ACTION_SEARCH; the wait ends when the friend who does not
		// match leaves the list.
		waitFor(() -> row(list, hong) < 0);
		// Three rows are counted although one friend matches, and the match is not at position 0.
		assertEquals(3, rows(list));
		assertTrue(row(list, gang) > 0);
		search.setText("路人");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 路人 is registered but not a friend, so the search finds nothing, shows this toast and
		// leaves the earlier result listed.
		waitFor(() -> "未搜到任何结果".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(row(list, gang) > 0);
	}

	@Test
	public void unnamedGroupsShowTheirMembersNames() throws Exception {
		String me = user("13910000041", "我");
		String hong = friend(me, "13910000042", "小红"), gang = friend(me, "13910000043", "小刚");
		signIn(me, "我");
		EMGroup withHong = EMGroupManager.getInstance().createPrivateGroup("未命名", "", new String[] {hong}, true);
		EMGroup withGang = EMGroupManager.getInstance().createPrivateGroup("未命名", "", new String[] {gang}, true);
		// a member whose account is gone: his row stays unnamed
		EMGroup withGone = EMGroupManager.getInstance().createPrivateGroup("未命名", "", new String[] {"19999999"}, true);
		// only created: the rows below are all that are drawn
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).create().get();
		ListView list = (ListView) friends.findViewById(R.id.load_more_list_view);
		// Drawing the row of an unnamed group starts the lookup of member nicknames; the wait
		// shows the name becomes me, the first member and "..." once it arrives.
		final View a = list.getAdapter().getView(row(list, withHong.getGroupId()), null, list);
		final View b = list.getAdapter().getView(row(list, withGang.getGroupId()), null, list);
		list.getAdapter().getView(row(list, withGone.getGroupId()), null, list);
		waitFor(() -> "我、小红...".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString())
				&& "我、小刚...".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString()));
		settle();
		// that group's details list me and the add tile
		GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", withGone.getGroupId()));
		final GridView grid = (GridView) detail.findViewById(R.id.gv);
		// Two items: my own tile and the add tile.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		settle();
		// The groups made here are deleted so they do not show up in later lists.
		for (EMGroup g : new EMGroup[] {withHong, withGang, withGone}) {
			EMGroupManager.getInstance().exitAndDeleteGroup(g.getGroupId());
		}
	}

	@Test
	public void aFriendListThatIsNotJsonLeavesTheListsAsTheyAre() throws Exception {
		String me = user("13910000051", "我");
		String hong = friend(me, "13910000052", "小红");
		signIn(me, "我");
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("家长群", "", new String[] {hong}, true);
		// The friend endpoint answers HTML: the group row is still listed, and the member chooser
		// never gets an adapter.
		answer("appUser!getMyFriends.do", "<html></html>");
		ListView list = (ListView) open(MyFriendActivity.class, new Intent()).findViewById(R.id.load_more_list_view);
		AddFriendForGroupActivity add = open(AddFriendForGroupActivity.class, new Intent().putExtra("groupId", group.getGroupId()));
		settle();
		assertTrue(row(list, group.getGroupId()) >= 0);
		assertNull(((ListView) add.findViewById(R.id.load_more_list_view)).getAdapter());
		EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
	}

	@Test
	public void asAForwardPickerAFriendGetsTheTopicInAChat() throws Exception {
		String me = user("13910000011", "我");
		final String hong = friend(me, "13910000012", "小红");
		signIn(me, "我");
		// The user_defined extra turns the list into a picker titled 扣友; its colon-separated value
		// is handed on unchanged as forward_msg_id.
		MyFriendActivity picker = open(MyFriendActivity.class, new Intent().putExtra("user_defined", "a.png:小刚:周末去公园:2:7"));
		assertEquals("扣友", text(picker, R.id.tv_title));
		final ListView list = (ListView) picker.findViewById(R.id.load_more_list_view);
		waitFor(() -> row(list, hong) >= 0);
		tap(list, row(list, hong));
		Intent chat = shadowOf(picker).getNextStartedActivity();
		assertEquals(MessageActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(hong, chat.getStringExtra("userId"));
		assertTrue(chat.getBooleanExtra("user_defined", false));
		assertEquals("a.png:小刚:周末去公园:2:7", chat.getStringExtra("forward_msg_id"));
		// Picking a friend finishes the picker after starting the chat.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aGroupIsMadeOfChosenFriendsThenGetsAMemberAndANewName() throws Exception {
		final String me = user("13910000021", "我");
		final String hong = friend(me, "13910000022", "小红"), gang = friend(me, "13910000023", "小刚");
		signIn(me, "我");
		MyFriendActivity friends = open(MyFriendActivity.class, new Intent());
		final ListView list = (ListView) friends.findViewById(R.id.load_more_list_view);
		waitFor(() -> row(list, hong) >= 0);
		friends.findViewById(R.id.rl_add_group).performClick();
		final AddFriendForGroupActivity choose = open(AddFriendForGroupActivity.class, shadowOf(friends).getNextStartedActivity());
		assertEquals("创建群聊", text(choose, R.id.tv_title));
		ListView people = (ListView) choose.findViewById(R.id.load_more_list_view);
		// The chooser's rows are taken to be in the order gang, hong, so indexOf gives hong
		// position 1.
		tap(people, Arrays.asList(gang, hong).indexOf(hong));
		// the chosen friend's row, drawn again, shows the "on" image
		View chosen = people.getAdapter().getView(Arrays.asList(gang, hong).indexOf(hong), null, people);
		assertEquals(R.drawable.cho_on, shadowOf(chosen.findViewById(R.id.cb_choice).getBackground()).getCreatedFromResId());
		choose.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> choose.isFinishing());
		// OK finishes the chooser and starts MyFriendActivity.
		assertEquals(MyFriendActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		// The newest group is the last in getAllGroups, which is the one just made.
		EMGroup made = EMGroupManager.getInstance().getAllGroups().get(EMGroupManager.getInstance().getAllGroups().size() - 1);
		// The default name is my name, the first chosen friend's name and "...", and the members
		// are me and hong in that order.
		assertEquals("我、小红...", made.getGroupName());
		assertEquals(Arrays.asList(me, hong), made.getMembers());

		// the details: members and an add tile; the tile adds the friend not yet in the group
		final GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", made.getGroupId()));
		final GridView grid = (GridView) detail.findViewById(R.id.gv);
		// Three items: two members and the add tile, which is position 2.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("我、小红...(2人)", text(detail, R.id.tv_name));
		assertEquals("解除群聊", ((Button) detail.findViewById(R.id.bt_remove)).getText().toString());
		grid.performItemClick(null, 2, 0);
		Intent toAdd = shadowOf(detail).getNextStartedActivity();
		final AddFriendForGroupActivity add = open(AddFriendForGroupActivity.class, toAdd);
		final ListView addList = (ListView) add.findViewById(R.id.load_more_list_view);
		waitFor(() -> addList.getAdapter() != null && rows(addList) == 2);
		tap(addList, 0);
		add.findViewById(R.id.tv_ok).performClick();
		// The add screen's result is passed to the detail by hand; the member count then reads 3
		// of 200.
		shadowOf(detail).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> "3/200".equals(text(detail, R.id.tv_num)));
		assertEquals(Arrays.asList(me, hong, gang), EMGroupManager.getInstance().getGroup(made.getGroupId()).getMembers());

		detail.findViewById(R.id.ll_name).performClick();
		Intent rename = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChangeNameActivity.class.getName(), rename.getComponent().getClassName());
		// The rename screen answers with a "name" extra, and the detail applies it to the group.
		shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("name", "周末群"));
		waitFor(() -> "周末群".equals(text(detail, R.id.tv_group_name)));
		assertEquals("周末群", EMGroupManager.getInstance().getGroup(made.getGroupId()).getGroupName());

		// the group-making screen nothing opens: it opens with its layout and wants a name
		CreateGroupActivity create = open(CreateGroupActivity.class, new Intent().putExtra("newmembers", new String[] {hong}));
		create.findViewById(R.id.bt_ok).performClick();
		// The OK button with an empty name field only shows this toast.
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberQuitsAndClearsHistoryWhileTheOwnerDissolves() throws Exception {
		String owner = user("13910000031", "群主"), member = user("13910000032", "成员");
		signIn(owner, "群主");
		final EMGroup group = EMGroupManager.getInstance().createPrivateGroup("家长群", "", new String[] {member}, true);
		// The owner sends a message first, so the conversation has a last message that clearing
		// can remove.
		ChatTest.type(ChatTest.chat(new Intent().putExtra("chatType", 2).putExtra("groupId", group.getGroupId())), "大家好");

		signIn(member, "成员");
		final MessageActivity2 chat = ChatTest.chat(new Intent().putExtra("chatType", 2).putExtra("groupId", group.getGroupId()));
		final GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", group.getGroupId()));
		// A member who is not the owner sees 删除并退出 instead of 解除群聊.
		assertEquals("删除并退出", ((Button) detail.findViewById(R.id.bt_remove)).getText().toString());
		detail.findViewById(R.id.ll_remove).performClick();
		// tv_jubao in the popup confirms clearing the chat history.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_jubao).performClick();
		waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(EMChatManager.getInstance().getConversation(group.getGroupId()).getLastMessage());
		detail.findViewById(R.id.bt_remove).performClick();
		// Quitting finishes both the detail and the open group chat, then drops the group and its
		// conversation.
		waitFor(() -> detail.isFinishing() && chat.isFinishing());
		assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(group.getGroupId()));

		signIn(owner, "群主");
		// After the member quits, the owner's copy of the group has only the owner.
		assertEquals(Arrays.asList(owner), EMGroupManager.getInstance().getGroup(group.getGroupId()).getMembers());
		final GroupDetailActivity mine = open(GroupDetailActivity.class, new Intent().putExtra("groupId", group.getGroupId()));
		// For the owner the same button dissolves the group.
		mine.findViewById(R.id.bt_remove).performClick();
		waitFor(() -> mine.isFinishing());
		assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));
		assertFalse(EMGroupManager.getInstance().getAllGroups().contains(group));
		// the dissolved group's details close at once
		assertTrue(open(GroupDetailActivity.class, new Intent().putExtra("groupId", group.getGroupId())).isFinishing());
		// 私信 no longer lists the dissolved group's chat
		ListView letters = (ListView) kouxinPage(0).getView().findViewById(R.id.lv_conversation);
		// Each conversation row on 私信 is checked against the dissolved group's id.
		for (int i = 0; i < letters.getAdapter().getCount(); i++) {
			assertNotEquals(group.getGroupId(), ((EMConversation) letters.getAdapter().getItem(i)).getUserName());
		}
	}
}
