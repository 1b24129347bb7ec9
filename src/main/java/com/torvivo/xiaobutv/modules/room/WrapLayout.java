/*
 * Two-child layout that right-aligns its first child and places the second directly to its left,
 * vertically centred on the first. onMeasure takes the whole size offered and measures every child
 * against it. onLayout then positions only children 0 and 1. Children get the nested
 * MarginLayoutParams type, but margins play no part in placement.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrapLayout extends ViewGroup {
	public WrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Spec sizes are used whatever the mode, so wrap_content still fills the space the parent
		// offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));

		// Measure Child
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At least two children are required. Example: width 300, child 0 measured 80x40, child 1
		// measured 250x20. Child 0 goes to 220..300 by 0..40. Child 1 would start at -30, so it is
		// clamped to 0 and squeezed into 0..220, at 10..30 around centre 20.
		View mTextView = getChildAt(0);
		View mBackView = getChildAt(1);

		int textRight = r - l - mTextView.getMeasuredWidth();
		int textWidth = mBackView.getMeasuredWidth();
		int textLeft = Math.max(textRight - textWidth, 0);
		int textHeightCenter = mTextView.getMeasuredHeight() / 2;
		// A second child taller than the first gets a negative top and reaches above this layout.
		int textHeightLeft = textHeightCenter - mBackView.getMeasuredHeight()
				/ 2;
		int textHeightRight = textHeightCenter + mBackView.getMeasuredHeight()
				/ 2;

		mTextView.layout(textRight, 0, r - l,
				mTextView.getMeasuredHeight());
		mBackView.layout(textLeft, textHeightLeft,
				textRight, textHeightRight);
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends MarginLayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
