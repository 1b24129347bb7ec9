/*
 * Broadcast receiver that closes the room screen: it finishes the RoomActivity only when the int
 * extra broadcastreceiver_common_key equals 1.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivo.xiaobutv.logging.Logger;

/**
 * 关闭房间页面
 */
class RoomCloseReceiver extends BroadcastReceiver {
	final RoomActivity activity;

	RoomCloseReceiver(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(RoomActivity.TAG, "onReceive == broadcastReceiver");
		// The intent must carry extras; a missing key reads as 0 and leaves the activity open.
		int closeFlag = intent.getExtras().getInt("broadcastreceiver_common_key");
		if (closeFlag == 1)
			activity.finish();
	}
}
