package com.solvonor.bride;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.milelio.www.R;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on the port of the app's base-address setting for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	private FileLock portLock;

	@Before
	public void startServer() throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		int port = Uri.parse(base).getPort();
		// test runs of other checkouts on this machine use the same port: take turns
		portLock = FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "stubserver-" + port + ".lock").toPath(),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		// The lock is held for the whole test and released when stopServer closes its channel.
		// lock() waits while another run holds it.
		server = StubServer.start(port);
	}

	@After
	public void stopServer() throws Exception {
		// The server stops before the lock is released, so the next run finds the port free.
		server.stop();
		portLock.channel().close();
	}

	/** A fresh stand-in on the port after server.stop() (empty: a test makes its data again, with the same ids). */
	protected void restartServer() throws Exception {
		// Uses the same port as startServer. The lock taken there is still held.
		server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive there). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds. On timeout the test fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Replies are delivered on the main looper, so it is run before each check.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not reached in time", false);
	}

	/** Posts form fields to the backend stand-in, as the app does, and gives back the reply. */
	protected String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// fields holds name, value pairs, and an odd count throws. Only the values are
		// URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		// With \A as the delimiter, the whole reply is read as one token. An empty reply throws.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return reply;
	}

	/** Registers a user through the stand-in's sign-up calls and gives back its knum. */
	protected String registerUser(String mobile, String pwd) throws Exception {
		post("appUser!checkMobile.do", "mobile", mobile);
		// The code is read from the server after checkMobile.do, so these calls must keep this
		// order.
		post("appUser!checkIsCode.do", "mobile", mobile, "code", server.lastCode(mobile));
		Matcher m = Pattern.compile("\"knum\":\"([^\"]+)\"").matcher(
				post("appUser!saveFirst.do", "pwd1", pwd, "pwd2", pwd, "mobile", mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The user scrolls the list to its end. */
	protected static void scrollToEnd(ListView list) {
		// The list itself has to be the scroll listener.
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) list;
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible row 0 with every row visible puts the last row on screen.
		l.onScroll(list, 0, list.getCount(), list.getCount());
	}

	/** The user pulls the list down: the spinner shows and the layout's refresh listener runs. */
	protected static void pull(SwipeRefreshLayout swipe) {
		// setRefreshing does not call the listener, so the listener is taken from the private
		// field and called directly.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
	}

	/** Lets replies still on their way arrive (screens ask for page 1 twice as they start): until no request is out. */
	protected static void settle() throws Exception {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getStaticField(ApiHttpClient.class, "client")).getThreadPool();
		long end = System.currentTimeMillis() + 10000;
		// Runs at least 15 rounds (about 300 ms). After that it continues while a request is
		// active, for up to 10 seconds.
		for (int i = 0; i < 15 || requests.getActiveCount() > 0 && System.currentTimeMillis() < end; i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stand-in answers this action with this body (an error page, say) from now on. */
	@SuppressWarnings("unchecked")
	protected void answer(String action, final String body) throws Exception {
		// Every method of the proxy returns body. restartServer makes a new server, so this
		// override does not carry over.
		Class<?> handler = Class.forName("com.solvonor.bride.stubserver.StubServer$Handler");
		((Map<String, Object>) ReflectionHelpers.getField(server, "actions")).put(action,
				Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler}, (p, m, a) -> body));
	}
}
