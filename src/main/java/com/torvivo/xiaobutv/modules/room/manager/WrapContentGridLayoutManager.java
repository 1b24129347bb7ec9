/*
 * Grid layout manager that tries to make the list only as tall as its content. onMeasure measures
 * the first item of each row through measureChild and adds up their heights. If that sum is below
 * the offered height, it becomes the measured height. Otherwise measuring falls back to the normal
 * grid logic. childSizes is shared scratch space that measureChild fills on every call.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentGridLayoutManager extends GridLayoutManager {

	/**
	 * Output of measureChild: index 0 holds the width and index 1 the height, both including
	 * decorations and margins. It is overwritten for each measured item.
	 */
	private int[] childSizes = new int[2];
	private int spanCount;
	
	public WrapContentGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		this.spanCount = spanCount;
	}
	
	 @Override
	    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
	        // Mode taken from the height spec; only EXACTLY changes the result below.
	        final int widthMode = View.MeasureSpec.getMode(heightSpec);
	        final int widthSize = View.MeasureSpec.getSize(widthSpec);
	        final int heightSize = View.MeasureSpec.getSize(heightSpec);
	 
	        // Sum the height of the first child of every row
	        int height = 0;
	        // Steps by spanCount so only the first item of each row is measured. With 7 items and
	        // 3 spans, items 0, 3 and 6 are measured. The state's count is the one the recycler
	        // serves positions from (RecyclerView measures once before it takes the adapter's count).
	        for (int i = 0; i < state.getItemCount(); i += spanCount) {
	        	 int ww = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                 int hh = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                 measureChild(recycler, i, ww, hh, childSizes);                       
                 height += childSizes[1];
	        }
	 
	        // Content shorter than the offered height reports the summed height, e.g. three rows
	        // of 100 px against 500 px gives 300. In EXACTLY mode the full 500 is used instead.
	        // Taller content goes to the grid's own measuring.
	        if (height < heightSize) {
	            switch (widthMode) {
	                case View.MeasureSpec.EXACTLY:
	                    height = heightSize;
	                case View.MeasureSpec.AT_MOST:
	                case View.MeasureSpec.UNSPECIFIED:
	            }
	            // The width is the offered size whatever its mode.
	            setMeasuredDimension(widthSize, height);
	        }else {
	            super.onMeasure(recycler, state, widthSpec, heightSpec);
	        }                    
	    }
	 
	    /**
	     * Takes a view for the position from the recycler and measures it against the given specs,
	     * less padding and decoration insets. It then writes its decorated size plus margins into
	     * measuredDimens and hands the view back to the recycler.
	     */
	    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimens) {
	        View child = recycler.getViewForPosition(position);
	 
	        super.measureChildWithMargins(child, 0, 0);
	        if (child == null) {
	            return;
	        }
	 
	        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)child.getLayoutParams();
	 
	        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + getDecoratedLeft(child) + getDecoratedRight(child), p.width);
	        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(child), p.height);
	 
	        child.measure(childWidthSpec, childHeightSpec);
	        // For example, a 90 px tall item with no decoration insets and 5 px top and bottom
	        // margins reports 100.
	        measuredDimens[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;        
	        measuredDimens[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;                    
	 
	        // Returns the measured view to the recycler so the later layout pass can reuse it.
	        recycler.recycleView(child);
	    }
}
