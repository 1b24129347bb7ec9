// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// the sign-in request and its response, which carries the auth code in token.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;
    }
}
