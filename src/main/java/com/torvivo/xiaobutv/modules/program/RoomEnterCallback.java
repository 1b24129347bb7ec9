/*
 * Finishes a row tap started by ItemClickListener. When the program fetch returns it starts
 * RoomActivity with the listener's context, and on either outcome it clears the shared click lock
 * so the next tap goes through.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class RoomEnterCallback implements ValueCallback<ProgramInfo> {

    final ItemClickListener clickListener;

    RoomEnterCallback(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onValue(ProgramInfo program) {
        // A program that has not begun yet opens its room waiting.
        boolean recent = program.beginTime > ProgramTimeUtils.now();
        RoomActivity.startByProgram(clickListener.context, program, recent);
        ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder.enabled = true;
    }

    @Override
    public void onError(ApiException e) {
        // Without this reset, a failed fetch would leave every row ignoring taps.
        ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder.enabled = true;
    }
}
