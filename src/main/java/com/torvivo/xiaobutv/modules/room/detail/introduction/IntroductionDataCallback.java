/*
 * Receives the related program list that IntroductionFragment.bindRoom requests and hands it to
 * the fragment's adapter. An error is only logged, which leaves the grid's current list unchanged.
 */
package com.torvivo.xiaobutv.modules.room.detail.introduction;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class IntroductionDataCallback implements ListCallback<ProgramInfo> {
	final IntroductionFragment fragment;

	IntroductionDataCallback(IntroductionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onList(ArrayList<ProgramInfo> items) {
		fragment.adapter.setItems(items);
	}

	@Override
	public void onError(ApiException e) {
		Logger.error("serious_error", "RelativeHotProgramInfos:" + e.getMessage());
	}
}
