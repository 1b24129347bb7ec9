/*
 * Handles the add-friend click of HorizontalFriendLayout by calling onTypeReset on the
 * ChatTypeLayout's listener, which is read at click time.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.HorizontalFriendLayout;

class HorizontalFriendCallback implements
		HorizontalFriendLayout.OnAddFriendClickListener {
	final ChatTypeLayout layout;

	HorizontalFriendCallback(ChatTypeLayout type) {
		layout = type;
	}

	@Override
	public void onAddFriendClick() {
		layout.listener.onTypeReset();
	}
}
