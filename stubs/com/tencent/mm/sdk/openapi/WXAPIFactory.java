// Stand-in for the old closed WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service:
// makes the app's handle. There is no WeChat app here, so the handle answers each request itself:
// a sign-in with a fresh auth code, a share with OK. As WeChat does, it hands the response back by
// starting the app's own <package>.wxapi.WXEntryActivity, whose handleIntent call passes it on.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * The handle ignores checkSignature and reports WeChat as installed and every registration as
 * successful, where the real SDK checks for the installed WeChat app.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {

        private static final int TYPE_AUTH = 1;
        private static final int TYPE_SEND_MESSAGE = 2;

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                this.appId = appId;
            }
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle resp = new Bundle();
            if (req instanceof SendAuth.Req) {
                resp.putInt("wxapi_type", TYPE_AUTH);
                resp.putString("wxapi_token", UUID.randomUUID().toString().replace("-", ""));
                resp.putString("wxapi_state", ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                resp.putInt("wxapi_type", TYPE_SEND_MESSAGE);
            } else {
                return false;
            }
            resp.putInt("wxapi_errcode", BaseResp.ErrCode.ERR_OK);
            resp.putString("wxapi_transaction", req.transaction);
            resp.putString("wxapi_appid", appId);
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
            intent.putExtras(resp);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("wxapi_type")) {
                case TYPE_AUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.token = extras.getString("wxapi_token");
                    auth.state = extras.getString("wxapi_state");
                    resp = auth;
                    break;
                case TYPE_SEND_MESSAGE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    // Only the two response types are handled, so onReq is never called here,
                    // unlike the real SDK, which passes requests from WeChat to it.
                    return false;
            }
            resp.errCode = extras.getInt("wxapi_errcode");
            resp.transaction = extras.getString("wxapi_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
