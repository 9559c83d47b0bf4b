/*
 * Robolectric tests of the update check that TabActivity runs on start, driven by the update
 * record in the static Servers.state. In the first test the record is swapped for a copy with a
 * higher version. The prompt titled with the version name must show the update info, and its
 * positive button must start a VIEW intent for the record's URL. In the second test the seeded
 * record stays in place. No prompt may appear, and a second start within the same test must send
 * no further checkupdate request.
 */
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckUpdateTest extends AppTestCase {

	/**
	 * Picks the update prompt out of Robolectric's shown dialogs by its title prefix, so other
	 * dialogs the activity opens are ignored; returns null when none is shown.
	 */
	static AlertDialog shown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf(d).getTitle()).startsWith("发现新版本"))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void homeAsksAboutANewerVersionAndOkOpensTheDownload() throws Exception {
		signIn("小明");
		// Edits a deep copy so the seed object stays untouched and can be put back in the finally
		// block, since Servers.state is static and later tests read it.
		JsonObject seed = Servers.state.update, newer = seed.deepCopy();
		newer.addProperty("version", 2);
		newer.addProperty("version_name", "2.0");
		newer.addProperty("update_info", "新增美颜");
		Servers.state.update = newer;
		TabActivity tab;
		try {
			tab = start(TabActivity.class);
			// The check replies asynchronously, so the test polls for the dialog while the raised
			// record is still in place.
			waitUntil("update dialog", () -> shown() != null);
		} finally {
			Servers.state.update = seed;
		}
		assertEquals("发现新版本2.0", shadowOf(shown()).getTitle());
		assertEquals("新增美颜", shadowOf(shown()).getMessage());
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's work before the next started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://update.example/olook.apk", open.getDataString());
	}

	@Test
	public void sameVersionIsQuietAndTheServerIsAskedOnceADay() throws Exception {
		signIn("小明");
		int[] asked = { 0 };
		// A one-element array lets the lambda increment the count of finished requests on the
		// app's queue whose URL contains checkupdate.
		ZhiBoApplication.getQueue().addRequestFinishedListener(r -> asked[0] += r.getUrl().contains("checkupdate") ? 1 : 0);
		start(TabActivity.class);
		waitUntil("update reply", () -> asked[0] == 1);
		assertNull(shown());
		start(TabActivity.class);
		idleNet();
		// The count staying at 1 after the second start shows that it sent no new check.
		assertEquals(1, asked[0]);
	}
}
