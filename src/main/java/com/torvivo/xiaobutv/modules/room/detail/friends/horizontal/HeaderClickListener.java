/*
 * Peek touch callback that ignores which item was tapped and tells the owning
 * HorizontalFriendLayout to notify its add-friend listeners.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal;

import android.view.View;

import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek.PeekTouchListener;

class HeaderClickListener implements PeekTouchListener.ItemClickListener {

    final HorizontalFriendLayout layout;

    HeaderClickListener(HorizontalFriendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        layout.notifyAddFriendClicked();
    }
}
