package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;

/**
 * Starts the video proxy server, then re-enters the room when channelId is -1 and otherwise looks up
 * the public room of that channel.
 */
class ProgramRefreshTask implements Runnable {
	final RoomActivity activity;

	ProgramRefreshTask(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isActivityFinishing()) {
			Logger.error("serious_error", "isFinish = return");
			return;
		}
		activity.videoView.startVideoServer();
		if (activity.roomInfo.channelId == -1) {
			activity.enterRoom();
		} else {
			ProgramManager2.getInstance().fetchRoomId(activity.messageCallback,
					activity.roomInfo.channelId);
		}
	}
}
