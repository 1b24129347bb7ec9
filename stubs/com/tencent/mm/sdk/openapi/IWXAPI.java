// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// the app's handle on the service.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
