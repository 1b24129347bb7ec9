/*
 * Builds, measures and lays out a detached item view from a PeekAdapter so PeekDecoration can draw
 * it by hand. Each built view is kept in a map keyed by the adapter's item id.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 项目视图 Cache
 */
public class ViewCache {
	private final LongSparseArray<View> cache = new LongSparseArray<>();
	private final PeekAdapter adapter;

	public ViewCache(PeekAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 获取视图，已缓存则直接返回
	 */
	public View obtainView(RecyclerView parent, int position) {
		// The key depends only on getItemId(). Once a view exists for that id, later calls return
		// it whatever position they pass, and it is never rebound.
		long id = adapter.getItemId();
		View view = cache.get(id);
		if (view == null) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(parent);
			adapter.bindHeaderViewHolder(holder, position);
			view = holder.itemView;

			// Without layout params, the width and height reads below would fail, so wrap content
			// is supplied as the default.
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// Width may grow up to the parent width, and height is fixed to the parent's, each
			// less padding. The view is then laid out at the origin, so drawing needs only a
			// translate.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
			int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
														   parent.getPaddingLeft() + parent.getPaddingRight(),
														   view.getLayoutParams().width);
			int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
															parent.getPaddingTop() + parent.getPaddingBottom(),
															view.getLayoutParams().height);
			view.measure(childWidth, childHeight);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			cache.put(id, view);
		}
		return view;
	}

	/**
	 * 获取条目的宽度
	 */
	public int getItemWidth() {
		return adapter.getItemWidth();
	}
}
