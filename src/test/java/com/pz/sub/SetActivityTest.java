/*
 * Tests the settings screen and the screens it opens: cache size and clearing, version text,
 * feedback sending and logout. opened taps a view and returns the class name of the screen that
 * the tap started, so each navigation check takes one line. The logout test keeps a tab screen
 * stopped in the background to see how the app behaves when it comes back after logout.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.pz.AppTestCase;
import com.pz.application.ZhiBoApplication;
import com.pz.olook.R;
import com.pz.stubs.Servers;
import com.pz.ui.tab.TabActivity;
import com.pz.util.Share;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SetActivityTest extends AppTestCase {

	/**
	 * Reads the next started intent from the activity's shadow; if the tap started nothing,
	 * getNextStartedActivity gives null and getComponent fails the test.
	 */
	static String opened(Activity from, int row) {
		from.findViewById(row).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsShowAndClearTheCacheAndOpenTheirScreens() throws Exception {
		signIn("小明");
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		// The 3072 bytes in the cache's img folder show as 3.0KB, that is 3072 / 1024.
		Files.write(cached.toPath(), new byte[3072]);
		SetActivity a = start(SetActivity.class);
		assertEquals("3.0KB|", texts(a.findViewById(R.id.shezhi_huancun_text)));
		assertEquals("1.0|", texts(a.findViewById(R.id.shezhi_banben_text)));
		a.findViewById(R.id.shezhi_huancun).performClick();
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB|", texts(a.findViewById(R.id.shezhi_huancun_text)));
		assertFalse(cached.exists());
		assertEquals(ShitListActivity.class.getName(), opened(a, R.id.shezhi_pingbi));
		assertEquals(PushListActivity.class.getName(), opened(a, R.id.shezhi_tuisong));
		assertEquals(FeedbackActivity.class.getName(), opened(a, R.id.shezhi_fankui));
		assertEquals(AboutActivity.class.getName(), opened(a, R.id.shezhi_guanyu));
		AboutActivity about = start(AboutActivity.class);
		assertEquals("1.0|", texts(about.findViewById(R.id.about_version)));
		assertEquals(About_gongyue.class.getName(), opened(about, R.id.about_gongyue));
		assertEquals(About_tiaokuan.class.getName(), opened(about, R.id.about_tiaokuan));
		assertTrue(texts(start(About_tiaokuan.class).getWindow().getDecorView()).contains("OLOOK服务条款"));
		assertTrue(texts(start(About_gongyue.class).getWindow().getDecorView()).contains("OLOOK 公约"));
	}

	@Test
	public void feedbackIsSentAndClosesOnlyOnSuccess() throws Exception {
		String me = signIn("小明");
		FeedbackActivity a = start(FeedbackActivity.class);
		int[] replies = { 0 };
		// Counts every request the app's queue finishes, so the test knows the empty send was
		// answered before it checks that the screen stayed open.
		ZhiBoApplication.getQueue().addRequestFinishedListener(r -> replies[0]++);
		a.findViewById(R.id.activity_title_right_text).performClick();
		waitUntil("empty feedback refused", () -> replies[0] == 1);
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.changesign_edit)).setText(" 希望加美颜 ");
		a.findViewById(R.id.activity_title_right_text).performClick();
		waitUntil("sent", a::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(me + ":希望加美颜", Servers.state.feedback.get(0)[0] + ":" + Servers.state.feedback.get(0)[1]);
	}

	@Test
	public void logoutAsksThenClearsTheUserAndClosesTheAppUntilItIsOpenedAgain() throws Exception {
		signIn("小明");
		ActivityController<TabActivity> tab = build(TabActivity.class);
		tab.get().findViewById(R.id.tabBar3).performClick();
		idleNet();
		// The tab screen is paused and stopped so it sits in the background while settings is
		// used.
		tab.pause().stop();
		SetActivity a = start(SetActivity.class);
		a.findViewById(R.id.shezhi_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling leaves settings open and the exit flag unset.
		assertFalse(a.isFinishing() || ZhiBoApplication.isProgramExit);
		a.findViewById(R.id.shezhi_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// Once logout is confirmed, bringing the stopped tab back makes it finish, and the stored
		// user id is now empty.
		tab.restart().resume();
		assertTrue(tab.get().isFinishing());
		assertEquals("", Share.getInstance(a).getUser_ID());
		ActivityController<TabActivity> again = build(TabActivity.class);
		idleNet();
		assertEquals(SearchActivity.class.getName(), opened(again.get(), R.id.activity_title_left_image));
		// A tab built after that survives its own stop and restart, so the exit does not carry
		// over to a new launch.
		again.pause().stop().restart().resume();
		assertFalse(again.get().isFinishing());
	}
}
