/*
 * Robolectric tests drive the broadcaster's path from the pre-live screen, through the live camera
 * screen, to the end summary. BeforeCameraActivity gathers a publish address, location, title and
 * share choice into the intent that starts CameraActivity. CameraActivity then publishes and takes
 * part in the room chat, and on close hands its totals to OutZhiBoActivity. Each test creates
 * users and shows through HTTP calls made with get(), and joins the room socket by sending
 * newline-delimited JSON. Checks are made on widgets, on private fields read by reflection, and on
 * what the server reports afterwards. The shadow LocationManager must be set up before the screen
 * opens, because the screen reads it.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.pz.AppTestCase;
import com.pz.adapter.HorizontalListViewAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.PlayListEntity;
import com.pz.olook.R;
import com.pz.socket.TCPClient;
import com.pz.stub.RtmpPublisher;
import com.pz.widget.HorizontalListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GoLiveTest extends AppTestCase {

	/**
	 * Gives tests the application's LocationManager so its shadow can be given last-known fixes
	 * and enabled or disabled providers.
	 */
	static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Reads a private field declared on the object's own runtime class. getDeclaredField does not
	 * search superclasses, so an inherited field throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, which is how
	 * selected and unselected icons are told apart.
	 */
	static int res(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Opens the screen, waits for get_publish and taps start. */
	static Intent tapStart(Intent in) throws Exception {
		// Waits until video_url is no longer empty, which means the publish address has arrived. A
		// tap before that is refused with a toast, as noStreamAddressStartsNoShow shows.
		BeforeCameraActivity before = start(BeforeCameraActivity.class, in);
		waitUntil("get_publish", () -> {
			try {
				// The condition lambda cannot pass on field's checked exception, so any reflection
				// failure is rethrown unchecked.
				return !"".equals(field(before, "video_url"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		((TextView) before.findViewById(R.id.before_title)).setText("今晚直播");
		before.findViewById(R.id.before_kaishi).performClick();
		// This is the intent the tap launched, or null when the screen refused to start or shared
		// first.
		return shadowOf(before).getNextStartedActivity();
	}

	/**
	 * A bare intent for the pre-live screen; callers add extras such as adv_id.
	 */
	static Intent before() {
		return new Intent(RuntimeEnvironment.getApplication(), BeforeCameraActivity.class);
	}

	/**
	 * Covers the whole broadcast. The broadcaster goes live and receives a viewer's comment and
	 * likes. The broadcaster gags that viewer from the watcher strip, sees the viewer's later
	 * comment dropped while the like still counts, then closes and checks the summary and the
	 * server's records.
	 */
	@Test
	public void broadcasterGoesLiveSeesViewerGagsAndEnds() throws Exception {
		signIn("主播");
		String viewer = newUser("观众");
		// A network fix of 39.90421, 116.40739 reaches the intent as "39.904,116.407", so each
		// coordinate is cut to three decimals.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.90421);
		fix.setLongitude(116.40739);
		shadowOf(lm()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Intent go = tapStart(before());
		assertEquals(CameraActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("39.904,116.407", go.getStringExtra("location"));
		// When no adv_id extra is passed, the intent carries an empty adv_id.
		assertEquals("", go.getStringExtra("adv_id"));

		CameraActivity cam = start(CameraActivity.class, go);
		TextView zan = (TextView) cam.findViewById(R.id.camera_zan);
		// The like counter reads "0" once the camera screen has joined its room.
		waitUntil("joined the room", () -> zan.getText().toString().equals("0"));
		idleNet();
		assertTrue(((RtmpPublisher) field(cam, "publisher")).isPublishing);
		// The first row on page 1 of the "new" list must be this show, with the submitted title
		// and the same rtmp address the intent carried.
		JSONObject row = new JSONObject(get(PlayerApi.get_playerlist_url("new", "1"))).getJSONArray("info").getJSONObject(0);
		assertEquals("今晚直播", row.getString("title"));
		assertEquals(go.getStringExtra("video_url"), row.getString("rtmp"));
		String vid = row.getString("video_id");
		idleNet();

		get("http://api.video.example/index.php/api/watch_start?video_id=" + vid + "&user_id=" + viewer);
		// socket_info is "host:port"; it is split once for the host and once for the port.
		Socket s = new Socket(row.getString("socket_info").split(":")[0], Integer.parseInt(row.getString("socket_info").split(":")[1]));
		// A 15-second read timeout makes the readLine loops below fail instead of hanging if the
		// expected line never arrives.
		s.setSoTimeout(15000);
		OutputStream out = s.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		// The shared prefix is left open. Each message appends its type and content, then closes
		// with "}\n", because the room reads one JSON object per line.
		String line = "{\"room\":\"" + vid + "\",\"user_name\":\"观众\",";
		// The like content is a count added to the total: 0 + 5 gives the "5" awaited below.
		out.write((line + "\"type\":\"comment\",\"content\":\"你好\"}\n" + line + "\"type\":\"like\",\"content\":\"5\"}\n").getBytes(StandardCharsets.UTF_8));
		waitUntil("comment and likes", () -> texts(cam.findViewById(R.id.camera_chat)).contains("观众:你好|") && zan.getText().toString().equals("5"));

		// Advances the main looper's clock by ten seconds so delayed work posted by the camera
		// screen comes due before the test waits for the watcher strip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		HorizontalListView strip = (HorizontalListView) cam.findViewById(R.id.camera_horizon_list);
		waitUntil("watchers", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
		ListAdapter a = strip.getAdapter();
		// Tapping the watcher's avatar opens their profile dialog. For the broadcaster the gag
		// button is visible; a viewer sees it GONE, as PlayerTest checks.
		a.getView(0, null, strip).performClick();
		waitUntil("viewer's dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("观众", ((TextView) d.findViewById(R.id.zhubo_text_name)).getText().toString());
		ImageView gag = (ImageView) d.findViewById(R.id.zhubo_image_jinyan);
		assertEquals(View.VISIBLE, gag.getVisibility());
		gag.performClick();
		waitUntil("gagged", () -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
		String got;
		// Skips relayed lines until the gag notice reaches the room, then checks that it names the
		// gagged viewer.
		while (!(got = in.readLine()).contains("\"gag\""))
			;
		assertTrue(got.contains("观众"));
		// After the gag, a comment and a like of 1 are sent. The next line the room relays is the
		// like, so the comment was not passed on. The count goes from 5 to 6 and the comment never
		// shows.
		out.write((line + "\"type\":\"comment\",\"content\":\"还在吗\"}\n" + line + "\"type\":\"like\",\"content\":\"1\"}\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(in.readLine().contains("\"like\""));
		waitUntil("like", () -> zan.getText().toString().equals("6"));
		assertFalse(texts(cam.findViewById(R.id.camera_chat)).contains("还在吗"));
		s.close();

		// Closing stops publishing and clears the shared TCPClient. It then finishes the screen
		// and starts the summary with the show id, 6 likes and 1 watcher.
		cam.findViewById(R.id.camera_close).performClick();
		Intent end = shadowOf(cam).getNextStartedActivity();
		assertTrue(cam.isFinishing());
		assertFalse(((RtmpPublisher) field(cam, "publisher")).isPublishing);
		assertNull(TCPClient.s_Tcp);
		assertEquals(vid, end.getStringExtra("video_id"));
		assertEquals("6", end.getStringExtra("praise"));
		assertEquals("1", end.getStringExtra("guanzhuNum"));
		OutZhiBoActivity out2 = start(OutZhiBoActivity.class, end);
		waitUntil("summary", () -> texts(out2.findViewById(R.id.out_title)).equals("今晚直播|"));
		assertEquals("6|", texts(out2.findViewById(R.id.out_zan)));
		assertEquals("1|", texts(out2.findViewById(R.id.out_ren)));
		assertFalse(texts(out2.findViewById(R.id.out_time)).equals("|"));
		// Once the show is closed, isRTMP reports "0" and the show's title is gone from the "new"
		// list.
		assertEquals("0", new JSONObject(get(PlayerApi.get_isRTMP_url(vid))).getString("info"));
		assertFalse(get(PlayerApi.get_playerlist_url("new", "1")).contains("今晚直播"));
		out2.findViewById(R.id.out_fanhui).performClick();
		assertTrue(out2.isFinishing());
	}

	/**
	 * Guards a race in the watcher dialog. 甲 is already gagged, so 甲's dialog loads in the gagged
	 * state. The test dismisses it, opens 乙's dialog and taps gag while 乙's own status check is
	 * still pending. The server must then show 乙 as gagged, so the button acts on 乙 and not on the
	 * state 甲's dialog left behind.
	 */
	@Test
	public void gagButtonActsOnTheUserShownBeforeItsCheckAnswers() throws Exception {
		String me = signIn("主播"), gagged = newUser("甲"), next = newUser("乙");
		String name = new JSONObject(get(PlayerApi.get_zhubo_url(me))).getJSONObject("info").getString("video_name");
		// start_video takes the user, the title, the show name from get_zhubo_url, an empty field
		// and the place.
		String vid = new JSONObject(get(PlayerApi.start_video(me, "直播", name, "", "北京"))).getJSONObject("info").getString("video_id");
		get(PlayerApi.jinyan(vid, gagged));
		List<PlayListEntity> rows = new ArrayList<>();
		for (String id : new String[] { gagged, next }) {
			rows.add(new PlayListEntity());
			rows.get(rows.size() - 1).setUser_id(id);
		}
		// The adapter is built directly over rows that carry only user ids. The started activity
		// just hosts the dialogs.
		HorizontalListViewAdapter a = new HorizontalListViewAdapter(start(BeforeCameraActivity.class, before()), rows, vid, 1);
		a.getView(0, null, null).performClick();
		waitUntil("甲's dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// Lets 甲's status check answer before the dialog is dismissed.
		idleNet();
		d.dismiss();
		a.getView(1, null, null).performClick();
		// one task at a time, so the gag button is tapped before 乙's check answers
		for (long end = System.currentTimeMillis() + 15000; ShadowDialog.getLatestDialog() == d; Thread.sleep(5))
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			else
				assertTrue("乙's dialog", System.currentTimeMillis() < end);
		// The loop above has run main-looper tasks one at a time only until 乙's dialog appeared,
		// so 乙's check has not answered when the button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.zhubo_image_jinyan).performClick();
		idleNet();
		assertTrue(get(PlayerApi.check_guanzhu(next, me, vid)).contains("\"gag\":\"1\""));
	}

	/**
	 * Share targets act like radio buttons that can also be cleared. Tapping a second target
	 * clears the first, and tapping a selected target clears it. The first start tap shares to the
	 * chosen target instead of opening the camera. After the user comes back the choice is reset,
	 * and start then opens the camera without sharing again.
	 */
	@Test
	public void oneShareTargetAtATimeAndStartSharesToIt() throws Exception {
		String me = signIn("分享者");
		// SHARED records one "Platform: text" string per share, so it is cleared before counting.
		ShareSDK.SHARED.clear();
		// build keeps the controller, so the test can later drive pause, restart and destroy
		// itself.
		ActivityController<BeforeCameraActivity> c = build(BeforeCameraActivity.class, before());
		BeforeCameraActivity b = c.get();
		ImageView sina = b.findViewById(R.id.before_sina), weixin = b.findViewById(R.id.before_weixin),
				moments = b.findViewById(R.id.before_pengyouquan);
		sina.performClick();
		assertEquals(R.drawable.weibo1, res(sina));
		weixin.performClick();
		assertEquals(R.drawable.weixin1, res(weixin));
		assertEquals(R.drawable.weibo, res(sina));
		weixin.performClick();
		assertEquals(R.drawable.weixin, res(weixin));
		moments.performClick();
		b.findViewById(R.id.before_kaishi).performClick();
		assertEquals(1, ShareSDK.SHARED.size());
		assertTrue(ShareSDK.SHARED.get(0).startsWith("WechatMoments: "));
		assertTrue(ShareSDK.SHARED.get(0).endsWith("user_id=" + me));
		assertNull(shadowOf(b).getNextStartedActivity());
		// Goes through the lifecycle of leaving for the share and coming back, after which the
		// moments icon is unselected again.
		c.pause().stop().restart().start().resume();
		assertEquals(R.drawable.pengyouquan, res(moments));
		// Lets the publish address arrive, since start is refused while it is missing.
		idleNet();
		b.findViewById(R.id.before_kaishi).performClick();
		assertEquals(1, ShareSDK.SHARED.size());
		assertEquals(CameraActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
		// Destroying the screen must remove every location listener it registered.
		assertEquals(List.of(), shadowOf(lm()).getLocationUpdateListeners());
	}

	/**
	 * With the network down the publish address never arrives, so start opens nothing and shows a
	 * toast instead.
	 */
	@Test
	public void noStreamAddressStartsNoShow() throws Exception {
		signIn("断网主播");
		offline(true);
		BeforeCameraActivity b = start(BeforeCameraActivity.class, before());
		idleNet();
		b.findViewById(R.id.before_kaishi).performClick();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals("未获取到直播地址", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With both providers off, start asks for location to be turned on. The positive button opens
	 * the system location settings and finishes the screen.
	 */
	@Test
	public void locationOffAsksToTurnItOn() throws Exception {
		signIn("无定位");
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		BeforeCameraActivity b = start(BeforeCameraActivity.class, before());
		b.findViewById(R.id.before_kaishi).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请开启定位", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted before checking that the screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(b).getNextStartedActivity().getAction());
	}

	/**
	 * The adv_id extra passes through to the camera intent unchanged. With only GPS enabled and no
	 * fix set, the intent's location is ".000,.000" rather than coordinates.
	 */
	@Test
	public void scheduledShowStartsWithItsAdvIdAndGpsOnlyGivesNoPosition() throws Exception {
		signIn("预约主播");
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Intent go = tapStart(before().putExtra("adv_id", "42"));
		assertEquals("42", go.getStringExtra("adv_id"));
		assertEquals(".000,.000", go.getStringExtra("location"));
		assertEquals("今晚直播", go.getStringExtra("title"));
	}
}
