// Stand-in for the WeChat SDK factory: its API turns the WeChat host's intent extras into callbacks.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Always returns true and ignores appId and checkSignature, whereas the WeChat SDK can
			// refuse registration.
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registered app " + id);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
				if (type == COMMAND_SENDAUTH) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.code = intent.getStringExtra(EXTRA_SENDAUTH_CODE);
					resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
					handler.onResp(resp);
					return true;
				}
				if (type != COMMAND_GETMESSAGE_FROM_WX && type != COMMAND_SHOWMESSAGE_FROM_WX)
					return false;
				if (!(handler instanceof WechatHandlerActivity)) {
					// Handlers other than WechatHandlerActivity get a bare BaseReq without the
					// message fields, whereas the WeChat SDK hands over typed requests that carry
					// them.
					handler.onReq(new BaseReq());
					return true;
				}
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = intent.getStringExtra(EXTRA_MESSAGE_TITLE);
				msg.description = intent.getStringExtra(EXTRA_MESSAGE_DESCRIPTION);
				WXAppExtendObject obj = new WXAppExtendObject();
				obj.extInfo = intent.getStringExtra(EXTRA_APPEXTEND_INFO);
				msg.mediaObject = obj;
				if (type == COMMAND_GETMESSAGE_FROM_WX)
					((WechatHandlerActivity) handler).onGetMessageFromWXReq(msg);
				else
					((WechatHandlerActivity) handler).onShowMessageFromWXReq(msg);
				return true;
			}
		};
	}
}
