/*
 * Runnable that finishes the SplashActivity it holds whenever it is run, so closing the splash
 * screen can be handed off as a task.
 */
package com.torvivo.xiaobutv.main;

class SplashFinishTask implements Runnable {

	final SplashActivity activity;

	SplashFinishTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
