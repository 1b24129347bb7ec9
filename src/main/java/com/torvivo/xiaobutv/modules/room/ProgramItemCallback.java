package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;

/**
 * Stores the loaded program and keeps programId and channelId in step with it. Play state is updated before the
 * program views are redrawn, and nothing happens once the activity is finishing.
 */
class ProgramItemCallback implements ValueCallback<ProgramInfo> {
	final RoomActivity activity;

	ProgramItemCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ApiException e) {
		activity.showRoomError(e);
	}

	@Override
	public void onValue(ProgramInfo value) {
		if (activity.isActivityFinishing()) {
			Logger.error("serious_error", "isFinish = return");
			return;
		}
		activity.roomInfo.programInfo = value;
		activity.roomInfo.programId = value.programId;
		activity.roomInfo.channelId = value.channelId;
		activity.updatePlayState();
		Logger.debug(RoomActivity.TAG, "OnItemListenerBase<ProgramItem>");
		activity.refreshProgramView();
	}
}
