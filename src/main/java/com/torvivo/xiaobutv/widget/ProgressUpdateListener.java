/*
 * Copies each animator frame value into the layout's animatedValue field, then calls
 * applyAnimatedValue so the layout uses it.
 */
package com.torvivo.xiaobutv.widget;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener{

	final RecyclerViewRefreshLayout layout;
	
	ProgressUpdateListener(RecyclerViewRefreshLayout l){
		this.layout = l;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast requires an integer-valued animator. Any other value type throws
		// ClassCastException.
		this.layout.animatedValue = ((Integer)animation.getAnimatedValue()).intValue();
		this.layout.applyAnimatedValue();
	}

}
