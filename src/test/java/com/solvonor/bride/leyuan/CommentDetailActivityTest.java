/*
 * Tests CommentDetailActivity, opened with a post's id and its release entity, against the test
 * server. One test sends a reply: an empty send gives a toast, an emoji from the grid goes in at
 * the cursor as text carrying one ImageSpan, and after sending the row shows the same spanned
 * text, the emoji keyboard hides, and the server's reply list holds the text addressed to the
 * post's author. The other test answers the reply list with HTML and expects the network error
 * text with its retry prompt.
 */
package com.solvonor.bride.leyuan;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milelio.www.R;
import com.solvonor.bride.kouxin.activity.CommentDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentDetailActivityTest extends PostTestBase {

	@Test
	public void sendsAReplyWithAnEmojiThatAppearsInTheListAndOnTheServer() throws Exception {
		String author = user("13800000021", "作者");
		String id = publish(author, "作者", "有评论的日记");
		logIn(user("13800000022", "读者"), "读者", "13800000022");

		Intent intent = new Intent().putExtra("id", id).putExtra("ReleaseEntity", release(id));
		final CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
		final View root = a.getWindow().getDecorView();
		waitFor(() -> shows(root, "暂无数据"));

		a.findViewById(R.id.send_tv_comment_detail).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) a.findViewById(R.id.edittext_comment_detail);
		edit.setText("好看");
		// The cursor is put at the end of the two characters so the emoji is added after them.
		edit.setSelection(2);
		a.findViewById(R.id.toolbox_btn_face).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.emoji_keyboard_fragment).getVisibility());
		GridView grid = (GridView) a.findViewById(com.tb.emoji.R.id.emoji_grid);
		// The first emoji in the grid inserts [微笑].
		grid.performItemClick(null, 0, 0);
		assertEquals("好看[微笑]", edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

		a.findViewById(R.id.send_tv_comment_detail).performClick();
		ListView list = (ListView) a.findViewById(R.id.load_more_list_view);
		// The header wrapper is unwrapped so the count covers only reply rows.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		TextView row = (TextView) rows.getView(0, null, list).findViewById(R.id.item_comment_detail_comm_tv);
		assertEquals("好看[微笑]", row.getText().toString());
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length);
		assertEquals(View.GONE, a.findViewById(R.id.emoji_keyboard_fragment).getVisibility());
		String replies = post("appRelease!getReleaseReplyList.do", "releaseId", id, "page", "1", "pageSize", "10");
		// The reply is stored with areknum set to the author, so it is addressed to the post's
		// author.
		assertTrue(replies, replies.contains("好看[微笑]") && replies.contains("\"areknum\":\"" + author + "\""));
	}

	@Test
	public void aReplyListThatIsNotJsonShowsTheNetworkError() throws Exception {
		String id = publish(user("13800000023", "作者"), "作者", "日记");
		Intent intent = new Intent().putExtra("id", id).putExtra("ReleaseEntity", release(id));
		// The stub is set before the activity is built so its first reply-list load gets HTML.
		answer("appRelease!getReleaseReplyList.do", "<html></html>");
		final CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
		waitFor(() -> shows(a.getWindow().getDecorView(), "网络不给力，点击重试"));
	}
}
