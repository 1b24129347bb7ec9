/*
 * A minimal RecyclerView view holder that hands its item view to the superclass and carries one
 * shared static flag.
 */
package com.torvivo.xiaobutv.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public static boolean enabled = true;

    public BaseViewHolder(View v) {
        super(v);
    }

}
