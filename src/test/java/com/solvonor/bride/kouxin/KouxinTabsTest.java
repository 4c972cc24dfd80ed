/*
 * Checks the 扣信 tab of MainActivity: the titles of its four radio buttons, that tapping a button
 * moves the ViewPager and setting the pager moves the selection, and which fragment class sits on
 * each page. A second test answers the collections endpoint with HTML and checks that the 话题
 * page's loading spinner appears on a tap of bt_join and is gone once the failed load settles.
 */
package com.solvonor.bride.kouxin;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.kouxin.fragment.KouxinCommentFragment;
import com.solvonor.bride.kouxin.fragment.KouxinNotifyFragment;
import com.solvonor.bride.kouxin.fragment.KouxinPrivateLetterFragment;
import com.solvonor.bride.kouxin.fragment.KouxinTopicFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 扣信 tab: its four pages kept in step with the tab strip. */
public class KouxinTabsTest extends KouxinTestBase {

	@Test
	public void pagesFollowTheTabsAndTheTabsFollowThePages() throws Exception {
		signIn(user("13940000001", "我"), "我");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_kouxin).performClick();
		idle();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		String[] titles = {"私信", "通知", "评论", "话题"};
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(0).isSelected());

		// A tap on the third button moves the pager to page 2.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Changing the page in code selects button 1 and clears button 2.
		pager.setCurrentItem(1);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
		// the tab tapped before the swipe takes the pager back
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());

		assertTrue(kouxinPage(0) instanceof KouxinPrivateLetterFragment);
		assertTrue(kouxinPage(1) instanceof KouxinNotifyFragment);
		assertTrue(kouxinPage(2) instanceof KouxinCommentFragment);
		assertTrue(kouxinPage(3) instanceof KouxinTopicFragment);
	}

	@Test
	public void aCollectionBodyThatIsNotJsonIsAFailedLoad() throws Exception {
		signIn(user("13940000002", "我"), "我");
		// The stub makes the collection load on 话题 fail.
		answer("appCollege!getMyCollList.do", "<html></html>");
		View topics = kouxinPage(3).getView();
		topics.findViewById(R.id.bt_join).performClick();
		// Right after the tap the loading view is up.
		assertTrue(spinning(topics));
		settle();
		assertFalse(spinning(topics));
	}

	/** Whether a progress spinner (the loading view) shows in the view. */
	private static boolean spinning(View v) {
		// A ProgressBar counts only when isShown, that is when it and all its ancestors are
		// visible.
		if (v instanceof ProgressBar) {
			return v.isShown();
		}
		// Any other view is searched depth-first through its children; a view that is neither a
		// ProgressBar nor a ViewGroup gives false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (spinning(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
