/*
 * Tests publishing a scheduled show with StartForenoticeActivity and the list of one's notices in
 * MyForenotice. Before each test the default time zone is moved so that the local hour is 12, and
 * it is put back after, because where the time wheels start and which times can be published
 * depend on the local clock. pick drives a WheelView by touch, notice publishes through a
 * multipart request directly, and coverAndPublish gives a gallery cover and then taps publish.
 * Shares are read back from ShareSDK.SHARED, which holds each shared text.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.net.MultipartRequest;
import com.pz.olook.R;
import com.pz.picker.WheelView;
import com.pz.stubs.Servers;
import com.pz.stubs.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class ForenoticeTest extends AppTestCase {
	/**
	 * Captured when the class loads, so zone() can restore whatever zone a test sets.
	 */
	static final TimeZone ZONE = TimeZone.getDefault();

	/** Sets the default zone to the whole-hour offset (GMT-11 to GMT+12) where it is now that hour. */
	static void localHour(int hour) {
		int h = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is hour minus the current UTC hour, folded into -11..+12. For hour 12 at 03
		// UTC it is floorMod(20, 24) - 11 = +9, so GMT+9; at 20 UTC it is floorMod(3, 24) - 11 =
		// -8, so GMT-8, where it is 12 in both cases.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - h + 11, 24) - 11)));
	}

	/** Local time about noon, so every time of today can be picked on the wheels. */
	@Before
	public void noon() {
		localHour(12);
	}

	@After
	public void zone() {
		TimeZone.setDefault(ZONE);
	}

	/** Drags a wheel to an item, as a finger does. */
	static void pick(Activity a, int id, int item) {
		WheelView w = a.findViewById(id);
		if (w.getCurrentItem() == item)
			pick(a, id, item == 0 ? 1 : item - 1);
		// y is the item difference times 36 times the display density; for current 5 and target 9
		// it is -144 * density, an upward drag.
		float y = (w.getCurrentItem() - item) * 36 * w.getResources().getDisplayMetrics().density;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
	}

	/** Publishes a notice as StartForenoticeActivity does; returns its adv_id. */
	static String notice(String me, long at) throws Exception {
		File f = File.createTempFile("cover", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		String[] r = { null };
		ZhiBoApplication.getQueue().add(new MultipartRequest(PlayerApi.get_yugao(), null, s -> r[0] = s, "files", f,
				Map.of("user_id", me, "title", "预告", "time", String.valueOf(at))));
		waitUntil("publish", () -> r[0] != null);
		// The reply's info.adv_id is the new notice's id.
		return new JSONObject(r[0]).getJSONObject("info").getString("adv_id");
	}

	static ListView list() {
		ListView lv = start(MyForenotice.class).findViewById(R.id.forenotice_list);
		// MyForenotice loads its list on start; an adapter being set means the first reply has
		// arrived.
		waitUntil("list", () -> lv.getAdapter() != null);
		return lv;
	}

	static View row(ListView lv, int i, int id) {
		// Builds a new row view on each call, so it shows the adapter's current data rather than a
		// recycled view.
		return lv.getAdapter().getView(i, null, lv).findViewById(id);
	}

	/** Picks a cover from the gallery and taps publish; waits for the result dialog. */
	static void coverAndPublish(StartForenoticeActivity a) {
		a.findViewById(R.id.start_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		a.findViewById(R.id.activity_title_right_text).performClick();
		// A dialog appearing means the publish request has come back.
		waitUntil("result dialog", () -> ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void untouchedWheelsPublishTheTimeTheyShow() throws Exception {
		// Local time just after midnight, so the time the wheels start at lies ahead today.
		localHour(0);
		// The screen's clock at 50 minutes or later, where the minute wheel wraps to the next hour.
		Time now = new Time("GMT+8");
		for (now.setToNow(); now.minute < 50; now.setToNow())
			ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		signIn("小明");
		StartForenoticeActivity a = start(StartForenoticeActivity.class);
		// Wheel items count from 1, so the index plus one is the minute. From minute 50 on, now +
		// 15 passes the hour: at 52 it is 52 + 15 - 60 = 7.
		int fen = ((WheelView) a.findViewById(R.id.start_fen)).getCurrentItem() + 1;
		assertEquals(now.minute + 15 - 60, fen);
		// Calendar follows the zone set by localHour(0), so shown is today's local time at the
		// wheels' hour and minute; the published time must equal it in seconds.
		Calendar shown = Calendar.getInstance();
		shown.set(Calendar.HOUR_OF_DAY, ((WheelView) a.findViewById(R.id.start_shi)).getCurrentItem() + 1);
		shown.set(Calendar.MINUTE, fen);
		shown.set(Calendar.SECOND, 0);
		((EditText) a.findViewById(R.id.start_title)).setText("今晚见");
		coverAndPublish(a);
		assertEquals(shown.getTimeInMillis() / 1000, Servers.state.advances.values().iterator().next().time);
		// 18:5x GMT is 02:5x in China: the hour wheel starts at 3时, not past its end.
		ShadowSystemClock.advanceBy(Duration.ofHours(18));
		assertEquals(3, ((WheelView) start(StartForenoticeActivity.class).findViewById(R.id.start_shi)).getCurrentItem() + 1);
	}

	@Test
	public void publishesAScheduledShow() throws Exception {
		signIn("小明");
		StartForenoticeActivity a = start(StartForenoticeActivity.class);
		// Index 1 on start_nian, with hour index 9 and minute index 29, must publish tomorrow at
		// 10:30, as the assertion below checks.
		pick(a, R.id.start_nian, 1);
		pick(a, R.id.start_shi, 9);
		pick(a, R.id.start_fen, 29);
		View publish = a.findViewById(R.id.activity_title_right_text);
		publish.performClick();
		// Publishing with no title is refused first.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.start_title)).setText("明天十点半");
		// A picker that hands back only the image's address adds no cover.
		a.findViewById(R.id.start_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		publish.performClick();
		assertEquals("请添加封面", ShadowToast.getTextOfLatestToast());
		coverAndPublish(a);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		State.Advance adv = Servers.state.advances.values().iterator().next();
		assertEquals(c.getTimeInMillis() / 1000, adv.time);
		assertEquals("明天十点半", adv.title);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.yugao_share).performClick();
		// The share text must carry the new notice's adv_id.
		assertTrue(ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).contains("adv_id=" + adv.id));
		d.findViewById(R.id.yugao_chakan).performClick();
		assertEquals(MyForenotice.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The view button must open MyForenotice and finish this screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void lessThan15MinutesAheadIsRefusedFirst() throws Exception {
		signIn("小明");
		StartForenoticeActivity a = start(StartForenoticeActivity.class);
		// Index 0 on start_nian with hour 12 and minute 1 gives today's 12:01, which is no later
		// than now because the local hour is 12, and the refusal must be the 15-minute one.
		pick(a, R.id.start_nian, 0);
		pick(a, R.id.start_shi, 11);
		pick(a, R.id.start_fen, 0);
		a.findViewById(R.id.activity_title_right_text).performClick();
		assertEquals("15分钟内无法预设直播", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsPendingAndEndedTenAPage() throws Exception {
		String me = signIn("小明");
		String first = notice(me, State.now() + 3600);
		for (int i = 0; i < 10; i++)
			notice(me, State.now() + 3600);
		get(PlayerApi.start_video(me, "开播", "", first, ""));
		ListView lv = list();
		// Ten notices on the first page plus the footer row.
		assertEquals(11, lv.getCount());
		assertEquals(View.VISIBLE, row(lv, 0, R.id.forenotice_wei).getVisibility());
		assertEquals(View.GONE, row(lv, 0, R.id.forenotice_over).getVisibility());
		lv.measure(0, 0);
		// Laying the list out 100000 pixels tall puts every row on screen, so the idle scroll
		// state counts as having reached the end.
		lv.layout(0, 0, 480, 100000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("page 2", () -> lv.getCount() == 12);
		assertEquals(View.VISIBLE, row(lv, 10, R.id.forenotice_over).getVisibility());
		assertEquals(View.GONE, row(lv, 10, R.id.forenotice_wei).getVisibility());
		// A pending notice shown on a row reused from an ended one can be shared again.
		View ended = lv.getAdapter().getView(10, null, lv);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, ended, lv).findViewById(R.id.forenotice_share).getVisibility());
	}

	@Test
	public void deletingTwoRowsBeforeTheRepliesRemovesThoseTwo() throws Exception {
		String me = signIn("小明");
		for (int i = 0; i < 3; i++)
			notice(me, State.now() + 3600);
		ListView lv = list();
		// Both delete buttons are taken before any tap, so the second tap goes through the row-1
		// view bound before the first deletion.
		View first = row(lv, 0, R.id.forenotice_delete), second = row(lv, 1, R.id.forenotice_delete);
		row(lv, 2, R.id.forenotice_share).performClick();
		// The third notice's share text is kept to recognise it once the other two are gone.
		String third = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		idleNet();
		first.performClick();
		// The first reply is in before the second row is tapped, and is handled first.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);
		second.performClick();
		idleNet();
		// Only the third notice and the footer remain, and row 0's share text must be the third
		// notice's.
		assertEquals(2, lv.getCount());
		row(lv, 0, R.id.forenotice_share).performClick();
		assertEquals(third, ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1));
	}

	@Test
	public void startTooEarlyToastsTheTimeThenOpensTheCamera_shareAndDelete() throws Exception {
		String id = notice(signIn("小明"), State.now() + 3600);
		ListView lv = list();
		row(lv, 0, R.id.forenotice_kaishi).performClick();
		// Started too early, the row must answer with a toast of its own time text.
		assertEquals(((android.widget.TextView) row(lv, 0, R.id.forenotice_time)).getText(), ShadowToast.getTextOfLatestToast());
		row(lv, 0, R.id.forenotice_share).performClick();
		assertTrue(ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).contains("adv_id=" + id));
		synchronized (Servers.state) {
			// Moving the notice a minute into the past, under the state's lock, lets a freshly
			// loaded list start it.
			Servers.state.advances.get(id).time = State.now() - 60;
		}
		ListView now = list();
		row(now, 0, R.id.forenotice_kaishi).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BeforeCameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(id, camera.getStringExtra("adv_id"));
		row(now, 0, R.id.forenotice_delete).performClick();
		// Deleting leaves only the footer row and must empty the server's notices.
		waitUntil("deleted", () -> now.getCount() == 1 && Servers.state.advances.isEmpty());
	}
}
