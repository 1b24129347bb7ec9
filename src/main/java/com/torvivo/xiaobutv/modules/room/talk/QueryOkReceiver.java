/*
 * Handles a successful conference lookup. It unregisters itself so it runs once, and then, if a
 * room is current, reads the conference URI from the "extra_info" JSON and asks the binder to join
 * it. It pairs with QueryFailReceiver, which creates a call instead.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class QueryOkReceiver extends BroadcastReceiver {
    final FriendListBinder outer;

    QueryOkReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering comes before the room check, so a result that arrives with no room is
        // dropped and not handled again.
        this.outer.broadcastManager.unregisterReceiver(this.outer.queryOkReceiver);
        if (this.outer.room == null) {
            this.outer.log("mCurrentItem null");
        } else {
            try {
                String extraInfo = intent.getStringExtra("extra_info");
                JSONObject json = (JSONObject) (new JSONTokener(extraInfo)).nextValue();
                String conferenceUri = json.getString("MtcConfUriKey");
                this.outer.log("QueryOkCall:  " + conferenceUri);
                this.outer.joinCall(conferenceUri);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
