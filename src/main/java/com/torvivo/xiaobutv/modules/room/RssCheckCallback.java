package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

/**
 * Shows the subscribed state of the replayed program once checkRss has marked it. A failed check
 * leaves the button as it is.
 */
class RssCheckCallback implements DoneCallback {
	final RoomActivity activity;

	RssCheckCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		if (activity.isFinishing()) {
			return;
		}
		activity.updateSubscribeButton(RoomActivity.getCurrentProgram(activity.roomInfo).subscribed);
	}

	@Override
	public void onError(ApiException e) {
	}
}
