/*
 * Covers the rename screen in its two modes, chosen by extras. In name mode, the flag extra picks
 * the title and help text, and Save finishes with the typed name. In setting mode, a switch blocks
 * or unblocks a chat group's messages, and the screen returns the resulting state. Blocking is
 * checked end to end through the chat client: another member sends to the group, and the logged-in
 * user's conversation is inspected.
 */
package com.solvonor.bride.kouxin;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.ChangeNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming (group name, my group nickname) and the group-message switch. */
public class ChangeNameActivityTest extends AppTestBase {

	private static ChangeNameActivity open(Intent intent) {
		return Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity.class);
	}

	@Test
	public void savingReturnsTheTypedName() {
		ChangeNameActivity a = open(intent().putExtra("name", "周末爬山群").putExtra("flag", false));
		EditText et = (EditText) a.findViewById(R.id.et);
		assertEquals("周末爬山群", et.getText().toString());
		assertEquals("昵称", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// Save is disabled while the text is still the name passed in. The test changes the text
		// before clicking it.
		assertFalse(a.findViewById(R.id.tv_save).isEnabled());

		et.setText("周末徒步群");
		a.findViewById(R.id.tv_save).performClick();
		ShadowActivity s = shadowOf(a);
		// A save finishes the screen with RESULT_OK and the edited text under name.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals("周末徒步群", s.getResultIntent().getStringExtra("name"));

		// 我在本群的昵称：有说明文字；取消不带结果
		ChangeNameActivity nick = open(intent().putExtra("name", "小明妈妈").putExtra("flag", true));
		assertEquals("我在本群的昵称", ((TextView) nick.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) nick.findViewById(R.id.textview)).getText().length() > 0);
		nick.findViewById(R.id.tv_cancle).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
	}

	/**
	 * login gets a null callback, so waiting until getCurrentUser matches is what shows the switch
	 * of user has finished.
	 */
	private static void chatLogin(String user) throws Exception {
		EMChatManager.getInstance().login(user, "secret1", null);
		waitFor(() -> user.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	/** Whether a message the other member sends to the group reaches 10000001 (who is logged in again). */
	private static boolean reachesMe(EMGroup group, String text) throws Exception {
		// Logs in as the other member and sends without waiting on the callback, then logs back in
		// as 10000001 and compares the group conversation's last message. Each call needs a new
		// text, or an earlier message could match.
		chatLogin("10000002");
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(group.getGroupId());
		EMChatManager.getInstance().sendMessage(m, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		chatLogin("10000001");
		EMMessage last = EMChatManager.getInstance().getConversation(group.getGroupId()).getLastMessage();
		return last != null && text.equals(last.getBody().getMessage());
	}

	@Test
	public void theSwitchBlocksAndUnblocksGroupMessages() throws Exception {
		chatLogin("10000001");
		// 10000001 creates the group with 10000002 as its member, so both can send and receive in
		// it.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("家长群", "", new String[] {"10000002"}, true);

		ChangeNameActivity a = open(intent().putExtra("setting", true).putExtra("groupId", group.getGroupId()));
		assertEquals("返回", ((TextView) a.findViewById(R.id.tv_cancle)).getText().toString());
		a.findViewById(R.id.setting_sixinshengyin_switch_btn).performClick();
		assertFalse(reachesMe(group, "屏蔽后"));
		a.findViewById(R.id.setting_sixinshengyin_switch_btn).performClick();
		assertTrue(reachesMe(group, "恢复后"));
		// Three taps give block, unblock, block. The result's setting extra is then false, which
		// the test pairs with blocked. In the non-member case, where blocking fails, it stays
		// true.
		a.findViewById(R.id.setting_sixinshengyin_switch_btn).performClick();
		a.findViewById(R.id.tv_cancle).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("setting", true));
		// opened again while blocked: the first tap unblocks
		ChangeNameActivity again = open(intent().putExtra("setting", true).putExtra("groupId", group.getGroupId()));
		// The screen reads the current block state on open, so the first tap here unblocks rather
		// than blocks again.
		again.findViewById(R.id.setting_sixinshengyin_switch_btn).performClick();
		assertTrue(reachesMe(group, "再次恢复后"));

		// 不在群里：屏蔽失败，状态不变
		chatLogin("10000003");
		ChangeNameActivity b = open(intent().putExtra("setting", true).putExtra("groupId", group.getGroupId()));
		b.findViewById(R.id.setting_sixinshengyin_switch_btn).performClick();
		b.findViewById(R.id.tv_cancle).performClick();
		// The default passed is false, so true here can only come from the screen's result.
		assertTrue(shadowOf(b).getResultIntent().getBooleanExtra("setting", false));
	}
}
