/*
 * Handles taps on the bar layout's list. In channel mode it closes the right panel and the bars,
 * then asks the bar listener to switch to the tapped channel; in other modes taps are ignored.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

class ItemClickListener implements ItemClickSupport.OnItemClickListener {
    ItemClickListener(BarSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {
        if (setup.barLayout.progressListView.isChannelMode()) {
            // 选择频道切台
            ChannelItem channelItem = setup.barLayout.progressListView.getChannel(position);
            Logger.log(BarLayout.TAG, "onItemClicked:" + channelItem.id);
            setup.barLayout.hideRightSlide();
            // hideBars runs only while the bars are visible.
            if (!setup.barLayout.areBarsHidden()) {
                setup.barLayout.hideBars();
            }
            setup.barLayout.barListener.onProgramChanged(channelItem);
        }
    }

    final BarSetupRunnable setup;
}
