package com.solvonor.bride.leyuan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.utils.InfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/** Users and posts made through the backend stand-in for the post screens' tests. */
public abstract class PostTestBase extends AppTestBase {

	/** Keeps the events the screens post (register it with EventBus). */
	public static class Events {
		public final List<EventCenter> got = new ArrayList<EventCenter>();

		/**
		 * Only events delivered on the main thread are collected.
		 */
		public void onEventMainThread(EventCenter event) {
			got.add(event);
		}

		/** The data of the last event with this code, or null. */
		public Object last(int code) {
			// Later events overwrite earlier ones; null also when the matching event had no data.
			Object data = null;
			for (EventCenter e : got) {
				if (e.getEventCode() == code) {
					data = e.getData();
				}
			}
			return data;
		}
	}

	/** Registers a user with a nickname and gives back its knum. */
	protected String user(String mobile, String nickname) throws Exception {
		// Every user gets the same password.
		String knum = registerUser(mobile, "secret1");
		post("appUser!saveSecond.do", "knum", knum, "nickname", nickname, "sex", "1");
		return knum;
	}

	/** Makes the app act as this user. */
	protected static void logIn(String knum, String nickname, String mobile) {
		// Only local preferences are written; the server is not asked.
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		InfoUtil.saveNickName(nickname);
		InfoUtil.saveMobile(mobile);
	}

	/** Publishes a post and gives back its id. */
	protected String publish(String knum, String nickname, String content) throws Exception {
		// Takes the id quoted or bare, up to a quote, comma or brace: "id":42, gives 42 and
		// "id":"ab" gives ab.
		Matcher m = Pattern.compile("\"id\":\"?([^\",}]+)").matcher(post("appRelease!saveRelease.do",
				"nickname", nickname, "knum", knum, "mobile", "", "themeid", "1", "content", content));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The post as the server now holds it, or null when gone. */
	protected ReleaseEntityResult.ReleaseEntity release(String id) throws Exception {
		String reply = post("appRelease!getList.do", "releaseId", id, "page", "1", "pageSize", "10");
		// The server answers the bare text notexsit when nothing matches; that counts as gone,
		// like an empty list.
		ReleaseEntityResult r = "notexsit".equals(reply) ? null : AbGsonUtil.json2Bean(reply, ReleaseEntityResult.class);
		return r == null || r.data == null || r.data.isEmpty() ? null : r.data.get(0);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** True if a shown TextView under root reads text. */
	protected static boolean shows(View root, String text) {
		// A view that is not visible ends the search, so text under a hidden parent never matches.
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
