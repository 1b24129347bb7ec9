/*
 * Handles the server reply to FriendListBinder.uploadLog. If the talk has ended, the room is
 * cleared, the reply lacks talkurl, or parsing throws, it posts event 72089602. Otherwise it
 * decodes the Base64 talkurl and stores it in room.avatar, stores talkid in room.level, and joins
 * the conference through joinCall.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Base64;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRoomCallback implements Callback {

    final FriendListBinder helper;

    CreateRoomCallback(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        helper.notifyEvent(72089602, new Object[0]);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // This is checked before parsing, because the reply can arrive after destroyTalk has
            // cleared the state.
            if (!helper.inRoom || helper.room == null) {
                helper.notifyEvent(72089602, new Object[0]);
            } else {
                JSONObject jResponse = ResponseParser.parseObject(response, true);
                // A null parsed response returns without posting any event, unlike the other
                // failure branches.
                if (jResponse == null) return;
                // talkurl:通话地址(Base64)；talkid:通话号
                if (jResponse.has("talkurl")) {
                    String urlInBase64 = jResponse.getString("talkurl");
                    int talkid = jResponse.getInt("talkid");
                    // new String(byte[]) uses the platform default charset; the bytes were
                    // produced in uploadLog by getBytes() with the same default.
                    String u = new String(Base64.decode(urlInBase64, Base64.DEFAULT));
                    // room.avatar and room.level hold the call URL and call id here; queryCall and
                    // uploadLog read level back.
                    helper.room.avatar = u;
                    helper.room.level = talkid;
                    helper.log("create room id::" + talkid + "  url  " + u);
                    helper.joinCall(u);
                } else {
                    helper.notifyEvent(72089602, new Object[0]);
                }
            }
        } catch (ApiException | JSONException e) {
            helper.notifyEvent(72089602, new Object[0]);
        }
    }
}
