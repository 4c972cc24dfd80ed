package com.solvonor.bride.kouxin;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.robolectric.Robolectric;

/** Users with nicknames, signing in to the app and the chat stand-in, reading list rows. */
public abstract class KouxinTestBase extends AppTestBase {

	/** Registers a user with a nickname and gives back its knum. */
	protected String user(String mobile, String nickname) throws Exception {
		String knum = registerUser(mobile, "secret1");
		post("appUser!saveSecond.do", "knum", knum, "nickname", nickname);
		return knum;
	}

	/** Registers a user who follows me and whom I follow (a friend). */
	protected String friend(String me, String mobile, String nickname) throws Exception {
		String knum = user(mobile, nickname);
		// Follows both ways make the two users friends.
		post("appUser!AttentionUser.do", "toknum", knum, "fromknum", me);
		post("appUser!AttentionUser.do", "toknum", me, "fromknum", knum);
		return knum;
	}

	/** Signs the app and the chat service in as knum. */
	protected static void signIn(String knum, String nickname) throws Exception {
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		InfoUtil.saveNickName(nickname);
		// The login is asynchronous with no callback, so the wait below is what tells it finished.
		EMChatManager.getInstance().login(knum, "secret1", null);
		waitFor(() -> knum.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	/** Opens MainActivity's 扣信 tab, taps the page's tab and gives back that page (0 私信 … 3 话题). */
	protected static Fragment kouxinPage(int position) {
		// Each call builds a new MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_kouxin).performClick();
		idle();
		((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(position).performClick();
		idle();
		Fragment kouxin = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// Pages are found by the pager adapter's tag, e.g. "android:switcher:<viewpager id>:2" for
		// 评论. A page the pager has not made gives null.
		return kouxin.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	/** Rows of the list, without its header and load-more footer. */
	protected static int rows(ListView list) {
		// E.g. ten rows plus the load-more footer count 11, which gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of a view in the row at position (rows made fresh from the adapter). */
	protected static String text(ListView list, int position, int id) {
		// A null convertView builds a fresh row each call, so the text does not depend on which
		// rows are on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
