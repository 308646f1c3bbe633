// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk, not served by any registry): the sign-in request and
// WeChat's answer carrying the one-time code the app trades for a token.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        /** Handed back unchanged in Resp.state. */
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String country;
        public String lang;
    }
}
