/*
 * Tests the private-message screens end to end against the stub servers. A message is created
 * through the send URL, then the conversation list is started and waited on, and the intent from a
 * tapped row is built into the thread screen. rows flattens every adapter row into one string, so
 * most waits match on text. replyWaits lets a second tap land while the reply to the first is
 * still queued.
 */
package com.pz.sub;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class PrivateMessageTest extends AppTestCase {

	/**
	 * Builds each row with a null convertView, so every call inflates fresh views from the
	 * adapter's current data. With no adapter yet it returns an empty string, so the waitUntil
	 * conditions can call it before the first load.
	 */
	static String rows(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			b.append(texts(l.getAdapter().getView(i, null, l)));
		return b.toString();
	}

	/**
	 * Sends the fixed text 你好, which the waits below look for; to and from go to the URL in that
	 * order.
	 */
	static String letter(String to, String from) throws Exception {
		return get(PlayerApi.get_send_private_url(to, from, "你好"));
	}

	/** Waits, without handling it, until a reply waits on the main thread: a tap made now comes before it is handled. */
	static void replyWaits() throws Exception {
		// Returns once the main looper has something queued or after 15 seconds, whichever comes
		// first; timing out does not fail the test.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
	}

	/**
	 * Needs a signed-in me and checks the unread badge before the tap; the returned controller
	 * lets the caller destroy the thread.
	 */
	static ActivityController<MyPrivateMessageActivity> thread(String me, String other) throws Exception {
		letter(me, other);
		MyPrivateListActivity list = start(MyPrivateListActivity.class);
		ListView l = list.findViewById(R.id.private_message);
		waitUntil("list", () -> rows(l).contains("小红|你好|"));
		View row = l.getAdapter().getView(0, null, l);
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_category_unread_count2).getVisibility());
		row.performClick();
		return build(MyPrivateMessageActivity.class, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void threadShowsBothSidesSendsAndPolls() throws Exception {
		String me = signIn("小明"), other = newUser("小红");
		ActivityController<MyPrivateMessageActivity> c = thread(me, other);
		MyPrivateMessageActivity t = c.get();
		assertEquals("小红|", texts(t.findViewById(R.id.activity_title_center_title)));
		ListView l = t.findViewById(R.id.private_message_list);
		waitUntil("thread", () -> rows(l).endsWith("你好|"));
		t.findViewById(R.id.private_message_send).performClick();
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.private_message_edit)).setText("在吗");
		t.findViewById(R.id.private_message_send).performClick();
		waitUntil("sent", () -> rows(l).endsWith("在吗|"));
		// A second message arrives with no action on the screen, so a count of 3 shows that the
		// thread polls on its own.
		letter(me, other);
		waitUntil("polled", () -> l.getAdapter().getCount() == 3);
		// The two 你好 rows sent by letter have type 1 and the 在吗 row typed here has type 0, so each
		// side of the conversation uses its own layout.
		assertEquals("1|0|1|", "" + l.getAdapter().getItemViewType(0) + "|" + l.getAdapter().getItemViewType(1) + "|" + l.getAdapter().getItemViewType(2) + "|");
		c.destroy();
	}

	@Test
	public void threadOpensAtItsEndAndStaysWhereScrolledUp() throws Exception {
		String me = signIn("小明"), other = newUser("小红");
		// Even i passes me first and odd i passes other first, so the 30 messages alternate
		// direction.
		for (int i = 0; i < 30; i++)
			get(PlayerApi.get_send_private_url(i % 2 == 0 ? me : other, i % 2 == 0 ? other : me, "第" + i));
		Intent in = new Intent().putExtra("id", other).putExtra("name", "小红");
		ListView l = start(MyPrivateMessageActivity.class, in).findViewById(R.id.private_message_list);
		waitUntil("thread", () -> l.getAdapter() != null && l.getAdapter().getCount() == 30);
		// A fixed 480 by 800 layout gives the list a real viewport, and opening at the end makes
		// 29, the last of 30 rows, visible.
		l.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
		l.layout(0, 0, 480, 800);
		assertEquals(29, l.getLastVisiblePosition());
		// a finger's scroll puts the window in touch mode
		ReflectionHelpers.callInstanceMethod(l.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
		// After this scroll up, the next layout must keep the same first visible row instead of
		// jumping back to the bottom.
		l.scrollListBy(-600);
		int first = l.getFirstVisiblePosition();
		l.requestLayout(); // as an avatar's arrival does
		l.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
		l.layout(0, 0, 480, 800);
		assertEquals(first, l.getFirstVisiblePosition());
	}

	@Test
	public void failedFirstLoadClosesTheDialogAndAPullLoads() throws Exception {
		letter(signIn("小明"), newUser("小红"));
		// The first load fails while offline; idleNet waits out the failed request, after which
		// the loading dialog must be closed.
		offline(true);
		MyPrivateListActivity list = start(MyPrivateListActivity.class);
		idleNet();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		offline(false);
		ListView l = list.findViewById(R.id.private_message);
		pullDown(l);
		waitUntil("loaded", () -> rows(l).contains("小红|你好|"));
	}

	@Test
	public void pagedAndPullToRefresh() throws Exception {
		String me = signIn("小明");
		for (int i = 0; i < 12; i++)
			letter(me, newUser("u" + i));
		MyPrivateListActivity list = start(MyPrivateListActivity.class);
		ListView l = list.findViewById(R.id.private_message);
		// The first page gives 11 rows and the second brings the count to 13. The pull later
		// returns it to 11, so a refresh replaces the loaded pages instead of adding to them.
		waitUntil("page 1", () -> l.getAdapter() != null && l.getAdapter().getCount() == 11);
		// At 9000 pixels tall every row is in view, so the idle scroll state below finds the end
		// of the list on screen.
		l.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(9000, EXACTLY));
		l.layout(0, 0, 480, 9000);
		offline(true); // a page that fails is asked for again at the next scroll
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleNet();
		offline(false);
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("page 2", () -> l.getAdapter().getCount() == 13);
		letter(me, newUser("小红"));
		pullDown(l);
		waitUntil("refreshed", () -> rows(l).startsWith("|小红|") && l.getAdapter().getCount() == 11);
	}

	@Test
	public void deleteModeDeletesAConversation() throws Exception {
		String me = signIn("小明");
		letter(me, newUser("小红"));
		letter(me, newUser("小刚"));
		letter(me, newUser("小强"));
		MyPrivateListActivity list = start(MyPrivateListActivity.class);
		ListView l = list.findViewById(R.id.private_message);
		waitUntil("list", () -> rows(l).contains("小强"));
		list.findViewById(R.id.activity_title_right_text).performClick();
		assertEquals("完成|", texts(list.findViewById(R.id.activity_title_right_text)));
		// Both buttons come from rows built before either deletion; the final check shows that
		// rows 0 and 1 were 小刚 and 小强.
		View delete = l.getAdapter().getView(0, null, l).findViewById(R.id.private_delete);
		View delete1 = l.getAdapter().getView(1, null, l).findViewById(R.id.private_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Draining the main looper first leaves it idle, so replyWaits returns only once the reply
		// to the first delete is queued.
		shadowOf(Looper.getMainLooper()).idle();
		delete.performClick();
		replyWaits();
		// This tap lands before that reply is handled, yet both deletions must go through.
		delete1.performClick();
		waitUntil("deleted", () -> l.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(l).contains("小红") && !rows(l).contains("小刚") && !rows(l).contains("小强"));
		// The back key goes straight to onKeyDown; in delete mode it must leave the mode and not
		// close the screen.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("删除|", texts(list.findViewById(R.id.activity_title_right_text)));
		assertEquals(View.GONE, l.getAdapter().getView(0, null, l).findViewById(R.id.private_delete).getVisibility());
		assertTrue(!list.isFinishing());
	}

	@Test
	public void reportToastsAndBlockReturnsToListAndBlacklists() throws Exception {
		String me = signIn("小明"), other = newUser("小红");
		MyPrivateMessageActivity t = thread(me, other).get();
		t.findViewById(R.id.activity_title_right_text).performClick();
		ChangeMyTest.popup(R.id.private_jubao);
		waitUntil("reported", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		t.findViewById(R.id.activity_title_right_text).performClick();
		ChangeMyTest.popup(R.id.private_lahei);
		waitUntil("blocked", t::isFinishing);
		assertEquals(MyPrivateListActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		ListView black = start(ShitListActivity.class).findViewById(R.id.shit_list);
		waitUntil("blacklist", () -> rows(black).contains("小红|"));
	}
}
