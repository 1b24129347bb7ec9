/*
 * Manages Xiaomi MiPush registration and the push parameters given to the native client. start and
 * stop switch MtcService, MiPushClient and the mJuspushReg flag together. When
 * MiPushMessageReceiver reports a registration id, register sends the app id and the id, marks the
 * client registered and replays every stored parameter. The setters cache each JSON string in
 * mPushParms under a type name and forward it at once only after registration, so parameters can
 * be set before or after registering.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCli;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class MiPush {

    private static Map<String, String> mPushParms = new HashMap<String, String>();
    /**
     * Set to true by register and not reset by any code here, including stop.
     */
    private static boolean mRegisted = false;
    /**
     * Set by start and cleared by stop. While it is false, register and the receiver's message
     * handling do nothing.
     */
    private static boolean mJuspushReg = false;

    public static boolean getJusPushReg() {
        return MiPush.mJuspushReg;
    }

    public static void start(Context context, String appId, String appKey) {
        context.startService(new Intent(context, MtcService.class));
        MiPushClient.registerPush(context, appId, appKey);
        mJuspushReg = true;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MtcService.class));
        MiPushClient.unregisterPush(context);
        mJuspushReg = false;
    }

    public static void register(Context context, String id) {
        if (MiPush.mJuspushReg) {
            JSONObject json = new JSONObject();
            try {
                // The package name is sent as AppId, not the appId given to start.
                json.put("Notify.MiPush.AppId", context.getPackageName());
                json.put("Notify.MiPush.RegId", id);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            MtcCli.Mtc_CliSetPushParm(json.toString());

            mRegisted = true;
            // push parameters set before registration are sent now
            Iterator<Entry<String, String>> iter = mPushParms.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                MtcCli.Mtc_CliSetPushParm(entry.getValue());
            }
        }
    }

    private static void setPushParm(String name, String content) {
        // A later call with the same name replaces the earlier content, so only the newest value
        // is replayed.
        if (mPushParms.containsKey(name)) {
            mPushParms.remove(name);
        }
        mPushParms.put(name, content);
        // Before registration the content is only cached and is sent later by register.
        if (mRegisted) {
            MtcCli.Mtc_CliSetPushParm(content);
        }
    }

    public static void setCallPushParm() {
        JSONObject json = new JSONObject();
        try {
            json.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            json.put("Notify.MiPush.Invite.Expiration", "60");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm("Invite", json.toString());
    }

    /**
     * type becomes part of every key; for example "File.Image" gives
     * "Notify.MiPush.Message.File.Image.Title". A null or empty title falls back to the ${Sender}
     * placeholder, and a null or empty description falls back to ${Text}.
     */
    private static void setImPushParm(String type, String title, String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("Notify.MiPush.Message." + type + ".Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            json.put("Notify.MiPush.Message." + type + ".Expiration", "60");
            json.put("Notify.MiPush.Message." + type + ".PassThrough", "0");
            json.put("Notify.MiPush.Message." + type + ".Title", TextUtils.isEmpty(title) ? "${Sender}" : title);
            json.put("Notify.MiPush.Message." + type + ".Description", TextUtils.isEmpty(description) ? "${Text}" : description);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm(type, json.toString());
    }

    public static void setImTextPushParm(String title, String description) {
        setImPushParm("Text", title, description);
    }

    public static void setImFilePushParm(String title, String description) {
        setImPushParm("File", title, description);
    }

    public static void setImImagePushParm(String title, String description) {
        // The dotted type is also the map key, so it does not overwrite the "File" entry.
        setImPushParm("File.Image", title, description);
    }

    public static void setImVoicePushParm(String title, String description) {
        setImPushParm("File.Voice", title, description);
    }

    public static void setImVideoPushParm(String title, String description) {
        setImPushParm("File.Video", title, description);
    }
}
