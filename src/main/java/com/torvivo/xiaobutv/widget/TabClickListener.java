/*
 * Each tab gets its own instance holding a fixed index, and clicking the tab selects that page on
 * the strip's pager.
 */
package com.torvivo.xiaobutv.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int position;
    final PagerSlidingTabStrip strip;

      TabClickListener(PagerSlidingTabStrip strip,int position) {
    	this.strip = strip;
        this.position = position;
    }
	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}

}
