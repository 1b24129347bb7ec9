/*
 * Turns taps on the item PeekDecoration draws into ItemClickListener calls. Touches reach the
 * GestureDetector only while a click listener is set. onInterceptTouchEvent claims a gesture that
 * starts inside the decoration's last drawn bounds, so the following events arrive in
 * onTouchEvent. There TapListener checks the same bounds when the finger lifts.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * 靠近末尾项目条目的叠加的装饰项目的触摸监听器
 */
public class PeekTouchListener implements RecyclerView.OnItemTouchListener {
	private final RecyclerView recyclerView;
	private final PeekDecoration decoration;
	private final GestureDetector gestureDetector;
	private ItemClickListener clickListener;

	public PeekTouchListener(RecyclerView recyclerView, PeekDecoration decoration) {
		this.gestureDetector = new GestureDetector(recyclerView.getContext(), new TapListener());
		this.recyclerView = recyclerView;
		this.decoration = decoration;
	}

	public void setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		if (clickListener != null) {
			gestureDetector.onTouchEvent(e);
		}
	}

	@Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (clickListener != null) {
			if (gestureDetector.onTouchEvent(e)) {
				return true;
			} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// Intercepting a down inside the peek area keeps the list from handling the
				// gesture, so the matching up comes here and can complete a single tap.
				return decoration.containsPoint((int)e.getX(), (int)e.getY());
			}
		}
		return false;
	}

	@Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean handled = false;
			if (decoration.containsPoint((int)e.getX(), (int)e.getY())) {
				// Position 0 only matters if no view is cached yet, because the cache key is the
				// adapter id alone. The listener always receives position 0 and id 0, and the up
				// event is then passed on to the view itself.
				View view = decoration.getView(recyclerView, 0);
				clickListener.onItemClick(view, 0, 0);
				recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
				view.onTouchEvent(e);
				handled = true;
			}
			return handled;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true consumes double taps on the list while the listener is active.
			return true;
		}
	}

	/**
	 * 条目点击事件监听
	 */
	public interface ItemClickListener {
		void onItemClick(View view, int position, long id);
	}
}
