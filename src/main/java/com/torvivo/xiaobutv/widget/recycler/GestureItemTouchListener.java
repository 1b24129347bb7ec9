/*
 * Turns single taps on a RecyclerView row into callbacks with the row's adapter position. The list
 * hands each touch to onInterceptTouchEvent, which remembers the list and feeds a GestureDetector;
 * the detector then calls onSingleTapUp on this same object, which finds the row under the finger.
 */
package com.torvivo.xiaobutv.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a row with its adapter position. The touch is not taken from the list,
 * so scrolling works as usual.
 */
public class GestureItemTouchListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void onChildClick(View view, int position);
    }

    private final GestureDetector detector;
    private final OnItemClickCallback callback;
    /**
     * Set during interception; onSingleTapUp relies on it having been set earlier in the same
     * gesture.
     */
    private RecyclerView recyclerView;

    public GestureItemTouchListener(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        this.detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Finds nothing over gaps between rows, so those taps are ignored.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && callback != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // Rows being removed or waiting for layout have no adapter position and are skipped.
            if (position != RecyclerView.NO_POSITION) {
                callback.onChildClick(child, position);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        detector.onTouchEvent(e);
        // Never claims the gesture, so the list keeps scrolling and the rows' own listeners keep
        // working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
