// Stand-in for the libvlc player (a renderer that plays nothing): playMRL reports "playing" at once.
package org.videolan.libvlc;

import android.util.Log;
import android.view.Surface;

public class LibVLC {
	public void eventVideoPlayerActivityCreated(boolean created) {
		Log.i("LibVLC", "player activity " + (created ? "created" : "gone"));
	}

	public void playMRL(String mrl) {
		Log.i("LibVLC", "play " + mrl);
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
	}

	public void stop() {
		Log.i("LibVLC", "stop");
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
		Log.i("LibVLC", "surface attached");
	}

	public void detachSurface() {
		Log.i("LibVLC", "surface detached");
	}
}
