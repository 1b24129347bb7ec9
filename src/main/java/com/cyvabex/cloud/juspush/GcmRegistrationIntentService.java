package com.cyvabex.cloud.juspush;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets the GCM registration token for Gcm.sSenderId, stores it and hands it to the client.
 */
public class GcmRegistrationIntentService extends IntentService {

    public GcmRegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same lock as Gcm's unregister task, so a registration and an unregistration never overlap.
        synchronized ("RegIntentService") {
            try {
                String token = InstanceID.getInstance(this).getToken(Gcm.sSenderId, "GCM");
                Gcm.storeRegistrationId(this, token);
                Gcm.sendRegistrationIdToBackend(token);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
