// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// the base of the requests sent to it.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
