/*
 * Adds row click and long-click callbacks to a RecyclerView. of stores one instance in the list's
 * tag and registers it for child attach events. Each row view gets this instance as its listener
 * when it attaches, and the clicked view is mapped back to an adapter position when the click
 * happens.
 */
package com.torvivo.xiaobutv.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.R;

/**
 * Row click and long click for a RecyclerView, reported by adapter position. One instance per
 * list, kept in the list's tag; each attached row gets the listeners of that instance.
 */
public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener,
        View.OnLongClickListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets of find this instance again; the key is the item_click_support id resource.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * The first call creates and attaches an instance; later calls return the same one, listeners
     * included.
     */
    public static ItemClickSupport of(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Rows are wired only when they attach, so a listener set after rows are on screen reaches
     * them only once they are reattached.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Only the registered kinds: a row keeps its own listener for the other.
        if (clickListener != null) {
            // Setting a click listener also makes the row clickable.
            view.setOnClickListener(this);
        }
        if (longClickListener != null) {
            view.setOnLongClickListener(this);
        }
    }

    /**
     * Listeners stay on a detached view, so a recycled row still reports through this instance.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View v) {
        // The position is looked up at click time, so rows moved since binding report their
        // current position.
        int position = recyclerView.getChildAdapterPosition(v);
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onItemClick(recyclerView, position, v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        // False when there is no listener or no position, so the long press counts as not
        // consumed.
        return longClickListener != null && position != RecyclerView.NO_POSITION
                && longClickListener.onItemLongClick(recyclerView, position, v);
    }
}
