/*
 * Checks where a tapped push notification leads. click builds a push payload around a show row and
 * hands it to the push library's notification click handler, then returns the activity that
 * handler started. A payload whose advance is "0" must open Player with the show's id, streamer
 * name and avatar, and starting that Player must bring the stub server's like count for the show
 * to one. A payload whose advance is "1" opens MyPrivateListActivity instead.
 */
package com.pz.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.stubs.Servers;
import com.pz.sub.MyPrivateListActivity;
import com.pz.sub.Player;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZhiBoApplicationTest extends AppTestCase {

	/** Delivers a notification click on a push about the show row, as the push host does. */
	static Intent click(JSONObject videoInfo) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The show row goes under body.video_info, beside a ticker text.
		JSONObject raw = new JSONObject().put("body", new JSONObject().put("ticker", "开播了").put("video_info", videoInfo));
		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage(raw));
		// getNextStartedActivity removes the intent it returns, so each call of click sees only
		// the activity its own click started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void liveShowPushOpensThePlayerInThatRoom() throws Exception {
		signIn("观众");
		String star = newUser("主播");
		String vid = new JSONObject(get(PlayerApi.start_video(star, "唱歌", "", "", ""))).getJSONObject("info").getString("video_id");
		// Row 0 of the first "new" page is the show just started, because the servers are emptied
		// before each test and this is the only show.
		JSONObject row = new JSONObject(get(PlayerApi.get_playerlist_url("new", "1"))).getJSONArray("info").getJSONObject(0);
		Intent open = click(row.put("advance", "0"));
		assertEquals(Player.class.getName(), open.getComponent().getClassName());
		assertEquals(vid, open.getStringExtra("video_id"));
		assertEquals("主播", open.getStringExtra("user_name"));
		assertEquals(row.getString("avatar"), open.getStringExtra("user_image"));
		start(Player.class, open);
		// Waits on the stub server, which counts a like for the show once the player has joined
		// the room.
		waitUntil("joined the room", () -> Servers.state.likes(vid) == 1);
	}

	@Test
	public void otherPushesOpenTheMessageList() throws Exception {
		Intent open = click(new JSONObject().put("advance", "1").put("user_id", newUser("小红")));
		assertEquals(MyPrivateListActivity.class.getName(), open.getComponent().getClassName());
	}
}
