// Stand-in for the WeChat SDK API; the constants are the intent extras the WeChat host hands over.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	int COMMAND_SENDAUTH = 1;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	String EXTRA_SENDAUTH_CODE = "_wxapi_sendauth_resp_token";
	String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	String EXTRA_MESSAGE_TITLE = "_wxobject_message_title";
	String EXTRA_MESSAGE_DESCRIPTION = "_wxobject_message_description";
	String EXTRA_APPEXTEND_INFO = "_wxappextendobject_extInfo";

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
