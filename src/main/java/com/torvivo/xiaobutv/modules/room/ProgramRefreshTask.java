package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;

/**
 * Resets the video view, then re-enters the room when programId is -1 and otherwise reconnects to
 * that program.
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
		activity.videoView.reset();
		if (activity.roomInfo.programId == -1) {
			activity.enterRoom();
		} else {
			ProgramManager2.getInstance().connectMiop(activity.messageCallback,
					activity.roomInfo.programId);
		}
	}
}
