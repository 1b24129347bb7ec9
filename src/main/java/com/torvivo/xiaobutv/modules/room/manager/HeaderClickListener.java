/*
 * Forwards a tap on the invite cell to the adapter's Listener, which is read at click time rather
 * than at construction.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;

    HeaderClickListener(FriendsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onInviteClick();
    }
}
