/*
 * Drives the 评论 page of the 扣信 tab against the test server: replies are posted through the app's
 * own endpoints, a user is signed in, and the page is read through its LoadMoreListView. The first
 * test checks a first page of ten, loading a second page, a tap opening LeyuanDetailActivity for
 * the post, a resume reloading page one, and the tv_send toggle switching to my own replies. The
 * second stops and restarts the server to check that a failed load-more or pull ends its loading
 * state and the next scroll asks for the page again, and that a post lookup answered with HTML
 * opens nothing.
 */
package com.solvonor.bride.kouxin;

import android.content.Intent;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.dream.library.widgets.LoadMoreListView;
import com.milelio.www.R;
import com.solvonor.bride.kouxin.fragment.KouxinCommentFragment;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 评论: replies to my posts and my own replies; a tap opens the post. */
public class CommentsTest extends KouxinTestBase {

	@Test
	public void repliesToMeLoadMoreAndStillOpenTheirPostThenMineAreListed() throws Exception {
		String me = user("13930000001", "我"), other = user("13930000002", "小红");
		// The greedy (?s).* before the group makes this capture the last "id":"…" value in the
		// save response, across line breaks.
		String postId = post("appRelease!saveRelease.do", "knum", me, "themeid", "1", "content", "今天去公园")
				.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
		// Eleven replies to me make one more than a page of ten, so exactly one row lands on page
		// two.
		for (int i = 1; i <= 11; i++) {
			post("appRelease!saveReleaseReply.do", "releaseId", postId, "replyknum", other, "areknum", me, "replycontent", "回复" + i);
		}
		// My own reply goes the other way; it must not appear among replies to me, and it is the
		// single row once the list shows my replies.
		post("appRelease!saveReleaseReply.do", "releaseId", postId, "replyknum", me, "areknum", other, "replycontent", "谢谢");
		signIn(me, "我");
		Fragment page = kouxinPage(2);
		assertTrue(page instanceof KouxinCommentFragment);
		final Activity host = page.getActivity();
		final LoadMoreListView list = (LoadMoreListView) page.getView().findViewById(R.id.load_more_list_view);
		waitFor(() -> rows(list) == 10);
		assertEquals("小红", text(list, 0, R.id.tv_name));
		// Newest first: reply 11 is row 0 and replies 1 and 2 are left out of page one.
		assertEquals("回复11", text(list, 0, R.id.tv_content));
		settle();

		// the second page, then a tap still finds the post (the lookup asks for page 1)
		list.measure(0, 0);
		// A layout tall enough to show the last row and the footer lets the idle scroll-state
		// callback see the end of the list and start a load-more.
		list.layout(0, 0, 480, 20000);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 11);
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(LeyuanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(postId, detail.getStringExtra("id"));
		// back from the post: the list reloads from page 1, page 2 does not stand twice
		page.onResume();
		waitFor(() -> rows(list) == 10);

		page.getView().findViewById(R.id.tv_send).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("谢谢", text(list, 0, R.id.tv_content));
	}

	/** Eleven replies of 小红's to my post; the same ids on a fresh stand-in. */
	private String elevenReplies() throws Exception {
		String me = user("13930000003", "我"), other = user("13930000004", "小红");
		String postId = post("appRelease!saveRelease.do", "knum", me, "themeid", "1", "content", "今天去公园")
				.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
		for (int i = 1; i <= 11; i++) {
			post("appRelease!saveReleaseReply.do", "releaseId", postId, "replyknum", other, "areknum", me, "replycontent", "回复" + i);
		}
		return me;
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndAFailedPullStopsTheSpinner() throws Exception {
		signIn(elevenReplies(), "我");
		Fragment page = kouxinPage(2);
		final LoadMoreListView list = (LoadMoreListView) page.getView().findViewById(R.id.load_more_list_view);
		waitFor(() -> rows(list) == 10);
		settle();
		server.stop();
		scrollToEnd(list);
		// With the server stopped the request fails; isLoadingMore turning false shows the failure
		// ends the load-more state.
		waitFor(() -> !list.isLoadingMore());
		restartServer();
		elevenReplies();
		// Reaching 11 rows after the restart shows this scroll asked again for page two instead of
		// skipping it.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 11);

		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout);
		server.stop();
		pull(swipe);
		waitFor(() -> !swipe.isRefreshing());
		restartServer();
		// a post lookup answered by an error page: the tap opens nothing
		answer("appRelease!getList.do", "<html></html>");
		list.performItemClick(null, 0, 0);
		settle();
		// A lookup that cannot be read starts no activity at all.
		assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
	}
}
