/*
 * Tests the 通知 page, KouxinNotifyFragment, hosted on its own in a bare FragmentActivity, with
 * notices made on the test server by follow and unfollow calls. They check paging by ten and a
 * load of page two, the row texts and date format, a tap opening NotifyDetailInfomationActivity
 * with the full text, the empty view and its retry, and that a failed load-more or pull ends its
 * loading state. The adapter holds one item beyond the notices, so ten notices read as 10 + 1.
 */
package com.solvonor.bride.kouxin;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.kouxin.activity.NotifyDetailInfomationActivity;
import com.solvonor.bride.kouxin.fragment.KouxinNotifyFragment;
import com.solvonor.bride.utils.InfoUtil;
import com.dream.library.widgets.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 通知: my notices, ten a page, and a notice's full text. */
public class KouxinNotifyFragmentTest extends AppTestBase {

	/**
	 * Set by showNotices; the tests read started activities and the swipe layout from it, so
	 * showNotices must run first.
	 */
	private FragmentActivity host;

	/**
	 * Saves the login and the knum before the fragment is added, then runs the transaction at once
	 * so getView is ready on return.
	 */
	private LoadMoreListView showNotices(String knum) {
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KouxinNotifyFragment fragment = new KouxinNotifyFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return (LoadMoreListView) fragment.getView().findViewById(R.id.load_more_list_view);
	}

	@Test
	public void noticesArePagedAndATapShowsTheWholeText() throws Exception {
		String me = registerUser("13500000001", "secret1");
		String fan = registerUser("13500000002", "secret1");
		// The follower's nickname is what the notice text reads, as in 小红关注了你.
		post("appUser!saveSecond.do", "knum", fan, "nickname", "小红");
		// 每次关注都给我一条通知：共 11 条
		for (int i = 0; i < 11; i++) {
			post("appUser!AttentionUser.do", "fromknum", fan, "toknum", me);
			post("appUser!delAttention.do", "fromknum", fan, "toknum", me);
		}

		final LoadMoreListView list = showNotices(me);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
		// 滑到底：加载第 2 页
		list.setSelection(9);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 11 + 1);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("系统通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("小红关注了你", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// The time shows as month.day of today, since the notices were made during the test.
		assertEquals(new SimpleDateFormat("MM.dd").format(new Date()), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(NotifyDetailInfomationActivity.class.getName(), next.getComponent().getClassName());
		NotifyDetailInfomationActivity detail = Robolectric.buildActivity(NotifyDetailInfomationActivity.class, next).setup().get();
		assertEquals("小红关注了你", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void noNoticesShowsTheEmptyViewAndItsRetryShowsTheOnesThatCame() throws Exception {
		String me = registerUser("13500000003", "secret1");
		final LoadMoreListView list = showNotices(me);
		final ArrayList<View> empty = new ArrayList<View>();
		waitFor(() -> {
			// The decor view is searched again on each poll; the wait ends once any view with 暂无数据
			// is found.
			host.getWindow().getDecorView().findViewsWithText(empty, "暂无数据", View.FIND_VIEWS_WITH_TEXT);
			return !empty.isEmpty();
		});
		assertTrue(empty.get(0).isShown());

		post("appUser!AttentionUser.do", "fromknum", registerUser("13500000004", "secret1"), "toknum", me);
		((View) empty.get(0).getParent().getParent()).performClick();
		// One new notice plus the extra item gives 1 + 1.
		waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		assertFalse(empty.get(0).isShown());
	}

	/** Me with eleven notices; the same ids on a fresh stand-in. */
	private String elevenNotices() throws Exception {
		String me = registerUser("13500000005", "secret1");
		String fan = registerUser("13500000006", "secret1");
		for (int i = 0; i < 11; i++) {
			post("appUser!AttentionUser.do", "fromknum", fan, "toknum", me);
			post("appUser!delAttention.do", "fromknum", fan, "toknum", me);
		}
		return me;
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndAFailedPullStopsTheSpinner() throws Exception {
		final LoadMoreListView list = showNotices(elevenNotices());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
		settle();
		server.stop();
		scrollToEnd(list);
		// With the server stopped the load-more fails; isLoadingMore turning false shows the
		// loading state ended.
		waitFor(() -> !list.isLoadingMore());
		restartServer();
		elevenNotices();
		scrollToEnd(list);
		// The notices are made again after the restart; reaching 11 + 1 shows the next scroll
		// asked for page two again.
		waitFor(() -> list.getAdapter().getCount() == 11 + 1);

		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.swipe_refresh_layout);
		server.stop();
		pull(swipe);
		// A failed pull must stop the spinner.
		waitFor(() -> !swipe.isRefreshing());
		restartServer();
	}
}
