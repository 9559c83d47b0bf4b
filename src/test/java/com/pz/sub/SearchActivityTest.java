/*
 * Tests the search screen. Before any keyword it shows a hot list. A search replaces it with a row
 * 0 that holds a horizontal strip of matching users, followed by one row per matching video.
 * search waits out network work on both sides of the tap, so each count it checks belongs to that
 * keyword alone.
 */
package com.pz.sub;

import static com.pz.sub.IndexListFragmentTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pz.AppTestCase;
import com.pz.adapter.SearchAdapter;
import com.pz.olook.R;

import org.junit.Test;

public class SearchActivityTest extends AppTestCase {

	/** Searches once the hot list and any earlier search have answered, and waits for this one's rows. */
	static ListView search(SearchActivity s, String keyword, int rows) {
		idleNet();
		((EditText) s.findViewById(R.id.activity_title_search_edt)).setText(keyword);
		s.findViewById(R.id.activity_title_search_btn).performClick();
		idleNet();
		ListView lv = (ListView) s.findViewById(R.id.search_list);
		assertEquals(rows, lv.getAdapter().getCount());
		assertNotEquals(0, lv.getAdapter().getItemViewType(0));
		return lv;
	}

	static AdapterView<?> users(ListView lv) {
		return (AdapterView<?>) lv.getAdapter().getView(0, null, lv).findViewById(R.id.search_horizon_listview);
	}

	@Test
	public void keywordGivesUsersAndVideosThatOpen() throws Exception {
		signIn("我");
		String singer = newUser("歌手");
		String v = show(singer, "歌手之夜");
		SearchActivity s = start(SearchActivity.class);
		ListView lv = (ListView) s.findViewById(R.id.search_list);
		// The hot list has two rows, and the first is the 热门推荐 heading.
		waitUntil("hot", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("热门推荐|", row(lv, 0));
		search(s, "歌手", 2);
		AdapterView<?> strip = users(lv);
		strip.getAdapter().getView(0, null, strip).performClick();
		assertEquals(singer, shadowOf(s).getNextStartedActivity().getStringExtra("user_id"));
		assertTrue(row(lv, 1).contains("|上海|"));
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent play = shadowOf(s).getNextStartedActivity();
		assertEquals(v, play.getStringExtra("video_id"));
		// socket_info only has to contain a colon, while image and user_image must both be empty.
		assertTrue(play.getStringExtra("socket_info").contains(":"));
		assertEquals("歌手之夜|上海|歌手", play.getStringExtra("title") + "|" + play.getStringExtra("location") + "|" + play.getStringExtra("user_name"));
		assertEquals("", play.getStringExtra("image") + play.getStringExtra("user_image"));
	}

	@Test
	public void videosWithoutUsersThenANewKeywordFindingNothing() throws Exception {
		signIn("我");
		show(newUser("甲"), "跳舞");
		SearchActivity s = start(SearchActivity.class);
		ListView lv = search(s, "跳舞", 2);
		// A keyword that matches only a video title still yields the strip row, with no users in
		// it.
		assertEquals(0, users(lv).getAdapter().getCount());
		assertTrue(row(lv, 1).startsWith("跳舞|甲|"));
		// A keyword with no match leaves a single row holding the empty-state text.
		search(s, "没有", 1);
		assertEquals("您还没有关注任何人|", row(lv, 0));
	}

	@Test
	public void resultsPageAtTheEnd() throws Exception {
		signIn("我");
		for (int i = 0; i < 11; i++)
			show(newUser("u" + i), "歌" + i);
		SearchActivity s = start(SearchActivity.class);
		ListView lv = search(s, "歌", 11);
		scrollToEnd(lv);
		// All eleven titles, 歌0 to 歌10, match 歌. The first page gives 11 rows, and scrolling to
		// the end brings 12: the strip plus eleven videos.
		waitUntil("page 2", () -> lv.getAdapter().getCount() == 12);
		assertTrue(SearchAdapter.isAllLoaded);
		// 歌1 matches only 歌1 and 歌10, so the strip plus two videos gives 3 rows, which shows that
		// a new keyword starts over even after isAllLoaded was set.
		search(s, "歌1", 3);
	}
}
