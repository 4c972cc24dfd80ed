/*
 * Opens LeyuanDetailActivity for posts made through the server, either with the post entity in the
 * intent or with just its id. It checks what the screen shows, its follow, praise, comment, report
 * and delete actions, and the EventBus events it posts. Each test registers an Events recorder
 * before building the screen. stopListening unregisters it afterwards, because the default
 * EventBus is shared by the whole test run.
 */
package com.solvonor.bride.leyuan;

import android.content.Intent;
import android.view.View;

import com.dream.library.eventbus.EventCenter;
import com.milelio.www.R;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.kouxin.activity.CommentDetailActivity;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeyuanDetailActivityTest extends PostTestBase {

	private final Events events = new Events();

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
	}

	/**
	 * id always goes in the intent, and ReleaseEntity only when an entity is given, which lets a
	 * test cover the load-by-id path.
	 */
	private LeyuanDetailActivity open(String id, ReleaseEntityResult.ReleaseEntity entity) {
		Intent intent = new Intent().putExtra("id", id);
		if (entity != null) {
			intent.putExtra("ReleaseEntity", entity);
		}
		return Robolectric.buildActivity(LeyuanDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheGivenPostCountsPraiseAndOpensItsComments() throws Exception {
		String author = user("13800000011", "小明妈妈");
		String id = publish(author, "小明妈妈", "今天去公园");
		logIn(user("13800000012", "读者"), "读者", "13800000012");

		EventBus.getDefault().register(events);
		final LeyuanDetailActivity a = open(id, release(id));
		// With the entity passed in, content and name are shown right after setup without waiting.
		assertEquals("今天去公园", text(a.getWindow().getDecorView(), R.id.detail_content));
		assertEquals("小明妈妈", text(a.getWindow().getDecorView(), R.id.detail_name));
		// The reader is not the author, so follow shows and delete is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_follow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.detail_delete).getVisibility());
		// Opening counts a view: the see count reaches 1 after the server answers.
		waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.detail_see_num)));

		a.findViewById(R.id.detail_zan).performClick();
		waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.detail_zan_num)));
		assertEquals(1, release(id).praiseNum);
		assertEquals(1, release(id).clickNum);
		// The praise also posts event 6610 with the updated entity.
		assertEquals(1, ((ReleaseEntityResult.ReleaseEntity) events.last(6610)).praiseNum);
		// a reply sent from the comments (6603) counts here too
		EventBus.getDefault().post(new EventCenter(6603));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.detail_comment_num));

		a.findViewById(R.id.detail_coment_bar).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
		assertEquals(author, ((ReleaseEntityResult.ReleaseEntity) next.getSerializableExtra("ReleaseEntity")).knum);
	}

	@Test
	public void loadsByIdFollowsTheAuthorThenStopsAndReports() throws Exception {
		String author = user("13800000013", "作者");
		String id = publish(author, "作者", "只给了编号");
		logIn(user("13800000014", "读者"), "读者", "13800000014");

		EventBus.getDefault().register(events);
		// Without an entity the screen must fetch the post by its id before anything shows.
		final LeyuanDetailActivity a = open(id, null);
		waitFor(() -> "只给了编号".equals(text(a.getWindow().getDecorView(), R.id.detail_content)));
		a.findViewById(R.id.detail_follow).performClick();
		waitFor(() -> "已关注".equals(text(a.getWindow().getDecorView(), R.id.detail_follow)));
		assertTrue(((ReleaseEntityResult.ReleaseEntity) events.last(6607)).isAttention());
		// A second tap undoes the follow.
		a.findViewById(R.id.detail_follow).performClick();
		waitFor(() -> "+关注".equals(text(a.getWindow().getDecorView(), R.id.detail_follow)));

		// report through the share popup, with the reason the wheel shows first
		a.findViewById(R.id.iv_share).performClick();
		// The report tap opens a new popup, so the latest popup is fetched again for the confirm
		// button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_jubao).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownPostCanBeDeleted() throws Exception {
		String me = user("13800000015", "我");
		String id = publish(me, "我", "要删掉的");
		logIn(me, "我", "13800000015");

		EventBus.getDefault().register(events);
		final LeyuanDetailActivity a = open(id, release(id));
		// On the viewer's own post the follow button is hidden. Delete finishes the screen and
		// posts 6604 with the post's releaseid.
		assertEquals(View.GONE, a.findViewById(R.id.detail_follow).getVisibility());
		a.findViewById(R.id.detail_delete).performClick();
		waitFor(() -> a.isFinishing());
		assertNull(release(id));
		assertEquals(id, ((ReleaseEntityResult.ReleaseEntity) events.last(6604)).releaseid);
	}
}
