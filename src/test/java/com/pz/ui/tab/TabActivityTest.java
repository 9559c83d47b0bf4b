/*
 * Starts TabActivity through the package's launcher intent for a signed-in user, then checks three
 * things: that intent names TabActivity, three tab labels are shown, and the bottom bar is visible
 * above a ListView of players.
 */
package com.pz.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pz.AppTestCase;
import com.pz.application.ZhiBoApplication;
import com.pz.olook.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabActivityTest extends AppTestCase {

	@Test
	public void launcherOpensHomeWithThreeTabsAndBottomBar() throws Exception {
		signIn("主页用户");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = start(TabActivity.class, launch);
		assertTrue(home.getApplication() instanceof ZhiBoApplication);
		// The intent comes from the manifest's launcher entry, so this checks that the entry names
		// TabActivity.
		assertEquals(TabActivity.class.getName(), launch.getComponent().getClassName());
		String tabs = texts(home.findViewById(R.id.xiu)) + texts(home.findViewById(R.id.yue)) + texts(home.findViewById(R.id.zhang));
		// The texts of the three tab views are joined and must split into exactly three
		// '|'-separated parts.
		assertEquals(3, tabs.split("\\|").length);
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_down).getVisibility());
		assertTrue(home.findViewById(R.id.player_list) instanceof ListView);
	}
}
