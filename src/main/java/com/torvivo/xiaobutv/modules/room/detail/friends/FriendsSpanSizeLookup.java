/*
 * Span lookup for FriendsAdapter under a GridLayoutManager: type 0 rows, the invite header, take
 * the full span count and fill a row, and all other rows take one span. With 4 spans, position 0
 * gets 4 and position 1 gets 1.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import android.support.v7.widget.GridLayoutManager;

class FriendsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FriendsAdapter adapter;
    final GridLayoutManager layoutManager;

    FriendsSpanSizeLookup(FriendsAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize = 1;
        int type = adapter.getItemViewType(position);
        if (type == 0) {
            spanSize = layoutManager.getSpanCount();
        } else {
            spanSize = 1;
        }
        return spanSize;
    }
}
