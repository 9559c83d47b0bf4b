/*
 * Handles callbacks from the WeChat SDK. A sign-in response with a code starts a chain of three
 * HTTP requests, each started from the previous request's success handler. The chain swaps the
 * code for an access token and openid, fetches the WeChat profile with them, and then sends the
 * profile fields to the backend's register endpoint. On success it stores the returned user id and
 * opens TabActivity. Messages opened from WeChat instead relaunch the app through its launcher
 * intent. The api field is created in onCreate and reused by onNewIntent, so onCreate must run
 * first.
 */
package com.pz.olook.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.ui.tab.TabActivity;
import com.pz.util.Share;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{
	/**
	 * SDK handle that routes incoming intents to this handler; it is null until onCreate assigns
	 * it.
	 */
	IWXAPI api;
	/**
	 * Written by the token callback and read straight away to start the profile request.
	 */
	String userInfoUrl;
	/**
	 * Backend user id from the register response; an empty string means sign-in did not complete.
	 */
	String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			api = WXAPIFactory.createWXAPI(this, 
    				"YOUR_WECHAT_APP_ID", true);
	        // handleIntent decodes the launching intent and calls back into onReq or onResp on
	        // this object.
	        api.handleIntent(getIntent(), this);
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new intent has to be routed to the handler again.
        api.handleIntent(intent, this);
    }
	/**
	 * Requests that WeChat starts are ignored; only responses drive this screen.
	 */
	@Override
	public void onReq(BaseReq arg0) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// A cancelled or denied sign-in, or a response of another kind, carries no code
		if (resp.transaction==null && resp instanceof SendAuth.Resp && ((SendAuth.Resp) resp).code != null) {
			// Login flow: exchange code for token, fetch the WeChat profile, then register it with the backend
			VolleyHandler<String> vh = new VolleyHandler<String>() {
				@Override
				public void reqSuccess(String responseDatas) {
					try {					    						
						JSONObject jobj = new JSONObject(responseDatas);
						// optString falls back to an empty string, so a missing token or openid is
						// still sent on, as empty values.
						String token = jobj.optString("access_token", "");
						String openid = jobj.optString("openid", "");
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						list.add(new BasicNameValuePair("access_token",token));
						list.add(new BasicNameValuePair("openid",openid));		
						
						// format percent-encodes each value and joins the pairs with &, for
						// example access_token=abc&openid=xyz.
						userInfoUrl="https://api.weixin.qq.com/sns/userinfo?"+URLEncodedUtils.format(list, "UTF-8");
						
						VolleyHandler<String> vh2 = new VolleyHandler<String>() {							
							@Override
							public void reqSuccess(String responseDatas) {
								try {
									// Response arrives decoded as ISO-8859-1; re-decode it as UTF-8
									responseDatas = new String(responseDatas.getBytes("ISO-8859-1"), "UTF-8").trim();
									JSONObject jobj2 = new JSONObject(responseDatas);
									String openid = jobj2.optString("openid", "");
									String nickname = jobj2.optString("nickname", "");
									String sex = jobj2.optString("sex", "");
									String headimgurl = jobj2.optString("headimgurl", "");
									String type = "weixin";
									List<BasicNameValuePair> list2 = new ArrayList<BasicNameValuePair>();
									list2.add(new BasicNameValuePair("openid",openid));
									list2.add(new BasicNameValuePair("nickname",nickname));
									list2.add(new BasicNameValuePair("sex",sex));
									list2.add(new BasicNameValuePair("headimgurl",headimgurl));
									list2.add(new BasicNameValuePair("type",type));
									
									VolleyHandler<String> vh3 = new VolleyHandler<String>() {

										@Override
										public void reqSuccess(String responseDatas) {
											try {
												// getJSONObject throws if there is no info object;
												// the catch below then only prints the error.
												JSONObject jSONObject = new JSONObject(responseDatas).getJSONObject("info");
												userid = jSONObject.optString("user_id", "");
												// Only a non-empty id is saved and leads on to the
												// tabs; otherwise the activity stays open.
												if (!userid.equals("")) {
													Share.getInstance(WXEntryActivity.this).putUser_ID(userid);
			                                        Intent i = new Intent(WXEntryActivity.this,TabActivity.class);
			                                        startActivity(i);
													// Finishing keeps the back button from returning to
													// this empty callback screen.
													finish();
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										// A failed register request leaves nothing stored and no
										// screen change.
										@Override
										public void reqError(String errorInfo) {
											
										}
									};
									
									// The profile goes to the backend as UTF-8 encoded query
									// parameters, with type fixed to weixin.
									VolleyHttpRequest.String_request("http://api.video-site.example/index.php/Api/register?"+URLEncodedUtils.format(list2, "UTF-8"), vh3);
									
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void reqError(String errorInfo) {
								
							}
						};
						VolleyHttpRequest.String_request(userInfoUrl, vh2);
						
						
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void reqError(String errorInfo) {
					
				}
			};
			// Token-exchange URL: the app id, the secret and the code from the SendAuth response
			// are joined into the query with grant_type authorization_code.
			String urlstr="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+"YOUR_WECHAT_APP_ID"+"&secret="+
			"YOUR_WECHAT_APP_SECRET"+"&code="+((SendAuth.Resp) resp).code+"&grant_type=authorization_code";
			// Returns at once; all later steps run inside the callbacks above.
			VolleyHttpRequest.String_request(urlstr, vh);
		}
	}
 @Override
 public void onGetMessageFromWXReq(WXMediaMessage msg) {
      
   // getLaunchIntentForPackage gives the intent that opens the app's launcher activity.
   Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());	
      
   startActivity(iLaunchMyself);	
		
  }

  @Override
  public void onShowMessageFromWXReq(WXMediaMessage msg) {
      
   // Only app-extend messages relaunch the app; any other media type, or a null message, does
   // nothing.
   if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
      
    WXAppExtendObject obj = (WXAppExtendObject)msg.mediaObject;	

    Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());	

    startActivity(iLaunchMyself);	
   }
 }
}
