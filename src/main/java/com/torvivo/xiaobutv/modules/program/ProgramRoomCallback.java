/*
 * Finishes a ProgramFollowClickListener click. When the program fetch succeeds, it opens the room
 * with the fetched info, marked as booked when the list item's program timestamp is non-zero. Both
 * outcomes set ProgramNormalHolder.clickable back to true so item clicks work again.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ProgramRoomCallback implements ValueCallback<ProgramInfo> {

        final ProgramFollowClickListener outer;

        ProgramRoomCallback(ProgramFollowClickListener outer){
            this.outer = outer;
        }

        @Override
        public void onValue(ProgramInfo roomProgramInfo) {

            boolean programBooked = outer.holder.program.timestamp != 0L;

            RoomActivity.startByProgram(outer.context, roomProgramInfo, programBooked);

            ProgramGroupAdapter.ProgramNormalHolder.clickable = true;
        }

        @Override
        public void onError(ApiException e) {
            ProgramGroupAdapter.ProgramNormalHolder.clickable = true;
        }
    }
