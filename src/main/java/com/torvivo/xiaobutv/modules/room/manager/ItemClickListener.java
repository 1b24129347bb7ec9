/*
 * Click handler tied to one list position that forwards a tap to the adapter's listener as a kick
 * request for that position.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final FriendsAdapter owner;
    final int position;
    ItemClickListener( FriendsAdapter owner, int position ) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick( View view ) {
        owner.listener.onKickClick( position );
    }
}
