/*
 * Stores a fetched string as the room id and then enters the room, so enterRoom sees the new id;
 * errors go to showRoomError.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;

class TitleCallback implements ValueCallback<String> {
	final RoomActivity activity;

	TitleCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValue(String value) {
		activity.roomInfo.roomId = value;
		activity.enterRoom();
	}

	@Override
	public void onError(ApiException e) {
		activity.showRoomError(e);
	}
}
