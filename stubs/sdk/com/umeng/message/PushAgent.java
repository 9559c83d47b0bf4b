// Stand-in for the Umeng push client: enable() gives the device a registration id; a host delivers clicks to the stored handler.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	static final String PREFS = "umeng_push", KEY_ID = "registration_id";
	private static PushAgent instance;
	private final Context context;
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent(context);
		return instance;
	}

	public void enable() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The id is a random UUID without dashes, created locally and synchronously, whereas Umeng
		// obtains it from its servers asynchronously.
		if (!sp.contains(KEY_ID))
			sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler h) {
		clickHandler = h;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
