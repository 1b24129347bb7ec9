/*
 * When an animator ends, a positive mode with a loadListener set marks the layout loading and
 * calls onLoad. Any other case resets the layout state and clears loading.
 */
package com.torvivo.xiaobutv.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RefreshEndListener extends AnimatorListenerAdapter{
	
	final RecyclerViewRefreshLayout layout;
	final int mode;
	
	RefreshEndListener(RecyclerViewRefreshLayout l, int i){
		this.layout = l;
		this.mode = i;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
        if ((this.mode > 0) && (this.layout.loadListener != null))
        {
        	// loading is set before onLoad runs.
        	this.layout.loading = true;
        	this.layout.loadListener.onLoad();
        }
        else
        {
        	this.layout.resetState();
        	this.layout.loading = false;
        }
	}

}
