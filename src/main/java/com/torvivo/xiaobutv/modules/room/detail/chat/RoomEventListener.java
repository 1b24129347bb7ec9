/*
 * A single callback that receives the new RoomInfo when the room changes.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import com.torvivo.xiaobutv.modules.room.RoomInfo;

/** Desc : 房间事件 */

public interface RoomEventListener {
    void onRoomChanged(RoomInfo info);
}
