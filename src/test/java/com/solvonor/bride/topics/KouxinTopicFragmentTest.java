/*
 * Exercises KouxinTopicFragment hosted in a plain FragmentActivity: each test seeds users, topics
 * and collections through the backend, logs in, then waits on the list adapter for the expected
 * rows. The bt_join and bt_send buttons switch between the collected topics and the user's own
 * ones, and tests call settle before switching so a late start-up reply cannot overwrite the other
 * tab. The remaining tests cover reloading from page one on resume, asking again for a page that
 * failed once the server is back, a failed pull ending the spinner, and the empty view.
 */
package com.solvonor.bride.topics;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dream.library.widgets.LoadMoreListView;

import com.milelio.www.R;
import com.solvonor.bride.kouxin.activity.TopicDetailActivity;
import com.solvonor.bride.kouxin.fragment.KouxinTopicFragment;
import com.solvonor.bride.model.Topic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KouxinTopicFragmentTest extends TopicTestBase {

	@Test
	public void showsMyTopicsThenTheOnesICollectedAndOpensOne() throws Exception {
		String me = user("13800000201", "我");
		String other = user("13800000202", "别人");
		topic(me, "我的话题", "我发的", "内容");
		topic(other, "没收藏的", "别人发的", "内容");
		String kept = topic(other, "收藏的", "别人发的", "内容");
		// Only this one of the other user's two topics is collected (collType "2"), so the
		// uncollected one shows that the collection tab filters.
		post("appCollege!addColl.do", "collType", "2", "knum", me, "colledId", kept);
		logIn(me, "我", "13800000201");

		final FragmentActivity a = host(new KouxinTopicFragment());
		waitFor(() -> rows(a).getCount() == 1);
		// The subject cell wraps the topics value in "#" marks, so "我的话题" reads "#我的话题#".
		assertEquals("#我的话题#", text(rows(a).getView(0, null, list(a)), R.id.item_topic_list_subject));
		// the second page-1 reply of the start comes before the tab changes
		settle();
		a.findViewById(R.id.bt_join).performClick();
		// The count alone is not enough here: the own-topics tab also has one row, so the wait
		// also checks that the subject has changed.
		waitFor(() -> rows(a).getCount() == 1 && "#收藏的#".equals(text(rows(a).getView(0, null, list(a)), R.id.item_topic_list_subject)));
		// Position 0 opens the first row here, whereas in TopicFragment's list position 0 starts
		// nothing.
		list(a).performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen gets the whole Topic as the Serializable "topic" extra, and its id
		// must be the collected topic's.
		assertEquals(kept, ((Topic) open.getSerializableExtra("topic")).getTopicId());

		a.findViewById(R.id.bt_send).performClick();
		waitFor(() -> "#我的话题#".equals(text(rows(a).getView(0, null, list(a)), R.id.item_topic_list_subject)));
	}

	@Test
	public void aReturnReloadsMyTopicsFromPageOne() throws Exception {
		String me = user("13800000204", "我");
		// Eleven topics are one more than the first page's ten, so the eleventh row can only come
		// from page two.
		for (int i = 1; i <= 11; i++) {
			topic(me, "话题" + i, "主题" + i, "内容");
		}
		logIn(me, "我", "13800000204");
		KouxinTopicFragment page = new KouxinTopicFragment();
		final FragmentActivity a = host(page);
		waitFor(() -> rows(a).getCount() == 10);
		settle();
		scrollToEnd(list(a));
		waitFor(() -> rows(a).getCount() == 11);
		// Calling onResume stands for a return to the screen; the count falling from 11 back to 10
		// shows the list is replaced by page one, not appended to.
		page.onResume();
		waitFor(() -> rows(a).getCount() == 10);
	}

	/** Me with eleven topics of mine; the same ids on a fresh stand-in. */
	private String elevenTopics() throws Exception {
		String me = user("13800000205", "我");
		for (int i = 1; i <= 11; i++) {
			topic(me, "话题" + i, "主题" + i, "内容");
		}
		return me;
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndAFailedPullStopsTheSpinner() throws Exception {
		logIn(elevenTopics(), "我", "13800000205");
		final FragmentActivity a = host(new KouxinTopicFragment());
		waitFor(() -> rows(a).getCount() == 10);
		settle();
		final LoadMoreListView more = (LoadMoreListView) list(a);
		// With the server stopped, the load of page two fails, and isLoadingMore turning false
		// shows that the failure ends the loading state.
		server.stop();
		scrollToEnd(more);
		waitFor(() -> !more.isLoadingMore());
		restartServer();
		// After the restart the same user and topics are seeded again, so a count of 11 shows the
		// failed page two was requested again rather than skipped.
		elevenTopics();
		scrollToEnd(more);
		waitFor(() -> rows(a).getCount() == 11);

		// the collection tab's pull fails
		a.findViewById(R.id.bt_join).performClick();
		settle();
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
		server.stop();
		// With the server stopped, the pull on the collection tab fails, and it must still end the
		// refreshing spinner.
		pull(swipe);
		waitFor(() -> !swipe.isRefreshing());
		restartServer();
	}

	@Test
	public void nothingCollectedShowsTheEmptyView() throws Exception {
		String me = user("13800000203", "我");
		topic(me, "我的话题", "我发的", "内容");
		logIn(me, "我", "13800000203");

		final FragmentActivity a = host(new KouxinTopicFragment());
		waitFor(() -> rows(a).getCount() == 1);
		// the second page-1 reply of the start (its hideLoading would hide the empty view) comes first
		settle();
		a.findViewById(R.id.bt_join).performClick();
		// With nothing collected, the collection tab shows "暂无数据", while bt_send keeps the
		// own-topics label "我的话题".
		waitFor(() -> shows(a.getWindow().getDecorView(), "暂无数据"));
		assertTrue(shows(a.findViewById(R.id.bt_send), "我的话题"));
	}
}
