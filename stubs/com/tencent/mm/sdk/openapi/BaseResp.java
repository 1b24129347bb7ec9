// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// the base of the responses it hands back, with the result codes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
