/*
 * Makes the top info row and the title row span every column of the grid, while each program item
 * takes one column. With three spans, programs sit three per row.
 */
package com.torvivo.xiaobutv.modules.room.detail.introduction;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final IntroductionAdapter adapter;
	final GridLayoutManager layoutManager;

	GridSpanSizeLookup(IntroductionAdapter adapter,
			GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		if (adapter.getItemViewType(position) == IntroductionAdapter.TYPE_TOP_ITEM ||
				adapter.getItemViewType(position) == IntroductionAdapter.TYPE_TITLE_ITEM) {
			return layoutManager.getSpanCount();
		}
		return 1;
	}
}
