/*
 * Handles MiPush callbacks for notification clicks, received messages and command results. A click
 * opens the app's launch activity. A received message, when MiPush has been started, holds a wake
 * lock and starts MtcService, then refreshes a client in state 2 or else logs in the current
 * profile user. A successful register command passes its first argument to MiPush.register, which
 * links this receiver back to MiPush.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because the receiver's context is not an Activity; CLEAR_TOP removes
        // any activities above an existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        if (MiPush.getJusPushReg()) {
            MtcWakeLock.acquire(context, 180000L);
            context.startService(new Intent(context, MtcService.class));
            int callState = MtcCli.Mtc_CliGetState();
            // state 2: client is running, only a refresh is needed
            if (callState == 2) {
                MtcCli.Mtc_CliRefresh();
            } else {
                String uid = MtcProvDb.Mtc_ProvDbGetCurProfUser();
                // No login is tried when no profile user is stored, and the log line is written
                // only when login returns 0.
                if (!TextUtils.isEmpty(uid) && MtcApi.login(uid, null) == 0) {
                    MtcUtil.Mtc_AnyLogInfoStr("Cloud sample2", "recv push and logining");
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        if ("register".equals(command)) {
            // Only a zero result code for the "register" command is handled; every other command
            // or result is ignored.
            if (message.getResultCode() == 0L) {
                List<String> arguments = message.getCommandArguments();
                // A null or empty argument list, or an empty first argument, skips registration.
                String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
                if (!TextUtils.isEmpty(cmdArg1)) {
                    MiPush.register(context, cmdArg1);
                }
            }
        }
    }
}
