/*
 * Tests the ranking screen ChartActivity. liked starts a show for a user and sends a like message
 * with a count straight to the room's socket, so each ranking is built from those like totals. The
 * tests check the first tab's rows and follow buttons, that tapping another tab reloads with that
 * tab's range, pull-to-refresh and paging from the end of the list, and that a failed load closes
 * the progress dialog.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.Scanner;

public class ChartActivityTest extends AppTestCase {

	/** Starts a show for the user and gives it likes through the chat room. */
	static String liked(String user, int likes) throws Exception {
		JSONObject show = new JSONObject(get(PlayerApi.start_video(user, "t", "", "", ""))).getJSONObject("info");
		// socket_info comes as host:port; the message sent is one JSON line naming the room, the
		// type like and the count as content.
		String[] at = show.getString("socket_info").split(":");
		try (Socket s = new Socket(at[0], Integer.parseInt(at[1]))) {
			new PrintWriter(s.getOutputStream(), true).println("{\"room\":\"" + show.getString("video_id") + "\",\"type\":\"like\",\"content\":\"" + likes + "\"}");
			// Reading one reply line holds the socket open until the server has handled the like.
			new Scanner(s.getInputStream()).nextLine();
		}
		return show.getString("video_id");
	}

	static ListView rows(ChartActivity c, int n) {
		return rows(c, R.id.chart_list, n);
	}

	@Test
	public void firstTabLoadsAndARowFollowsOrOpensTheUser() throws Exception {
		String me = signIn("我"), star = newUser("明星");
		liked(me, 1);
		liked(star, 5);
		ChartActivity c = start(ChartActivity.class);
		// Three rows: the two users by likes, highest first, then the footer row.
		ListView lv = rows(c, 3);
		assertEquals("时榜|日榜|周榜|月榜|年榜|", texts((View) c.findViewById(R.id.chart_shi).getParent()));
		assertEquals(View.VISIBLE, c.findViewById(R.id.chart_shi_view).getVisibility());
		assertEquals("明星|5|关注|我|1|关注|全部加载完毕|", row(lv, 0) + row(lv, 1) + row(lv, 2));
		// Row 1 is the signed-in user, whose follow button is refused with a toast.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.chart_follow).performClick();
		assertEquals("不能对自己进行操作", ShadowToast.getTextOfLatestToast());
		TextView follow = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.chart_follow);
		follow.performClick();
		waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Servers.state.follows(me).containsKey(star));
		// A freshly built row 0 shows the followed state, so the adapter's data changed, not only
		// the tapped view.
		assertEquals("明星|5|已关注|", row(lv, 0));
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals(star, shadowOf(c).getNextStartedActivity().getStringExtra("user_id"));
	}

	@Test
	public void switchingTabsReloadsThatRank() throws Exception {
		signIn("我");
		liked(newUser("新"), 3);
		String old = liked(newUser("旧"), 9);
		synchronized (Servers.state) {
			// Under the state's lock, the old show's start moves two hours back. The first tab
			// then shows only the new user plus the footer (2 rows), while the day tab shows both
			// users (3 rows).
			Servers.state.shows.get(old).start -= 7200;
		}
		ChartActivity c = start(ChartActivity.class);
		ListView lv = rows(c, 2);
		c.findViewById(R.id.chart_zhou).performClick();
		c.findViewById(R.id.chart_ri).performClick();
		// Both tab loads are let finish, so the rows checked are those of the tab tapped last.
		idleNet();
		rows(c, 3);
		assertEquals("旧|9|关注|新|3|关注|", row(lv, 0) + row(lv, 1));
		assertEquals(View.GONE, c.findViewById(R.id.chart_shi_view).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.chart_ri_view).getVisibility());
	}

	@Test
	public void pullingReloadsThePageOnceAndScrollingToTheEndLoadsTheNext() throws Exception {
		signIn("我");
		// Ten users with 2 to 11 likes fill the first page: ten rows plus the footer, 11 in all.
		for (int i = 0; i < 10; i++)
			liked(newUser("u" + i), i + 2);
		ChartActivity c = start(ChartActivity.class);
		ListView lv = rows(c, 11);
		// A user with one like ranks below the first page, so the refresh finds that a next page
		// exists.
		liked(newUser("u"), 1);
		pullDown(lv);
		// After the pull the footer shows its loading text, and the count stays 11, so the page
		// was replaced, not appended a second time.
		waitUntil("next page found", () -> row(lv, 10).equals("正在加载...|"));
		idleNet();
		assertEquals(11, lv.getAdapter().getCount());
		scrollToEndFailingOnce(lv);
		rows(c, 12);
		// Page 2 brings the one-like user in at row 10, followed by the end footer.
		assertEquals("u|1|关注|全部加载完毕|", row(lv, 10) + row(lv, 11));
	}

	@Test
	public void aFailedLoadClosesTheDialog() {
		offline(true);
		start(ChartActivity.class);
		idleNet();
		// With every request failing, the dialog opened for the first load must have been
		// dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
