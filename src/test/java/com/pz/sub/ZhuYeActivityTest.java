/*
 * Tests the user page opened with a user id through FollowActivityTest.open. The profile load
 * fills in the name, sign and follow label, and the follow button toggles both the label and the
 * stub server's follow map. The message, follows and fans buttons start screens that carry the
 * page's user id. The other tests cover a profile that failed to load and the page of the
 * signed-in user.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.olook.R;
import com.pz.stubs.Servers;

import org.junit.Test;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ZhuYeActivityTest extends AppTestCase {

	static TextView text(ZhuYeActivity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void userPageShowsProfileTogglesFollowAndOpensLists() throws Exception {
		String me = signIn("我"), star = newUser("明星");
		get(PlayerApi.set_user_sign(star, "天天直播"));
		get(PlayerApi.add_guanzhu(star, me));
		ZhuYeActivity a = FollowActivityTest.open(ZhuYeActivity.class, star);
		TextView follow = text(a, R.id.zhuye_guanzhu_btn_text);
		// me already follows star from the add_guanzhu call, so the label must settle on 已关注 once
		// the profile has loaded.
		waitUntil("profile", () -> text(a, R.id.zhuye_name).getText().toString().equals("明星") && follow.getText().toString().equals("已关注"));
		assertEquals("天天直播", text(a, R.id.zhuye_gexing).getText().toString());
		// Each tap flips the follow state; the test waits for the toast before it checks the label
		// and the server map.
		a.findViewById(R.id.zhuye_guanzhu_btn).performClick();
		waitUntil("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", follow.getText().toString());
		assertTrue(Servers.state.follows(me).isEmpty());
		a.findViewById(R.id.zhuye_guanzhu_btn).performClick();
		waitUntil("followed", () -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", follow.getText().toString());
		assertTrue(Servers.state.follows(me).containsKey(star));

		ShadowActivity s = shadowOf(a);
		// One shadow serves all three buttons, and each check reads the intent that its own tap
		// just started.
		a.findViewById(R.id.zhuye_sixin_btn).performClick();
		Intent letter = s.getNextStartedActivity();
		assertEquals(MyPrivateMessageActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("明星", letter.getStringExtra("name"));
		assertEquals(star, letter.getStringExtra("id"));
		a.findViewById(R.id.zhuye_guanzhu).performClick();
		Intent follows = s.getNextStartedActivity();
		assertEquals(FollowActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals(star, follows.getStringExtra("user_id"));
		a.findViewById(R.id.zhuye_fensi).performClick();
		Intent fans = s.getNextStartedActivity();
		assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(star, fans.getStringExtra("user_id"));
	}

	@Test
	public void messageButtonOpensTheThreadWhenTheProfileFailed() throws Exception {
		signIn("我");
		String star = newUser("明星");
		// While offline the profile request fails, yet the message button must still start the
		// thread with the id the page was opened with.
		offline(true);
		ZhuYeActivity a = FollowActivityTest.open(ZhuYeActivity.class, star);
		idleNet();
		a.findViewById(R.id.zhuye_sixin_btn).performClick();
		assertEquals(star, shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void ownPageRefusesFollow() throws Exception {
		String me = signIn("我");
		ZhuYeActivity own = FollowActivityTest.open(ZhuYeActivity.class, me);
		// The private isGuanZhu flag is read by reflection, and the tap is made only once it reads
		// false, so the tap is a follow attempt rather than an unfollow.
		Field f = ZhuYeActivity.class.getDeclaredField("isGuanZhu");
		f.setAccessible(true);
		waitUntil("follow state", () -> {
			try {
				return !f.getBoolean(own);
			} catch (IllegalAccessException e) {
				// A failure of the reflective read becomes a test failure.
				throw new AssertionError(e);
			}
		});
		own.findViewById(R.id.zhuye_guanzhu_btn).performClick();
		waitUntil("refused", () -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", text(own, R.id.zhuye_guanzhu_btn_text).getText().toString());
		assertTrue(Servers.state.follows(me).isEmpty());
	}
}
