/*
 * Forwards taps on a row's remove button to the listener registered on the adapter, passing the
 * program currently bound to that row.
 */
package com.torvivo.xiaobutv.modules.rss;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

    final RssAdapter.RssViewHolder holder;
    final RssAdapter adapter;

    RemoveClickListener(RssAdapter.RssViewHolder holder, RssAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, tapping the remove button does nothing.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(holder.item);
        }
    }
}
