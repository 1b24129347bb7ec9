/*
 * Contract that PeekDecoration's ViewCache uses to build, bind and size the extra peek item, and
 * to get the id its cached view is stored under.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * {@link PeekDecoration} 需要有 {@linkplain #getItemId()}
 */
public interface PeekAdapter<VH extends RecyclerView.ViewHolder> {

	VH createViewHolder(ViewGroup parent);

	void bindHeaderViewHolder(VH holder, int position);

	int getItemWidth();

	long getItemId();
}
