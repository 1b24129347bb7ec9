/*
 * A click listener that forwards every click on its view to the held fragment's retry method.
 */
package com.torvivo.xiaobutv.base;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final FragmentListViewBase fragment;

	RetryClickListener(FragmentListViewBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.retry();
	}

}
