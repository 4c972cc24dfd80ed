package com.solvonor.bride.events;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.model.Event;
import com.solvonor.bride.utils.InfoUtil;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users and events made through the backend stand-in for the event screens' tests. */
public abstract class EventTestBase extends AppTestBase {

	/**
	 * PAST and LONG_AGO lie before any run date and SOON and LATER lie far after it. So
	 * LONG_AGO..LATER is a running event and LONG_AGO..PAST is an ended one.
	 */
	static final String PAST = "2001-01-01 09:00:00";
	static final String LONG_AGO = "2000-01-01 09:00:00";
	static final String SOON = "2098-06-01 09:00:00";
	static final String LATER = "2098-06-02 18:00:00";

	/** Registers a user with a nickname standing where the app thinks it is (lat 34, lng 108). */
	protected String user(String mobile, String nickname) throws Exception {
		String knum = registerUser(mobile, "secret1");
		post("appUser!saveSecond.do", "knum", knum, "nickname", nickname, "sex", "1");
		post("appUser!upLatLng.do", "knum", knum, "lat", "34", "lng", "108");
		return knum;
	}

	/** Makes the app act as this user. */
	protected static void logIn(String knum) {
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
	}

	/** Publishes an event of type 1 ("体育扣") and gives back its id. */
	protected String event(String knum, String subject, String start, String end) throws Exception {
		return event(knum, "1", subject, start, end);
	}

	protected String event(String knum, String type, String subject, String start, String end) throws Exception {
		// The id is cut from the raw reply text, and only the first "activityId":"..." pair
		// counts. The deadline is set two days before SOON.
		Matcher m = Pattern.compile("\"activityId\":\"([^\"]+)\"").matcher(post("appActivity!saveActivity.do",
				"knum", knum, "activityType", type, "subject", subject, "starttime", start, "endtime", end,
				"proCityArea", "西安", "address", "大雁塔", "limitnum", "20", "mobile", "13900000000",
				"remark", "带水", "isopen", "1", "issignin", "1", "status", "0", "deadline", "2098-05-30 00:00:00"));
		// A reply without an id fails the test here instead of handing back null.
		assertTrue(m.find());
		return m.group(1);
	}

	/** Adds a picture to an event, as the publish screen does. */
	protected void picture(String activityId, int n) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "event" + n + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// Five bytes only, the last being n, so the file for each n differs from the others.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) n});
		out.close();
		final AtomicBoolean done = new AtomicBoolean();
		Api.setImageForEvent(activityId, null, "0", file, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				done.set(true);
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			}
		});
		// The upload runs asynchronously. A failure never sets done, so only a success ends this
		// wait.
		waitFor(done::get);
	}

	protected void signUp(String knum, String activityId) throws Exception {
		assertTrue(post("appActivity!saveActivityReg.do", "activityId", activityId, "knum", knum, "name", "张三",
				"mobile", "13900000001", "num", "1").contains("succeed"));
	}

	/** Rows of a list, its load-more footer left out. */
	protected static int rows(ListView list) {
		// No adapter yet counts as zero rows. getCount includes footer views, so the load-more
		// footer is taken off.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	/** A row's view as the list's adapter makes it. */
	protected static android.view.View row(ListView list, int i) {
		// Passing null as convertView makes the adapter build a new view rather than reuse one, so
		// this is not the row on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** The row showing this subject. */
	protected static int rowOf(ListView list, String subject) {
		for (int i = 0; i < rows(list); i++) {
			if (subject.equals(subject(list, i))) {
				return i;
			}
		}
		// Gives -1 when no row shows the subject. The footer is never searched.
		return -1;
	}

	protected static Button rowButton(ListView list, int i) {
		return (Button) row(list, i).findViewById(R.id.item_hotel_list_location);
	}

	protected static String subject(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tv_content)).getText().toString();
	}

	/** The screen a tap opened, with the event it was handed. */
	protected static Event opened(Intent intent, Class<?> screen) {
		// The target is asserted first, so a wrong screen fails before the extra is read. The
		// event is null when no "event" extra was put.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (Event) intent.getSerializableExtra("event");
	}

	protected static int resOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** The clickable cover over the page that reads text, or null. */
	protected static View cover(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			// The match is the text view itself. Its grandparent is taken as the cover, so the
			// text must sit exactly two levels inside it.
			return (View) v.getParent().getParent();
		}
		// Searches depth-first and the first match wins. Text views not shown are passed over
		// through isShown.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = cover(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
