/*
 * Tests the home list in TabActivity across its hot tab (the default), new tab (R.id.zhang) and
 * followed tab (R.id.yue). Shows are created through the API, and rows are checked by the text
 * they render. Rows are built in two shapes: a wide single row and a pair of shows side by side. A
 * banner row appears when no followed show is live. Paging on scroll, pull-to-refresh, recovery
 * from a failed first load and the bar buttons are covered as well.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pz.AppTestCase;
import com.pz.adapter.PlayerListAdapter;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;
import com.pz.ui.tab.TabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


public class IndexListFragmentTest extends AppTestCase {

	/**
	 * Starts a show for the user with the given title and place "上海" and returns its video_id. The
	 * place appears in the row text.
	 */
	static String show(String user, String title) throws Exception {
		return new JSONObject(get(PlayerApi.start_video(user, title, "", "", "上海"))).getJSONObject("info").getString("video_id");
	}

	/**
	 * Gives back the home list's ListView, passing n through to the base helper as the row count
	 * to expect.
	 */
	static ListView rows(TabActivity tab, int n) {
		return rows(tab, R.id.player_list, n);
	}

	/**
	 * On the hot tab the one show with a watcher, "二", fills the wide first row, showing title,
	 * anchor, place and watcher count 1. The other two share row 1, and row 2 renders no text.
	 */
	@Test
	public void hotTabShowsAWideRowThenPairsAndOpensThePlayer() throws Exception {
		String me = signIn("我");
		show(newUser("甲"), "一");
		String v = show(newUser("乙"), "二");
		show(newUser("丙"), "三");
		get("http://api.video.example/index.php/api/watch_start?video_id=" + v + "&user_id=" + me);
		TabActivity tab = start(TabActivity.class);
		ListView lv = rows(tab, 3);
		assertEquals("二|乙|上海|1|", row(lv, 0));
		assertTrue(row(lv, 1).contains("一|甲") && row(lv, 1).contains("三|丙"));
		assertEquals("", row(lv, 2));
		// The loading dialog must have closed before the row is tapped, or the tap is not what
		// opens the player.
		waitUntil("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals(v, shadowOf(tab).getNextStartedActivity().getStringExtra("video_id"));
	}

	/**
	 * The new tab uses paired rows from the top. Row 0's text carries two "人" markers, one per
	 * show, and the right half of the last row is INVISIBLE because no show is left to fill it.
	 */
	@Test
	public void newTabPairsRowsAndLeavesTheLastAlone() throws Exception {
		signIn("我");
		for (int i = 0; i < 3; i++)
			show(newUser("u" + i), "t" + i);
		TabActivity tab = start(TabActivity.class);
		rows(tab, 3);
		tab.findViewById(R.id.zhang).performClick();
		ListView lv = rows(tab, 3);
		// The adapter still serves the old tab's rows until the new page loads, so the test waits
		// for view type 1 in row 0.
		waitUntil("new rows", () -> lv.getAdapter().getItemViewType(0) == 1);
		assertEquals(2, row(lv, 0).split("人").length - 1);
		View last = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.play_list_shu_R).getVisibility());
	}

	/**
	 * The followed tab lists live followed shows first, then followed users. 甲's show is row 0,
	 * and 乙, who is not live, is row 2 and opens 乙's profile. 丙's show is not followed and does
	 * not appear. After 甲 is unfollowed and a banner is set, row 0 becomes the banner (view type
	 * 3), and tapping it switches back to the hot list.
	 */
	@Test
	public void followedTabShowsLiveShowsOrTheBannerThenUsers() throws Exception {
		String me = signIn("我"), a = newUser("甲"), b = newUser("乙");
		get(PlayerApi.add_guanzhu(a, me));
		get(PlayerApi.add_guanzhu(b, me));
		show(a, "一");
		show(newUser("丙"), "三");
		TabActivity tab = start(TabActivity.class);
		rows(tab, 2);
		tab.findViewById(R.id.yue).performClick();
		ListView lv = rows(tab, 3);
		assertEquals("一|甲|上海|0|乙||", row(lv, 0) + row(lv, 2));
		lv.getAdapter().getView(2, null, lv).performClick();
		assertEquals(b, shadowOf(tab).getNextStartedActivity().getStringExtra("user_id"));
		get(PlayerApi.delete_guanzhu(a, me));
		// The stub server reads Servers.state from its own thread, so the write happens under the
		// same lock.
		synchronized (Servers.state) {
			Servers.state.banner = "http://api.liveapp.example/files/banner.png";
		}
		tab.findViewById(R.id.yue).performClick();
		rows(tab, 2);
		assertEquals(3, lv.getAdapter().getItemViewType(0));
		lv.getAdapter().getView(0, null, lv).performClick();
		waitUntil("hot", () -> lv.getAdapter().getItemViewType(1) == 1);
	}

	/**
	 * Tapping the followed tab while a hot-list refresh is still finishing must not let the hot
	 * answer overwrite the followed rows.
	 */
	@Test
	public void theFollowedTabTappedWhileTheHotListReloadsKeepsItsRows() throws Exception {
		String me = signIn("我"), a = newUser("甲");
		get(PlayerApi.add_guanzhu(a, me));
		TabActivity tab = start(TabActivity.class);
		idleNet();
		ListView lv = (ListView) tab.findViewById(R.id.player_list);
		pullDown(lv);
		waitUntil("refreshed", () -> texts((View) lv.getParent()).startsWith("下拉"));
		tab.findViewById(R.id.yue).performClick();
		idleNet();
		assertEquals("甲||", row(rows(tab, 1), 0));
	}

	/**
	 * Eleven shows make a full page of ten plus one more. The first scroll to the end loads the
	 * 11th. The second finds nothing new, sets isAllLoaded and leaves the adapter unchanged.
	 */
	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
		signIn("我");
		for (int i = 0; i < 11; i++)
			show(newUser("u" + i), "t" + i);
		ListView lv = rows(start(TabActivity.class), 10);
		scrollToEnd(lv);
		waitUntil("page 2", () -> lv.getAdapter().getCount() == 11);
		ListAdapter shown = lv.getAdapter();
		scrollToEnd(lv);
		idleNet();
		assertTrue(PlayerListAdapter.isAllLoaded);
		assertEquals(shown, lv.getAdapter());
	}

	/**
	 * After a failed first load the loading dialog still closes. Once back online, pulling,
	 * resuming, switching to the followed tab and scrolling all work, and the followed user's row
	 * appears.
	 */
	@Test
	public void afterAFailedFirstLoadTheDialogClosesAndPullingResumingAndTheFollowedTabWork() throws Exception {
		String me = signIn("我"), a = newUser("甲");
		get(PlayerApi.add_guanzhu(a, me));
		offline(true);
		ActivityController<TabActivity> c = build(TabActivity.class);
		idleNet();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView lv = (ListView) c.get().findViewById(R.id.player_list);
		pullDown(lv);
		waitUntil("refreshed", () -> texts((View) lv.getParent()).startsWith("下拉"));
		offline(false);
		c.pause().resume();
		c.get().findViewById(R.id.yue).performClick();
		rows(c.get(), 1);
		scrollToEnd(lv);
		idleNet();
		assertEquals("甲||", row(lv, 0));
	}

	@Test
	public void pullingDownReloadsTheList() throws Exception {
		signIn("我");
		show(newUser("甲"), "一");
		TabActivity tab = start(TabActivity.class);
		ListView lv = rows(tab, 1);
		show(newUser("乙"), "二");
		pullDown(lv);
		rows(tab, 2);
	}

	/**
	 * With no live show the loading dialog still closes. Each bar button opens its screen, and
	 * tabBar3 swaps in the profile fragment and hides the top bar.
	 */
	@Test
	public void withNoLiveShowTheDialogClosesAndTheBarsOpenTheirScreens() throws Exception {
		signIn("我");
		TabActivity tab = start(TabActivity.class);
		idleNet();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int[] ids = { R.id.tabBar2, R.id.activity_title_left_image, R.id.activity_title_right_btn, R.id.activity_title_rightL_btn };
		Class<?>[] opened = { BeforeCameraActivity.class, SearchActivity.class, MyPrivateListActivity.class, ChartActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		tab.findViewById(R.id.tabBar3).performClick();
		waitUntil("profile", () -> tab.getSupportFragmentManager().findFragmentById(R.id.f) instanceof IndexMyFragment);
		assertFalse(tab.findViewById(R.id.top).isShown());
	}
}
