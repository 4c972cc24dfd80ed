/*
 * Robolectric tests for the signed-in user's own screens: the photo grid and album list, the
 * three-screen album creation flow, password change, and paging the fans and follows lists when
 * loads fail. Each test first seeds the server through registerUser, post or Api calls, then
 * stores the login in InfoUtil so the activities see a signed-in user. It then builds activities,
 * clicks their views, and checks toasts, started intents and what the server returns afterwards.
 * Both setup helpers set the shared knum field, which the tests' direct post calls then use. Tests
 * that stop the server call restartServer before they end.
 */
package com.solvonor.bride.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.me.activity.ChangePasswordActivity;
import com.solvonor.bride.me.activity.CompletePhotoAlbumActivity;
import com.solvonor.bride.me.activity.CreatePhotoAlbumActivity;
import com.solvonor.bride.me.activity.FansListActivity;
import com.solvonor.bride.me.activity.FollowPeopleListActivity;
import com.solvonor.bride.me.activity.MyMediaActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My photos and albums, making an album, changing the password. */
public class MeTest extends AppTestBase {

	/**
	 * Server id of the signed-in user, as returned by registerUser; it is written only by the two
	 * setup helpers.
	 */
	private String knum;

	/** Registers and signs in a user who has uploaded two pictures. */
	private void signedInWithTwoPictures() throws Exception {
		// Saving the login flag, id, mobile and password is what makes the activities behave as
		// signed in; the saved password is the one changePasswordTwice later expects InfoUtil to
		// replace.
		knum = registerUser("13700000001", "secret1");
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		InfoUtil.saveMobile("13700000001");
		InfoUtil.savePwd("secret1");
		// Counts successful upload callbacks; it is reset to 0 after each wait, so the second wait
		// needs a success of its own.
		final AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < 2; i++) {
			// The loop writes p0.png and then p1.png in the app's files directory.
			File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(picture);
			// The last byte is the loop index, so the two uploaded files differ in content.
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
			out.close();
			// The two uploads run one after the other, because each waits for its success callback
			// before the next file is written.
			Api.appUserSaveSecond(knum, "妈妈", "女", "", "", "", "", "", "", "", "", "13700000001", picture,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers, String s) {
							done.incrementAndGet();
						}

						// A failure leaves the counter at 0, so the waitFor below does not end on
						// a failed upload.
						@Override
						public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						}
					});
			waitFor(() -> done.get() == 1);
			done.set(0);
		}
	}

	@Test
	public void myPhotosAndAlbums() throws Exception {
		signedInWithTwoPictures();
		String photos = post("appUser!getUserPic.do", "knum", knum, "page", "1", "pageSize", "20");
		// Pulls the first "id" value from the reply: (?s) lets . cross newlines, and the lazy .*?
		// stops at the first match. For example, [{"id":"7"},{"id":"8"}] gives 7. A reply with no
		// id is returned unchanged.
		String firstId = photos.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
		// Creates the album on the server directly, with the one photo, so that the screen only
		// has to list it.
		post("appAlbum!saveAlbum.do", "knum", knum, "albumName", "春游", "content", "公园", "photoIds", firstId);

		final MyMediaActivity a = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
		final ListView albums = (ListView) a.findViewById(R.id.lv_album);
		// The count label must show two photos as well, not just the grid.
		waitFor(() -> ((GridView) a.findViewById(R.id.gv_photo)).getAdapter().getCount() == 2
				&& albums.getAdapter().getCount() == 1
				&& ((TextView) a.findViewById(R.id.tv_count)).getText().toString().contains("照片 2"));

		// Clicking the album row starts an ACTION_VIEW intent whose data is a URL; the test
		// fetches that page and checks it names the album.
		albums.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The \A delimiter makes Scanner return the whole stream as one token.
		assertTrue(new Scanner(new URL(open.getDataString()).openStream(), "UTF-8").useDelimiter("\\A").next().contains("春游"));

		// The row is bound fresh from the adapter and its delete view is clicked; the album must
		// then vanish from the list and from the server.
		albums.getAdapter().getView(0, null, albums).findViewById(R.id.tv_album_delete).performClick();
		waitFor(() -> albums.getAdapter().getCount() == 0);
		assertFalse(post("appAlbum!getAlbumInfo.do", "knum", knum).contains("春游"));
	}

	@Test
	public void makeAnAlbum() throws Exception {
		signedInWithTwoPictures();
		final MyMediaActivity media = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
		waitFor(() -> ((GridView) media.findViewById(R.id.gv_photo)).getAdapter().getCount() == 2);
		// The new-album click starts CreatePhotoAlbumActivity; the started intent is passed on so
		// that screen gets the same extras.
		media.findViewById(R.id.tv_new_album).performClick();
		CreatePhotoAlbumActivity create = Robolectric.buildActivity(CreatePhotoAlbumActivity.class,
				shadowOf(media).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) create.findViewById(R.id.gv);
		// With no photo selected, Next only shows a toast; then the second photo, position 1, is
		// selected.
		create.findViewById(R.id.tv_next).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		create.findViewById(R.id.tv_next).performClick();

		final CompletePhotoAlbumActivity complete = Robolectric.buildActivity(CompletePhotoAlbumActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		// The checks run in order: the name is checked first, then the content, and only with both
		// filled does saving go ahead.
		complete.findViewById(R.id.bt_ok).performClick();
		assertEquals("相册名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) complete.findViewById(R.id.et_photo_name)).setText("周末");
		complete.findViewById(R.id.bt_ok).performClick();
		assertEquals("相册内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) complete.findViewById(R.id.et_photo_content)).setText("海边");
		complete.findViewById(R.id.bt_ok).performClick();
		// A successful save finishes all three screens, and the server's album then holds exactly
		// the one selected photo.
		waitFor(() -> complete.isFinishing() && media.isFinishing() && create.isFinishing());
		String albums = post("appAlbum!getAlbumInfo.do", "knum", knum);
		assertTrue(albums, albums.contains("周末") && albums.contains("\"photoNum\":\"1\""));
	}

	@Test
	public void changePasswordTwice() throws Exception {
		signedInWithTwoPictures();
		// This first attempt uses a wrong old password; its activity is kept so the final
		// assertion can show that a rejected change does not close the screen.
		ChangePasswordActivity a = change("wrong00", "newpass1", "newpass1");
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		change("secret1", "newpass1", "newpass2");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// The successful change closes its screen and replaces the password stored in InfoUtil.
		final ChangePasswordActivity first = change("secret1", "newpass1", "newpass1");
		waitFor(() -> first.isFinishing());
		assertEquals("newpass1", InfoUtil.getPwd());
		// the next change is checked against the new password
		final ChangePasswordActivity second = change("newpass1", "newpass2", "newpass2");
		waitFor(() -> second.isFinishing());
		// The server accepts a login with the second new password, so both changes reached it.
		assertTrue(post("appUser!login.do", "userName", "13700000001", "pwd", "newpass2").contains("\"result\":\"200\""));
		assertFalse(a.isFinishing());
	}

	/** Me with eleven fans (the same numbers again on a fresh stand-in). */
	private String elevenFans() throws Exception {
		// Registers the main user, then eleven followers whose mobiles run from 13700000110 to
		// 13700000120, since the loop covers 10 to 20 inclusive.
		knum = registerUser("13700000002", "secret1");
		for (int i = 10; i <= 20; i++) {
			post("appUser!AttentionUser.do", "toknum", knum, "fromknum", registerUser("137000001" + i, "secret1"));
		}
		// The login is saved only after the fans exist; the method returns the same id it stores
		// in knum.
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		return knum;
	}

	@Test
	public void aFansPageThatFailsIsAskedForAgain() throws Exception {
		String me = elevenFans();
		FansListActivity a = Robolectric.buildActivity(FansListActivity.class).setup().get();
		final ListView fans = (ListView) a.findViewById(R.id.load_more_list_view);
		// The adapter count includes the footer, so it is subtracted; the first page holds 10 of
		// the 11 fans.
		waitFor(() -> fans.getAdapter().getCount() - fans.getFooterViewsCount() == 10);
		settle();
		// With the server stopped, scrolling to the end asks for page two and fails with the
		// network toast.
		server.stop();
		scrollToEnd(fans);
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		restartServer();
		// After the restart the same users are seeded again, and the id must match, because the
		// open list still asks for the saved knum.
		assertEquals(me, elevenFans());
		// Scrolling again re-requests page two, and this time it brings the eleventh fan.
		scrollToEnd(fans);
		waitFor(() -> fans.getAdapter().getCount() - fans.getFooterViewsCount() == 11);
	}

	@Test
	public void followsThatFailStopLoading() throws Exception {
		// The server is stopped before the screen is built, so its very first load fails; the main
		// layout must still be visible afterwards.
		server.stop();
		FollowPeopleListActivity a = Robolectric.buildActivity(FollowPeopleListActivity.class).setup().get();
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_main).getVisibility());
		restartServer();
	}

	@Test
	public void fansAndFollowsThatDoNotParseAreAFailedLoad() throws Exception {
		answer("appUser!getMyFans.do", "<html></html>");
		answer("appUser!getMyAttention.do", "<html></html>");
		Robolectric.buildActivity(FansListActivity.class).setup();
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// The toast is reset so that the second wait cannot pass on the toast left by the fans
		// screen.
		ShadowToast.reset();
		Robolectric.buildActivity(FollowPeopleListActivity.class).setup();
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills the old password, the new one and its repeat, then submits; the activity is returned
	 * so callers can check whether it finished.
	 */
	private ChangePasswordActivity change(String old, String new1, String new2) {
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.change_pwd_password1_et)).setText(old);
		((EditText) a.findViewById(R.id.change_pwd_password2_et)).setText(new1);
		((EditText) a.findViewById(R.id.change_pwd_password3_et)).setText(new2);
		a.findViewById(R.id.change_pwd_submit_btn).performClick();
		return a;
	}
}
