/*
 * ViewPager for the room screen. Both constructors register a RoomPageListener on the pager itself
 * and keep three pages on each side of the current page alive.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RoomViewPager extends ViewPager {
	private final static String TAG = RoomViewPager.class.getSimpleName();
	/**
	 * Package-visible so classes in this package can read it; it is null until
	 * setOnViewPagerListener is called.
	 */
	OnViewPagerListener listener;

	public RoomViewPager(Context context) {
		super(context);
		setup();
	}

	public RoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		addOnPageChangeListener(new RoomPageListener(this));
		setOffscreenPageLimit(3);
	}

	public void setOnViewPagerListener(OnViewPagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public interface OnViewPagerListener {
		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
