/*
 * Contract used by StickyHeaderDecoration: consecutive positions with equal getHeaderId share one
 * header, and ids below -1 mean no header.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);
    int getItemCount();
    VH createHeaderViewHolder(ViewGroup parent);
    void bindHeaderViewHolder(VH viewholder, int position);
}
