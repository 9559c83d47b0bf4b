// The start (not a test; mvn -B test -Pstart): servers from the seed, sign-in through WeChat's return to
// WXEntryActivity, then the home screen: prints its visible texts and writes target/start-screen.png.
package com.pz.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.olook.wxapi.WXEntryActivity;
import com.pz.ui.tab.TabActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Servers.start(Servers.SEED);
		try {
			String code = System.getProperty("stubs.code", Servers.state.wechat.keySet().iterator().next());
			Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
					.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, IWXAPI.COMMAND_SENDAUTH).putExtra(IWXAPI.EXTRA_SENDAUTH_CODE, code);
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
			Intent next = waitFor("sign-in", () -> shadowOf(entry).getNextStartedActivity());
			TabActivity tab = Robolectric.buildActivity(TabActivity.class, next).setup().get();
			View root = tab.getWindow().getDecorView();
			waitFor("home list rows", () -> {
				ListView list = find(root, ListView.class);
				return list != null && list.getChildCount() > 0 ? list : null;
			});
			long until = System.currentTimeMillis() + 2000;
			waitFor("images", () -> System.currentTimeMillis() > until ? root : null);
			System.out.println("---- screen texts (signed in with code " + code + ") ----");
			printTexts(root);
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File png = new File("target", "start-screen.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("---- screenshot: " + png.getAbsolutePath());
		} finally {
			Servers.stop();
		}
	}

	/** Runs the main looper (Volley delivers there) until the supplier gives a value. */
	static <T> T waitFor(String what, Supplier<T> s) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T v = s.get();
			if (v != null)
				return v;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && v.getHeight() > 0 && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
