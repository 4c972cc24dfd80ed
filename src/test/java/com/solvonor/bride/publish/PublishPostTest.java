/*
 * Drives the post publishing screen against the test server as a freshly registered user. Pictures
 * come from the photo selector, which lists the media store set up by Pictures.inMediaStore, and
 * results are handed back with receiveResult. A video comes from the camera screen. send picks the
 * third theme, writes the text and waits for the screen to finish. The server's post list is then
 * fetched with post and scanned by pictures for each file's address and flag, and download counts
 * the bytes behind an address to tell which file was uploaded.
 */
package com.solvonor.bride.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.qi.photoselecter.ui.PhotoSelectorActivity;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.CameraCtrlActivity;
import com.solvonor.bride.leyuan.publish.PhotoEditActivity;
import com.solvonor.bride.leyuan.publish.PublishedActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post: pictures from the selector (one edited), or a recorded video, a theme and the text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPostTest extends AppTestBase {

	/**
	 * Per-instance collector, registered in signIn and unregistered in stopListening.
	 */
	private final Events events = new Events();
	private String knum;

	@Before
	public void signIn() throws Exception {
		EventBus.getDefault().register(events);
		// registerUser gives the new user's knum; it is stored with the login flag and the phone
		// so the screens treat the user as signed in.
		knum = registerUser("13600000001", "secret1");
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		InfoUtil.saveMobile("13600000001");
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	private PublishedActivity openPublish() throws Exception {
		final PublishedActivity p = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		// The six theme buttons are added after setup, so tests wait for them before choosing one.
		waitFor(() -> ((RadioGroup) p.findViewById(R.id.rg_theme)).getChildCount() == 6);
		return p;
	}

	/** Picks the first n pictures of the media store through the photo selector. */
	private void pick(PublishedActivity p, int n) {
		p.findViewById(R.id.bt_album).performClick();
		// The album button only records the selector intent; the selector is built from it and its
		// result handed back.
		Intent pick = shadowOf(p).getNextStartedActivity();
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.gv_photos);
		for (int i = 0; i < n; i++) {
			// Taps grid positions 0 to n-1 in order, matching the media store's insertion order.
			grid.performItemClick(null, i, i);
		}
		selector.findViewById(R.id.bt_done).performClick();
		shadowOf(p).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	/** Chooses theme 3 (美食), writes the text and sends; waits until the screen closes. */
	private void send(final PublishedActivity p, String text) throws Exception {
		RadioGroup themes = (RadioGroup) p.findViewById(R.id.rg_theme);
		// Child index 2 is the third theme, so the event checked below carries "3".
		themes.check(themes.getChildAt(2).getId());
		((EditText) p.findViewById(R.id.et_content)).setText(text);
		p.findViewById(R.id.bt_send).performClick();
		// Sending is awaited; the screen finishes only once it is done.
		waitFor(() -> p.isFinishing());
		assertEquals("3", events.last(6601).getData());
	}

	/** The file addresses of the user's posts' pictures, and their flags. */
	private List<String[]> pictures() throws Exception {
		// The pattern needs fileUrl, releaseId and flag adjacent and in that order with string
		// values; group 1 is the address, group 2 the flag.
		Matcher m = Pattern.compile("\"fileUrl\":\"([^\"]+)\",\"releaseId\":\"[^\"]*\",\"flag\":\"([^\"]*)\"")
				.matcher(post("appRelease!getList.do", "knum", knum));
		List<String[]> out = new ArrayList<String[]>();
		while (m.find()) {
			out.add(new String[]{m.group(1), m.group(2)});
		}
		return out;
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void publishAPostWithAnEditedPicture() throws Exception {
		String red = Pictures.png("red.png", 200, 150, Color.RED);
		String green = Pictures.png("green.png", 200, 150, Color.GREEN);
		Pictures.inMediaStore(red, green);
		PublishedActivity p = openPublish();
		pick(p, 2);
		GridView grid = (GridView) p.findViewById(R.id.gv_image);
		assertEquals(2, grid.getAdapter().getCount());

		// Tapping the first picture records an editor intent with that picture's path and position
		// 0.
		grid.performItemClick(null, 0, 0);
		Intent editIntent = shadowOf(p).getNextStartedActivity();
		assertEquals(red, editIntent.getStringExtra("url"));
		assertEquals(0, editIntent.getIntExtra("position", -1));
		ActivityController<PhotoEditActivity> editor = Robolectric.buildActivity(PhotoEditActivity.class, editIntent).setup();
		final PhotoEditActivity edit = editor.get();
		waitFor(() -> ((ImageView) edit.findViewById(R.id.im)).getDrawable() != null);
		edit.findViewById(R.id.im_filter).performClick();
		// Applies one filter from the filter popup before Next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.im_liunian).performClick();
		edit.findViewById(R.id.bt_next).performClick();
		// closed, as the system does: else it would still take other tests' edited files (event 1000)
		editor.destroy();
		// The grid's first item has become the edited copy's path, while the second is still the
		// untouched green file.
		String edited = (String) grid.getAdapter().getItem(0);
		assertNotEquals(red, edited);
		assertEquals(green, grid.getAdapter().getItem(1));
		// the grid shows the saved edit (the filter's colours), not the loader's cached copy from before it
		final ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.item_grida_image);
		// The source is pure red, so a centre green value above 40 can only come from the filtered
		// copy.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && Color.green(centre(((BitmapDrawable) thumb.getDrawable()).getBitmap())) > 40);

		send(p, "周末去公园");
		String posts = post("appRelease!getList.do", "knum", knum);
		assertTrue(posts, posts.contains("周末去公园") && posts.contains("\"themeid\":\"3\""));
		List<String[]> pics = pictures();
		assertEquals(2, pics.size());
		// the edited copy went up, not the picked picture
		assertEquals(new File(edited).length(), download(pics.get(0)[0]));
		// Flag "1" marks a picture; the video test expects "2".
		assertEquals("1", pics.get(0)[1]);
	}

	@Test
	public void aPostNeedsAThemeAndTextAndTakesAtMostNinePictures() throws Exception {
		// Ten pictures, one more than the limit.
		String[] paths = new String[10];
		for (int i = 0; i < 10; i++) {
			paths[i] = Pictures.png("p" + i + ".png", 20, 20, Color.GRAY);
		}
		Pictures.inMediaStore(paths);
		PublishedActivity p = openPublish();
		// With nothing filled in, the theme is checked first, then the text.
		p.findViewById(R.id.bt_send).performClick();
		assertEquals("请选择主题", ShadowToast.getTextOfLatestToast());
		RadioGroup themes = (RadioGroup) p.findViewById(R.id.rg_theme);
		themes.check(themes.getChildAt(0).getId());
		p.findViewById(R.id.bt_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		pick(p, 10);
		// The selector stops at nine and shows a toast; the grid keeps nine.
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(9, ((GridView) p.findViewById(R.id.gv_image)).getAdapter().getCount());
		p.findViewById(R.id.bt_album).performClick();
		// At nine pictures the album button shows a toast and starts nothing.
		assertEquals("最多9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}

	@Test
	public void recordAVideoAndSendIt() throws Exception {
		PublishedActivity p = openPublish();
		p.findViewById(R.id.bt_video).performClick();
		Intent record = shadowOf(p).getNextStartedActivity();
		assertEquals(CameraCtrlActivity.class.getName(), record.getComponent().getClassName());
		CameraCtrlActivity camera = Robolectric.buildActivity(CameraCtrlActivity.class, record).setup().get();
		View start = camera.findViewById(R.id.start_video_record);
		View stop = camera.findViewById(R.id.stop_video_record);
		start.performClick();
		// Starting disables the start button; stopping finishes the camera screen.
		assertFalse(start.isEnabled());
		stop.performClick();
		assertTrue(camera.isFinishing());
		idle();
		TextView video = (TextView) p.findViewById(R.id.tv_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The screen shows the recorded file's name, matched as starting with "video" and ending
		// in .3gp.
		assertTrue(video.getText().toString(), video.getText().toString().matches("视频：video.*\\.3gp"));

		send(p, "宝宝第一次走路");
		List<String[]> pics = pictures();
		assertEquals(1, pics.size());
		// The post's single file is the .3gp recording, with flag "2".
		assertTrue(pics.get(0)[0].endsWith(".3gp"));
		assertEquals("2", pics.get(0)[1]);
	}

	private long download(String fileUrl) throws Exception {
		// File addresses are relative to the app's API base URL.
		String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		InputStream in = new URL(base + fileUrl).openStream();
		long n = 0;
		// Counts bytes one by one until end of stream, so the total equals the file's length and
		// can be compared with the local edited file.
		while (in.read() >= 0) {
			n++;
		}
		in.close();
		return n;
	}
}
