/*
 * Draws a header before the first row of each group in a linear RecyclerView, where a group is a
 * run of positions with equal adapter header ids. getItemOffsets reserves room in front of each
 * group's first row. onDrawOver then paints the header into that room at the row's current place,
 * so headers move with their rows. Header views are created, bound, measured and laid out once per
 * header id and then cached.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    /**
     * Header views keyed by header id and kept for the decoration's lifetime; a later request for
     * the same id reuses the first built view and its first bind.
     */
    private final LongSparseArray<View> headerViewCache = new LongSparseArray<>();
    /**
     * Screen rectangles of the headers drawn in the latest onDrawOver, keyed by adapter position.
     */
    private final SparseArray<Rect> headerRectCache = new SparseArray<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int orientation = getOrientation2(parent);
        int itemPosition = parent.getChildPosition(view);
        // A view being removed can report NO_POSITION; it gets no offset.
        if (itemPosition != RecyclerView.NO_POSITION && isHeaderPosition(itemPosition)) {
            // Building the header here, if it is not cached, makes the offset its measured size;
            // for example, a 48px-tall header on a vertical list pushes the group's first row 48px
            // down.
            View headerView = getHeaderView(parent, itemPosition);
            if (orientation == LinearLayoutManager.VERTICAL)
                outRect.top = headerView.getHeight();
            else
                outRect.left = headerView.getWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int orientation = getOrientation2(parent);
        // Cleared on every pass so it holds only the headers drawn in this pass.
        headerRectCache.clear();

        // Nothing is drawn for an empty list, or when the first child has no adapter position.
        if (parent.getChildCount() <= 0 || adapter.getItemCount() <= 0
                || parent.getChildPosition(parent.getChildAt(0)) == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            int position = parent.getChildPosition(parent.getChildAt(i));
            if (isHeaderPosition(position)) {
                View headerView = getHeaderView(parent, position);
                int translateX = 0;
                int translateY = 0;
                // Example: a group's first row with top 150 and a 48px header puts the header at y
                // 102, filling the gap that getItemOffsets reserved above the row.
                if (orientation == LinearLayoutManager.VERTICAL)
                    translateY = parent.getChildAt(i).getTop() - headerView.getHeight();
                else
                    translateX = parent.getChildAt(i).getLeft() - headerView.getWidth();

                // save and restore keep the translation from affecting later drawing on the shared
                // canvas.
                c.save();
                c.translate(translateX, translateY);
                headerView.draw(c);
                c.restore();

                headerRectCache.put(position, new Rect(
                        translateX, translateY, translateX + headerView.getWidth(), translateY + headerView.getHeight()));
            }
        }
    }

    private int getOrientation2(RecyclerView parent) {
        // Both offsets and drawing depend on orientation, which is read only from a
        // LinearLayoutManager.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a " +
                    "LinearLayoutManager.");
        }
    }

    /**
     * On the first request for an id, creates and binds a holder for this position, gives it
     * WRAP_CONTENT params if it has none, measures it, and lays it out at 0,0 so drawing only
     * needs a canvas translation.
     */
    public View getHeaderView(RecyclerView list, int position) {
        long key = adapter.getHeaderId(position);

        View headerView = headerViewCache.get(key);

        if (headerView == null) {
            RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(list);
            adapter.bindHeaderViewHolder(holder, position);

            headerView = holder.itemView;

            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec = 0;
            int heightSpec = 0;
            // Vertical lists force the header to the list's width and let its height follow its
            // content; horizontal lists do the reverse.
            if (getOrientation2(list) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // getChildMeasureSpec takes off the list's padding and applies the header's own layout
            // params; for example, a 1080px-wide list with 16px padding on each side gives a
            // MATCH_PARENT header exactly 1048px.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    list.getPaddingLeft() + list.getPaddingRight(),
                    headerView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    list.getPaddingTop() + list.getPaddingBottom(),
                    headerView.getLayoutParams().height);

            headerView.measure(childWidth, childHeight);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            headerViewCache.put(key, headerView);
        }

        return headerView;
    }

    private boolean isHeaderPosition(int pos) {
        // A position starts a group when it is the first position with an id of -1 or more, or
        // when its own id is at least -1 and differs from the previous one. Example: ids -2, 3, 3,
        // 4 mark positions 1 and 3. findFirstHeaderPosition rescans from the start on each call,
        // so every check is linear in item count.
        return findFirstHeaderPosition() == pos || (adapter.getHeaderId(pos) >= -1 && pos > 0 && pos < adapter.getItemCount() &&
                adapter.getHeaderId(pos) != adapter.getHeaderId(pos - 1));
    }

    /**
     * Returns the first position whose id is -1 or more, or -2 when there is none, a value that
     * matches no real position.
     */
    private int findFirstHeaderPosition() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getHeaderId(i) >= -1) {
                return i;
            }
        }
        return -2;
    }
}
