/*
 * Registers the app with Google Cloud Messaging through Play Services and hands the resulting
 * token, with push payload templates, to the native client through MtcCli. start persists the
 * sender id, then either starts GcmRegistrationIntentService to obtain a token or, when a cached
 * token is still valid for the current app version code, passes it straight to
 * sendRegistrationIdToBackend. All state lives in one private SharedPreferences file holding the
 * registration id, the version code it was stored under and the sender id. stop deletes the token
 * on a background thread and clears the cached id, so the next start registers again.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.cyvabex.cloud.lemon.MtcCli;

import org.json.JSONObject;

import java.io.IOException;

public class Gcm {
    private static final String TAG = Gcm.class.getName();

    /**
     * Set only by start and read when building push parameters and when deleting the token.
     * Unregistration falls back to the persisted copy when this is null, for example after the
     * process has restarted.
     */
    public static String sSenderId = null;

    /**
     * Nothing happens when Play Services are unavailable or senderId is null or empty. The sender
     * id is persisted before the cached token is checked so that a later stop can still find it.
     */
    public static void start(Context context, String senderId) {
        if (checkPlayServices(context) && !TextUtils.isEmpty(senderId)) {
            sSenderId = senderId;
            getGcmPreferences(context).edit().putString(PROPERTY_SENDER_ID, senderId).apply();
            String registrationId = getRegistrationId(context);
            if (TextUtils.isEmpty(registrationId)) {
                registerInBackground(context);
            }
            else {
                // The cached token still matches the current version code, so no new registration
                // is requested and the client just receives the token again.
                sendRegistrationIdToBackend(registrationId);
            }
        }
    }

    /**
     * Acts only when a valid cached token exists. A token stored under an older version code reads
     * as empty here, so stop then does nothing.
     */
    public static void stop(Context context) {
        String registrationId = getRegistrationId(context);
        if (!TextUtils.isEmpty(registrationId)) {
            unregisterInBackground(context);
            context.stopService(new Intent(context, GcmRegistrationIntentService.class));
        }
    }

    /**
     * Checks whether Google Play Services are available on the device.
     */
    private static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // recoverable errors are not handled here
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A token stored under version code 3 reads as empty once the app reports 4. When no
        // version was stored, the Integer.MIN_VALUE default cannot match a positive version code.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Keys in the preferences file: PROPERTY_REG_ID and PROPERTY_APP_VERSION are written together
     * by storeRegistrationId, and PROPERTY_SENDER_ID is written by start.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";
    private static final String PROPERTY_SENDER_ID = "sender_id";

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGcmPreferences(Context context) {
        // The file is named by TAG, the class's fully qualified name, so every method here reads
        // and writes the same file.
        return context.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is wrapped so that callers such as getRegistrationId and
            // storeRegistrationId need no try block.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Starts the registration service to register with GCM.
     */
    private static void registerInBackground(final Context context) {
        // Fetching and storing the token happen in GcmRegistrationIntentService; this method only
        // starts it and returns at once.
        context.startService(new Intent(context, GcmRegistrationIntentService.class));
    }

    private static void unregisterInBackground(final Context context) {
        new AsyncTask<Context, Void, Void>() {
            @Override
            protected Void doInBackground(Context... params) {
                // Locks on the string literal; because equal literals are the same interned
                // object, any other block that synchronizes on "RegIntentService" cannot run at
                // the same time as this one.
                synchronized ("RegIntentService") {
                    InstanceID instanceID = InstanceID.getInstance(params[0]);
                    String id = getRegistrationId(params[0]);
                    try {
                        String senderId = sSenderId != null ? sSenderId
                                : getGcmPreferences(params[0]).getString(PROPERTY_SENDER_ID, null);
                        // If this throws IOException, the catch below skips clearing, so the
                        // cached token stays and a later stop tries again.
                        instanceID.deleteToken(senderId, "GCM");
                        // Storing null removes the key from the preferences, so getRegistrationId
                        // then returns "" and the next start requests a new token.
                        storeRegistrationId(params[0], null);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);

    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // The version code is saved with the id so that getRegistrationId discards the id after
        // the app's version code changes.
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Passes the registration ID and the GCM push payload templates to the client.
     */
    public static void sendRegistrationIdToBackend(String token) {
        // Builds one flat JSON object with dotted keys: the sender id, the token, and for call
        // invites and each message kind a payload template with ${...} placeholders plus the
        // expiration "60". It is passed as a single string to Mtc_CliSetPushParm.
        JSONObject json = new JSONObject();
        try {
            // Before start has run, sSenderId is null, and putting a null value leaves the key out
            // of the object.
            json.put("Notify.GCM.SenderId", sSenderId);
            json.put("Notify.GCM.RegId", token);
            json.put("Notify.GCM.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            json.put("Notify.GCM.Invite.Expiration", "60");
            json.put("Notify.GCM.Message.Text.Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            json.put("Notify.GCM.Message.Text.Expiration", "60");
            json.put("Notify.GCM.Message.File.Payload", "{\"sender\":\"${Sender}\",\"type\":\"File\"}");
            json.put("Notify.GCM.Message.File.Expiration", "60");
            json.put("Notify.GCM.Message.Image.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Image\"}");
            json.put("Notify.GCM.Message.Image.Expiration", "60");
            json.put("Notify.GCM.Message.Voice.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Voice\"}");
            json.put("Notify.GCM.Message.Voice.Expiration", "60");
            json.put("Notify.GCM.Message.Video.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Video\"}");
            json.put("Notify.GCM.Message.Video.Expiration", "60");
        }
        catch (Exception e) {
            // On a JSON error nothing is sent to the client.
            e.printStackTrace();
            return;
        }
        MtcCli.Mtc_CliSetPushParm(json.toString());
    }
}
