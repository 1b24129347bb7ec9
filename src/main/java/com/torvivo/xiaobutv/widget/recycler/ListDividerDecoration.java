/*
 * Draws the theme's list divider between rows of a RecyclerView. getItemOffsets reserves the
 * divider's thickness after each row, and onDraw paints the drawable into that gap. isVertical is
 * checked on every call, so a change of orientation takes effect on the next layout and draw.
 */
package com.torvivo.xiaobutv.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider after every row but the last, across a vertical list or down a
 * horizontal one, following the LinearLayoutManager's orientation at draw time.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public ListDividerDecoration(Context context) {
        // Read from the context's theme; it is null when the theme defines no divider.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Layout managers that are not LinearLayoutManager count as vertical; GridLayoutManager is
        // a subclass, so its orientation is read.
        return !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int size() {
        // Intrinsic height is used for both orientations. A drawable reporting -1, as a plain
        // colour does, still gets 1 px; a missing divider reserves nothing.
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isVertical(parent)) {
            // Space is reserved after every row, the last included; only onDraw skips the last
            // one.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // The last adapter item gets no divider, whichever child index it has.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (vertical) {
                // Adding the translation makes the divider follow rows that are animating.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                // The divider spans the list's width inside its padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
