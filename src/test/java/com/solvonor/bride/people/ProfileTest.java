/*
 * Robolectric tests for DetailInformationActivity, the profile of the user whose id is passed as
 * the knum extra. Each test creates users and signs in through the base class, seeds posts with
 * post, and opens the profile through profile(). The tests check the header text, paging of the
 * posts list, praise, the intents started from the header actions, the report popup, follow
 * toggling and the toasts on failed loads. Tests that stop the server, or make endpoints answer
 * HTML, expect the network toast and a back button that still closes the screen.
 */
package com.solvonor.bride.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.library.widgets.LoadMoreListView;
import com.milelio.www.R;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.MoreForFriendInfoActivity;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.kouxin.KouxinTestBase;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile: header, posts with praise, message, full profile, report, follow and unfollow. */
public class ProfileTest extends KouxinTestBase {

	/**
	 * Builds the profile activity from an intent carrying the given id as knum, taking it through
	 * setup.
	 */
	private static DetailInformationActivity profile(String knum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInformationActivity.class).putExtra("knum", knum);
		return Robolectric.buildActivity(DetailInformationActivity.class, intent).setup().get();
	}

	private static String text(DetailInformationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUserAndTheirPostsWhichIPraise() throws Exception {
		String me = user("13920000001", "我"), mum = user("13920000002", "小明妈妈");
		post("appUser!saveSecond.do", "knum", mum, "sex", "女", "address", "上海", "zy", "教师");
		// Ten older posts come first, then the post to be praised, making 11 in all.
		for (int i = 1; i <= 10; i++) post("appRelease!saveRelease.do", "knum", mum, "themeid", "1", "content", "旧帖" + i);
		// The greedy .* makes this take the last "id" in the reply: in {"id":"3","x":{"id":"9"}}
		// it takes 9.
		String postId = post("appRelease!saveRelease.do", "knum", mum, "themeid", "1", "content", "今天去公园")
				.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
		signIn(me, "我");
		final DetailInformationActivity a = profile(mum);
		final ListView list = (ListView) a.findViewById(R.id.load_more_list_view);
		// The list must have its one header, an adapter, and the first page of 10 posts.
		waitFor(() -> list.getHeaderViewsCount() == 1 && list.getAdapter() != null && rows(list) == 10);
		assertEquals("小明妈妈", text(a, R.id.tv_name));
		assertEquals("上海", text(a, R.id.tv_address));
		assertEquals("教师", text(a, R.id.tv_job));
		// The follow and message bar shows on someone else's profile; the last check shows it
		// hidden on my own.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll).getVisibility());
		// 11 posts: the second page brings the 11th and stops loading; the page past the last post ends paging
		final LoadMoreListView feed = (LoadMoreListView) list;
		scrollToEnd(feed);
		waitFor(() -> rows(list) == 11 && !feed.isLoadingMore());
		scrollToEnd(feed);
		waitFor(() -> !feed.isLoadingMore());
		scrollToEnd(feed);
		// No wait here: once paging has ended, a scroll must not start a load at all.
		assertFalse(feed.isLoadingMore());
		assertEquals(11, rows(list));

		// praising a post counts me (the one praising), not its author
		final View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("今天去公园", ((TextView) row.findViewById(R.id.diary_item_content)).getText().toString());
		row.findViewById(R.id.diary_item_comment_zan).performClick();
		waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.diary_item_zan_num)).getText().toString()));
		// A second praise by me is answered with "exist", so the praise was recorded under my id.
		assertTrue(post("appRelease!upPraise.do", "releaseId", postId, "knum", me).contains("exist"));

		// the avatar and "more" open the full profile; the bar opens a chat
		a.findViewById(R.id.iv_user).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreForFriendInfoActivity.class.getName(), more.getComponent().getClassName());
		// The full profile receives the shown user as a serialized User extra.
		assertEquals(mum, ((User) more.getSerializableExtra("user")).getKnum());
		a.findViewById(R.id.tv_more).performClick();
		assertEquals(MoreForFriendInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_send_message).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(mum, chat.getStringExtra("userId"));

		// report through the share popup
		a.findViewById(R.id.iv_share).performClick();
		// The report icon sits in the share popup; tapping it opens a second popup, which becomes
		// the latest one, and the second wheel item is reported.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_jubao).performClick();
		View jubao = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) jubao.findViewById(R.id.jubao)).setCurrentItem(1);
		jubao.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// my own page has no follow or message bar
		assertEquals(View.GONE, profile(me).findViewById(R.id.ll).getVisibility());
	}

	@Test
	public void aProfileThatCannotLoadSaysSoAndBackCloses() throws Exception {
		String me = user("13920000021", "我"), mum = user("13920000022", "小明妈妈");
		signIn(me, "我");
		// With the server stopped, opening the profile shows the network toast, and back still
		// finishes the screen.
		server.stop();
		DetailInformationActivity a = profile(mum);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
		restartServer();
	}

	@Test
	public void repliesThatAreNotJsonAreFailedLoads() throws Exception {
		String me = user("13920000031", "我"), mum = user("13920000032", "小明妈妈");
		post("appRelease!saveRelease.do", "knum", mum, "themeid", "1", "content", "今天去公园");
		signIn(me, "我");
		final ListView list = (ListView) profile(mum).findViewById(R.id.load_more_list_view);
		waitFor(() -> list.getHeaderViewsCount() == 1 && list.getAdapter() != null && rows(list) == 1);
		// Only the praise endpoint answers HTML here; the list was already loaded, so the failure
		// shows up as the toast alone.
		answer("appRelease!upPraise.do", "<html></html>");
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.diary_item_comment_zan).performClick();
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so that the next wait needs a fresh one. With user info and the list
		// both answering HTML, the page must also show its retry text.
		ShadowToast.reset();
		answer("appUser!getUserInfo.do", "<html></html>");
		answer("appRelease!getList.do", "<html></html>");
		final DetailInformationActivity a = profile(mum);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && shows(a, "网络异常，点击重试"));
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Searches the whole window's view tree by text content, not by id.
	 */
	private static boolean shows(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void followThenUnfollowChangesTheServersLists() throws Exception {
		final String me = user("13920000011", "我"), mum = user("13920000012", "小明妈妈");
		signIn(me, "我");
		final DetailInformationActivity a = profile(mum);
		// Waits for both the follow label and the list header, so the click below acts on a loaded
		// page.
		waitFor(() -> "加关注".equals(text(a, R.id.tv_add_follow)) && ((ListView) a.findViewById(R.id.load_more_list_view)).getHeaderViewsCount() == 1);
		a.findViewById(R.id.rl_add_follow).performClick();
		waitFor(() -> "取消关注".equals(text(a, R.id.tv_add_follow)));
		assertTrue(post("appUser!getMyAttention.do", "knum", me).contains(mum));
		assertTrue(post("appUser!getMyFans.do", "knum", mum).contains(me));
		// A newly opened profile also shows 取消关注, so the follow state comes from the server and
		// not from the first screen.
		final DetailInformationActivity again = profile(mum);
		waitFor(() -> "取消关注".equals(text(again, R.id.tv_add_follow)));

		// The unfollow is clicked on the first screen again, and both server lists lose the pair.
		a.findViewById(R.id.rl_add_follow).performClick();
		waitFor(() -> "加关注".equals(text(a, R.id.tv_add_follow)));
		assertFalse(post("appUser!getMyAttention.do", "knum", me).contains(mum));
		assertFalse(post("appUser!getMyFans.do", "knum", mum).contains(me));
	}
}
