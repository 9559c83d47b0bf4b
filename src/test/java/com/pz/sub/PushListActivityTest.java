/*
 * Checks the push settings list against the stub server's follow map, where a followed user's
 * value is "0" while pushes are on and "1" once they are turned off. Row 0 holds the global switch
 * and row 2 the first followed user. Turning the global switch off writes the push flag to Share
 * and sets every per-user value to "1" before the list reloads.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;
import com.pz.util.Share;
import com.pz.widget.GuanAiSlideSwitch;

import org.junit.Test;

public class PushListActivityTest extends AppTestCase {

	/**
	 * Inflates a fresh row on each call, so NowChoose reflects the adapter's current data rather
	 * than a view built earlier.
	 */
	static GuanAiSlideSwitch toggle(ListView lv, int row) {
		return (GuanAiSlideSwitch) lv.getAdapter().getView(row, null, lv).findViewById(R.id.push_btn);
	}

	@Test
	public void perUserSwitchClosesAndOpensAndGlobalSwitchClosesAll() throws Exception {
		String me = signIn("我"), a = newUser("主播甲"), b = newUser("主播乙");
		get(PlayerApi.add_guanzhu(a, me));
		get(PlayerApi.add_guanzhu(b, me));
		PushListActivity act = start(PushListActivity.class);
		ListView lv = rows(act, R.id.push_list, 5);
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("主播甲|", texts(row));
		GuanAiSlideSwitch one = row.findViewById(R.id.push_btn);
		assertTrue(one.NowChoose);
		one.performClick();
		waitUntil("closed for a", () -> Servers.state.follows(me).get(a).equals("1"));
		// Only a's value changes; b stays on.
		assertEquals("0", Servers.state.follows(me).get(b));
		one.performClick();
		waitUntil("opened for a", () -> Servers.state.follows(me).get(a).equals("0"));
		assertTrue(toggle(lv, 2).NowChoose);

		GuanAiSlideSwitch all = toggle(lv, 0);
		assertTrue(all.NowChoose);
		all.performClick();
		assertFalse(Share.getInstance(act).getPush());
		waitUntil("all closed and reloaded", () -> !toggle(lv, 3).NowChoose);
		assertEquals("[1, 1]", Servers.state.follows(me).values().toString());
		toggle(lv, 0).performClick();
		assertTrue(Share.getInstance(act).getPush());
	}

	@Test
	public void pushListLoadsTheNextPageAtTheEnd() throws Exception {
		String me = signIn("我");
		for (int i = 0; i < 11; i++)
			get(PlayerApi.add_guanzhu(newUser("主播" + i), me));
		// Eleven follows fill the list to 13 rows, and after scrollToEndFailingOnce the next page
		// brings the count to 14.
		ListView lv = rows(start(PushListActivity.class), R.id.push_list, 13);
		scrollToEndFailingOnce(lv);
		rows((PushListActivity) lv.getContext(), R.id.push_list, 14);
	}
}
