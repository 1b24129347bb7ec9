/*
 * Receives the program looked up for a tapped search result, opens its room, and then lets the
 * activity accept program taps again.
 */
package com.torvivo.xiaobutv.modules.search;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class RoomOpenCallback implements ValueCallback<ProgramInfo> {

    final ResultClickListener holder;

    RoomOpenCallback(ResultClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onValue(ProgramInfo item) {
        // The third argument is false here, unlike the true passed from the subscription list.
        RoomActivity.startByProgram(holder.activity, item, false);
        holder.activity.searchEnabled = true;
    }

    @Override
    public void onError(ApiException apiException) {
        // The flag is reset on error as well; otherwise program results could never be opened
        // again after one failed lookup.
        holder.activity.searchEnabled = true;
    }
}
