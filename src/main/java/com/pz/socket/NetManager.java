/*
 * Holds, as a lazily created singleton, the Context that the chat reader broadcasts through when
 * Player.s_context is null.
 */
package com.pz.socket;

import android.content.Context;

/** Keeps the Context the chat connection broadcasts through. */
public class NetManager {

	private static NetManager s_instance;
	private Context mContext;

	public static synchronized NetManager instance() {
		if (s_instance == null) {
			s_instance = new NetManager();
		}
		return s_instance;
	}

	public void init(Context context) {
		// Each call replaces the stored Context; it stays null until init is first called.
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
