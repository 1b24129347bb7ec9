/*
 * Makes each header, footer, title, tag and group-footer row of a ProgramGroupAdapter span the
 * full grid width, while each program cell of view type 0 takes one column.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v7.widget.GridLayoutManager;

class ProgramSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ProgramGroupAdapter adapter;
    final GridLayoutManager manager;

    ProgramSpanSizeLookup(ProgramGroupAdapter ProgramGroupAdapter, GridLayoutManager mGridMgr) {
        this.adapter = ProgramGroupAdapter;
        this.manager = mGridMgr;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) != 0 ? manager.getSpanCount() : 1;
    }
}
