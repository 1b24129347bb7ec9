/*
 * Handles a member leaving the conference while a room is current: it parses the member URI from
 * the "extra_info" JSON, maps it to a user id and posts event 72089604 with that id. It never
 * unregisters itself, so each leave is handled, and a parse error is printed and the broadcast
 * ignored.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class LeaveOneReceiver extends BroadcastReceiver {
    final FriendListBinder outer;

    LeaveOneReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast arriving with no current room is only logged.
        if (this.outer.room == null) {
            this.outer.log("mCurrentItem null");
        } else {
            try {
                String extraInfo = intent.getStringExtra("extra_info");
                JSONObject json = (JSONObject) (new JSONTokener(extraInfo)).nextValue();
                String userUri = json.getString("MtcConfUserUriKey");
                String userId = MtcUser.Mtc_UserGetId(userUri);
                // Only posts the event for the derived id; the URI stored in memberUris for that id
                // is left in place.
                this.outer.notifyEvent(72089604, userId);
                this.outer.log("leaveOne " + userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
