/*
 * Robolectric tests for the find tab, search, the nearby list and map, and the fans and follows
 * lists. Tests register users with registerUser and post, and sign in through signIn, which sets
 * me. main() builds the main screen and records its controller, so destroyMains can tear each one
 * down after the test. Clicks are followed by reading the started intent with started() and
 * building the next activity from it. Rows are read with row(), map markers with marker(), and the
 * text under a view with text().
 */
package com.solvonor.bride.people;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.find.activity.AllActActivity;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.NearbyForMap;
import com.solvonor.bride.find.activity.NearbyListActivity;
import com.solvonor.bride.me.activity.FansListActivity;
import com.solvonor.bride.me.activity.FollowPeopleListActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover and search, nearby people (list and map), my fans and whom I follow. */
public class PeopleTest extends AppTestBase {

	/**
	 * Server id of the signed-in user, set by signIn.
	 */
	private String me;
	/**
	 * Every MainActivity controller built during a test; destroyMains destroys each of them after
	 * the test.
	 */
	private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

	/** The main screen, destroyed after the test so that it leaves EventBus. */
	private MainActivity main() {
		// setup() takes the activity through create, start and resume before it is returned.
		mains.add(Robolectric.buildActivity(MainActivity.class).setup());
		return mains.get(mains.size() - 1).get();
	}

	@After
	public void destroyMains() {
		for (ActivityController<MainActivity> c : mains) {
			c.destroy();
		}
	}

	private void signIn(String mobile) throws Exception {
		me = registerUser(mobile, "secret1");
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(me);
	}

	/**
	 * Takes the next started intent off the activity's shadow queue and checks its target class.
	 * Each call consumes one intent, so calls must follow the order of the clicks.
	 */
	private static Intent started(android.app.Activity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Row i of a list, bound afresh from its adapter. */
	private static View row(ListView list, int i) {
		// Binding with a null convertView builds a new view on each call, so a row read earlier
		// does not show later changes; waits therefore call row again.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void findTabSearchesOpensTilesAndAcceptsInvitations() throws Exception {
		String friend = registerUser("13900000002", "secret1");
		signIn("13900000001");
		// friend invited me on the chat service while I was away
		EMChatManager.getInstance().login(friend, "", null);
		waitFor(() -> friend.equals(EMChatManager.getInstance().getCurrentUser()));
		EMContactManager.getInstance().addContact(me, "加个好友");
		EMChatManager.getInstance().login(me, "", null);
		waitFor(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));

		MainActivity main = main();
		// Opening the find tab hides the me page, and the pending request from the friend ends up
		// accepted, since the friend then appears among my contacts.
		main.findViewById(R.id.main_tab_find).performClick();
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.main_me).getVisibility());
		waitFor(() -> EMContactManager.getInstance().getContactUserNames().contains(friend));

		EditText search = (EditText) main.findViewById(R.id.sky_find_search);
		// A search with no match only shows a toast and starts nothing.
		search.setText("没有这个人");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "未搜到任何结果".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).peekNextStartedActivity());

		// Searching the friend's mobile opens FansListActivity titled 搜索, with the friend as its
		// only row.
		search.setText("13900000002");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		FansListActivity results = Robolectric.buildActivity(FansListActivity.class,
				started(main, FansListActivity.class)).setup().get();
		assertEquals("搜索", ((TextView) results.findViewById(R.id.my_attention_title)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.load_more_list_view);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(friend, ((TextView) row(list, 0).findViewById(R.id.item_attention_list_name)).getText().toString());

		// Each tile on the find tab starts its own activity; the last one carries activityType
		// "4".
		main.findViewById(R.id.sky_find_lbs_poople).performClick();
		started(main, NearbyListActivity.class);
		main.findViewById(R.id.sky_find_lbs_poople_map).performClick();
		started(main, NearbyForMap.class);
		main.findViewById(R.id.sky_find_xuexi_kou).performClick();
		assertEquals("4", started(main, AllActActivity.class).getStringExtra("activityType"));
		EMChatManager.getInstance().logout();
	}

	@Test
	public void aSearchReplyThatIsNotJsonOpensNothing() throws Exception {
		signIn("13900000061");
		// The search endpoint answers with HTML instead of JSON; after settle, no activity may
		// have been started.
		answer("appUser!searchFriendsList.do", "<html></html>");
		MainActivity main = main();
		main.findViewById(R.id.main_tab_find).performClick();
		idle();
		EditText search = (EditText) main.findViewById(R.id.sky_find_search);
		search.setText("13900000061");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void nearbyUsesTheLocationFixAndFollowsThenUnfollows() throws Exception {
		String near = registerUser("13900000012", "secret1");
		String far = registerUser("13900000013", "secret1");
		// Relative to the fix at 30.0, 120.0 set below, one user is placed 0.01 degree north and
		// the other far off, so only the near user should be listed.
		post("appUser!upLatLng.do", "knum", near, "lat", "30.01", "lng", "120.0");
		post("appUser!upLatLng.do", "knum", far, "lat", "40.0", "lng", "116.0");
		signIn("13900000011");
		// Grants the location permission, enables GPS and sets its last known location, so the app
		// has a fix to read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.0);
		fix.setLongitude(120.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		main();
		NearbyListActivity nearby = Robolectric.buildActivity(NearbyListActivity.class).setup().get();
		// The latitude from the fix is saved as soon as the nearby screen is set up, before any
		// list rows arrive.
		assertEquals("30.0", InfoUtil.getMyLatitude());
		final ListView list = (ListView) nearby.findViewById(R.id.load_more_list_view);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		assertEquals(near, ((TextView) row(list, 0).findViewById(R.id.item_attention_list_name)).getText().toString());
		// my position reached the server: the near user sees me
		assertTrue(post("appUser!getNearUser.do", "knum", near, "lat", "30.01", "lng", "120.0").contains(me));

		// Following turns the row's add button into the followed button and raises the near user's
		// fan count on the server to 1; unfollowing reverts both.
		row(list, 0).findViewById(R.id.item_attention_list_add_btn).performClick();
		waitFor(() -> row(list, 0).findViewById(R.id.item_attention_list_has_attention_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_attention_list_add_btn).getVisibility());
		assertTrue(post("appUser!getUserInfo.do", "knum", near).contains("\"fans\":\"1\""));

		row(list, 0).findViewById(R.id.item_attention_list_has_attention_btn).performClick();
		waitFor(() -> row(list, 0).findViewById(R.id.item_attention_list_add_btn).getVisibility() == View.VISIBLE);
		assertTrue(post("appUser!getUserInfo.do", "knum", near).contains("\"fans\":\"0\""));

		// A row click opens the user's detail page, passing their id as knum.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(near, started(nearby, DetailInformationActivity.class).getStringExtra("knum"));
	}

	@Test
	public void noLocationFixStillCallsBack() throws Exception {
		signIn("13900000021");
		main();
		final AtomicBoolean called = new AtomicBoolean();
		// Posts an EventCenter with code 6615 and a listener. The check comes right after post
		// with no wait, so the callback must have run inside post.
		EventBus.getDefault().post(new EventCenter<>(6615, new MainActivity.LocationListener() {
			@Override
			public void completeLocation() {
				called.set(true);
			}
		}));
		assertTrue(called.get());
		// With no fix, the saved latitude is "34", and the server's near-user query around 34, 108
		// does not return me.
		assertEquals("34", InfoUtil.getMyLatitude());
		assertFalse(post("appUser!getNearUser.do", "knum", "x", "lat", "34", "lng", "108").contains(me));
	}

	@Test
	public void mapPlacesNearbyPeopleAroundMe() throws Exception {
		// One user is placed 0.1 degree east and one 0.1 degree north of my saved position of
		// 30.0, 120.0.
		String east = registerUser("13900000032", "secret1");
		String north = registerUser("13900000033", "secret1");
		post("appUser!upLatLng.do", "knum", east, "lat", "30.0", "lng", "120.1");
		post("appUser!upLatLng.do", "knum", north, "lat", "30.1", "lng", "120.0");
		signIn("13900000031");
		InfoUtil.saveMyLatitude("30.0");
		InfoUtil.saveMyLongitude("120.0");

		NearbyForMap map = Robolectric.buildActivity(NearbyForMap.class).setup().get();
		// Markers are the children of the first child of fl_map; three are expected, mine and the
		// two others.
		final ViewGroup plane = (ViewGroup) ((FrameLayout) map.findViewById(R.id.fl_map)).getChildAt(0);
		waitFor(() -> plane.getChildCount() == 3);
		idle();
		TextView mine = marker(plane, "我"), eastOne = marker(plane, east), northOne = marker(plane, north);
		// East lies to the right of my marker and north lies above it, with a smaller y. The north
		// marker's horizontal centre is within 1 pixel of mine.
		assertTrue(eastOne.getLeft() > mine.getRight());
		assertTrue(northOne.getBottom() < mine.getTop());
		assertEquals(mine.getLeft() + mine.getWidth() / 2, northOne.getLeft() + northOne.getWidth() / 2, 1);

		eastOne.performClick();
		assertEquals(east, started(map, DetailInformationActivity.class).getStringExtra("knum"));
	}

	/**
	 * Returns the first child whose text equals the given text and fails the test if none does;
	 * every child is cast to TextView.
	 */
	private static TextView marker(ViewGroup plane, String text) {
		for (int i = 0; i < plane.getChildCount(); i++) {
			TextView tv = (TextView) plane.getChildAt(i);
			if (text.equals(tv.getText().toString())) {
				return tv;
			}
		}
		throw new AssertionError("no marker " + text);
	}

	@Test
	public void myFansAndFollowsFollowBackAndUnfollow() throws Exception {
		String fan = registerUser("13900000042", "secret1");
		signIn("13900000041");
		post("appUser!AttentionUser.do", "toknum", me, "fromknum", fan);

		MainActivity main = main();
		FollowPeopleListActivity none = Robolectric.buildActivity(FollowPeopleListActivity.class).setup().get();
		waitFor(() -> text(none.findViewById(R.id.ll_main).getParent()).contains("您还未关注任何人~"));

		// The fan's row offers the add button; clicking it must make the server's eachAttention
		// reply for me and the fan contain reason 1.
		main.findViewById(R.id.main_me_fans).performClick();
		FansListActivity fans = Robolectric.buildActivity(FansListActivity.class,
				started(main, FansListActivity.class)).setup().get();
		final ListView fanList = (ListView) fans.findViewById(R.id.load_more_list_view);
		waitFor(() -> fanList.getAdapter().getCount() - fanList.getFooterViewsCount() == 1);
		View fanRow = row(fanList, 0);
		assertEquals(View.VISIBLE, fanRow.findViewById(R.id.item_attention_list_add_btn).getVisibility());
		fanRow.findViewById(R.id.item_attention_list_add_btn).performClick();
		waitFor(() -> post("appUser!eachAttention.do", "fromknum", me, "toknum", fan).contains("\"reason\":\"1\""));

		// The follows list then holds the fan with the followed button, and the server counts one
		// star for me.
		main.findViewById(R.id.main_me_follow).performClick();
		FollowPeopleListActivity follows = Robolectric.buildActivity(FollowPeopleListActivity.class,
				started(main, FollowPeopleListActivity.class)).setup().get();
		final ListView followList = (ListView) follows.findViewById(R.id.load_more_list_view);
		waitFor(() -> followList.getAdapter().getCount() - followList.getFooterViewsCount() == 1);
		View followRow = row(followList, 0);
		assertEquals(View.VISIBLE, followRow.findViewById(R.id.item_attention_list_has_attention_btn).getVisibility());
		assertTrue(post("appUser!getUserInfo.do", "knum", me).contains("\"stars\":\"1\""));

		followRow.findViewById(R.id.item_attention_list_has_attention_btn).performClick();
		assertEquals(View.VISIBLE, followRow.findViewById(R.id.item_attention_list_add_btn).getVisibility());
		waitFor(() -> post("appUser!getUserInfo.do", "knum", me).contains("\"stars\":\"0\""));
		assertFalse(post("appUser!getMyFans.do", "knum", fan, "page", "1").contains(me));

		followList.performItemClick(followRow, 0, 0);
		assertEquals(fan, started(follows, DetailInformationActivity.class).getStringExtra("knum"));
	}

	@Test
	public void aReturnReloadsMyFansFromPageOne() throws Exception {
		signIn("13900000051");
		for (int i = 10; i <= 20; i++) {
			post("appUser!AttentionUser.do", "toknum", me, "fromknum", registerUser("139000001" + i, "secret1"));
		}
		ActivityController<FansListActivity> screen = Robolectric.buildActivity(FansListActivity.class).setup();
		final ListView fans = (ListView) screen.get().findViewById(R.id.load_more_list_view);
		waitFor(() -> fans.getAdapter().getCount() - fans.getFooterViewsCount() == 10);
		settle();
		scrollToEnd(fans);
		waitFor(() -> fans.getAdapter().getCount() - fans.getFooterViewsCount() == 11);
		// Pausing and resuming reloads from page one, so the list drops back to 10.
		screen.pause().resume();
		waitFor(() -> fans.getAdapter().getCount() - fans.getFooterViewsCount() == 10);
	}

	/** The texts shown under a view, joined. */
	private static String text(Object view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && ((ViewGroup) view).getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					sb.append(text(child));
				}
			}
		}
		return sb.toString();
	}
}
