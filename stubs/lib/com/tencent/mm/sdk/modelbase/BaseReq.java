// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by any registry): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
