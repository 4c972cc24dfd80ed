/*
 * Opens my-events through the main screen's me panel and walks its three tabs, which share one
 * load-more ListView. Data is prepared first: eleven published events to force a second page, one
 * running event the user joined and one future event the user collected. Each tab's rows are read
 * through the adapter, and the row buttons, item click and add button are checked by the activity
 * they start and the event extra they hand over. A second flow answers the list endpoints with
 * HTML and expects the failure cover on each tab.
 */
package com.solvonor.bride.events;

import android.content.Intent;
import android.widget.ListView;

import com.milelio.www.R;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.me.activity.MyEventActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My events (我的 panel → 我的活动): published, joined and collected tabs, paged, with their buttons. */
public class MyEventTest extends EventTestBase {

	@Test
	public void myEventsByTabWithTheirButtons() throws Exception {
		String me = user("13700000011", "小明妈妈");
		String other = user("13700000012", "小红妈妈");
		// Eleven is one more than the page size of ten, so a scroll to the end must add exactly
		// one row, 我的活动1.
		for (int i = 1; i <= 11; i++) {
			event(me, "我的活动" + i, SOON, LATER);
		}
		// LONG_AGO to LATER makes the joined event running now, which the joined tab shows as 进行中.
		signUp(me, event(other, "正在踢球", LONG_AGO, LATER));
		post("appCollege!addColl.do", "collType", "1", "knum", me, "colledId", event(other, "周末聚会", SOON, LATER));
		logIn(me);

		// Clicking main_me_events only records the intent. The main screen is then destroyed and
		// that recorded intent builds MyEventActivity, as a real navigation would.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.main_me_events).performClick();
		mainScreen.destroy();
		ActivityController<MyEventActivity> screen = Robolectric.buildActivity(MyEventActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final MyEventActivity a = screen.get();
		final ListView list = (ListView) a.findViewById(R.id.load_more_list_view);

		// 我发布的: ten a page, newest first; the rest on scrolling down
		waitFor(() -> rows(list) == 10);
		// settle lets any follow-up loading finish, so the row count is stable before subjects are
		// read.
		settle();
		assertEquals("我的活动11", subject(list, 0));
		scrollToEnd(list);
		waitFor(() -> rows(list) == 11);
		assertEquals("我的活动1", subject(list, 10));
		// a return to the screen reloads from page 1: page 2 does not stand twice
		screen.pause().resume();
		// A pause and resume reloads from page 1. Seeing ten rows, not twenty-one, shows page 2
		// was not appended again.
		waitFor(() -> rows(list) == 10);
		assertEquals("我要修改", rowButton(list, 0).getText().toString());
		rowButton(list, 0).performClick();
		assertEquals("我的活动11", opened(shadowOf(a).getNextStartedActivity(), PublishNewActActivity.class).getSubject());

		// 我参加的
		a.findViewById(R.id.bt_join).performClick();
		waitFor(() -> rows(list) == 1 && "正在踢球".equals(subject(list, 0)));
		assertEquals("进行中", rowButton(list, 0).getText().toString());
		rowButton(list, 0).performClick();
		opened(shadowOf(a).getNextStartedActivity(), MyEventDetailActivity.class);

		// 我收藏的: someone else's event not yet begun is open for sign-up
		a.findViewById(R.id.bt_sc).performClick();
		waitFor(() -> rows(list) == 1 && "周末聚会".equals(subject(list, 0)));
		assertEquals("我要报名", rowButton(list, 0).getText().toString());
		rowButton(list, 0).performClick();
		assertEquals("周末聚会", opened(shadowOf(a).getNextStartedActivity(), SignUpDetailActivity.class).getSubject());
		// The list's item click, unlike the row button, opens the detail. Here it carries flag 2.
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("周末聚会", opened(detail, MyEventDetailActivity.class).getSubject());
		assertEquals(2, detail.getIntExtra("flag", 0));

		a.findViewById(R.id.iv_add).performClick();
		// The add button opens the publish screen with no event extra, so opened() returns null.
		assertNull(opened(shadowOf(a).getNextStartedActivity(), PublishNewActActivity.class));
	}

	@Test
	public void myEventsThatDoNotParseAreAFailedLoad() throws Exception {
		logIn(user("13700000013", "小明妈妈"));
		answer("appActivity!getListActivity.do", "<html></html>");
		answer("appCollege!getMyCollList.do", "<html></html>");
		final MyEventActivity a = Robolectric.buildActivity(MyEventActivity.class).setup().get();
		// The endpoints answered are getListActivity and getMyCollList. Each tab must show the
		// failure cover. settle waits out the current load so the next tab's cover check is not
		// met by this one's.
		for (int tab : new int[] {R.id.bt_send, R.id.bt_join, R.id.bt_sc}) {
			a.findViewById(tab).performClick();
			waitFor(() -> cover(a.getWindow().getDecorView(), "网络异常，请稍后重试") != null);
			settle();
		}
	}
}
