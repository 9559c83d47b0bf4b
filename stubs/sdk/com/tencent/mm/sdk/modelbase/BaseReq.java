// Stand-in for the WeChat SDK request base type.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
