// Stand-in for the WeChat SDK response base type.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public String transaction;
}
