/*
 * A Runnable that invalidates the held BaseView each time it runs.
 */
package com.torvivo.xiaobutv.base;

class InvalidateRunnable implements Runnable {
	final BaseView view;
	InvalidateRunnable(BaseView view){
		this.view=view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
