/*
 * Viewer-side tests for the Player screen. showOnHome has a new anchor start a show through the
 * API, signs in a viewer, taps the show on the home list, and stores the ids and socket address in
 * fields. It must run before anything that reads anchor, me, vid or info. watch opens Player
 * through the controller in c, and leave (also run after each test) destroys it, so at most one
 * Player is connected at a time. Client is a plain socket member of the same room, used to send
 * comments and likes and to read what the room relays.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.socket.TCPClient;
import com.pz.stubs.Servers;
import com.pz.stubs.State;
import com.pz.ui.tab.TabActivity;
import com.pz.util.Share;
import com.pz.widget.HorizontalListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PlayerTest extends AppTestCase {

	/** A plain chat client of the room: one JSON object a line. */
	static class Client {
		final Socket s;
		final BufferedReader in;
		/**
		 * The JSON text up to the opening quote of the type value; send appends the type, the
		 * content and the closing brace.
		 */
		final String head;
		/**
		 * Every line read by until, joined together, so a test can check that some text was never
		 * relayed.
		 */
		String seen = "";

		Client(String info, String room, String name) throws Exception {
			s = new Socket(info.split(":")[0], Integer.parseInt(info.split(":")[1]));
			// A 15-second read timeout makes until fail instead of blocking when the expected line
			// never comes.
			s.setSoTimeout(15000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			head = "{\"room\":\"" + room + "\",\"user_name\":\"" + name + "\",\"type\":\"";
		}

		void send(String type, String content) throws Exception {
			s.getOutputStream().write((head + type + "\",\"content\":\"" + content + "\"}\n").getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * Reads lines, adding each to seen, until one contains part, then parses and returns that
		 * line.
		 */
		JSONObject until(String part) throws Exception {
			String l;
			do
				seen += l = in.readLine();
			while (!l.contains(part));
			return new JSONObject(l);
		}
	}

	/**
	 * An unchecked variant of reflective field reading, so it can be used inside waitUntil
	 * conditions.
	 */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Set by showOnHome: the anchor's id, the viewer's id, the show's video_id and the room's
	 * "host:port".
	 */
	String anchor, me, vid, info;

	/** A new anchor goes live as the camera screen does; the signed-in viewer taps it on the home list. */
	Intent showOnHome() throws Exception {
		anchor = newUser("主播");
		me = signIn("观众");
		String name = new JSONObject(get(PlayerApi.get_zhubo_url(anchor))).getJSONObject("info").getString("video_name");
		JSONObject show = new JSONObject(get(PlayerApi.start_video(anchor, "周末直播", name, "", "北京"))).getJSONObject("info");
		vid = show.getString("video_id");
		info = show.getString("socket_info");
		TabActivity home = start(TabActivity.class);
		// Waits for the signed-in name to be stored before tapping the row.
		waitUntil("signed in", () -> "观众".equals(Share.getInstance(home).getUser_Name()));
		Intent in = tap(home, (ListView) home.findViewById(R.id.player_list), 0);
		// watch_start is confirmed when the viewer's id shows up in the show's watcher image list.
		waitUntil("watch_start", () -> get(PlayerApi.get_zhibo_zhubo_image(vid)).contains(me));
		return in;
	}

	/**
	 * The controller of the open Player, or null when none is open; leave owns its teardown.
	 */
	ActivityController<Player> c;

	/** Opens Player with the intent and waits for its entry like to come back from the room. */
	Player watch(Intent in) {
		// Closes any earlier Player first, so each test has one room connection at a time.
		leave();
		Player p = (c = build(Player.class, in)).get();
		// On entering the room the viewer sends one like, which moves the counter off "0".
		waitUntil("joined the room", () -> !zan(p).equals("0"));
		return p;
	}

	@After
	public void leave() {
		// Destroying Player closes its room socket and clears TCPClient.s_Tcp, as the first test
		// checks.
		if (c != null)
			c.pause().stop().destroy();
		c = null;
	}

	static String zan(Activity p) {
		return ((TextView) p.findViewById(R.id.play_zanNum)).getText().toString();
	}

	/** The chat lines shown (each fades out after 6 s). */
	static String chat(Activity p) {
		ViewGroup lines = (ViewGroup) p.findViewById(R.id.linear);
		String s = "";
		for (int i = 0; i < lines.getChildCount(); i++)
			s += ((TextView) lines.getChildAt(i).findViewById(R.id.alert_message_name)).getText() + "|";
		return s;
	}

	/**
	 * Waits until the list has more rows than the index, taps that row and returns the intent it
	 * started.
	 */
	static Intent tap(Activity a, ListView l, int row) {
		waitUntil("rows", () -> l.getAdapter() != null && l.getAdapter().getCount() > row);
		l.getAdapter().getView(row, null, l).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static void say(Player p, String text) {
		((EditText) p.findViewById(R.id.edit)).setText(text);
		p.findViewById(R.id.send).performClick();
	}

	/**
	 * The newest popup window in the app; it holds the share panel or the chat history, whichever
	 * was opened last.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void viewerFromHomeListChatsAndLikesWithTheRoom() throws Exception {
		Player p = watch(showOnHome());
		waitUntil("entry", () -> zan(p).equals("1") && chat(p).contains("观众:来了|"));
		assertEquals(View.GONE, p.findViewById(R.id.video_loading).getVisibility());

		Client other = new Client(info, vid, "路人");
		other.send("comment", "你好主播");
		other.send("like", "2");
		waitUntil("other's comment and likes", () -> chat(p).contains("路人:你好主播|") && zan(p).equals("3"));
		say(p, "好看");
		// Tapping the video area sends a like to the room.
		p.findViewById(R.id.video_root).performClick();
		JSONObject mine = other.until("好看");
		assertEquals("观众:好看", mine.getString("user_name") + ":" + mine.getString("content").trim());
		assertEquals("4", other.until("\"like\"").getString("content"));
		waitUntil("own like", () -> zan(p).equals("4"));
		assertTrue(get(PlayerApi.get_playerlist_url("new", "1")).contains("\"praise\":\"4\""));
		TCPClient tcp = TCPClient.s_Tcp;
		// Leaving must clear the shared TCPClient and close the socket it held.
		leave();
		assertNull(TCPClient.s_Tcp);
		assertTrue(((Socket) field(tcp, "mSocket")).isClosed());
		other.s.close();
	}

	@Test
	public void viewerFollowsAnchorSeesWatcherSharesAndSwipesToHistory() throws Exception {
		Player p = watch(showOnHome());
		HorizontalListView strip = (HorizontalListView) p.findViewById(R.id.horzio_list2);
		waitUntil("watchers", () -> strip.getAdapter() != null && "1|".equals(texts(p.findViewById(R.id.zhibo_views2))));
		waitUntil("anchor", () -> field(p, "entity") != null);
		// the anchor's dialog follows and unfollows
		p.findViewById(R.id.zhibo_youke_image).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView follow = (TextView) d.findViewById(R.id.zhubo_text_isFollow);
		assertEquals("主播", ((TextView) d.findViewById(R.id.zhubo_text_name)).getText().toString());
		idleNet();
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitUntil("followed", () -> follow.getText().toString().equals("已关注"));
		follow.performClick();
		waitUntil("unfollowed", () -> follow.getText().toString().equals("关注"));
		d.dismiss();

		// a watcher's avatar opens the profile, with no gag button for a viewer
		strip.getAdapter().getView(0, null, strip).performClick();
		waitUntil("watcher's dialog", () -> ShadowDialog.getLatestDialog() != d);
		Dialog w = ShadowDialog.getLatestDialog();
		assertEquals("观众", ((TextView) w.findViewById(R.id.zhubo_text_name)).getText().toString());
		assertEquals(View.GONE, w.findViewById(R.id.zhubo_image_jinyan).getVisibility());
		w.dismiss();

		// share to the five platforms
		ShareSDK.SHARED.clear();
		// Each of the five share panel entries shares to a different platform. Every link ends
		// with the show's video_id and the anchor's user_id.
		for (int i = 0; i < 5; i++) {
			p.findViewById(R.id.player_fenxiang).performClick();
			((ViewGroup) popup().getContentView()).getChildAt(i).performClick();
		}
		assertEquals(5, ShareSDK.SHARED.stream().map(s -> s.split(":")[0]).distinct().count());
		for (String s : ShareSDK.SHARED)
			assertTrue(s, s.endsWith("video_id=" + vid + "&user_id=" + anchor));

		// a swipe right opens the chat history
		long t = SystemClock.uptimeMillis();
		View root = p.findViewById(R.id.video_root);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 300, 0));
		ListAdapter history = ((ListView) popup().getContentView()).getAdapter();
		waitUntil("entry comment", () -> history.getCount() == 1);
		assertEquals("观众:来了", ((TextView) history.getView(0, null, null)).getText().toString());
	}

	@Test
	public void coverComesOffTheMainThreadAndAnchorTapWaitsForItsInfo() throws Exception {
		// A background thread holds the lock on Servers.state while Player is built. If building
		// waited on the cover image, open would only be counted down after the 10-second wait ran
		// out, and stalled would be set.
		Intent in = showOnHome().putExtra("image", State.FILES + "cover1.png");
		// held signals that the lock is taken; open lets the thread release it.
		CountDownLatch held = new CountDownLatch(1), open = new CountDownLatch(1);
		boolean[] stalled = { false };
		Thread server = new Thread(() -> {
			synchronized (Servers.state) {
				held.countDown();
				try {
					// stalled is true only if the 10 seconds ran out before open was counted down.
					stalled[0] = !open.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		server.start();
		// Player is built only once the lock is surely held.
		held.await();
		Player p = (c = build(Player.class, in)).get();
		Dialog before = ShadowDialog.getLatestDialog();
		// Tapped before the anchor's info could arrive: no dialog may open, so the latest dialog
		// must stay the same one.
		p.findViewById(R.id.zhibo_youke_image).performClick();
		open.countDown();
		server.join();
		assertFalse("the cover held the main thread", stalled[0]);
		assertEquals(before, ShadowDialog.getLatestDialog());
		ImageView cover = (ImageView) p.findViewById(R.id.video_loading_image);
		waitUntil("blurred cover", () -> cover.getDrawable() != null);
	}

	@Test
	public void gaggedViewersCommentsAreDropped() throws Exception {
		Player p = watch(showOnHome());
		Client other = new Client(info, vid, "路人");
		other.send("comment", "嗨");
		waitUntil("other joined", () -> chat(p).contains("路人:嗨|"));
		get(PlayerApi.jinyan(vid, me));
		say(p, "骂人");
		p.findViewById(R.id.video_root).performClick();
		// The like is sent after the comment, so once it arrives the comment would already have
		// been relayed if it ever was.
		other.until("\"like\"");
		assertFalse(other.seen.contains("骂人"));
		get(PlayerApi.quxiaojinyan(vid, me));
		say(p, "对不起");
		other.until("对不起");
		waitUntil("own comment", () -> chat(p).contains("观众:对不起|"));
		assertFalse(chat(p).contains("骂人"));
	}

	@Test
	public void translationModeShowsTheTransText() throws Exception {
		Player p = watch(showOnHome());
		ImageView icon = (ImageView) p.findViewById(R.id.player_fanyi);
		icon.performClick();
		assertEquals(R.drawable.fanyi2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		p.findViewById(R.id.video_root).performClick();
		waitUntil("toggled", () -> zan(p).equals("2"));
		Client other = new Client(info, vid, "路人");
		other.send("comment", "hello");
		other.send("like", "3");
		waitUntil("translated line", () -> chat(p).contains("路人:hello|") && zan(p).equals("5"));
		icon.performClick();
		assertEquals(R.drawable.fanyi, shadowOf(icon.getDrawable()).getCreatedFromResId());
		other.send("comment", "bye");
		waitUntil("plain line", () -> chat(p).contains("路人:bye|"));
	}

	@Test
	public void endedShowTellsTheViewerAndCloses() throws Exception {
		Intent in = showOnHome();
		get(PlayerApi.get_out_url(anchor, vid, "0", "0"));
		Player p = watch(in);
		// the home list's loading dialog is an AlertDialog too
		waitUntil("ended dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "主播已关闭直播".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("closed", p::isFinishing);
	}

	@Test
	public void searchFollowedTabAndPushReachTheRoom() throws Exception {
		showOnHome();
		SearchActivity search = start(SearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.search_list);
		waitUntil("hot list", () -> results.getAdapter() != null);
		ListAdapter hot = results.getAdapter();
		((EditText) search.findViewById(R.id.activity_title_search_edt)).setText("周末");
		search.findViewById(R.id.activity_title_search_btn).performClick();
		waitUntil("results", () -> results.getAdapter() != hot);
		assertEquals("1", zan(watch(tap(search, results, 1))));

		get(PlayerApi.add_guanzhu(anchor, me));
		TabActivity home = start(TabActivity.class);
		ListView rows = (ListView) home.findViewById(R.id.player_list);
		waitUntil("home", () -> rows.getAdapter() != null);
		ListAdapter hotRows = rows.getAdapter();
		// The followed-tab button is reached through IndexListFragment's static field.
		IndexListFragment.yue.performClick();
		waitUntil("followed tab", () -> rows.getAdapter() != hotRows);
		assertEquals("2", zan(watch(tap(home, rows, 0))));

		JSONObject row = new JSONObject(get(PlayerApi.get_playerlist_url("new", "1"))).getJSONArray("info").getJSONObject(0);
		// The push body carries a ticker and the show's list row, with advance set to "0", as
		// video_info.
		JSONObject push = new JSONObject().put("body", new JSONObject().put("ticker", "周末直播").put("video_info", row.put("advance", "0")));
		// Passes the payload to the push click handler as if the notification had been tapped; the
		// Player it starts is the next started activity.
		PushAgent.getInstance(search).getNotificationClickHandler().handleMessage(search, new UMessage(push));
		assertEquals("3", zan(watch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())));
	}
}
