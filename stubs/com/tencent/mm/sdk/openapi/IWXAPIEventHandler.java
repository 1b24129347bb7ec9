// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// receives the requests and responses that handleIntent finds in an intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
