/*
 * Handles the conference-join success broadcast. It unregisters itself, rebuilds helper.memberUris
 * from the participant list in extra_info, marks the helper as joined, starts audio unless a stop
 * came first, and posts event 72089601.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class JoinOkReceiver extends BroadcastReceiver {

    final FriendListBinder helper;

    JoinOkReceiver(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.broadcastManager.unregisterReceiver(helper.joinOkReceiver);
        if (helper.room == null) {
            helper.log("mCurrentItem null");
            return;
        }
        try {
            String extraInfo = intent.getStringExtra("extra_info");
            JSONTokener jsonParser = new JSONTokener(extraInfo);
            JSONObject jObject = (JSONObject) jsonParser.nextValue();
            JSONArray jsonArray = jObject.getJSONArray("MtcConfPartpLstKey");
            // The map is cleared before refilling, so members from an earlier join do not remain.
            // A repeated user id keeps the last URI.
            helper.memberUris.clear();
            helper.log("join ok count " + jsonArray.length() + "taklid==" + helper.room.playPosition);
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String u = jobj.getString("MtcConfUserUriKey");
                    String id = MtcUser.Mtc_UserGetId(u);
                    helper.memberUris.put(id, u);
                }
            }
            // If the JSON parse throws, joined stays false and no event is posted.
            helper.joined = true;

            // startAudio acts only while audioPaused is true, so the flag is set first. If
            // stopAudio already set it, audio stays off.
            if (!helper.audioPaused) {
                helper.audioPaused = true;
                helper.startAudio();
            }
            // The event is posted even when the participant list is empty.
            helper.notifyEvent(72089601, new Object[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
