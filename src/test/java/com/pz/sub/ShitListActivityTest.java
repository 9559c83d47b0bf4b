/*
 * Tests the blacklist screen against the stub server's blocked map. Two blocked users give three
 * rows. Unblocking both through their row buttons leaves the single 暂无 row and an empty server
 * list.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShitListActivityTest extends AppTestCase {

	@Test
	public void unblockRemovesTheRowAndEmptyListSaysNone() throws Exception {
		String me = signIn("我"), spam = newUser("广告号");
		get(PlayerApi.get_shit_url(me, spam));
		get(PlayerApi.get_shit_url(me, newUser("广告号2")));
		ShitListActivity a = start(ShitListActivity.class);
		ListView lv = rows(a, R.id.shit_list, 3);
		assertEquals("广告号|取消拉黑|", row(lv, 0));
		TextView b0 = FollowActivityTest.button(lv, 0), b1 = FollowActivityTest.button(lv, 1);
		// Idling first, then calling replyWaits between the taps, lands the second tap while the
		// reply to the first unblock is still queued; both buttons come from rows built before
		// either reply.
		shadowOf(Looper.getMainLooper()).idle();
		b0.performClick();
		PrivateMessageTest.replyWaits();
		b1.performClick();
		waitUntil("unblocked", () -> lv.getAdapter().getCount() == 1);
		assertEquals("已取消拉黑", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", Servers.state.blocked.get(me).toString());
		assertEquals("暂无|", row(lv, 0));
	}

	@Test
	public void blacklistLoadsTheNextPageAtTheEnd() throws Exception {
		String me = signIn("我");
		for (int i = 0; i < 11; i++)
			get(PlayerApi.get_shit_url(me, newUser("用户" + i)));
		// Eleven blocked users show 11 rows until the load at the end of the list adds a twelfth.
		ListView lv = rows(start(ShitListActivity.class), R.id.shit_list, 11);
		scrollToEndFailingOnce(lv);
		rows((ShitListActivity) lv.getContext(), R.id.shit_list, 12);
	}
}
