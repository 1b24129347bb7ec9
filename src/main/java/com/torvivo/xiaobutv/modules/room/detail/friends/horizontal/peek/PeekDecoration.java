/*
 * Draws one extra item over a horizontal RecyclerView, just past the last visible item, using a
 * view that ViewCache builds from a PeekAdapter. Each draw stores the item's rectangle in bounds,
 * and PeekTouchListener tests that rectangle through containsPoint. The context must be an
 * Activity, because it is cast to read the display width.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * 一个 {@link RecyclerView} 项目装饰渲染，长度足够展示末尾的一个条目
 */
public class PeekDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Rectangle of the most recent draw. It stays empty until the first draw, so containsPoint
	 * returns false before then.
	 */
	private Rect bounds = new Rect();
	private Context context;
	private ViewCache viewCache;

	public PeekDecoration(Context context, PeekAdapter adapter) {
		this.context = context;
		this.viewCache = new ViewCache(adapter);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager)lm;
			int position = llm.findLastVisibleItemPosition();
			position += 1;

			View view = viewCache.obtainView(parent, position);
			// Example: item width 200 and last visible position 3 give position 4, so left is 800.
			// A 200-wide view then ends at 1000 and fits a 1080 screen. A wider result is pinned
			// to the right edge minus the friend margin. With no visible items, -1 becomes
			// position 0.
			int left = viewCache.getItemWidth() * position;
			if (left + view.getWidth() <= AppUtils.getDisplayMetrics((Activity) context).widthPixels) {
				drawItem(c, view, left);
			} else {
				drawItem(c, view, AppUtils.getDisplayMetrics((Activity) context).widthPixels -
										  view.getWidth() - context.getResources().getDimensionPixelOffset(R.dimen.friend_margin));
			}

		}
	}

	public boolean containsPoint(int x, int y) {
		return bounds.contains(x, y);
	}


	public View getView(RecyclerView parent, int position) {
		return viewCache.obtainView(parent, position);
	}

	private void drawItem(Canvas c, View view, int left) {
		bounds.set(left, 0, left + view.getWidth(), view.getHeight());
		c.save();
		c.translate(left, 0);
		view.draw(c);
		c.restore();
	}
}
