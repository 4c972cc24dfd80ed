/*
 * Tests AllActTest's target screen, AllActActivity, which holds a pager of three event lists: hot,
 * joined and nearby. The main test seeds events of different owners, states, types and places,
 * signs up for one, opens the screen from the find tab's sports tile and waits for all three lists
 * to load. It then checks which events each list holds, the text of each row button and the screen
 * it opens, the item click on a nearby row, and how the tabs and pager follow each other. The
 * other tests check the error text when every list call returns HTML, and that pausing and
 * resuming reloads the hot list from page one.
 */
package com.solvonor.bride.events;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.find.activity.AllActActivity;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Events of one type (发现 → 体育扣): hot, joined and nearby pages; the row button by the event's state. */
public class AllActTest extends EventTestBase {

	/**
	 * Relies on FragmentPagerAdapter's standard tag "android:switcher:<pager id>:<position>" to
	 * find the fragment at that pager position.
	 */
	private static ListView page(AllActActivity a, int position) {
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.actlist_viewpager + ":" + position)
				.getView().findViewById(R.id.load_more_list_view);
	}

	@Test
	public void eventsOfOneTypeWithTheirButtons() throws Exception {
		String me = user("13700000051", "小明妈妈");
		String other = user("13700000052", "小红妈妈");
		String far = user("13700000053", "远方妈妈");
		// Moves this user far away, so its event must drop out of the nearby list.
		post("appUser!upLatLng.do", "knum", far, "lat", "40", "lng", "116");
		String soon = event(other, "周末踢球", SOON, LATER);
		event(me, "我办的跑步", SOON, LATER);
		event(other, "正在游泳", LONG_AGO, LATER);
		event(other, "去年的比赛", LONG_AGO, PAST);
		event(far, "北京的登山", SOON, LATER);
		// The same kind of event with type "2", so it must stay out of every type-1 list.
		event(other, "2", "一起旅游", SOON, LATER);
		signUp(me, soon);
		logIn(me);

		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.main_tab_find).performClick();
		idle();
		main.findViewById(R.id.sky_find_tiyu_kou).performClick();
		Intent tile = shadowOf(main).getNextStartedActivity();
		assertEquals("1", tile.getStringExtra("activityType"));
		final AllActActivity a = Robolectric.buildActivity(AllActActivity.class, tile).setup().get();
		final ListView hot = page(a, 0), joined = page(a, 1), near = page(a, 2);
		// Hot holds the five type-1 events; joined holds only the one signed up for; nearby holds
		// those five minus the far one, so 4.
		waitFor(() -> rows(hot) == 5 && rows(joined) == 1 && rows(near) == 4);
		settle();
		mainScreen.destroy();

		// hot: the one with people signed up first; only this type's events
		assertEquals("周末踢球", subject(hot, 0));
		// rowOf gives -1 when no row has that subject.
		assertEquals(-1, rowOf(hot, "一起旅游"));
		// joined: what I signed up for; nearby: not the one far away
		assertEquals("周末踢球", subject(joined, 0));
		assertEquals(-1, rowOf(near, "北京的登山"));

		// the row button by the event's state
		assertEquals("我要报名", rowButton(hot, rowOf(hot, "周末踢球")).getText().toString());
		// Someone else's upcoming event: the button signs up and opens SignUpDetailActivity with
		// the event.
		rowButton(hot, rowOf(hot, "周末踢球")).performClick();
		assertEquals("周末踢球", opened(shadowOf(a).getNextStartedActivity(), SignUpDetailActivity.class).getSubject());
		// My own upcoming event: the button opens the publish form to edit it.
		assertEquals("我要修改", rowButton(hot, rowOf(hot, "我办的跑步")).getText().toString());
		rowButton(hot, rowOf(hot, "我办的跑步")).performClick();
		assertEquals("我办的跑步", opened(shadowOf(a).getNextStartedActivity(), PublishNewActActivity.class).getSubject());
		// Started long ago and not yet over, so the event is running and the button opens its
		// detail.
		assertEquals("进行中", rowButton(hot, rowOf(hot, "正在游泳")).getText().toString());
		rowButton(hot, rowOf(hot, "正在游泳")).performClick();
		assertEquals("正在游泳", opened(shadowOf(a).getNextStartedActivity(), MyEventDetailActivity.class).getSubject());
		// Both times in the past: the button reads as ended and switches to the btn_2 background.
		assertEquals("已结束", rowButton(hot, rowOf(hot, "去年的比赛")).getText().toString());
		assertEquals(R.drawable.btn_2, resOf(rowButton(hot, rowOf(hot, "去年的比赛")).getBackground()));

		// An item click on a nearby row opens the detail screen and passes flag 3.
		near.performItemClick(row(near, 0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		opened(detail, MyEventDetailActivity.class);
		assertEquals(3, detail.getIntExtra("flag", 0));

		// the tabs move the pager
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.actlist_radioGroup);
		assertEquals("附近活动", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.actlist_viewpager);
		assertEquals(2, pager.getCurrentItem());
		// a swipe leaves 附近活动 checked: tapping it again goes back to its page
		pager.setCurrentItem(0);
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());

		// 发布 opens the publish screen
		a.findViewById(R.id.hot_publish).performClick();
		assertEquals(PublishedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsThatAreNotJsonShowTheError() throws Exception {
		logIn(user("13700000055", "小明妈妈"));
		// All three list actions fail, so each page has to show the error on its own.
		for (String action : new String[] {"getHotActivity", "getJoinActivity", "getNearActivity"}) {
			answer("appActivity!" + action + ".do", "<html></html>");
		}
		final AllActActivity a = Robolectric.buildActivity(AllActActivity.class, new Intent().putExtra("activityType", "1")).setup().get();
		waitFor(() -> shows(page(a, 0)) && shows(page(a, 1)) && shows(page(a, 2)));
	}

	/** Whether the page around the list shows the load error. */
	private static boolean shows(ListView list) {
		ArrayList<View> found = new ArrayList<>();
		((View) list.getParent().getParent()).findViewsWithText(found, "网络异常，请稍后重试", View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void aReturnReloadsTheEventsFromPageOne() throws Exception {
		String me = user("13700000054", "小明妈妈");
		// Eleven events: a page of ten, then one more after the load-more.
		for (int i = 1; i <= 11; i++) {
			event(me, "活动" + i, SOON, LATER);
		}
		logIn(me);
		ActivityController<AllActActivity> screen = Robolectric.buildActivity(AllActActivity.class,
				new Intent().putExtra("activityType", "1")).setup();
		final ListView hot = page(screen.get(), 0);
		waitFor(() -> rows(hot) == 10);
		// Lets the duplicate page-1 requests land before the scroll, so they cannot overwrite page
		// 2.
		settle();
		scrollToEnd(hot);
		waitFor(() -> rows(hot) == 11);
		// Pause then resume must reload from page 1, dropping the list back from 11 rows to 10.
		screen.pause().resume();
		waitFor(() -> rows(hot) == 10);
	}
}
