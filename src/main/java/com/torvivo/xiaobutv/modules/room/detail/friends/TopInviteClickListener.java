/*
 * Forwards invite-button taps to the adapter's OnInviteClickListener, read at click time, so that
 * listener must be set before any tap; the holder reference is kept but not read.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import android.view.View;

class TopInviteClickListener implements View.OnClickListener {

    final FriendsAdapter.TopViewHolder holder;
    final FriendsAdapter adapter;

    TopInviteClickListener(FriendsAdapter.TopViewHolder holder, FriendsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onClick(v);
    }
}
