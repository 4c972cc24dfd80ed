/*
 * Tests TopicFragment hosted in a plain FragmentActivity against topics published to the backend.
 * The tests cover newest-first order and opening a topic, the empty state with its search box and
 * new-topic button, an HTML error page, keyword search and a reload on an EventBus event, and
 * paging by ten. Each test waits on the wrapped adapter from rows, which leaves out the list's
 * header and footer, so its counts are topics only.
 */
package com.solvonor.bride.topics;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.widgets.LoadMoreListView;
import com.milelio.www.R;
import com.solvonor.bride.kouxin.activity.TopicDetailActivity;
import com.solvonor.bride.leyuan.activity.TopicPublishActivity;
import com.solvonor.bride.leyuan.fragment.TopicFragment;
import com.solvonor.bride.model.Topic;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicFragmentTest extends TopicTestBase {

	@Test
	public void listsTopicsNewestFirstAndATapOpensTheTopic() throws Exception {
		String me = user("13800000101", "话题妈妈");
		topic(me, "亲子", "周末去哪", "公园");
		String id = topic(me, "美食", "宝宝辅食", "南瓜泥");
		logIn(me, "话题妈妈", "13800000101");

		final FragmentActivity a = host(new TopicFragment());
		waitFor(() -> rows(a).getCount() == 2);
		View row = rows(a).getView(0, null, list(a));
		// The topic published second comes first: "美食" is row 0, shown as "#美食#".
		assertEquals("#美食#", text(row, R.id.item_topic_list_subject));
		// item_topic_list_content shows the subject ("宝宝辅食"), not the content "南瓜泥".
		assertEquals("宝宝辅食", text(row, R.id.item_topic_list_content));

		ListView list = list(a);
		// List position 0 is the header, so clicking it starts nothing; position 1 is row 0, whose
		// Topic goes to TopicDetailActivity as "topic".
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, ((Topic) open.getSerializableExtra("topic")).getTopicId());
	}

	@Test
	public void anEmptyServerKeepsTheSearchBoxAndNewTopicOpensThePublishScreen() throws Exception {
		logIn(user("13800000104", "新用户"), "新用户", "13800000104");
		final FragmentActivity a = host(new TopicFragment());
		final View root = a.getWindow().getDecorView();
		// A user with no topics sees "暂无话题" rather than the "暂无数据" view, and the search box must
		// stay shown.
		waitFor(() -> shows(root, "暂无话题"));
		assertFalse(shows(root, "暂无数据"));
		assertTrue(a.findViewById(R.id.topic_find_search).isShown());
		a.findViewById(R.id.topic_new_topic).performClick();
		assertEquals(TopicPublishActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anErrorPageInPlaceOfTheListIsAFailedLoad() throws Exception {
		// getTopicList is answered with an HTML error page, and the fragment must treat it as a
		// failed load with the retry text.
		answer("appTopic!getTopicList.do", "<html>502 Bad Gateway</html>");
		final View root = host(new TopicFragment()).getWindow().getDecorView();
		waitFor(() -> shows(root, "网络不给力，点击重试"));
	}

	@Test
	public void searchesByKeywordAndAnEmptyBoxBringsAllBack() throws Exception {
		String me = user("13800000102", "搜索者");
		topic(me, "亲子", "周末去哪", "公园");
		topic(me, "美食", "宝宝辅食", "南瓜泥");
		logIn(me, "搜索者", "13800000102");

		final FragmentActivity a = host(new TopicFragment());
		waitFor(() -> rows(a).getCount() == 2);
		EditText search = (EditText) a.findViewById(R.id.topic_find_search);
		search.setText("辅食");
		// The search runs on IME_ACTION_SEARCH, not while typing; "辅食" matches only the "宝宝辅食"
		// topic.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(a).getCount() == 1);
		assertEquals("#美食#", text(rows(a).getView(0, null, list(a)), R.id.item_topic_list_subject));

		// Emptying the box is enough to bring all topics back, with no editor action.
		search.setText("");
		waitFor(() -> rows(a).getCount() == 2);

		// the LeyuanFragment's topic tab (6618) reloads the list too
		topic(me, "成长", "第一步", "会走路了");
		// The third topic is added after the list has loaded, so only the reload caused by this
		// event brings the count to 3.
		EventBus.getDefault().post(new EventCenter(6618));
		waitFor(() -> rows(a).getCount() == 3);
	}

	@Test
	public void pagesByTenAndStopsAfterTheLastPage() throws Exception {
		String me = user("13800000103", "多话题");
		// Twelve topics give a full first page of ten and a second page of two.
		for (int i = 1; i <= 12; i++) {
			topic(me, "话题" + i, "主题" + i, "内容" + i);
		}
		logIn(me, "多话题", "13800000103");

		final FragmentActivity a = host(new TopicFragment());
		waitFor(() -> rows(a).getCount() == 10);
		LoadMoreListView list = (LoadMoreListView) list(a);
		scrollToEnd(list);
		waitFor(() -> rows(a).getCount() == 12);
		// Row 11 is "#话题1#", the oldest topic, so the newest-first order holds across pages.
		assertEquals("#话题1#", text(rows(a).getView(11, null, list), R.id.item_topic_list_subject));

		// This scroll shows the last item again, yet page two came back short of ten, so no
		// further load may start and the count stays 12.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		idle();
		assertEquals(false, list.isLoadingMore());
		assertEquals(12, rows(a).getCount());
	}
}
