/*
 * Turns the SDK's participant-volume broadcasts into the set of user ids currently talking and
 * posts it with event 72089607. It processes at most one broadcast per second, using
 * helper.lastVolumeEvent. Unlike the create and join receivers, it stays registered for repeated
 * events.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcUser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class VolumeChangedReceiver extends BroadcastReceiver {

    final FriendListBinder helper;

    VolumeChangedReceiver(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (helper.room == null) {
            helper.log("mCurrentItem null");
            return;
        }
        long newEventTime = System.currentTimeMillis();
        // The gap is measured from the last accepted event. For example, with events at 0, 400 and
        // 1100 ms, the one at 400 is dropped and the one at 1100 passes.
        if ((newEventTime - helper.lastVolumeEvent) < 1000) {
            // 1秒只取一次,防止出事频繁
            return;
        }
        // The time is stored before parsing, so a malformed event still uses up the one-second
        // slot.
        helper.lastVolumeEvent = newEventTime;
        try {
            Set<String> talkingUserId = new HashSet<>();
            String extraInfo = intent.getStringExtra("extra_info");
            JSONTokener jsonParser = new JSONTokener(extraInfo);
            JSONObject jObject = (JSONObject) jsonParser.nextValue();
            JSONArray jsonArray = jObject.getJSONArray("MtcConfPartpVolumeLstKey");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String uri = jobj.getString("MtcConfUserUriKey");
                // Each URI is reduced to a user id, which matches the keys used in memberUris.
                uri = MtcUser.Mtc_UserGetId(uri);
                final int volume = jobj.getInt("MtcConfVolumeKey");
                // 音量大于70视为正在说话
                if (volume > 70) {
                    talkingUserId.add(uri);
                }
            }
            // An empty set is still posted when no one is above the threshold.
            helper.notifyEvent(72089607, talkingUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
