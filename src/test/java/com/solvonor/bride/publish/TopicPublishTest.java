/*
 * Drives the topic publishing screen as a freshly registered user. signIn registers the user,
 * stores the login and builds the screen, which the helpers then share. pick fills either the
 * background grid or the picture grid: it taps the grid's last "add" tile, picks the album entry
 * in the popup, selects media store positions and hands the result back. Tests check the
 * required-field toasts in order, the nine-picture limit, and the server's topic list after
 * sending.
 */
package com.solvonor.bride.publish;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.qi.photoselecter.ui.PhotoSelectorActivity;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.leyuan.activity.TopicPublishActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a topic: topic, subject, content, a background picture and pictures from the selector. */
public class TopicPublishTest extends AppTestBase {

	/**
	 * Per-instance collector, unregistered in stopListening.
	 */
	private final Events events = new Events();
	private String knum;
	private TopicPublishActivity screen;

	@Before
	public void signIn() throws Exception {
		EventBus.getDefault().register(events);
		knum = registerUser("13500000001", "secret1");
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(knum);
		InfoUtil.saveMobile("13500000001");
		// Built once per test after the user is stored, so the screen starts signed in.
		screen = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	/** Taps the grid's "add" tile, chooses the album and picks these media store pictures; gives back the selector's extras. */
	private Intent pick(int gridId, int... positions) {
		idle();
		GridView grid = (GridView) screen.findViewById(gridId);
		// The grid's last child is the "add" tile; it opens a popup whose album entry starts the
		// selector.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_grida_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_alubm).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		GridView photos = (GridView) selector.findViewById(R.id.gv_photos);
		for (int position : positions) {
			photos.performItemClick(null, position, position);
		}
		selector.findViewById(R.id.bt_done).performClick();
		shadowOf(screen).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		idle();
		// The selector intent is returned so tests can check the limits the screen passed in.
		return pick;
	}

	private void write(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void publishATopicWithItsCoverAndPictures() throws Exception {
		Pictures.inMediaStore(Pictures.png("bg.png", 60, 40, Color.YELLOW), Pictures.png("a.png", 30, 30, Color.RED),
				Pictures.png("b.png", 30, 30, Color.BLUE));
		write(R.id.et_topic, "亲子阅读");
		write(R.id.et_theme, "睡前故事");
		write(R.id.et_content, "每天读一本绘本");
		// Media store positions follow insertion order: 0 is the yellow background, 1 and 2 the
		// red and blue pictures.
		Intent bg = pick(R.id.gv_bg, 0);
		// The background grid allows one picture, the picture grid nine, and CurrentCount is 0
		// because nothing was added yet.
		assertEquals(1, bg.getIntExtra("key_max", 0));
		Intent pictures = pick(R.id.gv_image, 1, 2);
		assertEquals(9, pictures.getIntExtra("key_max", 0));
		assertEquals(0, pictures.getIntExtra("CurrentCount", -1));

		screen.findViewById(R.id.bt_send).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Sending posts event 6602 before the checks on the server's list.
		assertTrue(events.last(6602) != null);
		String topics = post("appTopic!getTopicList.do", "knum", knum);
		assertTrue(topics, topics.contains("\"topics\":\"亲子阅读\"") && topics.contains("\"subject\":\"睡前故事\"")
				&& topics.contains("\"content\":\"每天读一本绘本\"") && topics.matches("(?s).*\"coverImg\":\"upload/[^\"]+\\.png\".*"));
		// Splitting on the key gives one more piece than there are occurrences, e.g. three pieces
		// for two, so the topic holds two fileUrl entries; the cover is stored separately as
		// coverImg.
		assertEquals(2, topics.split("\"fileUrl\"").length - 1);
	}

	@Test
	public void emptyFieldsAreRefusedAndAtMostNinePictures() throws Exception {
		String[] paths = new String[10];
		for (int i = 0; i < 10; i++) {
			paths[i] = Pictures.png("p" + i + ".png", 20, 20, Color.GRAY);
		}
		Pictures.inMediaStore(paths);
		View send = screen.findViewById(R.id.bt_send);
		// Each send fills one more field, in the order the screen checks them: topic, subject,
		// content, background, pictures.
		send.performClick();
		assertEquals("请输入话题", ShadowToast.getTextOfLatestToast());
		write(R.id.et_topic, "户外");
		send.performClick();
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		write(R.id.et_theme, "爬山");
		send.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		write(R.id.et_content, "周六一起去");
		send.performClick();
		assertEquals("必须添加背景", ShadowToast.getTextOfLatestToast());
		pick(R.id.gv_bg, 0);
		send.performClick();
		assertEquals("必须添加图片", ShadowToast.getTextOfLatestToast());

		// the selector takes nine; with nine pictures the "add" tile goes, and comes back after a delete
		pick(R.id.gv_image, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) screen.findViewById(R.id.gv_image);
		assertEquals(9, grid.getAdapter().getCount());
		// The adapter marks the add tile with the string "add" in its list; at nine pictures there
		// is none.
		assertFalse(((com.dream.library.adapter.CommonAdapter<?>) grid.getAdapter()).getList().contains("add"));
		grid.getChildAt(0).findViewById(R.id.im_delect).performClick();
		// After one delete the count is still nine: eight pictures plus the add tile, now at index
		// 8.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("add", grid.getAdapter().getItem(8));
		assertFalse(screen.isFinishing());
	}
}
