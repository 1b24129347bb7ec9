/*
 * Receives the conference-create success broadcast for FriendListBinder. It unregisters itself
 * first, so it handles at most one broadcast per registration. It then reads the conference URI
 * and number from the extra_info JSON and hands them to uploadLog.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class CreateCallReceiver extends BroadcastReceiver {

    final FriendListBinder helper;

    CreateCallReceiver(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver is removed even if room is null, so it stays off until startTalk registers
        // receivers again.
        helper.broadcastManager.unregisterReceiver(helper.createOkReceiver);
        if (helper.room == null) {
            helper.log("mCurrentItem null");
            return;
        }

        String extraInfo = intent.getStringExtra("extra_info");
        try {
            JSONObject jObject = new JSONObject(extraInfo);
            String u = jObject.getString("MtcConfUriKey");
            String number = jObject.getString("MtcConfNumberKey");
            int id = Integer.valueOf(number);
            helper.log("create call number " + number + "  URL  " + u);

            // uploadLog sends these to the server, and CreateRoomCallback then joins with the URL
            // returned.
            helper.uploadLog(u, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
