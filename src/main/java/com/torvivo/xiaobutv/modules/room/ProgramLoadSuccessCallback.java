/*
 * Finishes the create-room request started by ShareHelper.loadProgram. A created room triggers a
 * friend invite and then a share of the room link with an InviteCallback. A failure shows the
 * create-room toast and is passed on to the listener, which may be null.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Activity;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.util.AppUtils;

final class ProgramLoadSuccessCallback implements ValueCallback<RoomInfo> {
	final Activity activity;
	final ProgramInfo programInfo;
	final ShareHelper.ProgramLoadListener listener;
	final boolean privateRoom;

	ProgramLoadSuccessCallback(Activity activity, ProgramInfo programInfo,
			ShareHelper.ProgramLoadListener listener, boolean privateRoom) {
		this.activity = activity;
		this.programInfo = programInfo;
		this.listener = listener;
		this.privateRoom = privateRoom;
	}

	@Override
	public void onValue(RoomInfo value) {
		// The invite is sent before sharing and is only requested when a user is logged in.
		ShareHelper.inviteFriends(value.roomId);
		ShareHelper.shareRoomLink(activity, value.roomCover, value.title,
				programInfo.title, new InviteCallback(this, value));
	}

	@Override
	public void onError(ApiException e) {
		AppUtils.showToastRes(activity,
				R.string.create_room_fail);
		if (listener != null) {
			listener.onFailure(e);
		}
	}
}
