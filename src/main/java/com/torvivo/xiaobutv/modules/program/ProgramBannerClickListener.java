/*
 * Opens the room for the banner program this listener was built with, telling RoomActivity whether
 * the program begins later than ProgramTimeUtils.now(). A null program makes the click do nothing.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ProgramBannerClickListener implements View.OnClickListener{

        final ProgramBannerAdapter adapter;
        final ProgramInfo item;

        ProgramBannerClickListener(ProgramBannerAdapter adapter, ProgramInfo item){
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                RoomActivity.startByProgram(adapter.context, item, item.beginTime > ProgramTimeUtils.now());
            }
        }
    }
