// Stand-in for a ShareSDK share target: share() logs and records the share, then reports it complete.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.util.Log;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams p) {
		String line = name + ": " + p.title + " " + (p.titleUrl != null ? p.titleUrl : p.url);
		Log.i("ShareSDK", line + " type=" + p.shareType + " text=" + p.text + " image=" + p.imageUrl + " site=" + p.site);
		ShareSDK.SHARED.add(line);
		// onComplete runs synchronously with an empty map, whereas ShareSDK reports later with the
		// platform's reply; onError and onCancel never fire here.
		if (listener != null)
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	public static class ShareParams {
		int shareType;
		String title, text, imageUrl, url, titleUrl, site;

		public void setShareType(int t) { shareType = t; }
		public void setTitle(String s) { title = s; }
		public void setText(String s) { text = s; }
		public void setImageUrl(String s) { imageUrl = s; }
		public void setUrl(String s) { url = s; }
		public void setTitleUrl(String s) { titleUrl = s; }
		public void setSite(String s) { site = s; }
	}
}
