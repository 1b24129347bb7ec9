/*
 * Handles removal of a subscription: the row is taken out of the adapter first, and then
 * ProgramManager is asked to delete the subscription by channel and program id.
 */
package com.torvivo.xiaobutv.modules.rss;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;

class RssItemSelectListener implements RssAdapter.OnItemClickListener {

    final RssFragment fragment;

    RssItemSelectListener(RssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ProgramInfo item) {
        // A null program, such as one from a tap before the holder was bound, is ignored.
        if (item != null) {
            int channelId = item.channelId;
            int programId = item.programId;

            // The list is updated immediately, without waiting for the delete request, which is
            // issued with null as its callback.
            fragment.adapter.removeItem(item);

            ProgramManager mgr = ProgramManager.getInstance();
            mgr.deleteRss(null, channelId, programId);
        }
    }
}
