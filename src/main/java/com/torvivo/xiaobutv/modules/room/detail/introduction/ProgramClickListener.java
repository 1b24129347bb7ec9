/*
 * Opens the clicked program's channel. It finishes the current activity, taken from the adapter's
 * context, and starts RoomActivity for the program's channel id.
 */
package com.torvivo.xiaobutv.modules.room.detail.introduction;

import android.app.Activity;
import android.view.View;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ProgramClickListener implements View.OnClickListener {
	final ProgramInfo info;
	final IntroductionAdapter adapter;

	ProgramClickListener(IntroductionAdapter adapter, ProgramInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		// The adapter context must be an Activity, or the cast below fails.
		Logger.info(IntroductionAdapter.TAG, "viewHolderOther.rlOther-onClick");
		((Activity) adapter.context).finish();
		RoomActivity.startByChannel(adapter.context, info.channelId);
	}
}
