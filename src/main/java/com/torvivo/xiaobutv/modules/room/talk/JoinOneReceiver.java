/*
 * When a member joins the conference, reads the member's URI from the JSON in "extra_info" and
 * derives the user id with MtcUser.Mtc_UserGetId. It records the id-to-URI pair in the binder's
 * memberUris and posts event 72089603 with that id. Unlike the query and leave receivers, it never
 * unregisters itself, so every join is handled.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class JoinOneReceiver extends BroadcastReceiver {
    final FriendListBinder outer;

    JoinOneReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.outer.room == null) {
            this.outer.log("mCurrentItem null");
        } else {
            try {
                String extraInfo = intent.getStringExtra("extra_info");
                JSONObject json = (JSONObject) (new JSONTokener(extraInfo)).nextValue();
                String userUri = json.getString("MtcConfUserUriKey");
                String userId = MtcUser.Mtc_UserGetId(userUri);
                // A repeated join for the same id replaces the stored URI.
                this.outer.memberUris.put(userId, userUri);
                this.outer.notifyEvent(72089603, userId);
                this.outer.log("JoinOne " + userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
