/*
 * Drives the app's main screen under Robolectric to check the feeds reached from the leyuan and
 * diary tabs. Each test first creates users, posts, pictures and follows through server calls
 * inherited from PostTestBase. It then marks one user as logged in and only then builds
 * MainActivity, so every screen loads data that already exists. The helpers tab, page and
 * shownChild find the fragment on screen, and uploads runs an upload call n times and blocks until
 * n successes. Loads answer asynchronously, so most checks use waitFor, while taps that only
 * change local views are asserted at once.
 */
package com.solvonor.bride.leyuan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbPropertiesUtils;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.pla.PLA_LoadMoreListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.leyuan.fragment.CareFragment;
import com.solvonor.bride.leyuan.fragment.TopicFragment;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 乐园 feeds (最热 by theme, 关注) and the 日记 tabs, opened from MainActivity's tabs. */
public class FeedsTest extends PostTestBase {

	/**
	 * Twelve posts on theme 1, eleven by another user and one by the viewer, are enough to
	 * overflow a first page of ten and to mix rows the viewer may and may not follow.
	 */
	@Test
	public void hotFeedHasATabPerThemeWithItsPostsPagedAndFollowsAnAuthor() throws Exception {
		String author = user("13850000001", "作者");
		String me = user("13850000002", "读者");
		// Published in order, so 推荐11 is the author's newest post; 我的推荐, published after the loop,
		// is newest of all.
		for (int i = 1; i <= 11; i++) {
			publish(author, "作者", "推荐" + i);
		}
		publish(me, "读者", "我的推荐");
		logIn(me, "读者", "13850000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment leyuan = tab(main, R.id.main_tab_leyuan);
		// The hot feed is the child fragment in the rl container of the leyuan fragment.
		final Fragment hot = leyuan.getChildFragmentManager().findFragmentById(R.id.rl);
		final RadioGroup tabs = (RadioGroup) hot.getView().findViewById(R.id.radioGroup);
		// The tab strip is built from the server's theme list, so its six buttons appear only
		// after that reply arrives.
		waitFor(() -> tabs.getChildCount() == 6);
		assertEquals("美食", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		// Runs pending main-thread work so the pager and the tab selection have settled before
		// they are checked.
		idle();
		// the first tab starts selected; turning to the next page moves the selection
		assertTrue(tabs.getChildAt(0).isSelected());
		ViewPager pager = (ViewPager) hot.getView().findViewById(R.id.viewpager);
		// Moving the pager by code, without touching a tab, must still update which radio button
		// is marked selected.
		pager.setCurrentItem(1);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// a tab tapped before a swipe takes the pager back to its page
		tabs.getChildAt(2).performClick();
		pager.setCurrentItem(1);
		// Tapping an already checked RadioButton does not change the group's check. This second
		// tap on tab 2 therefore reaches page 2 only if the move to page 1 took the screen's
		// current tab with it.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);

		// The PLA list wraps an inner LoadMoreListView at child 0, and the paging and the banner
		// header live on that inner list.
		final PLA_LoadMoreListView first = (PLA_LoadMoreListView) page(hot, 0).getView().findViewById(R.id.pla_load_more_list_view);
		// The first load stops at ten rows, one page of the server's list, out of the twelve
		// posts.
		waitFor(() -> first.getAdapter().getCount() == 10);
		LoadMoreListView inner = (LoadMoreListView) first.getChildAt(0);
		// Scrolling the inner list to its end asks for page two, which adds the remaining two
		// posts for a total of 12.
		scrollToEnd(inner);
		waitFor(() -> first.getAdapter().getCount() == 12);
		// no top events: the banner shows its own picture
		ConvenientBanner banner = (ConvenientBanner) inner.findViewById(R.id.convenientBanner);
		assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		// a theme with no posts ("notexsit") shows the hint
		final View empty = page(hot, 1).getView();
		waitFor(() -> shows(empty, "请点击右上角，留下美好回忆吧~~"));

		// Rows are newest first: row 0 is the viewer's own post, and rows 1 and 2 are the author's
		// two newest.
		View mine = first.getAdapter().getView(0, null, first);
		mine.findViewById(R.id.im_like).performClick();
		// Following oneself is refused with a toast that is already there right after the tap,
		// with no wait.
		assertEquals("您不能关注自己", ShadowToast.getTextOfLatestToast());
		final View theirs = first.getAdapter().getView(1, null, first);
		// The row's follow count starts at 0 and becomes 1 once the server accepts the follow. The
		// server's list of whom the viewer follows then contains the author.
		assertEquals("0", text(theirs, R.id.tv_count));
		theirs.findViewById(R.id.im_like).performClick();
		waitFor(() -> "1".equals(text(theirs, R.id.tv_count)));
		assertTrue(post("appUser!getMyAttention.do", "knum", me, "page", "1", "pageSize", "10").contains(author));
		// Row 2 has the same author, so a second follow is refused with a toast.
		first.getAdapter().getView(2, null, first).findViewById(R.id.im_like).performClick();
		assertEquals("您已经关注了", ShadowToast.getTextOfLatestToast());

		// Item positions here count the banner header as 0, so tapping it starts nothing. Position
		// 2 is adapter row 1, the author's newest post 推荐11, which opens LeyuanDetailActivity with
		// that post as the ReleaseEntity extra.
		first.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		first.performItemClick(null, 2, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LeyuanDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("推荐11", ((ReleaseEntityResult.ReleaseEntity) open.getSerializableExtra("ReleaseEntity")).content);

		// The publish button opens PublishedActivity. The topic button swaps the visible child to
		// TopicFragment, and idle() lets that swap commit.
		leyuan.getView().findViewById(R.id.hot_publish).performClick();
		assertEquals(PublishedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		leyuan.getView().findViewById(R.id.topic).performClick();
		idle();
		assertTrue(shownChild(leyuan) instanceof TopicFragment);
	}

	/**
	 * The viewer follows only the friend, so the stranger's post must not appear, and the friend's
	 * event feeds the banner.
	 */
	@Test
	public void careFeedShowsFollowedAndOwnPostsWithTheirPicturesAndDeletesOnlyMine() throws Exception {
		String friend = user("13850000011", "好友");
		String me = user("13850000012", "我");
		String stranger = user("13850000013", "路人");
		publish(stranger, "路人", "看不见");
		// The posts get 3, 4 and 1 pictures, because the feed lays out one, three and four
		// pictures with different views.
		pictures(publish(friend, "好友", "三张"), 3);
		String fourId = publish(friend, "好友", "四张");
		pictures(fourId, 4);
		String mine = publish(me, "我", "我的日记");
		pictures(mine, 1);
		// Makes the viewer follow the friend directly on the server.
		post("appUser!attentionAndCancel.do", "toknum", friend, "fromknum", me);
		// Creates a future event by the friend and pulls its activityId out of the raw JSON reply.
		// find() must succeed before group(1) is read, or Matcher throws IllegalStateException.
		Matcher event = Pattern.compile("\"activityId\":\"([^\"]+)\"").matcher(post("appActivity!saveActivity.do",
				"knum", friend, "activityType", "1", "subject", "亲子跑", "starttime", "2098-06-01 09:00:00",
				"endtime", "2098-06-01 12:00:00", "isopen", "1", "status", "0", "deadline", "2098-05-30 00:00:00"));
		assertTrue(event.find());
		final File png = png();
		// One picture is uploaded for the event, and the banner then shows it.
		uploads(1, h -> Api.setImageForEvent(event.group(1), null, "0", png, h));
		logIn(me, "我", "13850000012");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment leyuan = tab(main, R.id.main_tab_leyuan);
		// The care button swaps the leyuan fragment's visible child, and idle() lets that change
		// commit before shownChild looks for it.
		leyuan.getView().findViewById(R.id.care).performClick();
		idle();
		final Fragment care = shownChild(leyuan);
		assertTrue(care instanceof CareFragment);
		final ListView list = (ListView) care.getView().findViewById(R.id.load_more_list_view);
		waitFor(() -> list.getAdapter().getCount() == 5);

		// Position 0 is not a post. The posts follow newest first: the viewer's one-picture post
		// at 1, the four-picture post at 2 and the three-picture post at 3.
		View own = list.getAdapter().getView(1, null, list);
		assertEquals("我的日记", text(own, R.id.diary_item_content));
		assertEquals(View.VISIBLE, own.findViewById(R.id.diary_item_content_image_one).getVisibility());
		View four = list.getAdapter().getView(2, null, list);
		// The friend's post has no delete button, while the viewer's own row has one.
		assertEquals(View.GONE, four.findViewById(R.id.diary_item_comment_detele).getVisibility());
		assertEquals(View.VISIBLE, four.findViewById(R.id.view_image_four).getVisibility());
		// Three pictures use the grid view rather than the fixed one- or four-picture layouts.
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.gv_image).getVisibility());
		// Tapping the third of four pictures opens a viewer intent. Its data ends with the fileUrl
		// at index 2 of that post's listPic, as the server returns it.
		four.findViewById(R.id.diary_item_content_image_four_three).performClick();
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertTrue(viewer.getDataString().endsWith(release(fourId).listPic.get(2).fileUrl));

		// A tap on the header position opens nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		// the banner shows the top event; a tap opens it
		final ViewPager banner = (ViewPager) ((ConvenientBanner) list.findViewById(R.id.convenientBanner)).getChildAt(0);
		// The banner pager gets its single page once the event loads, and its click carries the
		// event's id as eventId.
		waitFor(() -> banner.getChildCount() == 1);
		banner.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MyEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(event.group(1), detail.getStringExtra("eventId"));

		// Deleting the viewer's own post takes one row from the list and removes the post on the
		// server, where release() now finds nothing.
		own.findViewById(R.id.diary_item_comment_detele).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertNull(release(mine));
	}

	@Test
	public void careFeedOfSomeoneWhoFollowsNoOneShowsTheHint() throws Exception {
		// A fresh user who follows nobody and has published nothing.
		logIn(user("13850000021", "新人"), "新人", "13850000021");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment leyuan = tab(main, R.id.main_tab_leyuan);
		leyuan.getView().findViewById(R.id.care).performClick();
		idle();
		final View care = shownChild(leyuan).getView();
		waitFor(() -> shows(care, "请在其他用户界面添加好友\n和小伙伴一起成长"));
	}

	@Test
	public void hotPagesTheSystemRecreatesLoadTheirThemeAndTakeItsRefresh() throws Exception {
		String me = user("13850000041", "重建");
		publish(me, "重建", "第一条");
		logIn(me, "重建", "13850000041");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final Fragment hot = tab(main.get(), R.id.main_tab_leyuan).getChildFragmentManager().findFragmentById(R.id.rl);
		// Waiting until page 0 exists means the recreate has real pager pages to restore.
		waitFor(() -> page(hot, 0) != null);
		main.recreate();
		// After recreate the controller holds a new MainActivity, so the hot fragment is looked up
		// again; the earlier references belong to the destroyed instance.
		final Fragment again = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().findFragmentById(R.id.rl);
		waitFor(() -> page(again, 0) != null && page(again, 0).getView() != null);
		final PLA_LoadMoreListView first = (PLA_LoadMoreListView) page(again, 0).getView().findViewById(R.id.pla_load_more_list_view);
		// The restored page must load its theme on its own, which gives the one post so far.
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 1);
		publish(me, "重建", "第二条");
		// Posting code 6601 with "1", the themeid every publish here uses, must make the restored
		// page reload and pick up the second post.
		EventBus.getDefault().post(new EventCenter<String>(6601, "1"));
		waitFor(() -> first.getAdapter().getCount() == 2);
	}

	@Test
	public void anErrorPageInPlaceOfAFeedIsAFailedLoadAndNoThemesNoTabs() throws Exception {
		logIn(user("13850000051", "出错"), "出错", "13850000051");
		// Both feed endpoints answer with an HTML page instead of JSON.
		answer("appRelease!getList.do", "<html>502 Bad Gateway</html>");
		answer("appRelease!getAttentionRelease.do", "<html>502 Bad Gateway</html>");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment leyuan = tab(main, R.id.main_tab_leyuan);
		final Fragment hot = leyuan.getChildFragmentManager().findFragmentById(R.id.rl);
		waitFor(() -> page(hot, 0) != null && page(hot, 0).getView() != null);
		final View first = page(hot, 0).getView();
		// The page must show the retry text rather than an empty list.
		waitFor(() -> shows(first, "网络不给力，点击重试"));
		// the page is not kept as the theme's cached first page
		assertNull(AbPropertiesUtils.init(main).get("1"));
		// The followed feed, fed the same HTML, must show the same retry text.
		leyuan.getView().findViewById(R.id.care).performClick();
		idle();
		final View care = shownChild(leyuan).getView();
		waitFor(() -> shows(care, "网络不给力，点击重试"));

		// An empty theme list is answered to a newly built MainActivity, since the first one
		// already has its tabs.
		answer("appRelease!getReType.do", "{\"result\":\"200\",\"reason\":\"success\",\"data\":[]}");
		final Fragment none = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_tab_leyuan)
				.getChildFragmentManager().findFragmentById(R.id.rl);
		final ViewPager pages = (ViewPager) none.getView().findViewById(R.id.viewpager);
		// Waiting for the pager to get its adapter gives the screen time to handle the theme reply
		// before the tabs are counted.
		waitFor(() -> pages.getAdapter() != null);
		assertEquals(0, ((RadioGroup) none.getView().findViewById(R.id.radioGroup)).getChildCount());
	}

	/**
	 * Native graphics makes Bitmap pixels real, so getPixel below reads the colour actually
	 * decoded into a row.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aHotRowRecycledForAnotherPostKeepsThatPostsPicture() throws Exception {
		String me = user("13850000061", "换行");
		String red = publish(me, "换行", "红");
		String blue = publish(me, "换行", "蓝");
		// Each post gets an 8 by 8 PNG of one solid colour, red for the first and blue for the
		// second, so any pixel tells a row's picture apart.
		for (String id : new String[] {red, blue}) {
			Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			b.eraseColor(id.equals(red) ? Color.RED : Color.BLUE);
			final File f = File.createTempFile("colour", ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			uploads(1, h -> Api.appReleaseSaveFile(id, "1", "1", f, h));
		}
		logIn(me, "换行", "13850000061");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Fragment hot = tab(main, R.id.main_tab_leyuan).getChildFragmentManager().findFragmentById(R.id.rl);
		waitFor(() -> page(hot, 0) != null && page(hot, 0).getView() != null);
		final PLA_LoadMoreListView list = (PLA_LoadMoreListView) page(hot, 0).getView().findViewById(R.id.pla_load_more_list_view);
		// Two rows, newest first: blue at 0, red at 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// rows: the blue post (newest) first; its picture gets into memory
		final ImageView once = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_image);
		waitFor(() -> once.getDrawable() != null);
		// the red post as first scrolled to: its picture's size not measured, the picture not in memory
		final ReleaseEntityResult.ReleaseEntity.ListPicEntity redPicture = ((ReleaseEntityResult.ReleaseEntity) list.getAdapter().getItem(1)).listPic.get(0);
		// Waits until the loaded entity has a real width, then sets it back to -1 so the red
		// picture looks not yet measured to the next getView.
		waitFor(() -> redPicture.width != -1);
		redPicture.width = -1;
		String redUrl = ApiHttpClient.getAbsoluteApiUrl(redPicture.fileUrl);
		// Removing red from the memory cache makes its load asynchronous, so it is still pending
		// when the row is reused.
		MemoryCacheUtils.removeFromCache(redUrl, ImageLoader.getInstance().getMemoryCache());
		// a row starts loading the red post's picture, then is recycled for the blue post
		View row = list.getAdapter().getView(1, null, list);
		// Reusing row, which has just begun loading red, for position 0 should show blue at once,
		// because blue is already in memory. Pixel (4, 4) lies inside the 8 by 8 picture.
		list.getAdapter().getView(0, row, list);
		final ImageView shown = (ImageView) row.findViewById(R.id.iv_image);
		assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
		// once the red picture has loaded, the row still shows the blue one
		final AtomicInteger loaded = new AtomicInteger();
		// A separate request for the same red URL signals when red has been fetched, giving the
		// row's earlier red request its chance to land before the final check.
		ImageLoader.getInstance().loadImage(redUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				loaded.incrementAndGet();
			}
		});
		waitFor(() -> loaded.get() == 1);
		settle();
		// the loader outlives the test, and the next test's stand-in hands out the same addresses
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// The row must still show blue after the red load finished.
		assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
	}

	@Test
	public void diaryHasATabPerThemeWithMyPostsOfIt() throws Exception {
		String me = user("13850000031", "日记本");
		String other = user("13850000032", "别人");
		String mine = publish(me, "日记本", "推荐日记");
		publish(other, "别人", "别人的");
		// A second own post is sent with themeid 3 directly, because publish() always uses themeid
		// 1.
		post("appRelease!saveRelease.do", "nickname", "日记本", "knum", me, "mobile", "", "themeid", "3", "content", "美食日记");
		logIn(me, "日记本", "13850000031");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment diary = tab(main, R.id.main_tab_diary);
		final RadioGroup tabs = (RadioGroup) diary.getView().findViewById(R.id.radioGroup);
		// The diary has the same six theme tabs as the hot feed, built after the theme reply.
		waitFor(() -> tabs.getChildCount() == 6);
		idle();
		// Tapping tab 2 moves the pager to page 2, the page that shows the themeid 3 post.
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) diary.getView().findViewById(R.id.viewpager)).getCurrentItem());
		final ListView food = (ListView) page(diary, 2).getView().findViewById(R.id.load_more_list_view);
		waitFor(() -> food.getAdapter().getCount() == 2);
		assertEquals("美食日记", text(food.getAdapter().getView(0, null, food), R.id.diary_item_content));

		final ListView first = (ListView) page(diary, 0).getView().findViewById(R.id.load_more_list_view);
		// Page 0 shows only the viewer's theme 1 post, not the other user's, though both use theme
		// 1. The count of 2 matches the single-post page 2.
		waitFor(() -> first.getAdapter().getCount() == 2);
		// Unlike in the hot feed, position 0 here is the post itself. It opens with the post id
		// and isFromDiary true.
		first.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(mine, open.getStringExtra("id"));
		assertTrue(open.getBooleanExtra("isFromDiary", false));
		diary.getView().findViewById(R.id.diary_publish).performClick();
		assertEquals(PublishedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Deleting from the diary drops the row and removes the post on the server.
		first.getAdapter().getView(0, null, first).findViewById(R.id.diary_item_comment_detele).performClick();
		waitFor(() -> first.getAdapter().getCount() == 1);
		assertNull(release(mine));
	}

	/**
	 * Taps a main tab, lets the fragment switch commit, and returns whatever fragment fills
	 * main_content.
	 */
	private static Fragment tab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** A page of a tab-strip pager fragment. */
	private static Fragment page(Fragment pager, int position) {
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
		// is null until the pager has created that page.
		return pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	/** The one LeyuanFragment page that is not hidden. */
	private static Fragment shownChild(Fragment leyuan) {
		// Returns the first non-null child that is not hidden, or null if all are hidden. The
		// support library's getFragments() can hold null slots.
		for (Fragment f : leyuan.getChildFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** Uploads n pictures to the post through the app's call. */
	private static void pictures(String releaseId, int n) throws Exception {
		// One file, uploaded n times to the same post.
		final File png = png();
		uploads(n, h -> Api.appReleaseSaveFile(releaseId, "1", "1", png, h));
	}

	/**
	 * Writes a short fixed byte sequence to a new temp file with a .png suffix for the picture
	 * uploads.
	 */
	private static File png() throws Exception {
		File f = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		out.close();
		return f;
	}

	/** Makes the call n times and waits for the n answers. */
	private static void uploads(int n, Consumer<TextHttpResponseHandler> call) throws Exception {
		// AtomicInteger, because the response handlers may run on a thread other than the waiting
		// test's.
		final AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < n; i++) {
			call.accept(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Only successes count, so a failed upload leaves the count short of n and
					// never ends the wait.
					done.incrementAndGet();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
		waitFor(() -> done.get() == n);
	}
}
