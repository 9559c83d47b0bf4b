package com.pz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.application.ZhiBoApplication;
import com.pz.net.VolleyHttpRequest;
import com.pz.socket.SocketThreadManager;
import com.pz.socket.TCPClient;
import com.pz.stubs.Servers;
import com.pz.util.Share;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric against the replacement servers of stubs/, started once, emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServers() throws Exception {
		Servers.start();
		Servers.reset();
		Field share = Share.class.getDeclaredField("instance");
		share.setAccessible(true);
		share.set(null, null);
		SocketThreadManager.releaseInstance();
		if (TCPClient.s_Tcp != null)
			TCPClient.s_Tcp.closeTCPSocket();
		TCPClient.s_Tcp = null;
		Field images = VolleyHttpRequest.class.getDeclaredField("imageLoader");
		images.setAccessible(true);
		images.set(null, null);
		ZhiBoApplication.isProgramExit = false;
	}

	@After
	public void destroyStarted() {
		offline(false);
		idleNet();
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already destroyed by the test
			}
		}
		started.clear();
	}

	/** Idles the main looper until cond holds; Volley and socket replies arrive on other threads. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app's request queue has delivered every reply. */
	public static void idleNet() {
		waitUntil("requests", () -> ReflectionHelpers.<Set<?>>getField(ZhiBoApplication.getQueue(), "mCurrentRequests").isEmpty());
	}

	private static String proxyPort;

	/** Makes the app's HTTP requests fail as with no connection (true), or reach the servers again (false). */
	public static void offline(boolean off) {
		if (off && proxyPort == null) {
			proxyPort = System.getProperty("http.proxyPort");
			System.setProperty("http.proxyPort", "1");
		} else if (!off && proxyPort != null) {
			System.setProperty("http.proxyPort", proxyPort);
			proxyPort = null;
		}
	}

	/** A GET through the proxy settings, as the app's requests go. */
	public static String get(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Stops a scroll with the last row shown, as the user does to get the next page. */
	public static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		lv.measure(480, 800);
		lv.layout(0, 0, 480, 800);
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(lv, "mOnScrollListener").onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Stops at the end once with no connection, then again with it back: the failed page is asked for again. */
	public static void scrollToEndFailingOnce(ListView lv) {
		offline(true);
		scrollToEnd(lv);
		idleNet();
		offline(false);
		scrollToEnd(lv);
	}

	/** Waits until the list with this id shows n rows. */
	public static ListView rows(Activity a, int id, int n) {
		ListView lv = (ListView) a.findViewById(id);
		waitUntil(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	/** The texts of row i, as texts gives them. */
	public static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	/** Drags a list down from its top and lets go, as the user does to refresh it. */
	public static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			((View) lv.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}

	/** Registers a user as WeChat sign-in does and returns the user_id. */
	public static String newUser(String name) throws Exception {
		String q = "openid=" + URLEncoder.encode("openid-" + name, "UTF-8") + "&nickname=" + URLEncoder.encode(name, "UTF-8")
				+ "&sex=1&headimgurl=&type=weixin";
		return new JSONObject(get("http://api.video-site.example/index.php/Api/register?" + q)).getJSONObject("info").getString("user_id");
	}

	/** Registers a user and stores it as the signed-in one. */
	public static String signIn(String name) throws Exception {
		String id = newUser(name);
		Share.getInstance(RuntimeEnvironment.getApplication()).putUser_ID(id);
		return id;
	}

	/** Activities started by a test; destroyed after it, so that no timer of theirs runs into the next test. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c;
	}

	public static <T extends Activity> ActivityController<T> build(Class<T> type) {
		return build(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return build(type, intent).get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return build(type).get();
	}

	/** The texts of the shown TextViews below v, joined by '|'. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
