// Stand-in for the libvlc event dispatcher: posts each event to every registered Handler.
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler {
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerVout = 0x274;
	private static final EventHandler instance = new EventHandler();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventHandler getInstance() {
		return instance;
	}

	public void addHandler(Handler h) {
		if (!handlers.contains(h))
			handlers.add(h);
	}

	public void removeHandler(Handler h) {
		handlers.remove(h);
	}

	/**
	 * In this stub each message carries only the "event" key; libvlc's callback also passes native
	 * event data.
	 */
	void callback(int event) {
		for (Handler h : handlers) {
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			b.putInt("event", event);
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
}
