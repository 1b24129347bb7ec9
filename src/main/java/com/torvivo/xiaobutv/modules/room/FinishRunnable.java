/*
 * Runnable whose only effect is finishing the RoomActivity it was built with.
 */
package com.torvivo.xiaobutv.modules.room;

class FinishRunnable implements Runnable {
	final RoomActivity activity;

	FinishRunnable(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
