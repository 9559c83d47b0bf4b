/*
 * Checks that WXEntryActivity opens TabActivity when WeChat starts it with either the get-message
 * or the show-message command, each carrying the extend info "adv=1". fromWeChat reads the started
 * intent right after setup, with no network wait, so the opening has to happen while the activity
 * is being created.
 */
package com.pz.olook.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pz.AppTestCase;
import com.pz.ui.tab.TabActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXLaunchTest extends AppTestCase {

	static Intent fromWeChat(int command) {
		WXEntryActivity a = start(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, command).putExtra(IWXAPI.EXTRA_APPEXTEND_INFO, "adv=1"));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void getAndShowMessageFromWeChatOpenTheLauncherScreen() {
		assertEquals(TabActivity.class.getName(), fromWeChat(IWXAPI.COMMAND_GETMESSAGE_FROM_WX).getComponent().getClassName());
		assertEquals(TabActivity.class.getName(), fromWeChat(IWXAPI.COMMAND_SHOWMESSAGE_FROM_WX).getComponent().getClassName());
	}
}
