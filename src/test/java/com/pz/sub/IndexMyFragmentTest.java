/*
 * Tests the profile tab (tabBar3) of TabActivity. The server is seeded first with a signature, a
 * sex, likes sent over a room socket, an uploaded avatar and unread private letters. The tests
 * then check what the fragment shows, the unread badge, the screens each row opens and that
 * logging out clears the stored user. myTab opens the tab through a controller so tests can drive
 * later lifecycle steps.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.olook.R;
import com.pz.ui.tab.TabActivity;
import com.pz.util.Share;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.Scanner;

public class IndexMyFragmentTest extends AppTestCase {

	/**
	 * Sends n private letters to 'to' from 'from', which makes n unread letters for 'to'.
	 */
	static void letters(String to, String from, int n) throws Exception {
		for (int i = 0; i < n; i++)
			get(PlayerApi.get_send_private_url(to, from, "hi" + i));
	}

	/** The image loader is static and keeps the queue of the test that made it; AppTestCase does not reset it. */
	static ActivityController<TabActivity> myTab() {
		// Clicking tabBar3 queues the fragment switch; idling the main looper runs it before the
		// controller is returned.
		ActivityController<TabActivity> c = build(TabActivity.class);
		c.get().findViewById(R.id.tabBar3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void profileTabShowsTheUser() throws Exception {
		String me = signIn("小明");
		get(PlayerApi.set_user_sign(me, "爱唱歌"));
		get(PlayerApi.set_user_sex(me, "女"));
		// Starts a show and sends a like of 7 to its room, then reads one relayed line. Waiting
		// for that line makes sure the like was handled before the socket closes, so My_zan later
		// reads "7|".
		JSONObject show = new JSONObject(get(PlayerApi.start_video(me, "t", "", "", ""))).getJSONObject("info");
		String[] at = show.getString("socket_info").split(":");
		try (Socket s = new Socket(at[0], Integer.parseInt(at[1]))) {
			new PrintWriter(s.getOutputStream(), true).println("{\"room\":\"" + show.getString("video_id") + "\",\"type\":\"like\",\"content\":\"7\"}");
			new Scanner(s.getInputStream()).nextLine();
		}
		// Uploads an avatar, so My_image moves off the loading drawable.
		ChangeMyTest.upload(me);
		letters(me, newUser("小红"), 3);
		TabActivity tab = myTab().get();
		waitUntil("profile", () -> "小明|".equals(texts(tab.findViewById(R.id.My_name))));
		assertEquals("爱唱歌|", texts(tab.findViewById(R.id.My_gexing)));
		assertEquals(R.drawable.nv_heng, shadowOf(((ImageView) tab.findViewById(R.id.my_sex_image)).getDrawable()).getCreatedFromResId());
		assertEquals("7|", texts(tab.findViewById(R.id.My_zan)));
		waitUntil("avatar", () -> shadowOf(((ImageView) tab.findViewById(R.id.My_image)).getDrawable()).getCreatedFromResId() != R.drawable.loading);
		assertEquals("3|", texts(tab.findViewById(R.id.message_category_unread_count)));
	}

	@Test
	public void badgeHiddenAtZeroAndCappedAt99OnRefresh() throws Exception {
		String me = signIn("小明");
		TabActivity tab = myTab().get();
		waitUntil("profile", () -> "小明|".equals(texts(tab.findViewById(R.id.My_name))));
		idleNet();
		View badge = tab.findViewById(R.id.message_category_unread_count);
		assertEquals(View.GONE, badge.getVisibility());
		letters(me, newUser("小红"), 100);
		((IndexMyFragment) tab.getSupportFragmentManager().findFragmentById(R.id.f)).runnable.run();
		waitUntil("refresh", () -> "99+|".equals(texts(badge)));
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		String me = signIn("小明");
		TabActivity tab = myTab().get();
		// rows and screens pair up by index. Only the follow and fans screens, indexes 2 and 3,
		// must carry the signed-in user's id.
		int[] rows = { R.id.sixin, R.id.shezhi, R.id.guanzhu, R.id.fensi, R.id.myyugao, R.id.fayugao, R.id.my_name_bianji, R.id.My_image };
		Class<?>[] screens = { MyPrivateListActivity.class, SetActivity.class, FollowActivity.class, FansActivity.class, MyForenotice.class,
				StartForenoticeActivity.class, ChangeMy.class, ChangeMy.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 2 || i == 3)
				assertEquals(me, next.getStringExtra("user_id"));
		}
	}

	@Test
	public void logoutClearsTheStoredUserOnReturn() throws Exception {
		signIn("小明");
		ActivityController<TabActivity> c = myTab();
		waitUntil("profile", () -> "小明|".equals(texts(c.get().findViewById(R.id.My_name))));
		// Cancels everything on the app's request queue first, so no profile request still in
		// flight answers after the logout.
		ZhiBoApplication.getQueue().cancelAll(r -> true);
		start(SetActivity.class).findViewById(R.id.shezhi_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming the tab is when the stored user is re-read. Afterwards the stored id, name and
		// image must all be empty.
		c.pause().resume().postResume();
		Share share = Share.getInstance(c.get());
		assertEquals("||", share.getUser_ID() + "|" + share.getUser_Name() + "|" + share.getUser_Image());
	}
}
