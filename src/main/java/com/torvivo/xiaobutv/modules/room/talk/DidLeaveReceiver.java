/*
 * Handles the broadcast that this client has left the conference. It first unregisters itself from
 * the binder's broadcast manager, so it acts once per registration. Then, if a room is current, it
 * reads the leave reason from the JSON in the "extra_info" extra and posts event 72089609 for
 * reasons 2 and 4.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class DidLeaveReceiver extends BroadcastReceiver {
    final FriendListBinder outer;

    DidLeaveReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.outer.broadcastManager.unregisterReceiver(this.outer.didLeaveReceiver);
        this.outer.log("DidLeave");
        if (this.outer.room == null) {
            this.outer.log("mCurrentItem null");
        } else {
            // The reason stays -1 when the JSON fails to parse or lacks the key, and then no event
            // is posted.
            int reason = -1;

            JSONObject json;
            try {
                String extraInfo = intent.getStringExtra("extra_info");
                json = (JSONObject) (new JSONTokener(extraInfo)).nextValue();
                reason = json.getInt("MtcConfReasonKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (reason == 2) {
                this.outer.notifyEvent(72089609, new Object[0]);
            } else if (reason == 4) {
                this.outer.notifyEvent(72089609, new Object[0]);
            }

        }
    }
}
