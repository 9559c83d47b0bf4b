// Stand-in for the ShareSDK social share framework: nothing leaves the device, shares are logged and recorded.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ShareSDK {
	/** "<platform>: <title> <url>" for every share made, oldest first. */
	public static final List<String> SHARED = new ArrayList<String>();
	static Context context;

	public static void initSDK(Context c) {
		context = c;
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
