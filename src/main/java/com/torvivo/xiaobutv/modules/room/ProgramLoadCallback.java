/*
 * Takes a freshly loaded RoomInfo and makes it the RoomActivity's current room while keeping the
 * local lastProgram, roomType and locked values. It then refreshes friends, passes the room to
 * chat detail, loads the channel and requests chat messages, in that order. Nothing happens once
 * the activity is finishing, and errors go to showRoomError.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.logging.Logger;

class ProgramLoadCallback implements ValueCallback<RoomInfo> {
	final RoomActivity activity;

	ProgramLoadCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValue(RoomInfo value) {
		if (activity.isActivityFinishing()) {
			Logger.error("serious_error", "isFinish = return");
			return;
		}
		// These are copied before the replacement below, because afterwards the old roomInfo is
		// gone and the loaded room's own values would stand.
		value.lastProgram = activity.roomInfo.lastProgram;
		value.roomType = activity.roomInfo.roomType;
		value.locked = activity.roomInfo.locked;
		activity.roomInfo = value;
		// The chat token is stored first: the member query below already sends it.
		AppDataManager.getInstance().setUserName(
				activity.roomInfo.shareUrl);

		// 刷新好友 start
		if (activity.roomInfo.roomType == 1638) {
			// Only the one roomType checked above uses the activity's own friend refresh; every
			// other type asks the chat type layout with the new room.
			activity.refreshFriends();
		} else {
			activity.chatTypeLayout.onFriendsRequest(activity.roomInfo);
		}
		// 刷新好友 end

		if (activity.chatDetail == null) {
			Logger.error("serious_error",
					"onItemListenerCheckIn--onInitChatListener == null retrun");
			return;
		}
		// Reached only when chatDetail exists; without it the channel is not loaded and chat
		// messages are not requested either.
		activity.chatDetail.onRoomChanged(value);

		activity.loadRoom(activity.roomInfo.channelId);
		activity.chatTypeLayout.onChatMessage(activity.roomInfo);
	}

	@Override
	public void onError(ApiException e) {
		activity.showRoomError(e);
	}
}
