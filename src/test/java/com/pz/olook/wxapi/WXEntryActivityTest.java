/*
 * Drives WeChat sign-in through WXEntryActivity. fromWeChat starts it with a send-auth command and
 * a code, and signedIn waits for it to open TabActivity and finish. A known code must register the
 * user once, with the name, sex and origin the stub gives that code, and store the user_id; the
 * same code again must find that user and not add a second. An unknown code reaches the register
 * request but stores and opens nothing, and a null code sends no request at all.
 */
package com.pz.olook.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.Request;
import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.stubs.Servers;
import com.pz.ui.tab.TabActivity;
import com.pz.util.Share;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivityTest extends AppTestCase {

	static WXEntryActivity fromWeChat(String code) {
		return start(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, IWXAPI.COMMAND_SENDAUTH).putExtra(IWXAPI.EXTRA_SENDAUTH_CODE, code));
	}

	static Intent signedIn(String code) {
		WXEntryActivity a = fromWeChat(code);
		Intent[] next = new Intent[1];
		// The lambda keeps each polled intent in next[0], because getNextStartedActivity removes
		// it and the assertions below still need it.
		waitUntil("sign-in", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(a.isFinishing());
		return next[0];
	}

	@Test
	public void weChatCodeSignsInRegistersOnceAndOpensHome() throws Exception {
		signedIn("wx-code-xiaohong");
		String id = Share.getInstance(RuntimeEnvironment.getApplication()).getUser_ID();
		JSONObject info = new JSONObject(get(PlayerApi.get_user_info(id))).getJSONObject("info");
		assertEquals("小红", info.getString("user_name"));
		assertEquals("1", info.getString("sex"));
		assertEquals("weixin", info.getString("froms"));
		// Clearing the stored id signs the user out, so the second pass has to register again and
		// the server has to match the code to the existing user.
		Share.getInstance(RuntimeEnvironment.getApplication()).putUser_ID("");
		signedIn("wx-code-xiaohong");
		assertEquals(id, Share.getInstance(RuntimeEnvironment.getApplication()).getUser_ID());
		assertEquals(1, Servers.state.users.size());
	}

	@Test
	public void unknownOrNoCodeSignsNobodyIn() {
		List<String> done = new ArrayList<>();
		// Records the URL of each request the queue finishes, so the test can wait for the
		// register call even though it leads to no activity.
		ZhiBoApplication.getQueue().addRequestFinishedListener((Request<Object> r) -> done.add(r.getUrl()));
		WXEntryActivity a = fromWeChat("wx-code-stolen");
		waitUntil("register refused", () -> done.stream().anyMatch(u -> u.contains("/Api/register?")));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", Share.getInstance(RuntimeEnvironment.getApplication()).getUser_ID());
		assertEquals(0, Servers.state.users.size());
		// a cancelled sign-in hands back no code: nothing is asked of WeChat
		done.clear();
		fromWeChat(null);
		idleNet();
		// The empty list means no request of any kind finished after the clear.
		assertEquals(List.of(), done);
	}
}
