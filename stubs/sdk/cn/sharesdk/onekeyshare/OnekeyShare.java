// Stand-in for the ShareSDK one-tap share sheet: show() shares at once, as platform "OnekeyShare".
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String comment, siteUrl;

	public void disableSSOWhenAuthorize() {
		// no sign-in step in this stand-in
	}

	public void setTitle(String s) { params.setTitle(s); }
	public void setTitleUrl(String s) { params.setTitleUrl(s); }
	public void setText(String s) { params.setText(s); }
	public void setImageUrl(String s) { params.setImageUrl(s); }
	public void setUrl(String s) { params.setUrl(s); }
	public void setComment(String s) { comment = s; }
	public void setSite(String s) { params.setSite(s); }
	public void setSiteUrl(String s) { siteUrl = s; }

	public void show(Context context) {
		// comment and siteUrl only reach this log line and never the ShareParams, whereas
		// OnekeyShare passes them on with the share.
		Log.i("OnekeyShare", "from " + context.getClass().getSimpleName() + " comment=" + comment + " siteUrl=" + siteUrl);
		ShareSDK.getPlatform("OnekeyShare").share(params);
	}
}
