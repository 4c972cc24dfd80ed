package com.solvonor.bride.topics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solvonor.bride.http.Api;
import com.milelio.www.R;
import com.solvonor.bride.leyuan.PostTestBase;
import com.solvonor.bride.model.Topic;
import com.solvonor.bride.model.TopicInfo;

import org.apache.http.Header;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/** Topics made through the backend stand-in, and a plain activity to hold the topic lists. */
public abstract class TopicTestBase extends PostTestBase {

	/** Publishes a topic as the app's saveTopic does and gives back its id. */
	protected String topic(String knum, String topics, String subject, String content) throws Exception {
		// Takes the first topicId in saveTopic's raw reply; the assertion fails the test when the
		// reply has none.
		Matcher m = Pattern.compile("\"topicId\":\"([^\"]+)\"").matcher(post("appTopic!saveTopic.do",
				"knum", knum, "topics", topics, "subject", subject, "content", content));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The topic as the server now holds it. */
	protected Topic topic(String id) throws Exception {
		// Asks the list call for this one id and takes entry 0, so an id the server lacks makes
		// get(0) throw instead of giving null.
		return AbGsonUtil.json2Bean(post("appTopic!getTopicList.do", "topicId", id), TopicInfo.class).getData().get(0);
	}

	/** Uploads a picture to the topic through the app's calls: its cover, or one more picture. */
	protected static void picture(String topicId, boolean cover) throws Exception {
		File f = File.createTempFile("topic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		// Only the first four bytes of a PNG signature: the upload accepts them, but they are not
		// a whole image.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		out.close();
		final AtomicBoolean done = new AtomicBoolean();
		TextHttpResponseHandler h = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				done.set(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		};
		if (cover) {
			Api.appTopicSaveCoverImg(topicId, f, h);
		} else {
			Api.appTopicSaveFile(topicId, f, h);
		}
		waitFor(() -> done.get());
	}

	/** Shows the fragment in a plain FragmentActivity. */
	protected static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The commit runs during idle, so the fragment has started by the time host returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		idle();
		return a;
	}

	/** The rows of the load-more list (without its header and footer). */
	protected static ListAdapter rows(FragmentActivity a) {
		// The cast holds only while the list wraps its adapter for a header or footer, as the
		// load-more list does.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	protected static ListView list(FragmentActivity a) {
		return (ListView) a.findViewById(R.id.load_more_list_view);
	}
}
