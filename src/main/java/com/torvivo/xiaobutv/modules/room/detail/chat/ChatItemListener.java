/*
 * Callbacks for chat row taps: a click passes the item and position, a long click passes only the
 * item.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

/** Desc : 聊天项目监听 */

public interface ChatItemListener {

    void onItemClick(FriendItem item, int position);

    void onItemLongClick(FriendItem friend);

}
