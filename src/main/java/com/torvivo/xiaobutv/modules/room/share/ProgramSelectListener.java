/*
 * Handles a tap on a program row by returning that program to the caller. The program goes into
 * the result intent under the "program" key, the result is set to RESULT_OK and the activity
 * finishes.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

class ProgramSelectListener implements ItemClickSupport.OnItemClickListener {
    final SelectProgramFragment fragment;
    ProgramSelectListener(SelectProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick( RecyclerView recyclerView, int position, View view ) {
        ProgramInfo info = (ProgramInfo) fragment.adapter.getItem( position );
        // If the adapter gives null for the position, the tap is ignored and the screen stays
        // open.
        if ( info != null ) {
            Intent intent = new Intent();
            intent.putExtra( "program", info );
            fragment.getActivity().setResult( Activity.RESULT_OK, intent );
            fragment.getActivity().finish();
        }
    }
}
