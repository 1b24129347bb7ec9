/*
 * When a room operation completes, checks in again with the program of the resolved current room.
 * A null roomInfo skips this, and errors are ignored.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;

class RoomEventListener implements DoneCallback {
	final RoomActivity activity;

	RoomEventListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		if (activity.roomInfo != null) {
			activity
					.checkIn(RoomActivity.resolveRoomInfo(activity.roomInfo).programInfo);
		}
	}

	@Override
	public void onError(ApiException e) {
	}
}
