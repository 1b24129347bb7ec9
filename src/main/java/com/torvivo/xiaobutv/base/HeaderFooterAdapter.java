/*
 * An abstract adapter base that maps adapter positions onto a model list framed by an optional
 * header view and an optional footer view. getItemCount adds one slot for each non-null header or
 * footer. getItemViewType and getItem turn a position back into a slot: type 1 and a null item for
 * the header at position 0, type 2 and a null item for the last slot when a footer is set,
 * otherwise type 0 and the model.
 */
package com.torvivo.xiaobutv.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class HeaderFooterAdapter<M, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    private ArrayList<M> items = new ArrayList<>();

    protected View headerView;
    protected View footerView;

    public HeaderFooterAdapter() {
        // Stable ids are turned on, but getItemId returns the position itself, so an id follows
        // the slot rather than the item.
        setHasStableIds(true);
    }

    public void setItems(ArrayList<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(M channel) {
        items.remove(channel);
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        if (headerView != null) {
            if (position == 0) {
                return null; // HEADER VIEW
            }
            // This step moves the position past the header so it indexes items. For example, with
            // a header set, adapter position 3 reads items.get(2).
            position -= 1;
        }

        if (footerView != null) {
            int count = items.size();
            if (position == count) {
                return null; // FOOTER VIEW
            }
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 1;// HEADER VIEW
        }

        if (footerView != null && position == getItemCount() - 1) {
            return 2;    // FOOTER VIEW
        }

        return 0;
    }

}
