/*
 * Runs one load-more failure scenario through three list screens: a diary fragment, a multi-column
 * hot fragment and a post's replies activity. Each test seeds the server with eleven items and
 * waits for the first page of ten rows. failThenLoadMore then stops the server, scrolls to the
 * end, waits for the server-error toast, starts an empty server, seeds it again with the same
 * callable and scrolls once more. Only if the screen asks for page 2 again does the eleventh row
 * appear. Each test starts from a StubServer that AppTestBase starts empty.
 */
package com.solvonor.bride.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dream.library.widgets.pla.PLA_LoadMoreListView;
import com.milelio.www.R;
import com.solvonor.bride.diary.fragment.DiaryChildFragment;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.kouxin.activity.CommentDetailActivity;
import com.solvonor.bride.leyuan.PostTestBase;
import com.solvonor.bride.leyuan.fragment.HotChirdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A load-more that fails leaves the page where it was: once the stand-in is back, the next
 * load-more asks for the failed page again. Through a screen of each pull-refresh base.
 */
public class PullRefreshBasesTest extends PostTestBase {

	/** Eleven posts of theme 1 by one author (the same knum and ids on a fresh stand-in). */
	private final Callable<String> posts = () -> {
		// Eleven posts against a page size of ten leave exactly one row for page 2, which is what
		// the tests count: 10, then 11.
		String knum = user("13850000051", "作者");
		for (int i = 1; i <= 11; i++) {
			publish(knum, "作者", "日记" + i);
		}
		logIn(knum, "作者", "13850000051");
		return knum;
	};

	/** Page 2 fails with the stand-in down; after it comes back (with seed's data) page 2 comes. */
	private void failThenLoadMore(ListView list, Callable<?> seed, Callable<Boolean> allShown) throws Exception {
		// Lets the duplicate page-1 requests finish first; otherwise they would fail against the
		// stopped server instead of the load-more.
		settle();
		server.stop();
		scrollToEnd(list);
		// waitFor polls the main looper for up to ten seconds until the failed request has shown
		// this toast.
		waitFor(() -> "服务器异常，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		restartServer();
		// The restarted server is empty, so the data must be made again before page 2 can hold
		// anything.
		seed.call();
		// If the failed load had moved the page counter on, this would ask for page 3 and the
		// count would never reach 11.
		scrollToEnd(list);
		waitFor(allShown);
	}

	/**
	 * The commit is asynchronous; idle() runs it, so getView() is non-null when the caller looks
	 * the list up.
	 */
	private static Fragment hosted(Fragment page) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		idle();
		return page;
	}

	/**
	 * Only typeid is set; the pages below are built from this theme.
	 */
	private static ThemeTypeEntityResult.ThemeTypeEntity theme1() {
		ThemeTypeEntityResult.ThemeTypeEntity theme = new ThemeTypeEntityResult.ThemeTypeEntity();
		theme.typeid = "1";
		return theme;
	}

	@Test
	public void fragmentBaseThroughADiaryPage() throws Exception {
		posts.call();
		final ListView list = (ListView) hosted(DiaryChildFragment.getInstance(theme1())).getView().findViewById(R.id.load_more_list_view);
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is counted
		// to leave the footer row out.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 10);
		failThenLoadMore(list, posts, () -> rows.getCount() == 11);
	}

	@Test
	public void multiColumnBaseThroughAHotPage() throws Exception {
		posts.call();
		final PLA_LoadMoreListView list = (PLA_LoadMoreListView) hosted(HotChirdFragment.getInstance(theme1())).getView().findViewById(R.id.pla_load_more_list_view);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The scroll is sent to the first child of the multi-column view, cast to ListView, while
		// the rows are counted on the outer view's adapter.
		failThenLoadMore((ListView) list.getChildAt(0), posts, () -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void activityBaseThroughAPostsReplies() throws Exception {
		// A one-element array lets the lambda store the post id for the intent built after it
		// runs.
		final String[] id = new String[1];
		Callable<Void> replies = () -> {
			String knum = posts.call();
			id[0] = publish(knum, "作者", "有评论的日记");
			for (int i = 1; i <= 11; i++) {
				// Eleven replies: ten fill page 1 and the eleventh is left for page 2.
				post("appRelease!saveReleaseReply.do", "replyknum", knum, "releaseId", id[0], "replycontent", "评论" + i);
			}
			return null;
		};
		// Called once before the screen opens, then handed to failThenLoadMore to seed the
		// restarted server.
		replies.call();
		Intent intent = new Intent().putExtra("id", id[0]).putExtra("ReleaseEntity", release(id[0]));
		CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.load_more_list_view);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 10);
		failThenLoadMore(list, replies, () -> rows.getCount() == 11);
	}
}
