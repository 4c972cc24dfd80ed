/*
 * Drives the event detail screen against the backend. Each test creates users and events with the
 * EventTestBase helpers, logs one user in and opens the screen with only an eventId extra.
 * Assertions then read views by id, tap them, and check the next started activity, the latest
 * toast or the resource a drawable was created from. Two flows cut the server mid-load to reach
 * the 网络异常 retry cover. Another flow answers the detail and user-info calls with HTML instead of
 * JSON.
 */
package com.solvonor.bride.events;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.PublishNewActActivity;
import com.solvonor.bride.find.activity.SignUpDetailActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;
import com.solvonor.bride.weight.MyJazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's detail: pictures with dots, texts, publisher, signed-up people, collecting, join or edit. */
public class MyEventDetailTest extends EventTestBase {

	/**
	 * The start-time view gets its 开始时间： prefix only after the async event load fills the page.
	 * Waiting for it lets every later text read in a test see loaded data rather than the layout's
	 * defaults.
	 */
	private MyEventDetailActivity open(String activityId) throws Exception {
		final MyEventDetailActivity a = Robolectric.buildActivity(MyEventDetailActivity.class,
				new Intent().putExtra("eventId", activityId)).setup().get();
		waitFor(() -> text(a, R.id.tv_event_start_time).startsWith("开始时间："));
		return a;
	}

	private static String text(MyEventDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Three distinct users: the host publishes with two pictures, the guest signs up, and the
	 * viewer is a third user. Because the viewer neither owns nor joined a future event, the join
	 * button offers sign-up.
	 */
	@Test
	public void detailFromTheBanner() throws Exception {
		String host = user("13700000021", "主办妈妈");
		String me = user("13700000022", "小明妈妈");
		String guest = user("13700000023", "小红妈妈");
		String id = event(host, "春季运动会", SOON, LATER);
		picture(id, 1);
		picture(id, 2);
		signUp(guest, id);
		logIn(me);

		MyEventDetailActivity a = open(id);
		assertEquals("活动类型：体育扣", text(a, R.id.tv_event_name));
		assertEquals("活动主题：春季运动会", text(a, R.id.tv_event_content));
		assertEquals("结束时间：" + LATER, text(a, R.id.tv_event_end_time));
		assertEquals("西安大雁塔", text(a, R.id.tv_event_address));
		assertEquals("联系电话：13900000000", text(a, R.id.tv_event_phone));
		// The 20 is the limitnum that event() sends for every event. The 1 is the guest's single
		// sign-up.
		assertEquals("参与人数(1/20)", text(a, R.id.tv_join_people));
		assertEquals("主办妈妈", text(a, R.id.tv_publish_people));

		// one dot a picture, the current one red
		MyJazzyViewPager vp = (MyJazzyViewPager) a.findViewById(R.id.vp);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_point);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.point_red_bg, resOf(dots.getChildAt(0).getBackground()));
		// idle() runs the pager's page-change callback on the main looper before the dot
		// backgrounds are read. Without it, the first dot would still be red.
		vp.setCurrentItem(1);
		idle();
		assertEquals(R.drawable.point_gray_bg, resOf(dots.getChildAt(0).getBackground()));
		assertEquals(R.drawable.point_red_bg, resOf(dots.getChildAt(1).getBackground()));

		// the signed-up people and the publisher open their profiles
		LinearLayout people = (LinearLayout) a.findViewById(R.id.ll);
		// One child for the one sign-up. Clicking it must carry the guest's knum.
		assertEquals(1, people.getChildCount());
		people.getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so the publisher check that
		// follows sees only the avatar tap's intent.
		assertEquals(guest, shadowOf(a).getNextStartedActivity().getStringExtra("knum"));
		a.findViewById(R.id.iv_user).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(host, profile.getStringExtra("knum"));

		assertEquals("我要报名", text(a, R.id.bt_join));
		a.findViewById(R.id.bt_join).performClick();
		assertEquals("春季运动会", opened(shadowOf(a).getNextStartedActivity(), SignUpDetailActivity.class).getSubject());
	}

	/**
	 * Each tap on the star flips both the icon and the server's record. The test asks checkColl
	 * directly after each toggle, and the assertions pair reason 1 with collected and reason 0
	 * with not collected.
	 */
	@Test
	public void collectAndUncollect() throws Exception {
		String host = user("13700000031", "主办妈妈");
		String me = user("13700000032", "小明妈妈");
		String id = event(host, "读书会", SOON, LATER);
		logIn(me);

		final MyEventDetailActivity a = open(id);
		final ImageView star = (ImageView) a.findViewById(R.id.iv_sc);
		assertEquals(R.drawable.weishoucang, resOf(star.getDrawable()));
		star.performClick();
		// The icon changes only after the async collect call answers, so a plain assert here could
		// run too early.
		waitFor(() -> resOf(star.getDrawable()) == R.drawable.shoucang);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("appCollege!checkColl.do", "collType", "1", "knum", me, "colledId", id).contains("\"reason\":\"1\""));
		star.performClick();
		waitFor(() -> resOf(star.getDrawable()) == R.drawable.weishoucang);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("appCollege!checkColl.do", "collType", "1", "knum", me, "colledId", id).contains("\"reason\":\"0\""));

		// collected before: shown so when opened
		post("appCollege!addColl.do", "collType", "1", "knum", me, "colledId", id);
		// A new screen reads the collection state while loading, so a record added outside the
		// screen shows as a filled star.
		assertEquals(R.drawable.shoucang, resOf(((ImageView) open(id).findViewById(R.id.iv_sc)).getDrawable()));
	}

	/**
	 * All four events belong to the logged-in user, so only their times change the button. A
	 * future event shows 我要修改 and opens the publish screen. LONG_AGO to LATER shows 进行中. LONG_AGO
	 * to PAST shows 已结束 on btn_2. Being the owner does not override the running or ended state.
	 */
	@Test
	public void joinButtonByTheEventsState() throws Exception {
		String me = user("13700000041", "小明妈妈");
		logIn(me);

		MyEventDetailActivity mine = open(event(me, "我办的活动", SOON, LATER));
		assertEquals("我要修改", text(mine, R.id.bt_join));
		mine.findViewById(R.id.bt_join).performClick();
		assertEquals("我办的活动", opened(shadowOf(mine).getNextStartedActivity(), PublishNewActActivity.class).getSubject());

		MyEventDetailActivity running = open(event(me, "进行中的活动", LONG_AGO, LATER));
		assertEquals("进行中", text(running, R.id.bt_join));
		running.findViewById(R.id.bt_join).performClick();
		assertEquals("活动正在进行中", ShadowToast.getTextOfLatestToast());

		MyEventDetailActivity ended = open(event(me, "结束的活动", LONG_AGO, PAST));
		assertEquals("已结束", text(ended, R.id.bt_join));
		assertEquals(R.drawable.btn_2, resOf(ended.findViewById(R.id.bt_join).getBackground()));
		ended.findViewById(R.id.bt_join).performClick();
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// For an ended event, the tap only toasts; no screen is started.
		assertEquals(null, shadowOf(ended).getNextStartedActivity());

		// times without seconds have no state here: no button, and no pictures: no dots
		MyEventDetailActivity dateOnly = open(event(me, "只有日期", "2098-06-01", "2098-06-02"));
		assertEquals(View.GONE, dateOnly.findViewById(R.id.bt_join).getVisibility());
		assertEquals(View.GONE, dateOnly.findViewById(R.id.ll_point).getVisibility());
	}

	/** The host's event with a picture, seen by another user (the same ids again on a fresh stand-in). */
	private String seed() throws Exception {
		// Fixed phone numbers and subject make this repeatable. The test asserts that a second
		// call after a server restart yields the same activity id, so the reopened screen's retry
		// can find its event.
		String id = event(user("13700000051", "主办妈妈"), "亲子游", SOON, LATER);
		picture(id, 1);
		logIn(user("13700000052", "小明妈妈"));
		return id;
	}

	@Test
	public void aCollectionCheckThatFailsOffersARetry() throws Exception {
		String id = seed();
		// The server is down before the screen is built, so the very first event load fails and
		// shows the cover.
		server.stop();
		final MyEventDetailActivity a = Robolectric.buildActivity(MyEventDetailActivity.class,
				new Intent().putExtra("eventId", id)).setup().get();
		final View root = a.getWindow().getDecorView();
		waitFor(() -> cover(root, "网络异常") != null);
		// back for the event; down again as its page is built (the picture's dot), before the collection check
		final AtomicBoolean built = new AtomicBoolean();
		((LinearLayout) a.findViewById(R.id.ll_point)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (built.compareAndSet(false, true)) {
					server.stop();
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		restartServer();
		assertEquals(id, seed());
		// Tapping the cover retries the load. It must run after restartServer and seed, or the
		// retry would simply fail again at the event stage.
		cover(root, "网络异常").performClick();
		// Both conditions are needed: built proves the event loaded, and the returning cover
		// proves the later collection check failed.
		waitFor(() -> built.get() && cover(root, "网络异常") != null);
		// the event's state is not known yet: a tap on join does nothing
		a.findViewById(R.id.bt_join).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// A final restart and retry must reach a fully loaded page, proving the cover still
		// retries after a partial load.
		restartServer();
		cover(root, "网络异常").performClick();
		waitFor(() -> text(a, R.id.tv_event_start_time).startsWith("开始时间："));
	}

	/**
	 * HTML in place of JSON, per endpoint. A bad user-info reply for the signed-up person must
	 * leave the page standing. A bad event-info reply must end on the error cover.
	 */
	@Test
	public void anEventOrAPersonThatDoesNotParse() throws Exception {
		String id = event(user("13700000061", "主办妈妈"), "亲子游", SOON, LATER);
		signUp(user("13700000062", "小红妈妈"), id);
		logIn(user("13700000063", "小明妈妈"));
		// the signed-up person's picture is not had: the page stands
		answer("appUser!getUserInfo.do", "<html></html>");
		open(id);
		// settle lets the pending avatar request finish, so a parse failure on it would surface
		// inside this test.
		settle();
		// the event is not had: the error view
		answer("appActivity!getActivityInfo.do", "<html></html>");
		final View root = Robolectric.buildActivity(MyEventDetailActivity.class,
				new Intent().putExtra("eventId", id)).setup().get().getWindow().getDecorView();
		waitFor(() -> cover(root, "网络异常") != null);
	}
}
