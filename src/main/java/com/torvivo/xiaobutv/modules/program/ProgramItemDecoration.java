/*
 * Gives program cells horizontal spacing based on whether the program index is even or odd, so the
 * two kinds get the larger gap on opposite outer sides. Other holders get no horizontal offset.
 */
package com.torvivo.xiaobutv.modules.program;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ProgramItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ProgramItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if(viewHolder instanceof ProgramGroupAdapter.ProgramNormalHolder){
            ProgramGroupAdapter.ProgramNormalHolder holder = (ProgramGroupAdapter.ProgramNormalHolder) viewHolder;
            // With spacing 10, an even index gets left 10 and right 5, and an odd one gets left 5
            // and right 10. A negative odd index has remainder -1 and keeps 0 on both sides.
            if(holder.program.index % 2 == 0){
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }else if(holder.program.index % 2 == 1){
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }
}
