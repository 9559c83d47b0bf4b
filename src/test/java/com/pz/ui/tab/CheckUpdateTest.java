package com.pz.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pz.AppTestCase;
import com.pz.application.ZhiBoApplication;
import com.pz.stubs.Servers;
import com.pz.util.Share;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckUpdateTest extends AppTestCase {

	static AlertDialog shown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf(d).getTitle()).startsWith("发现新版本"))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void newerVersionAsksAndOkOpensTheDownload() throws Exception {
		signIn("小明");
		TabActivity tab = start(TabActivity.class);
		JsonObject seed = Servers.state.update, newer = seed.deepCopy();
		newer.addProperty("version", 2);
		newer.addProperty("version_name", "2.0");
		Servers.state.update = newer;
		try {
			tab.checkUpdate();
			waitUntil("update dialog", () -> shown() != null);
		} finally {
			Servers.state.update = seed;
		}
		assertEquals("发现新版本2.0", shadowOf(shown()).getTitle());
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://update.example/olook.apk", open.getDataString());
	}

	@Test
	public void sameVersionIsQuietAndTheServerIsAskedOnceADay() throws Exception {
		signIn("小明");
		TabActivity tab = start(TabActivity.class);
		int[] asked = { 0 };
		ZhiBoApplication.getQueue().addRequestFinishedListener(r -> asked[0] += r.getUrl().contains("checkupdate") ? 1 : 0);
		tab.checkUpdate();
		waitUntil("update reply", () -> asked[0] == 1);
		assertNull(shown());
		long hoursAgo = Share.getInstance(tab).getLastCheckTime() - 23 * 3600 * 1000L;
		Share.getInstance(tab).putLastCheckTime(hoursAgo);
		tab.checkUpdate();
		assertEquals(hoursAgo, Share.getInstance(tab).getLastCheckTime());
	}
}
