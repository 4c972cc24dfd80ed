/*
 * Checks the diary tab's theme strip and its pages in three cases. The first opens the tab in
 * MainActivity, waits for six theme tabs, and checks that moving the pager selects the matching
 * tab and that tapping an already checked tab still brings the pager back to it. The second
 * publishes a theme-3 post, hosts the theme-3 page alone, recreates the host and checks that the
 * restored page, found by its tag, still loads that post. The third makes the server answer the
 * list call with HTML and waits for the network-error text.
 */
package com.solvonor.bride.diary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.diary.fragment.DiaryChildFragment;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.leyuan.PostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 日记 tab's strip of theme tabs and its pages. */
public class DiaryTest extends PostTestBase {

	@Test
	public void tabsFollowThePager() throws Exception {
		logIn(user("13850000041", "日记本"), "日记本", "13850000041");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click swaps the diary fragment into main_content; idle() runs that transaction
		// before the lookup.
		main.findViewById(R.id.main_tab_diary).performClick();
		idle();
		Fragment diary = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		final RadioGroup tabs = (RadioGroup) diary.getView().findViewById(R.id.radioGroup);
		ViewPager pager = (ViewPager) diary.getView().findViewById(R.id.viewpager);
		// The tabs are added when the theme list arrives, so the test waits for them; the idle()
		// after it runs the work their arrival posted.
		waitFor(() -> tabs.getChildCount() == 6);
		idle();
		// a swipe from the first page: only the new tab stands out
		pager.setCurrentItem(1);
		// Moving the pager from page 0 to 1 must clear the old tab's selection, not add a second
		// highlighted tab.
		assertFalse(tabs.getChildAt(0).isSelected());
		assertTrue(tabs.getChildAt(1).isSelected());
		// tap a tab, swipe on, tap the same tab again: the pager comes back
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The swipe to page 3 leaves tab 2 checked in the RadioGroup, so the next tap on tab 2
		// fires no check change; the pager must still return to 2.
		pager.setCurrentItem(3);
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// After returning, tab 3 must be neither checked nor highlighted.
		assertFalse(((RadioButton) tabs.getChildAt(3)).isChecked() || tabs.getChildAt(3).isSelected());
	}

	@Test
	public void aPageTheSystemRecreatesLoadsItsTheme() throws Exception {
		String me = user("13850000042", "日记本");
		// Posted directly with themeid 3, so it belongs to the page hostFoodPage shows.
		post("appRelease!saveRelease.do", "nickname", "日记本", "knum", me, "mobile", "", "themeid", "3", "content", "美食日记");
		logIn(me, "日记本", "13850000042");
		ActivityController<FragmentActivity> host = hostFoodPage();
		// recreate() destroys and rebuilds the activity from saved state; the fragment manager
		// restores the page, so its theme must come from the saved fragment.
		host.recreate();
		final Fragment page = host.get().getSupportFragmentManager().findFragmentByTag("page");
		final ListView list = (ListView) page.getView().findViewById(R.id.load_more_list_view);
		waitFor(() -> list.getAdapter().getCount() == 2); // the post and the list's footer
		assertEquals("美食日记", text(list.getAdapter().getView(0, null, list), R.id.diary_item_content));
	}

	@Test
	public void aPageAnsweredByAnErrorPageShowsTheNetworkError() throws Exception {
		logIn(user("13850000043", "日记本"), "日记本", "13850000043");
		// Set before the page is hosted, so the page's very first list request gets the HTML
		// reply.
		answer("appRelease!getList.do", "<html></html>");
		final FragmentActivity host = hostFoodPage().get();
		waitFor(() -> shows(host.getWindow().getDecorView(), "网络不给力，点击重试"));
	}

	/** The 美食 diary page (theme 3) alone in an activity. */
	private static ActivityController<FragmentActivity> hostFoodPage() {
		ThemeTypeEntityResult.ThemeTypeEntity food = new ThemeTypeEntityResult.ThemeTypeEntity();
		food.typeid = "3";
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, DiaryChildFragment.getInstance(food), "page").commit();
		idle();
		return host;
	}
}
