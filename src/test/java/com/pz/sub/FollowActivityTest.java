/*
 * Tests the follow list FollowActivity and the fans list FansActivity. Both are opened with a
 * user_id extra, both show follow_list, and each row has a follow_follow button; row counts
 * include a footer row. Judging by these setups, add_guanzhu(x, y), sent straight to the stub
 * server, leaves y following x. The tests check each row's button text, toggling it against the
 * server, the refusal on the signed-in user's own row, the empty-list button to ChartActivity, and
 * paging after a failed load.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class FollowActivityTest extends AppTestCase {

	static <T extends Activity> T open(Class<T> type, String userId) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("user_id", userId));
	}

	static TextView button(ListView lv, int row) {
		return (TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.follow_follow);
	}

	@Test
	public void followListUnfollowsFromARow() throws Exception {
		String me = signIn("我"), star = newUser("明星");
		get(PlayerApi.add_guanzhu(star, me));
		ListView lv = rows(open(FollowActivity.class, me), R.id.follow_list, 2);
		// Waits for two laid-out children and a closed dialog, so the load has settled before a
		// row view is taken.
		waitUntil("rows drawn", () -> lv.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		TextView b = button(lv, 0);
		// The button text is set by a request made for the row, so it is read only after the queue
		// is empty.
		idleNet();
		assertEquals("取消关注", b.getText().toString());
		b.performClick();
		waitUntil("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", b.getText().toString());
		assertTrue(Servers.state.follows(me).isEmpty());
	}

	@Test
	public void fansListFollowsBackFromARow() throws Exception {
		String me = signIn("我"), fan = newUser("粉丝");
		get(PlayerApi.add_guanzhu(me, fan));
		ListView lv = rows(open(FansActivity.class, me), R.id.follow_list, 2);
		waitUntil("rows drawn", () -> lv.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		TextView b = button(lv, 0);
		assertEquals("关注", b.getText().toString());
		b.performClick();
		waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", button(lv, 0).getText().toString());
		assertTrue(Servers.state.follows(me).containsKey(fan));
	}

	@Test
	public void anotherUsersListsRefuseOwnRowAndFollowOthers() throws Exception {
		String me = signIn("我"), star = newUser("明星"), other = newUser("路人");
		get(PlayerApi.add_guanzhu(me, star));
		get(PlayerApi.add_guanzhu(other, star));
		get(PlayerApi.add_guanzhu(star, me));
		// star follows me and other, so there are three rows: me, other and the footer.
		ListView follows = rows(open(FollowActivity.class, star), R.id.follow_list, 3);
		button(follows, 0).performClick();
		assertEquals("不能对自己进行操作", ShadowToast.getTextOfLatestToast());
		TextView b = button(follows, 1);
		// Row 1's button starts at the not-followed text once its row request has answered.
		waitUntil("not followed", () -> b.getText().toString().equals("关注"));
		b.performClick();
		waitUntil("followed", () -> b.getText().toString().equals("取消关注"));
		assertTrue(Servers.state.follows(me).containsKey(other));
		View v = follows.getAdapter().getView(1, null, follows);
		// Row 1's view is reused for row 0, the signed-in user. After its requests finish, the
		// button must show the not-followed text rather than row 1's followed state.
		follows.getAdapter().getView(0, v, follows);
		idleNet();
		assertEquals("关注", ((TextView) v.findViewById(R.id.follow_follow)).getText().toString());
		ShadowToast.reset();
		button(rows(open(FansActivity.class, star), R.id.follow_list, 2), 0).performClick();
		assertEquals("不能对自己进行操作", ShadowToast.getTextOfLatestToast());
		// Two follows: star from the setup and other from the tap; the refused taps added none.
		assertEquals(2, Servers.state.follows(me).size());
	}

	@Test
	public void emptyListsOpenRankings() throws Exception {
		String me = signIn("我");
		for (Class<? extends Activity> type : new Class[] { FollowActivity.class, FansActivity.class }) {
			Activity a = open(type, me);
			ListView lv = rows(a, R.id.follow_list, 1);
			// An empty list shows one row whose follow_no_btn must open ChartActivity and finish
			// the list.
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.follow_no_btn).performClick();
			assertEquals(ChartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void listsLoadTheNextPageAtTheEnd() throws Exception {
		String me = signIn("我");
		// Eleven mutual follows make each list a page of ten plus the footer, with one user left
		// for page 2.
		for (int i = 0; i < 11; i++) {
			String u = newUser("用户" + i);
			get(PlayerApi.add_guanzhu(u, me));
			get(PlayerApi.add_guanzhu(me, u));
		}
		for (Class<? extends Activity> type : new Class[] { FollowActivity.class, FansActivity.class }) {
			offline(true);
			open(type, me);
			idleNet();
			// Opened offline, the failed first load must still close its dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			offline(false);
			ListView lv = rows(open(type, me), R.id.follow_list, 11);
			scrollToEndFailingOnce(lv);
			// lv.getContext() is the activity opened online just above, whose list must reach 12
			// rows after the retry.
			rows((Activity) lv.getContext(), R.id.follow_list, 12);
		}
	}
}
