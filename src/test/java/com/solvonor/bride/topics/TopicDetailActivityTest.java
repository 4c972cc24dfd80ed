/*
 * Drives TopicDetailActivity through Robolectric with topics and pictures published to the
 * backend, checking both what the screen shows and what the backend then holds. open starts the
 * activity with the Topic fetched by id as its "topic" extra and waits until the topic view
 * exists. heart reads back the resource name of the heart button's picture, and inPopup finds a
 * view in the latest popup, asserting that the popup is showing. The tests cover a reply and the
 * counts carried back to the TopicFragment list, collecting and praising, sparse topic JSON, a
 * reply list that is not JSON, a missing topic, and the report and share actions of the more
 * sheet.
 */
package com.solvonor.bride.topics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dream.library.utils.AbGsonUtil;
import com.milelio.www.R;
import com.solvonor.bride.find.activity.MyFriendActivity;
import com.solvonor.bride.kouxin.activity.TopicDetailActivity;
import com.solvonor.bride.leyuan.fragment.TopicFragment;
import com.solvonor.bride.model.Topic;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicDetailActivityTest extends TopicTestBase {

	private TopicDetailActivity open(String id) throws Exception {
		// topic(id) reads the topic back through getTopicList, so the extra carries the fields the
		// server holds at that moment, uploaded pictures included.
		Intent intent = new Intent().putExtra("topic", topic(id));
		final TopicDetailActivity d = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		waitFor(() -> d.findViewById(R.id.tv_topic) != null);
		return d;
	}

	private static String heart(TopicDetailActivity d) {
		ImageView heart = (ImageView) d.findViewById(R.id.topic_detail_heart_btn);
		// The check compares names, not drawables: the shadow gives the resource id the drawable
		// was made from, and getResourceEntryName turns it into a name such as "weishoucang".
		return d.getResources().getResourceEntryName(shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	private static View inPopup(int id) {
		// getLatestPopupWindow returns the application's most recently shown popup, so each call
		// after a click sees the sheet that click opened.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	@Test
	public void showsTheTopicTakesAReplyAndTheCountsGoBackToTheList() throws Exception {
		String author = user("13800000301", "作者");
		String id = topic(author, "亲子", "周末去哪", "去公园");
		picture(id, false);
		picture(id, false);
		logIn(user("13800000302", "读者"), "读者", "13800000302");
		// The TopicFragment list is hosted before the detail screen opens, so the test can later
		// check that it picked up the new counts.
		final FragmentActivity list = host(new TopicFragment());
		waitFor(() -> rows(list).getCount() == 1);

		final TopicDetailActivity d = open(id);
		final View root = d.getWindow().getDecorView();
		assertEquals("周末去哪", text(root, R.id.tv_topic));
		assertEquals("亲子", text(root, R.id.tv_subject));
		assertEquals("作者", text(root, R.id.topic_detail_username));
		// After two non-cover pictures, topic_detail_top_num1 reads "2" and the two-picture block
		// is visible.
		assertEquals("2", text(root, R.id.topic_detail_top_num1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.view_image_two).getVisibility());
		// the reply bar keeps to the bottom with the keyboard gone: the topic above it has height
		assertTrue(d.findViewById(R.id.tv_topic).getHeight() > 0);
		assertEquals("weishoucang", heart(d));
		// no replies yet: a line at the list's foot, the topic stays in view
		final ListView replies = (ListView) d.findViewById(R.id.load_more_list_view);
		// With no replies, the last adapter position renders "暂无评论", and the page-wide "暂无数据" view
		// stays hidden.
		waitFor(() -> shows(replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies), "暂无评论"));
		assertFalse(shows(root, "暂无数据"));

		((EditText) d.findViewById(R.id.edittext_comment_detail)).setText("我也想去");
		d.findViewById(R.id.send_tv_comment_detail).performClick();
		// One sent reply brings the adapter count to 3, with the reply rendered at position 1
		// under the reader's name.
		waitFor(() -> replies.getAdapter().getCount() == 3);
		View row = replies.getAdapter().getView(1, null, replies);
		assertEquals("我也想去", text(row, R.id.tv_content));
		assertEquals("读者", text(row, R.id.tv_name));
		// The server's counts each read "1": one reply, and one click from the single open of the
		// screen.
		assertEquals("1", topic(id).getReplyCount());
		assertEquals("1", topic(id).getClickNum());

		// The already hosted list shows the same counts without being reloaded by the test, so the
		// detail screen's changes reach the list.
		View listed = rows(list).getView(0, null, list(list));
		assertEquals("1", text(listed, R.id.item_topic_list_comment_num));
		assertEquals("1", text(listed, R.id.item_topic_list_see_num));
	}

	@Test
	public void theHeartCollectsAndUncollectsAndAPraiseCountsOnce() throws Exception {
		String author = user("13800000303", "作者");
		String id = topic(author, "美食", "辅食", "南瓜泥");
		for (int i = 0; i < 5; i++) {
			picture(id, false);
		}
		String me = user("13800000304", "读者");
		logIn(me, "读者", "13800000304");
		final TopicDetailActivity d = open(id);
		// more than four pictures: the grid alone, no empty four-picture block
		assertEquals(View.GONE, d.findViewById(R.id.view_image_four).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.gv_image).getVisibility());

		d.findViewById(R.id.topic_detail_heart_btn).performClick();
		waitFor(() -> "shoucang".equals(heart(d)));
		// checkColl with collType "2" confirms the change on the server: reason "1" after
		// collecting, and "0" after uncollecting further on.
		assertTrue(post("appCollege!checkColl.do", "collType", "2", "knum", me, "colledId", id).contains("\"reason\":\"1\""));
		d.findViewById(R.id.topic_detail_heart_btn).performClick();
		waitFor(() -> "weishoucang".equals(heart(d)));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("appCollege!checkColl.do", "collType", "2", "knum", me, "colledId", id).contains("\"reason\":\"0\""));

		final LinearLayout praisers = (LinearLayout) d.findViewById(R.id.ll);
		// The first child of the praisers row is the praise button; one click sets tv_zan to "1",
		// adds the reader as a second child and raises the server's praise count to "1".
		praisers.getChildAt(0).performClick();
		waitFor(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.tv_zan)));
		assertEquals(2, praisers.getChildCount());
		assertEquals("1", topic(id).getPraiseNum());
		praisers.getChildAt(0).performClick();
		// A second click on the praise button only brings the toast "已经点过赞了".
		waitFor(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTopicWithoutItsEmptyFieldsAndWithAGonePraiserShowsAndTakesAPraise() throws Exception {
		String author = user("13800000307", "作者");
		String id = topic(author, "亲子", "周末去哪", "去公园");
		logIn(user("13800000308", "读者"), "读者", "13800000308");
		// as a server that leaves empty fields out sends it (no pictures, no praise count); its praiser is gone
		Topic t = AbGsonUtil.json2Bean("{\"topicId\":\"" + id + "\",\"knum\":\"" + author
				+ "\",\"subject\":\"周末去哪\",\"listPraise\":[{\"knum\":\"99999999\"}]}", Topic.class);
		final TopicDetailActivity d = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("topic", t)).setup().get();
		waitFor(() -> d.findViewById(R.id.tv_topic) != null);
		final View root = d.getWindow().getDecorView();
		// Even with the picture and praise fields missing from the JSON, topic_detail_top_num1
		// shows "0" instead of failing.
		assertEquals("0", text(root, R.id.topic_detail_top_num1));
		final LinearLayout praisers = (LinearLayout) d.findViewById(R.id.ll);
		// The wait ends once the second child's "im" view has a background, so the praiser with
		// knum "99999999" is still drawn before the praise is made.
		waitFor(() -> praisers.getChildAt(1).findViewById(R.id.im).getBackground() != null);
		praisers.getChildAt(0).performClick();
		waitFor(() -> "1".equals(text(root, R.id.tv_zan)));
	}

	@Test
	public void aReplyListThatIsNotJsonShowsTheNetworkError() throws Exception {
		logIn(user("13800000310", "读者"), "读者", "13800000310");
		Intent intent = new Intent().putExtra("topic", topic(topic(user("13800000311", "作者"), "亲子", "周末去哪", "去公园")));
		// getTopicReplyList is answered with an HTML page, which must end in the retry text
		// "网络不给力，点击重试".
		answer("appTopic!getTopicReplyList.do", "<html></html>");
		final TopicDetailActivity d = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		waitFor(() -> shows(d.getWindow().getDecorView(), "网络不给力，点击重试"));
	}

	@Test
	public void aTopicThatIsGoneEndsItsScreen() throws Exception {
		logIn(user("13800000309", "读者"), "读者", "13800000309");
		// Only a "topicId" extra of "404" is given, with no Topic; the screen must show "该话题已不存在"
		// and finish.
		final TopicDetailActivity d = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("topicId", "404")).setup().get();
		waitFor(() -> d.isFinishing());
		assertEquals("该话题已不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Dark (text) pixels across the middle row band of the drawn view. */
	private static int textPixels(View v) {
		// The whole root is measured and laid out at 720 by 1280, so the popup view has a size
		// before it is drawn into the bitmap.
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int dark = 0;
		// Scans the 30 rows centred vertically; a pixel counts as dark when its alpha is above
		// 0x80 and its red is below 0x99, so any count above zero means text was drawn.
		for (int y = b.getHeight() / 2 - 15; y < b.getHeight() / 2 + 15; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int px = b.getPixel(x, y);
				dark += Color.alpha(px) > 0x80 && Color.red(px) < 0x99 ? 1 : 0;
			}
		}
		return dark;
	}

	/**
	 * Native graphics mode is needed here, so that drawing into a Bitmap gives real pixels for
	 * textPixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMoreSheetReportsTheAuthorAndSharesTheTopicWithAFriend() throws Exception {
		String author = user("13800000305", "作者");
		String id = topic(author, "成长", "第一步", "会走路了");
		picture(id, true);
		logIn(user("13800000306", "读者"), "读者", "13800000306");
		TopicDetailActivity d = open(id);

		d.findViewById(R.id.topic_detail_more_btn).performClick();
		// tv_jubao in the more sheet opens the report popup, whose "jubao" view must draw its
		// reasons.
		inPopup(R.id.tv_jubao).performClick();
		// the wheel draws its reasons
		assertTrue(textPixels(inPopup(R.id.jubao)) > 0);
		// tv_ok sends the report, and the wait ends on the toast "举报成功".
		inPopup(R.id.tv_ok).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		d.findViewById(R.id.topic_detail_more_btn).performClick();
		inPopup(R.id.tv_share).performClick();
		// iv_kouyou starts MyFriendActivity, passing the topic as one string in the "user_defined"
		// extra.
		inPopup(R.id.iv_kouyou).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(MyFriendActivity.class.getName(), share.getComponent().getClassName());
		// The extra joins the cover image, the author name "作者", the content "会走路了", "2" and the
		// topic id with ":".
		assertEquals(topic(id).getCoverImg() + ":作者:会走路了:2:" + id, share.getStringExtra("user_defined"));
	}
}
