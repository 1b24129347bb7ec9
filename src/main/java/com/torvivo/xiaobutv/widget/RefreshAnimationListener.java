/*
 * Finishes a refresh-header animation. If the layout is refreshing with notifyRefresh set, it
 * shows the loading view and runs it on a new thread when enabled, then calls the refresh
 * listener. If the layout is not refreshing, it hides the header and resets either the scale or
 * the offset. Both paths then resync currentOffsetTop from the header and call
 * onRefreshAnimationEnd.
 */
package com.torvivo.xiaobutv.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;

class RefreshAnimationListener implements Animation.AnimationListener{

	final RecyclerViewRefreshLayout layout;
	
	RefreshAnimationListener(RecyclerViewRefreshLayout l){
		this.layout = l;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		this.layout.animationEnded = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.layout.animationEnded = true;
        if (layout.refreshing) {
          if (layout.notifyRefresh) {
        	  if(layout.loadingViewEnabled){
        		  ViewCompat.setAlpha(layout.loadingView, 1.0F);
            	  layout.loadingView.setOnDraw(true);
                  // A new Thread running loadingView is started each time this branch runs.
                  new Thread(layout.loadingView).start();
               }
            if (layout.refreshListener != null) {
            	layout.refreshListener.onRefresh();
            }
          }
        }
        else {
        	layout.headerView.setVisibility(View.GONE);
          if (layout.useScale)
           layout.setAnimationProgress(0.0F);
          else
        	  layout.setTargetOffsetTopAndBottom(layout.originalOffsetTop - layout.currentOffsetTop, true);
        }
        layout.currentOffsetTop = layout.headerView.getTop();
        layout.onRefreshAnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
