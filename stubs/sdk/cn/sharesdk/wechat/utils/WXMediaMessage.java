// Stand-in for the WeChat media message handed to WechatHandlerActivity.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public String title;
	public String description;
	public Object mediaObject;
}
