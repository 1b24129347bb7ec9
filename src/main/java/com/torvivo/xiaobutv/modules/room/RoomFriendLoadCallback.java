/*
 * Delivers a loaded friend list to the ChatTypeLayout: the friend strip shows it first and then
 * the layout's listener is told. A failure instead tells the listener that the type was detached.
 */
package com.torvivo.xiaobutv.modules.room;

import java.util.Collection;
import java.util.LinkedList;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.CollectionCallback;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

class RoomFriendLoadCallback implements CollectionCallback<FriendItem> {
	final ChatTypeLayout layout;

	RoomFriendLoadCallback(ChatTypeLayout chatType) {
		this.layout = chatType;
	}

	@Override
	public void onError(ApiException e) {
		layout.listener.onTypeDetached();
	}

	@Override
	public void onCollection(Collection<FriendItem> t) {
		// The collection must be a LinkedList, since it is cast before use.
		layout.friendLayout.setFriends((LinkedList<FriendItem>) t);
		layout.listener.onFriendsLoaded(t);
	}
}
