package com.solvonor.bride.leyuan;

import android.content.Intent;
import android.view.View;

import com.milelio.www.R;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.kouxin.activity.CommentDetailActivity;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LeyuanDetailActivityTest extends PostTestBase {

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

		final LeyuanDetailActivity a = open(id, release(id));
		assertEquals("今天去公园", text(a.getWindow().getDecorView(), R.id.detail_content));
		assertEquals("小明妈妈", text(a.getWindow().getDecorView(), R.id.detail_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_follow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.detail_delete).getVisibility());
		waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.detail_see_num)));

		a.findViewById(R.id.detail_zan).performClick();
		waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.detail_zan_num)));
		assertEquals(1, release(id).praiseNum);
		assertEquals(1, release(id).clickNum);

		a.findViewById(R.id.detail_coment_bar).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
		assertEquals(author, ((ReleaseEntityResult.ReleaseEntity) next.getSerializableExtra("ReleaseEntity")).knum);
	}

	@Test
	public void loadsByIdAndFollowsTheAuthor() throws Exception {
		String author = user("13800000013", "作者");
		String id = publish(author, "作者", "只给了编号");
		logIn(user("13800000014", "读者"), "读者", "13800000014");

		final LeyuanDetailActivity a = open(id, null);
		waitFor(() -> "只给了编号".equals(text(a.getWindow().getDecorView(), R.id.detail_content)));
		a.findViewById(R.id.detail_follow).performClick();
		waitFor(() -> "已关注".equals(text(a.getWindow().getDecorView(), R.id.detail_follow)));
	}

	@Test
	public void ownPostCanBeDeleted() throws Exception {
		String me = user("13800000015", "我");
		String id = publish(me, "我", "要删掉的");
		logIn(me, "我", "13800000015");

		final LeyuanDetailActivity a = open(id, release(id));
		assertEquals(View.GONE, a.findViewById(R.id.detail_follow).getVisibility());
		a.findViewById(R.id.detail_delete).performClick();
		waitFor(() -> a.isFinishing());
		assertNull(release(id));
	}
}
