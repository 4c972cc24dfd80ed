/*
 * Saves a full profile with an avatar through the app's own Api, reads it back as UserInfo, and
 * hands its first record to the profile screen in the user extra. The screen's text fields are
 * then checked, and the blurred avatar background is measured. NATIVE graphics mode gives Bitmap
 * real pixels, so the compressed PNG and the blur produce values that can be compared.
 */
package com.solvonor.bride.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.MoreForFriendInfoActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.model.UserInfo;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A user's full profile over the blurred avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreForFriendInfoTest extends AppTestBase {

	@Test
	public void profileShowsTheUsersFieldsOverABlurredAvatar() throws Exception {
		String knum = registerUser("13600000001", "secret1");
		// 头像：左半黑、右半白
		Bitmap head = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.WHITE);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 32; x++) {
				head.setPixel(x, y, Color.BLACK);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
		FileOutputStream out = new FileOutputStream(file);
		head.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		final AtomicBoolean saved = new AtomicBoolean();
		// The save is asynchronous. saved is set only in onSuccess, so a failed save leaves
		// waitFor polling a flag that never turns true.
		Api.appUserSaveSecond(knum, "小明妈妈", "女", "1", "天秤座", "上海", "画画", "教师", "实验小学", "1990-01-01",
				"爱生活", "13600000001", file, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						saved.set(true);
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					}
				});
		waitFor(saved::get);
		// Reading back from the server rather than building UserInfo by hand gives the screen the
		// stored avatar path as well as the fields.
		UserInfo info = AbGsonUtil.json2Bean(post("appUser!getUserInfo.do", "knum", knum), UserInfo.class);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreForFriendInfoActivity.class);
		intent.putExtra("user", info.getData().get(0));
		final MoreForFriendInfoActivity a = Robolectric.buildActivity(MoreForFriendInfoActivity.class, intent).setup().get();
		assertEquals("小明妈妈", text(a, R.id.tv_name));
		assertEquals("小明妈妈", text(a, R.id.tv_name_));
		assertEquals("家长", text(a, R.id.tv_part));
		assertEquals("女", text(a, R.id.tv_year));
		assertEquals("天秤座", text(a, R.id.tv_constellation));
		assertEquals("上海", text(a, R.id.tv_city));
		assertEquals("画画", text(a, R.id.tv_interest));
		assertEquals("实验小学", text(a, R.id.tv_school));
		assertEquals("爱生活", text(a, R.id.tv_sign));

		// The blurred background is set after the screen has opened. Reading it before it is a
		// BitmapDrawable would cast the layout's own background.
		waitFor(() -> a.findViewById(R.id.rl).getBackground() instanceof BitmapDrawable);
		Bitmap blurred = ((BitmapDrawable) a.findViewById(R.id.rl).getBackground()).getBitmap();
		// 黑白交界处被模糊成灰色，两侧远处仍接近原色
		int w = blurred.getWidth(), h = blurred.getHeight();
		// Only the red channel is read, which tracks brightness for black, white and grey. The
		// centre must fall between 40 and 215, the left edge darker than it and the right edge
		// lighter.
		int middle = Color.red(blurred.getPixel(w / 2, h / 2));
		assertTrue("edge is grey: " + middle, middle > 40 && middle < 215);
		assertTrue(Color.red(blurred.getPixel(0, h / 2)) < middle);
		assertTrue(Color.red(blurred.getPixel(w - 1, h / 2)) > middle);
	}

	private static String text(MoreForFriendInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
